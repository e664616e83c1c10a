package com.fenlatra.invincible.rumour;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The rumours a player has been told: nothing but ids.
 */
public record RumourState(Set<String> heard)
{
    public RumourState
    {
        // Kept immutable, so a stored state can't change underneath its owner.
        heard = heard.isEmpty() ? Set.of() : Set.copyOf(heard);
    }

    public static final RumourState EMPTY = new RumourState(Set.of());

    // Ids, not records: a rumour that left the datapack must not fail the
    // player's whole state decode.
    public static final Codec<RumourState> CODEC = Codec.STRING.listOf()
            .xmap(list -> new RumourState(new LinkedHashSet<>(list)),
                    state -> new ArrayList<>(state.heard()));

    public boolean hasHeard(String rumourId)
    {
        return this.heard.contains(rumourId);
    }

    public RumourState withHeard(String rumourId)
    {
        // Returns the same instance when nothing changes, so callers can skip an update.
        if (this.heard.contains(rumourId))
            return this;
        Set<String> next = new LinkedHashSet<>(this.heard);
        next.add(rumourId);
        return new RumourState(next);
    }
}
