// Replacement for Mojang's brigadier CommandSyntaxException: small working version written for this project.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.StringReader;

/** A command line that cannot be parsed or run; getMessage() is the text to show the user. */
public class CommandSyntaxException extends Exception {
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) {
        this(message, null);
    }

    /** An error found at the reader's cursor; the message then points at that place. */
    public CommandSyntaxException(String message, StringReader at) {
        // Stack traces are always off here; brigadier records them by default.
        super(message, null, false, false);
        this.input = at == null ? null : at.getString();
        this.cursor = at == null ? -1 : at.getCursor();
    }

    @Override
    public String getMessage() {
        if (input == null) return super.getMessage();
        return super.getMessage() + " at position " + cursor + ": " + input.substring(Math.max(0, cursor - 10), cursor) + "<--[HERE]";
    }

    /** Where in the input the error is, or -1. */
    public int getCursor() {
        return cursor;
    }
}
