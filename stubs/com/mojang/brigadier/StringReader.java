// Replacement for Mojang's brigadier StringReader: small working version written for this project.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A cursor over a command line. */
public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public String getString() {
        return string;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public boolean canRead() {
        return cursor < string.length();
    }

    public char peek() {
        return string.charAt(cursor);
    }

    private char read() {
        return string.charAt(cursor++);
    }

    public void skip() {
        cursor++;
    }

    public String getRemaining() {
        return string.substring(cursor);
    }

    /** Letters, digits and {@code _ - . +}. */
    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && (Character.isLetterOrDigit(peek()) && peek() < 128 || "_-.+".indexOf(peek()) >= 0)) cursor++;
        return string.substring(start, cursor);
    }

    /** A string in double or single quotes, with backslash escapes; or an unquoted one. */
    public String readString() throws CommandSyntaxException {
        if (!canRead() || (peek() != '"' && peek() != '\'')) return readUnquotedString();
        char quote = read();
        StringBuilder out = new StringBuilder();
        while (canRead()) {
            char c = read();
            if (c == quote) return out.toString();
            // Any character after a backslash is kept as it is, whereas Brigadier accepts only an
            // escaped quote or backslash and throws on any other.
            if (c == '\\' && canRead()) c = read();
            out.append(c);
        }
        throw new CommandSyntaxException("Unclosed quoted string", this);
    }

    public int readInt() throws CommandSyntaxException {
        return (int) readNumber("integer", Integer::parseInt);
    }

    public double readDouble() throws CommandSyntaxException {
        return (double) readNumber("double", Double::parseDouble);
    }

    public float readFloat() throws CommandSyntaxException {
        return (float) readNumber("float", Float::parseFloat);
    }

    private Object readNumber(String kind, java.util.function.Function<String, Object> parse) throws CommandSyntaxException {
        int start = cursor;
        while (canRead() && "0123456789.-".indexOf(peek()) >= 0) cursor++;
        String text = string.substring(start, cursor);
        if (text.isEmpty()) throw new CommandSyntaxException("Expected " + kind, this);
        try {
            return parse.apply(text);
        } catch (NumberFormatException e) {
            cursor = start;
            throw new CommandSyntaxException("Invalid " + kind + " '" + text + "'", this);
        }
    }
}
