package com.fenlatra.invincible.client.anim;

import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationFactory;

import java.util.EnumMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Owns the {@code playeranimator} layer id of each pose band ({@link PoseBand}),
 * their registration, and lookup of a band's layer on a player.
 */
@OnlyIn(Dist.CLIENT)
public final class PlayerAnimations {

    private PlayerAnimations() {}

    /** {@code playeranimator} layer id per band. */
    private static final Map<PoseBand, ResourceLocation> LAYER_IDS = new EnumMap<>(PoseBand.class);
    static {
        // Layer ids are built once from each band's layer name, within the mod's namespace.
        for (PoseBand b : PoseBand.values()) {
            LAYER_IDS.put(b, path(b.layerName()));
        }
    }

    /** Resolve an asset path in the mod's namespace. */
    public static ResourceLocation path(String name) {
        return ResourceLocation.fromNamespaceAndPath("invincible", name);
    }

    /** Register an empty modifier layer for every {@link PoseBand} at its priority. */
    public static void register() {
        for (PoseBand band : PoseBand.values()) {
            // Each band gets its own empty layer; a higher priority value stacks the layer above
            // lower ones, so ACTION at 1020 overrides STANCE and LOCOMOTION.
            PlayerAnimationFactory.ANIMATION_DATA_FACTORY.registerFactory(LAYER_IDS.get(band), band.priority(),
                    player -> new ModifierLayer<>());
        }
    }

    /** The band's layer on a player, or {@code null} if it isn't a modifier layer. */
    @Nullable
    public static ModifierLayer<IAnimation> layerOf(AbstractClientPlayer player, PoseBand band) {
        IAnimation data = PlayerAnimationAccess.getPlayerAssociatedData(player).get(LAYER_IDS.get(band));
        // Anything other than a ModifierLayer, including a missing entry, yields null, so callers
        // must skip the band.
        return (data instanceof ModifierLayer<?> layer) ? (ModifierLayer<IAnimation>) layer : null;
    }
}
