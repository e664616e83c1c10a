package com.fenlatra.invincible.suit;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * One table for the jacket: which pieces are deployed, which are mid-swing and how many ticks
 * they have left, what is left in the battery, and which form the suit has taken.
 *
 * <p>{@code deployed} may be any subset of the four pieces. The fully retracted pose is the
 * empty set.
 */
public record SuitState(Set<SuitPart> deployed,
                        Map<SuitPart, Integer> settling,
                        SuitForm form,
                        long energy) {

    public SuitState {
        // Stores immutable copies, so a caller's set or map changed later cannot alter the state.
        deployed = deployed.isEmpty() ? Set.of() : Set.copyOf(deployed);
        // Map.copyOf rejects null keys or values, so every settling entry must hold a tick count.
        settling = settling.isEmpty() ? Map.of() : Map.copyOf(settling);
    }

    /** Nothing deployed, nothing in motion, no energy. */
    public static final SuitState EMPTY = new SuitState(Set.of(), Map.of(), SuitForm.HAND, 0L);

    private static final Codec<Set<SuitPart>> PARTS_CODEC = Codec.STRING.listOf().xmap(names -> {
        Set<SuitPart> parts = EnumSet.noneOf(SuitPart.class);
        for (String name : names) {
            try { // an unknown part name is skipped rather than failing the load
                parts.add(SuitPart.valueOf(name));
            } catch (IllegalArgumentException ignored) {}
        }
        // Duplicate names collapse into one part.
        return parts.isEmpty() ? Set.of() : Set.copyOf(parts);
    }, parts -> parts.stream().map(SuitPart::name).sorted().toList());

    private static final Codec<Map<SuitPart, Integer>> SETTLING_CODEC =
            Codec.unboundedMap(Codec.STRING, Codec.INT).xmap(raw -> {
                Map<SuitPart, Integer> out = new EnumMap<>(SuitPart.class);
                raw.forEach((name, ticks) -> {
                    try {
                        // A known part with an unreadable name is dropped here, so its motion is
                        // lost on load.
                        out.put(SuitPart.valueOf(name), ticks);
                    } catch (IllegalArgumentException ignored) {}
                });
                return out.isEmpty() ? Map.<SuitPart, Integer>of() : Map.copyOf(out);
            }, parts -> {
                // A TreeMap keeps the saved keys in name order.
                Map<String, Integer> raw = new TreeMap<>();
                parts.forEach((part, ticks) -> raw.put(part.name(), ticks));
                return raw;
            });

    private static final Codec<SuitForm> FORM_CODEC =
            Codec.STRING.xmap(SuitForm::byNameOrHand, SuitForm::name);

    /** Every field defaults, so a record missing any of them still loads. */
    public static final Codec<SuitState> CODEC = RecordCodecBuilder.create(i -> i.group(
            PARTS_CODEC.fieldOf("deployed").orElse(Set.of()).forGetter(SuitState::deployed),
            SETTLING_CODEC.fieldOf("settling").orElse(Map.of()).forGetter(SuitState::settling),
            FORM_CODEC.fieldOf("form").orElse(SuitForm.HAND).forGetter(SuitState::form),
            Codec.LONG.fieldOf("energy").orElse(0L).forGetter(SuitState::energy)
    ).apply(i, SuitState::new));

    /**
     * The next form after the current one in {@link SuitForm} order that is in
     * {@code unlocked}, wrapping around. Falls back to hand when none is.
     */
    public SuitForm nextForm(Set<SuitForm> unlocked) {
        SuitForm[] all = SuitForm.values();
        for (int step = 1; step <= all.length; step++) {
            // The step runs up to the array length, so the current form is checked last. From the
            // last form, step 1 wraps to index 0.
            SuitForm candidate = all[(form.ordinal() + step) % all.length];
            if (unlocked.contains(candidate)) return candidate;
        }
        // Only reached when unlocked holds no form at all.
        return SuitForm.HAND;
    }

    public SuitState withForm(SuitForm next) {
        return new SuitState(deployed, settling, next, energy);
    }

    /** Counted as deployed, including a part on its way out. */
    public boolean isUp(SuitPart part) {
        return deployed.contains(part);
    }

    public boolean isSettling(SuitPart part) {
        return settling.containsKey(part);
    }

    public boolean isArriving(SuitPart part) {
        // In settling but not yet deployed means the piece is coming on.
        return isSettling(part) && !isUp(part);
    }

    public boolean isLeaving(SuitPart part) {
        // In settling and already deployed means the piece is going off.
        return isSettling(part) && isUp(part);
    }

    /** A part that is on the body or moving. */
    public boolean isDrawn(SuitPart part) {
        return isUp(part) || isSettling(part);
    }

    /** A part that actually sits on the body — not on its way out. */
    public boolean covers(SuitPart part) {
        return isUp(part) && !isSettling(part);
    }

    public boolean inTransition() {
        return !settling.isEmpty();
    }

    /** Complete suit — all four pieces deployed. */
    public boolean fullyDeployed() {
        // Compares the count only; this relies on deployed being a set of distinct enum values.
        return deployed.size() == SuitPart.values().length;
    }

    /** Fully retracted (no pieces worn). */
    public boolean retracted() {
        return deployed.isEmpty();
    }

    public SuitState withDeployed(Set<SuitPart> parts) {
        return new SuitState(parts, settling, form, energy);
    }

    public SuitState withSettling(Map<SuitPart, Integer> counters) {
        return new SuitState(deployed, counters, form, energy);
    }

    public SuitState withEnergy(long value) {
        // Negative values clamp to zero; there is no upper cap here.
        return new SuitState(deployed, settling, form, Math.max(0, value));
    }

    /** One server tick of any transition in progress; a part whose count runs out flips. */
    public SuitState afterATick() {
        if (settling.isEmpty()) return this;
        Map<SuitPart, Integer> next = new EnumMap<>(SuitPart.class);
        var up = EnumSet.<SuitPart>noneOf(SuitPart.class);
        up.addAll(deployed);
        settling.forEach((part, ticks) -> {
            int left = ticks - 1;
            // A count of 1 flips on this tick; a count of 3 shows 2 and stays in motion.
            if (left > 0) next.put(part, left);
            else {
                // The flip inverts membership: deployed parts leave, absent parts arrive.
                if (deployed.contains(part)) up.remove(part);
                else up.add(part);
            }
        });
        return new SuitState(up, next, form, energy);
    }
}
