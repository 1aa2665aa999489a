// Stand-in for Minecraft's BlockPosArgumentType: x y z, ints or ~ relative.
package net.minecraft;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class class_2262 {
    public static ArgumentType<String[]> method_9698() {
        return reader -> {
            String[] words = new String[3];
            for (int i = 0; i < 3; i++) {
                if (i > 0 && !reader.canRead()) {
                    throw new CommandSyntaxException("Incomplete (expected 3 coordinates)");
                }
                if (i > 0) {
                    reader.skip();
                }
                words[i] = reader.readUnquotedString();
                coordinate(words[i], 0);
            }
            return words;
        };
    }

    public static class_2338 method_9696(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        String[] words = context.getArgument(name, String[].class);
        class_243 origin = context.getSource().method_9222();
        return class_2338.method_49638(new class_243(coordinate(words[0], origin.method_10216()),
                coordinate(words[1], origin.method_10214()), coordinate(words[2], origin.method_10215())));
    }

    private static double coordinate(String word, double origin) throws CommandSyntaxException {
        try {
            // A caret (^) local coordinate is rejected here; Minecraft's block position argument
            // accepts it.
            return word.startsWith("~") ? origin + (word.length() > 1 ? Double.parseDouble(word.substring(1)) : 0)
                    : Integer.parseInt(word);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Invalid coordinate '" + word + "'");
        }
    }
}
