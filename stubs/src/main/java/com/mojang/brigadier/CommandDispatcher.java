// Stand-in for the host (Brigadier): the command tree, and the dispatcher that walks it word by word.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        List<ArgumentBuilder<S, ?>> children = roots;
        ArgumentBuilder<S, ?> node = null;
        for (String word : input.trim().split("\\s+")) {
            node = null;
            // Takes the first child that accepts the word, and argument nodes accept every word.
            // Brigadier instead tries every matching child and keeps the best parse.
            for (ArgumentBuilder<S, ?> child : children) {
                if (child.parse(word, arguments)) {
                    node = child;
                    break;
                }
            }
            if (node == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
            children = node.getArguments();
        }
        if (node == null || node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
