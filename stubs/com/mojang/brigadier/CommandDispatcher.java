// Stand-in for brigadier's CommandDispatcher: literal command trees, input split on spaces.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        LiteralArgumentBuilder<S> node = root;
        String trimmed = input.trim();
        // Only literal words split on whitespace are matched here, whereas real Brigadier also
        // parses argument nodes, quoted strings and redirects.
        for (String word : trimmed.isEmpty() ? new String[0] : trimmed.split("\\s+")) {
            node = node.getChild(word);
            if (node == null) throw new CommandSyntaxException("Unknown command: " + input);
        }
        if (node == root || node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source, input));
    }
}
