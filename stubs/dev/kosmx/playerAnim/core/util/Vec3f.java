// Stand-in for playerAnimator's dev.kosmx.playerAnim.core.util.Vec3f: not the real playerAnimator.
package dev.kosmx.playerAnim.core.util;

public record Vec3f(float x, float y, float z) {}
