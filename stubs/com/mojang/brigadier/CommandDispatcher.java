// Replacement for Mojang's brigadier CommandDispatcher: small working version written for this project.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Holds the registered command trees; parses a typed line against them and runs it. */
public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, s -> true, null, new LinkedHashMap<>());

    /** The node whose children are the registered commands. */
    public CommandNode<S> getRoot() {
        return root;
    }

    /** Adds (or replaces) a root command. */
    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        // A second command of the same name replaces the first in this stub, while brigadier
        // merges the two trees.
        root.children().put(node.name(), node);
        return node;
    }

    /**
     * Parses {@code input} (no leading slash) for {@code source} and runs the matched node's command,
     * giving its result. Words are separated by one space; literals are tried before arguments, and
     * nodes whose requirement the source fails are not seen. Throws with a message when no node
     * matches, the line ends on a node with no command, or an argument cannot be read; what the
     * command itself throws passes through.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> args = new LinkedHashMap<>();
        CommandNode<S> node = parse(root.children(), new StringReader(input), source, args);
        return node.command().run(new CommandContext<>(source, args));
    }

    private CommandNode<S> parse(Map<String, CommandNode<S>> nodes, StringReader reader, S source, Map<String, Object> args) throws CommandSyntaxException {
        int start = reader.getCursor();
        List<CommandNode<S>> tried = new ArrayList<>(nodes.values());
        tried.sort(Comparator.comparing(n -> n.type() != null));
        CommandSyntaxException best = new CommandSyntaxException("Unknown or incomplete command", reader);
        for (CommandNode<S> node : tried) {
            if (!node.requirement().test(source)) continue;
            reader.setCursor(start);
            Map<String, Object> branch = new LinkedHashMap<>(args);
            try {
                node.parse(reader, branch);
                if (reader.canRead()) {
                    if (reader.peek() != ' ') throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", reader);
                    reader.skip();
                }
                CommandNode<S> end = !reader.canRead() && node.command() != null ? node : null;
                if (end == null) {
                    if (!reader.canRead()) throw new CommandSyntaxException("Unknown or incomplete command", reader);
                    end = parse(node.children(), reader, source, branch);
                }
                args.putAll(branch);
                return end;
            } catch (CommandSyntaxException e) {
                if (e.getCursor() >= best.getCursor()) best = e;
            }
        }
        throw best;
    }
}
