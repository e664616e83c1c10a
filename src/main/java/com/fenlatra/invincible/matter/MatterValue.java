package com.fenlatra.invincible.matter;

/**
 * Resolved per-item economy data, rebuilt on datapack reload.
 *
 * @param um         UM value — creation, restitution and absorption are priced on it
 * @param tier       tier the player needs to create or restitute the item
 * @param creatable  false for organic matter and unique loot
 * @param absorbable false for organic matter
 */
public record MatterValue(long um, int tier, boolean creatable, boolean absorbable) {
}
