/*
 * Names the active abilities; its single constant is FLY.
 */
package com.fenlatra.invincible.abilities;

public enum ActiveAbilities {
    FLY
}
