// Replacement for Mojang's brigadier CommandNode: small working version written for this project.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.Map;
import java.util.function.Predicate;

/**
 * One node of a command tree: a literal word (type null) or a typed argument, with what it runs
 * (may be null), who may use it, and its children by name.
 */
public record CommandNode<S>(String name, ArgumentType<?> type, Command<S> command, Predicate<S> requirement,
                             SuggestionProvider<S> suggestions, Map<String, CommandNode<S>> children) {
    /** The child called name, or null. */
    public CommandNode<S> getChild(String name) {
        return children.get(name);
    }

    /** Reads this node's word or argument at the cursor, putting an argument's value into args. */
    public void parse(StringReader reader, Map<String, Object> args) throws CommandSyntaxException {
        if (type != null) {
            args.put(name, type.parse(reader));
            return;
        }
        String rest = reader.getRemaining();
        if (!rest.startsWith(name) || rest.length() > name.length() && rest.charAt(name.length()) != ' ')
            throw new CommandSyntaxException("Unknown or incomplete command", reader);
        reader.setCursor(reader.getCursor() + name.length());
    }
}
