// Replacement for Mojang's brigadier ArgumentBuilder: small working version written for this project.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** Builds a CommandNode: its children, what it runs and who may use it. */
public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
    private Command<S> command;
    private Predicate<S> requirement = s -> true;

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T then(ArgumentBuilder<S, ?> child) {
        children.add(child);
        return self();
    }

    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return self();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return self();
    }

    public abstract CommandNode<S> build();

    CommandNode<S> build(String name, ArgumentType<?> type, SuggestionProvider<S> suggestions) {
        Map<String, CommandNode<S>> built = new LinkedHashMap<>();
        // Children are built here, not in then() as in Brigadier, so later edits to a child
        // builder still count; a repeated name replaces the earlier child where Brigadier merges
        // them.
        for (ArgumentBuilder<S, ?> child : children) {
            CommandNode<S> node = child.build();
            built.put(node.name(), node);
        }
        return new CommandNode<>(name, type, command, requirement, suggestions, built);
    }
}
