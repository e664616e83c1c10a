/*
 * Pure operations on an ordered list of string ids, each returning a new immutable list instead of
 * changing its input. Pinning appends at the end and drops the oldest entries past the cap, toggle
 * picks pin or unpin by membership, and sanitise keeps first-seen order.
 */
package com.fenlatra.invincible.matter.core;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public final class FavoriteList {
    private FavoriteList() {}

    public static List<String> pin(List<String> current, String id, int max) {
        if (id == null || id.isBlank() || current.contains(id)) {
            return List.copyOf(current);
        }

        List<String> next = new ArrayList<>(current);
        next.add(id);
        // Oldest entries go first: with max 3, pinning d onto [a, b, c] gives [b, c, d].
        while (next.size() > max) {
            next.removeFirst();
        }
        return List.copyOf(next);
    }

    public static List<String> unpin(List<String> current, String id) {
        List<String> next = new ArrayList<>(current);
        next.remove(id);
        return List.copyOf(next);
    }

    public static List<String> toggle(List<String> current, String id, int max) {
        return current.contains(id) ? unpin(current, id) : pin(current, id, max);
    }

    /** Filtre une liste recue : ignore les vides, dedoublonne et borne. */
    public static List<String> sanitise(List<String> incoming, int max) {
        LinkedHashSet<String> unique = new LinkedHashSet<>();
        for (String id : incoming) {
            if (id == null || id.isBlank()) {
                continue;
            }
            unique.add(id);
            // The size check runs after each add, so even a max of 0 keeps one id.
            if (unique.size() >= max) {
                break;
            }
        }
        return List.copyOf(unique);
    }
}
