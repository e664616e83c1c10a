// Stand-in for playerAnimator's dev.kosmx.playerAnim.minecraftApi.PlayerAnimationFactory: not the real playerAnimator.
package dev.kosmx.playerAnim.minecraftApi;

import dev.kosmx.playerAnim.api.layered.IAnimation;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

public final class PlayerAnimationFactory {
    public static final PlayerAnimationFactory ANIMATION_DATA_FACTORY = new PlayerAnimationFactory();
    final List<Entry> factories = new ArrayList<>();

    record Entry(ResourceLocation id, int priority, DataFactory factory) {}

    /**
     * priority is only stored; nothing here orders layers by it.
     */
    public void registerFactory(ResourceLocation id, int priority, DataFactory factory) { factories.add(new Entry(id, priority, factory)); }

    @FunctionalInterface
    public interface DataFactory {
        IAnimation invoke(AbstractClientPlayer player);
    }
}
