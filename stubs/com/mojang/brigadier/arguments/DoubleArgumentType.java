// Replacement for Mojang's brigadier DoubleArgumentType: small working version written for this project.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public record DoubleArgumentType(double min, double max) implements ArgumentType<Double> {
    public static DoubleArgumentType doubleArg(double min, double max) {
        return new DoubleArgumentType(min, max);
    }

    public static double getDouble(CommandContext<?> context, String name) {
        return context.getArgument(name, Double.class);
    }

    public Double parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        return IntegerArgumentType.inRange("Double", reader.readDouble(), min, max, reader, start);
    }
}
