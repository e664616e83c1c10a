package com.fenlatra.invincible.client.renderer;

import com.fenlatra.invincible.suit.SuitForm;
import com.fenlatra.invincible.suit.SuitPart;

import java.util.Set;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Render-thread scratch state describing which suit parts and bones to hide
 * during the current suit render.
 */
@OnlyIn(Dist.CLIENT)
public final class SuitBoneMask {

    private SuitBoneMask() {}

    /**
     * Static, unsynchronised state, so it is meant for a single render thread and must be cleared
     * after each render.
     */
    private static Set<SuitPart> hidden = Set.of();
    private static SuitForm form = SuitForm.HAND;
    private static boolean firstPerson = false;
    private static Set<String> hiddenBones = Set.of();

    /** Third-person variant. */
    public static void set(Set<SuitPart> parts, SuitForm activeForm) {
        set(parts, activeForm, false);
    }

    /** Variant without extra bone hides. */
    public static void set(Set<SuitPart> parts, SuitForm activeForm, boolean forFirstPerson) {
        set(parts, activeForm, forFirstPerson, Set.of());
    }

    /** Variant with extra arbitrary bone hides. */
    public static void set(Set<SuitPart> parts, SuitForm activeForm, boolean forFirstPerson,
                           Set<String> alsoHide) {
        // The sets are stored by reference and not copied.
        hidden = parts;
        form = activeForm;
        firstPerson = forFirstPerson;
        hiddenBones = alsoHide;
    }

    public static boolean firstPerson() { return firstPerson; }

    public static SuitForm form() { return form; }

    /**
     * Restores the defaults: nothing hidden, HAND form, third person.
     */
    public static void clear() {
        hidden = Set.of();
        form = SuitForm.HAND;
        firstPerson = false;
        hiddenBones = Set.of();
    }

    /** Hides the exact bone or any bone listed on a currently hidden part. */
    public static boolean hides(String boneName) {
        // Explicit bone names are checked first; hidden parts are only scanned when that check
        // fails.
        if (hiddenBones.contains(boneName)) return true;
        if (hidden.isEmpty()) return false;
        for (SuitPart part : hidden) {
            if (part.bones().contains(boneName)) return true;
        }
        return false;
    }

    public static Set<SuitPart> hidden() { return hidden; }
}
