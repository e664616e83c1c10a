// Replacement for Mojang's brigadier CommandContext: small working version written for this project.
package com.mojang.brigadier.context;

import java.util.Map;

/** The source and the parsed arguments of one run of a command. */
public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments;

    public CommandContext(S source, Map<String, Object> arguments) {
        this.source = source;
        this.arguments = arguments;
    }

    public S getSource() {
        return source;
    }

    /** The parsed value of argument {@code name}; IllegalArgumentException when absent or of another class. */
    public <V> V getArgument(String name, Class<V> type) {
        Object value = arguments.get(name);
        // int.class fails here, unlike brigadier, which wraps primitives.
        if (!type.isInstance(value))
            throw new IllegalArgumentException("No argument '" + name + "' of type " + type.getSimpleName() + " on this command");
        return type.cast(value);
    }
}
