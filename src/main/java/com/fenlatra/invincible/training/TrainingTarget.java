package com.fenlatra.invincible.training;

/** Coarse target categories used by training progression rules. */
public enum TrainingTarget {
    /**
     * Always treated as risky by TrainingSystem, whatever the entity is doing.
     */
    PLAYER,
    HOSTILE,
    PASSIVE_ANIMAL,
    MOD_NPC
}
