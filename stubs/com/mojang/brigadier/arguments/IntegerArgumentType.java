// Replacement for Mojang's brigadier IntegerArgumentType: small working version written for this project.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public record IntegerArgumentType(int min, int max) implements ArgumentType<Integer> {
    public static IntegerArgumentType integer(int min, int max) {
        return new IntegerArgumentType(min, max);
    }

    public static int getInteger(CommandContext<?> context, String name) {
        return context.getArgument(name, Integer.class);
    }

    public Integer parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        return inRange("Integer", reader.readInt(), min, max, reader, start);
    }

    /** value, or an error at {@code start} when it lies outside [min, max]. */
    static <N extends Comparable<N>> N inRange(String kind, N value, N min, N max, StringReader reader, int start) throws CommandSyntaxException {
        String bad = value.compareTo(min) < 0 ? "less than " + min : value.compareTo(max) > 0 ? "more than " + max : null;
        if (bad == null) return value;
        reader.setCursor(start);
        throw new CommandSyntaxException(kind + " must not be " + bad + ", found " + value, reader);
    }
}
