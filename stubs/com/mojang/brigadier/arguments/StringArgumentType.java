// Replacement for Mojang's brigadier StringArgumentType: small working version written for this project.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A single unquoted word, or (quotable) a word or a quoted string. */
public record StringArgumentType(boolean quotable) implements ArgumentType<String> {
    public static StringArgumentType word() {
        return new StringArgumentType(false);
    }

    public static StringArgumentType string() {
        return new StringArgumentType(true);
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    public String parse(StringReader reader) throws CommandSyntaxException {
        return quotable ? reader.readString() : reader.readUnquotedString();
    }
}
