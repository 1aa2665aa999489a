// Stand-in for Brigadier's CommandDispatcher: parses and runs commands.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = new LiteralArgumentBuilder<>("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = root;
        while (reader.canRead()) {
            if (node != root) {
                reader.skip();
            }
            node = next(node, reader, source, arguments);
        }
        if (node.command == null) {
            throw new CommandSyntaxException("Unknown or incomplete command");
        }
        return node.command.run(new CommandContext<>(source, arguments));
    }

    private ArgumentBuilder<S, ?> next(ArgumentBuilder<S, ?> node, StringReader reader, S source,
                                       Map<String, Object> arguments) throws CommandSyntaxException {
        int start = reader.cursor;
        String word = reader.readUnquotedString();
        for (ArgumentBuilder<S, ?> child : node.children) {
            if (child.requirement.test(source) && (child.type != null || child.name.equals(word))) {
                if (child.type != null) {
                    reader.cursor = start;
                    // An argument that fails to parse ends the command with its error here;
                    // Brigadier would still try the node's other argument children.
                    arguments.put(child.name, child.type.parse(reader));
                }
                return child;
            }
        }
        throw new CommandSyntaxException(node == root ? "Unknown or incomplete command" : "Incorrect argument for command");
    }
}
