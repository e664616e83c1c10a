package com.fenlatra.invincible.training;

/**
 * The six stats of the exercise system.
 */
public enum TrainingStat {

    FORCE("force"),
    PUISSANCE("puissance"),
    DURABILITE("durabilite"),
    REGENERATION("regeneration"),
    ENDURANCE("endurance"),
    /** Flying speed, trained by flight runs. */
    FLYING_SPEED("flyingSpeed");

    private final String field;

    TrainingStat(String field) {
        this.field = field;
    }

    /** The camelCase field name of this stat. */
    public String field() {
        return field;
    }

    /** The language key of this stat's friendly name. */
    public String translationKey() {
        // Flying speed has its own key rather than one built from its field name.
        return this == FLYING_SPEED
                ? "stat.invincible.vitesse_de_vol"
                : "stat.invincible." + field;
    }
}
