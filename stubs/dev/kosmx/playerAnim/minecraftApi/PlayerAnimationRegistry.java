// Stand-in for playerAnimator's dev.kosmx.playerAnim.minecraftApi.PlayerAnimationRegistry: not the real playerAnimator.
package dev.kosmx.playerAnim.minecraftApi;

import dev.kosmx.playerAnim.api.IPlayable;
import dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer;
import net.minecraft.resources.ResourceLocation;

public final class PlayerAnimationRegistry {
    /** The animation whose file {@code assets/<ns>/player_animations/<path>.json} is on the classpath, else null. */
    public static IPlayable getAnimation(ResourceLocation id) {
        String file = "assets/" + id.getNamespace() + "/player_animations/" + id.getPath() + ".json";
        if (PlayerAnimationRegistry.class.getClassLoader().getResource(file) == null) return null;
        return () -> new KeyframeAnimationPlayer(id);
    }
}
