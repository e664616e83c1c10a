// Replacement for Mojang's brigadier FloatArgumentType: small working version written for this project.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Any float (no bounds are asked for by callers). */
public record FloatArgumentType() implements ArgumentType<Float> {
    public static FloatArgumentType floatArg() {
        return new FloatArgumentType();
    }

    public static float getFloat(CommandContext<?> context, String name) {
        return context.getArgument(name, Float.class);
    }

    public Float parse(StringReader reader) throws CommandSyntaxException {
        return reader.readFloat();
    }
}
