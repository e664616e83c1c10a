package com.fenlatra.invincible.robot;

import com.fenlatra.invincible.character.CharacterType;
import com.fenlatra.invincible.character.PlayerDataComponent;
import com.fenlatra.invincible.config.InvincibleConfig;
import com.fenlatra.invincible.entity.ArmorEntity;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

/**
 * Remote storing and dropping of armors: a deployed armor is stored, a stored armor is dropped
 * two blocks in front of the player, horizontally along the look direction. Deploying is capped
 * by the configured maximum of deployed armors; the worn armor is refused.
 *
 * <p>The actual spawn is done by {@link ArmorTransitions}.
 */
public final class ArmorOrbit {

    private static final Logger LOGGER = LogUtils.getLogger();

    /** Blocks in front of the player where the armor lands, horizontally. */
    private static final double DROP_DISTANCE = 2.0;

    /** Result of a toggle. */
    public enum Outcome { OK, WRONG_CHARACTER, NOT_YOURS, WORN, FLEET_FULL }

    private ArmorOrbit() {}

    /** The armors of the player that are not worn. */
    public static List<ArmorRecord> reachable(ServerPlayer player) {
        return player.getData(ModDataComponents.ARMOR_FLEET.get()).all().stream()
                .filter(r -> r.state() != ArmorState.WORN)
                .toList();
    }

    /**
     * Toggle one armor: deployed → stored (its entity is discarded and its chunk ticket released
     * if no other armor needs it), stored → dropped in front of the player. Worn armors are refused.
     */
    public static Outcome toggle(ServerPlayer player, ServerLevel level, UUID armorId) {
        PlayerDataComponent data = player.getData(ModDataComponents.PLAYER_DATA.get());
        // Only robots may toggle. Every other character type is refused before the fleet is read.
        if (data.characterType() != CharacterType.ROBOT) return Outcome.WRONG_CHARACTER;

        ArmorFleet fleet = player.getData(ModDataComponents.ARMOR_FLEET.get());
        Optional<ArmorRecord> record = fleet.byId(armorId);
        if (record.isEmpty()) return Outcome.NOT_YOURS;

        return switch (record.get().state()) {
            case WORN -> Outcome.WORN;
            case DEPLOYED -> store(player, level, fleet, record.get());
            case STORED -> drop(player, level, fleet, record.get());
        };
    }

    private static Outcome store(ServerPlayer player, ServerLevel level, ArmorFleet fleet, ArmorRecord record) {
        GlobalPos parkedAt = record.parkedAt();
        // The entity is searched for in the level of the dimension where the armor is parked.
        ServerLevel parkedLevel = parkedAt == null ? null : level.getServer().getLevel(parkedAt.dimension());
        if (parkedLevel != null && parkedLevel.getEntity(record.id()) instanceof ArmorEntity entity) {
            entity.discardForRecall();
        } else if (parkedAt != null) {
            // The record says DEPLOYED but no entity is found here: store the record anyway.
            LOGGER.warn("Armor {} of {} was DEPLOYED without a matching entity — storing it anyway",
                    record.id(), player.getName().getString());
        }
        // The fleet is written first so that releaseIfOrphaned sees this armor as no longer
        // parked.
        ArmorFleet after = fleet.replace(record.withState(ArmorState.STORED).parkedAt(null));
        player.setData(ModDataComponents.ARMOR_FLEET.get(), after);
        if (parkedLevel != null) { // release the chunk ticket if no armor is left there
            ArmorChunkTickets.releaseIfOrphaned(parkedLevel, after, new ChunkPos(parkedAt.pos()));
        }
        return Outcome.OK;
    }

    private static Outcome drop(ServerPlayer player, ServerLevel level, ArmorFleet fleet, ArmorRecord record) {
        // Only deploying is capped; storing frees a slot.
        if (!fleet.hasRoomToDeploy(InvincibleConfig.ROBOT_MAX_DEPLOYED_ARMORS.get())) {
            return Outcome.FLEET_FULL;
        }
        BlockPos at = inFrontOf(player);
        ArmorTransitions.dropFromOrbit(player, level, fleet, record, at);
        return Outcome.OK;
    }

    /** Two blocks ahead along the horizontal look direction, at the player's height. */
    private static BlockPos inFrontOf(ServerPlayer player) {
        // Scaling the y part by 0 keeps the drop at the player's height. Looking straight up or
        // down puts it almost on the player.
        Vec3 ahead = player.position().add(player.getLookAngle().multiply(DROP_DISTANCE, 0, DROP_DISTANCE));
        return BlockPos.containing(ahead);
    }

}
