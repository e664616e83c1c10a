// Stand-in for playerAnimator's dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess: not the real playerAnimator.
package dev.kosmx.playerAnim.minecraftApi;

import dev.kosmx.playerAnim.api.layered.IAnimation;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

public final class PlayerAnimationAccess {
    private static final Map<AbstractClientPlayer, PlayerAssociatedAnimationData> DATA = new WeakHashMap<>();

    /** The player's layers, made by every registered factory on first use. */
    public static PlayerAssociatedAnimationData getPlayerAssociatedData(AbstractClientPlayer player) {
        return DATA.computeIfAbsent(player, p -> {
            PlayerAssociatedAnimationData d = new PlayerAssociatedAnimationData();
            for (PlayerAnimationFactory.Entry e : PlayerAnimationFactory.ANIMATION_DATA_FACTORY.factories) d.set(e.id(), e.factory().invoke(p));
            return d;
        });
    }

    public static class PlayerAssociatedAnimationData {
        /**
         * Layers are only kept by id; nothing stacks them by priority as playerAnimator does.
         */
        private final Map<ResourceLocation, IAnimation> layers = new HashMap<>();

        public IAnimation get(ResourceLocation id) { return layers.get(id); }
        public void set(ResourceLocation id, IAnimation animation) { layers.put(id, animation); }
    }
}
