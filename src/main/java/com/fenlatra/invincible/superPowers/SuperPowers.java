/*
 * Power type constants; each subclass passes its own constant to the base constructor.
 */
package com.fenlatra.invincible.superPowers;

public enum SuperPowers {
    NONE,
    VILTRUMITE,
    ATOMIC,
    IMMORTAL,
    SHRINKING,
}
