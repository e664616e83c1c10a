/*
 * Packs the jacket's outward look into one int and back. packVisual sets a bit for each part that
 * is up (bits 0-3) and for each part that is settling (bits 4-7), puts the form's ordinal in bits
 * 8-11 and a working flag in bit 12. unpackVisual rebuilds a SuitState from such an int, but the
 * round trip loses detail: settling progress always comes back as 1, and the trailing long is
 * always 0.
 */
package com.fenlatra.invincible.suit;

import com.fenlatra.invincible.robot.ArmorTypeManager;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

/**
 * What the Tech Jacket looks like from outside the player.
 *
 * <p>The visual state is packed into one int.
 */
public final class SuitVisual {

    private SuitVisual() {}

    public static final String MODEL_BASE = "tech_jacket";

    /** Bits 0-3: up. Bits 4-7: settling. 8-11: form. Bit 12: working. */
    private static final int FORM_SHIFT = 8;
    private static final int FORM_MASK = 0xF;
    private static final int WORKING_BIT = 1 << 12;

    public static String modelBaseOf(final String typeId) {
        if (MODEL_BASE.equals(typeId)) return typeId;
        return ArmorTypeManager.modelBase(typeId);
    }

    /**
     * Example: a part with ordinal 1 that is both up and settling sets bits 1 and 5 (0x22); form
     * ordinal 2 adds 0x200; working adds 0x1000, giving 0x1222.
     */
    public static int packVisual(final SuitState state, final boolean working) {
        int v = 0;
        for (SuitPart p : SuitPart.values()) {
            if (state.isUp(p)) v |= 1 << p.ordinal();
            if (state.isSettling(p)) v |= 1 << (4 + p.ordinal());
        }
        v |= (state.form().ordinal() & FORM_MASK) << FORM_SHIFT;
        if (working) v |= WORKING_BIT;
        return v;
    }

    public static boolean workingOf(final int packed) {
        return (packed & WORKING_BIT) != 0;
    }

    public static SuitState unpackVisual(final int v) {
        Set<SuitPart> up = EnumSet.noneOf(SuitPart.class);
        Map<SuitPart, Integer> settling = new EnumMap<>(SuitPart.class);
        for (SuitPart p : SuitPart.values()) {
            if ((v & (1 << p.ordinal())) != 0) up.add(p);
            if ((v & (1 << (4 + p.ordinal()))) != 0) {
                settling.put(p, 1); // exact progress is not packed
            }
        }
        SuitForm[] forms = SuitForm.values();
        int idx = (v >>> FORM_SHIFT) & FORM_MASK;
        // A form index past the last SuitForm falls back to HAND instead of throwing.
        SuitForm form = idx < forms.length ? forms[idx] : SuitForm.HAND;
        return new SuitState(up, settling, form, 0L);
    }
}
