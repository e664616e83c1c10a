package com.fenlatra.invincible.client;

import com.fenlatra.invincible.suit.SuitForm;

import java.util.Set;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * The client's mirror of which suit forms this player has learned. Empty until set.
 */
@OnlyIn(Dist.CLIENT)
public final class SuitLearnedForms {
    private SuitLearnedForms() {}

    /**
     * This always holds an immutable set, so callers cannot change it through get().
     */
    private static Set<SuitForm> learned = Set.of();

    /**
     * Set.copyOf takes a snapshot, so later changes to the caller's set do not reach the mirror.
     */
    public static void set(Set<SuitForm> forms) { learned = forms.isEmpty() ? Set.of() : Set.copyOf(forms); }

    public static Set<SuitForm> get() { return learned; }

    /** Forgets all learned forms. */
    public static void forgetAll() { learned = Set.of(); }
}
