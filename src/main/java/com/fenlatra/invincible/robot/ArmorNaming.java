package com.fenlatra.invincible.robot;

import net.minecraft.ChatFormatting;

/**
 * How armours are named: the name a player types at the workbench, and the name shown for a
 * record in the picker and on the armour's tag.
 */
public final class ArmorNaming {

    /** Longest name kept, matching the workbench's name box. */
    private static final int MAX_LENGTH = 24;

    private ArmorNaming() {}

    /**
     * The record's shown name: its own name, or its type's name when it has none. Several armours
     * under one name (a chained build names them all alike) get " #n" in fleet order.
     */
    public static String displayNameIn(ArmorFleet fleet, ArmorRecord record) {
        // Three records named "Scout" show as "Scout #1" to "Scout #3" in fleet order. A lone
        // "Scout" shows no number.
        String base = baseName(record);
        int same = 0;
        int position = 0;
        for (ArmorRecord r : fleet.all()) {
            if (!baseName(r).equals(base)) continue;
            same++;
            // Matched by id, not by object, so a changed copy of a record still finds its place.
            if (r.id().equals(record.id())) position = same;
        }
        // A record not (yet) in the fleet counts after every namesake.
        if (position == 0) position = ++same;
        return same > 1 ? base + " #" + position : base;
    }

    private static String baseName(ArmorRecord record) {
        // A blank name falls back to the type name. An unnamed mark_one therefore shares a number
        // sequence with one named "Mark One".
        return record.name().isBlank() ? prettyTypeName(record.typeId()) : record.name();
    }

    /** An id path made readable: "mark_one" reads "Mark One". */
    public static String prettyTypeName(String id) {
        // A namespaced id keeps only its path.
        String path = id.substring(id.indexOf(':') + 1);
        StringBuilder out = new StringBuilder();
        for (String word : path.split("_")) {
            // Skips the empty pieces from doubled or edge underscores, so "a__b" reads "A B".
            if (word.isEmpty()) continue;
            if (!out.isEmpty()) out.append(' ');
            out.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return out.toString();
    }

    /**
     * A typed name made safe to keep: formatting codes stripped, cut to 24 characters, trimmed.
     * Blank means unnamed.
     */
    public static String sanitize(String raw) {
        // A null input gives "".
        String clean = raw == null ? null : ChatFormatting.stripFormatting(raw);
        if (clean == null) return "";
        // The cut comes before the strip, so leading spaces count toward the 24 characters.
        if (clean.length() > MAX_LENGTH) clean = clean.substring(0, MAX_LENGTH);
        return clean.strip();
    }
}
