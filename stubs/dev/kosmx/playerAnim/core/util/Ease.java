// Stand-in for playerAnimator's dev.kosmx.playerAnim.core.util.Ease: not the real playerAnimator.
package dev.kosmx.playerAnim.core.util;

public enum Ease { OUTEXPO, INOUTSINE }
