// Stand-in for playerAnimator's dev.kosmx.playerAnim.api.IPlayable: not the real playerAnimator.
package dev.kosmx.playerAnim.api;

import dev.kosmx.playerAnim.api.layered.IAnimation;

public interface IPlayable {
    IAnimation playAnimation();
}
