package com.fenlatra.invincible.suit;

import javax.annotation.Nullable;

/**
 * The shapes the Tech Jacket's arm can take: the bare hand, tool forms with a
 * tool kind, tier and dig speed, and weapon forms with an attack bonus.
 */
public enum SuitForm {
    /**
     * Arguments in order: bone, tool kind, tier, dig speed, attack. Digging forms have no attack,
     * and weapon forms have no tool kind or dig speed.
     */
    HAND("form_hand", "bare", 0, 2.0F, 0.0F),

    // Tool forms.
    PICK("form_pick", "pickaxe", 1, 4.0F, 0.0F),
    DRILL("form_drill", "pickaxe", 3, 9.0F, 0.0F),
    AXE("form_axe", "axe", 1, 4.0F, 0.0F),
    CHAINSAW("form_chainsaw", "axe", 3, 9.0F, 0.0F),
    SHOVEL("form_shovel", "shovel", 1, 4.0F, 0.0F),
    HOE("form_hoe", "hoe", 1, 4.0F, 0.0F),
    /**
     * SHEARS is tier 0 but as fast as the tier-3 forms.
     */
    SHEARS("form_shears", "shears", 0, 9.0F, 0.0F),

    // Weapon forms.
    BLADE("form_blade", null, 0, 0.0F, 7.0F),
    CANNON("form_cannon", null, 0, 0.0F, 5.0F),
    ROCKET("form_rocket", null, 0, 0.0F, 9.0F);

    /** The model bone name of this form. */
    private final String bone;
    /** The tool kind this form works as — {@code null} for weapon forms. */
    @Nullable private final String toolKind;
    private final int tier;
    private final float digSpeed;
    private final float attack;

    /**
     * Must match HAND's tool kind, since isBareHand compares against it.
     */
    public static final String BARE = "bare";

    SuitForm(String bone, @Nullable String toolKind, int tier, float digSpeed, float attack) {
        this.bone = bone;
        this.toolKind = toolKind;
        this.tier = tier;
        this.digSpeed = digSpeed;
        this.attack = attack;
    }

    public String bone() {
        return bone;
    }

    @Nullable
    public String toolKind() {
        return toolKind;
    }

    public static final String SHEARS_KIND = "shears";

    public boolean isShears() {
        return SHEARS_KIND.equals(toolKind);
    }

    public int tier() {
        return tier;
    }

    public float digSpeed() {
        return digSpeed;
    }

    public float attack() {
        return attack;
    }

    /**
     * HAND counts as digging because its tool kind is "bare", not null.
     */
    public boolean digs() {
        return toolKind != null;
    }

    public boolean hits() {
        return attack > 0.0F;
    }

    public boolean isBareHand() {
        return BARE.equals(toolKind);
    }

    /** The form with this name; {@link #HAND} for a null or unknown name. */
    public static SuitForm byNameOrHand(@Nullable String name) {
        // valueOf needs the exact constant name, so "drill" falls back to HAND.
        if (name == null) return HAND;
        try {
            return SuitForm.valueOf(name);
        } catch (IllegalArgumentException ignored) {
            return HAND;
        }
    }
}
