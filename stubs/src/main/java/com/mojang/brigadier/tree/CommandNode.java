// Stand-in for Brigadier's CommandNode: a node of the literal command tree.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.annotation.Nullable;

public abstract class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    @Nullable private Command<S> command;

    protected CommandNode(@Nullable Command<S> command) {
        this.command = command;
    }

    public abstract String getName();

    @Nullable
    public Command<S> getCommand() {
        return command;
    }

    public Collection<CommandNode<S>> getChildren() {
        return Collections.unmodifiableCollection(children.values());
    }

    @Nullable
    public CommandNode<S> getChild(String name) {
        return children.get(name);
    }

    /** A child of an existing name is merged into the present one, as re-registering extends a command. */
    public void addChild(CommandNode<S> node) {
        CommandNode<S> present = children.get(node.getName());
        if (present == null) {
            children.put(node.getName(), node);
            return;
        }
        if (node.getCommand() != null) present.command = node.getCommand();
        for (CommandNode<S> child : node.getChildren()) present.addChild(child);
    }
}
