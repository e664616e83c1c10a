// Stand-in for playerAnimator's dev.kosmx.playerAnim.api.TransformType: not the real playerAnimator.
package dev.kosmx.playerAnim.api;

public enum TransformType { POSITION, ROTATION, SCALE, BEND }
