package com.fenlatra.invincible.abilities.actives;

/**
 * Picks which client movement branch Flying runs while active.
 */
public enum FlyMode {
    HOVER,
    SPEED
}
