// Stand-in for Brigadier's CommandDispatcher: registers literal commands and runs a slash-less input
// by walking its words down the tree.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        CommandNode<S> node = root;
        // Words are matched only against child names, as literals; Brigadier's argument nodes,
        // requirements and redirects have no counterpart in this stub.
        for (String word : input.trim().split(" +")) {
            CommandNode<S> next = node.getChild(word);
            if (next == null) {
                throw new CommandSyntaxException(node == root ? "Unknown command: " + word : "Incorrect argument for command: " + word, input);
            }
            node = next;
        }
        Command<S> command = node.getCommand();
        if (node == root || command == null) throw new CommandSyntaxException("Unknown or incomplete command", input);
        return command.run(new CommandContext<>(source, input));
    }
}
