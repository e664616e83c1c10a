/*
 * Resolved um for an id, with the tier it carries.
 */
package com.fenlatra.invincible.matter.core;

public record SolvedValue(long um, int tier) {}
