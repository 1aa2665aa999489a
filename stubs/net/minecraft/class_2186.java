// Stand-in for Minecraft's EntityArgumentType: a name, @a or @s.
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

public final class class_2186 {
    public static ArgumentType<String> method_9308() {
        return StringReader::readUnquotedString;
    }

    public static Collection<class_3222> method_9312(CommandContext<class_2168> context, String name)
            throws CommandSyntaxException {
        class_2168 source = context.getSource();
        String selector = context.getArgument(name, String.class);
        // Only @a, @s and exact names resolve; Minecraft also takes @p, @r, @e, UUIDs and
        // bracketed filters.
        List<class_3222> players = switch (selector) {
            case "@a" -> List.copyOf(source.server().players.values());
            case "@s" -> Optional.ofNullable(source.player()).stream().toList();
            default -> Optional.ofNullable(source.server().players.get(selector)).stream().toList();
        };
        if (players.isEmpty()) {
            throw new CommandSyntaxException("No player was found");
        }
        return players;
    }
}
