/*
 * Starting um and tier for one id before recipes apply.
 */
package com.fenlatra.invincible.matter.core;

public record SolverPrimitive(String id, long um, int tier) {}
