/*
 * Names the passive abilities: STRENGTH, ARMOR and IMMORTALITY.
 */
package com.fenlatra.invincible.abilities;

public enum PassiveAbilities {
    STRENGTH,
    ARMOR,
    IMMORTALITY
}
