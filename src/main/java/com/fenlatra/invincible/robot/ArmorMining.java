package com.fenlatra.invincible.robot;

import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.world.item.Tiers;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Mining while a suit is worn: the suit's {@code blockBreakSpeed} is a floor for the break speed,
 * and its {@code harvestTier} lets the player harvest every block that tier can harvest.
 */
@EventBusSubscriber(modid = "invincible", bus = EventBusSubscriber.Bus.GAME)
public final class ArmorMining {

    private ArmorMining() {}

    @SubscribeEvent
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        ArmorType worn = ArmorSuit.wornType(event.getEntity());
        if (worn == null) return;
        float floor = (float) worn.blockBreakSpeed();
        // The suit's speed only ever raises the break speed and never lowers it, because it acts
        // as a floor.
        if (floor > event.getOriginalSpeed()) {
            event.setNewSpeed(floor);
        }
    }

    @SubscribeEvent
    public static void onHarvestCheck(PlayerEvent.HarvestCheck event) {
        // Only a refusal is overridden; a harvest that is already allowed is left as it is.
        if (event.canHarvest()) return; // already harvestable
        ArmorType worn = ArmorSuit.wornType(event.getEntity());
        if (worn == null) return;
        Tiers tier = tierOf(worn.harvestTier());
        if (tier == null) return; // blank or unknown tier: no floor
        BlockState target = event.getTargetBlock();
        // A block counts as harvestable when it is not in the tier's incorrect-for-drops tag.
        if (!target.is(tier.getIncorrectBlocksForDrops())) {
            event.setCanHarvest(true);
        }
    }

    /** "iron" → {@link Tiers#IRON}; blank, null or unknown → no floor. */
    @Nullable
    private static Tiers tierOf(String name) {
        if (name == null || name.isBlank()) return null;
        try {
            // The name is uppercased with Locale.ROOT, so a value like "iron" matches IRON
            // whatever the default locale is.
            return Tiers.valueOf(name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException unknown) {
            return null; // unknown tier name
        }
    }
}
