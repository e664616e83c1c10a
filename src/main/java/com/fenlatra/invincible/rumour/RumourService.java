package com.fenlatra.invincible.rumour;

import com.fenlatra.invincible.character.CharacterType;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.mojang.logging.LogUtils;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.levelgen.structure.Structure;

import org.slf4j.Logger;

public final class RumourService
{
    private static final Logger LOGGER = LogUtils.getLogger();

    private RumourService() {}

    public static RumourState get(ServerPlayer player)
    {
        return player.getData(ModDataComponents.RUMOUR_STATE.get());
    }

    /**
     * Tells the player the first rumour this npc knows that fits their
     * character. {@code npcId} is the npc's id as rumours name it.
     */
    public static void offer(ServerPlayer player, String npcId)
    {
        CharacterType type = player.getData(ModDataComponents.PLAYER_DATA.get()).characterType();
        // Null when the player has no character type, so only rumours without a requirement fit.
        String character = type == null ? null : type.name();

        for (Rumour rumour : RumourManager.forNpc(npcId))
        {
            if (!rumour.fitsCharacter(character))
                continue;
            tell(player, rumour);
            return; // one rumour per conversation
        }
        // No rumour fits — say nothing.
    }

    private static void tell(ServerPlayer player, Rumour rumour)
    {
        // The search runs on every telling, even repeats, so the answer follows the player's
        // current position.
        BlockPos found = locate(player.serverLevel(), rumour, player.blockPosition());

        // Whether this is the first telling decides which line is used.
        RumourState state = get(player);
        // Read before telling; a rumour whose structure isn't found stays unheard, so a later
        // success still uses the first line.
        boolean firstTime = !state.hasHeard(rumour.id());

        if (found == null)
        {
            // A rumour that can't find its structure still answers honestly.
            player.displayClientMessage(Component.translatable(rumour.nothingLine()), false);
            return;
        }

        // Measured from the player's exact position to the structure's corner block, horizontal
        // only.
        double dx = found.getX() - player.getX();
        double dz = found.getZ() - player.getZ();
        String point = Bearing.pointOf(dx, dz);
        long distance = Bearing.roundedDistance(Math.sqrt(dx * dx + dz * dz));

        player.displayClientMessage(
                Component.translatable(firstTime ? rumour.firstLine() : rumour.againLine(),
                        Component.translatable(Bearing.directionKey(point)),
                        distance),
                false);

        if (firstTime)
        {
            // Recorded as heard only on a successful first telling, so the sound and log happen
            // once per rumour.
            player.setData(ModDataComponents.RUMOUR_STATE.get(), state.withHeard(rumour.id()));
            // The exp-orb pickup sound, softer and higher-pitched.
            player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 0.6F, 1.4F);
            LOGGER.debug("Told {} the rumour '{}'", player.getName().getString(), rumour.id());
        }
    }

    @Nullable
    private static BlockPos locate(ServerLevel level, Rumour rumour, BlockPos from)
    {
        // Drops the leading '#' that the manager required.
        ResourceLocation tag = ResourceLocation.tryParse(rumour.structureTag().substring(1));
        if (tag == null)
        {
            // The manager only checks the '#' prefix; the rest can still fail
            // to parse.
            LOGGER.error("Rumour '{}' names an unparseable structure tag: {}",
                    rumour.id(), rumour.structureTag());
            return null;
        }
        TagKey<Structure> key = TagKey.create(Registries.STRUCTURE, tag);
        // Searches outward up to searchRadius chunks; returns null when none is found, skipping
        // already-known structures is not requested.
        return level.findNearestMapStructure(key, from, rumour.searchRadius(), false);
    }
}
