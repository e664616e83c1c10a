package com.fenlatra.invincible.robot;

import com.fenlatra.invincible.entity.ArmorEntity;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.registry.ModEntities;
import com.mojang.logging.LogUtils;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.attachment.AttachmentType;

import org.slf4j.Logger;

/**
 * The armor lifecycle — creating a record, summoning it, suiting up, opening it and destroying it.
 * Each method writes the new fleet back into the player's attachment and, where a parked spot
 * changes, brings the chunk tickets in line via {@link ArmorChunkTickets}.
 *
 * <p>When a record becomes {@code DEPLOYED}, its entity is spawned before the new fleet is stored.
 *
 * <p>Server-side and stateless.
 */
public final class ArmorTransitions {

    private static final Logger LOGGER = LogUtils.getLogger();

    private ArmorTransitions() {
    }

    /**
     * Materialise a record as a live entity — the one place entities are brought into being for
     * a record, so the ID, type, owner and name are set the same way everywhere.
     */
    private static void spawnEntity(ServerLevel level, ArmorRecord record,
                                    ServerPlayer owner,
                                    BlockPos at, float yaw) {
        // The entity takes the record's UUID, so later lookups by record id (level.getEntity,
        // fleet.byId) find this exact entity.
        ArmorEntity entity = new ArmorEntity(ModEntities.ARMOR.get(), level);
        entity.setUUID(record.id());
        entity.setTypeId(record.typeId());
        entity.setOwnerId(owner.getUUID());
        nameIt(entity, record, owner);
        // Adding 0.5 on X and Z centres the entity in the block; a spot at block (10, 64, -3) puts
        // it at (10.5, 64, -2.5), facing the given yaw with zero pitch.
        entity.moveTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, yaw, 0.0f);
        level.addFreshEntity(entity);
        // The ticket keeps the landing chunk loaded while the armor stands there.
        ArmorChunkTickets.force(level, new net.minecraft.world.level.ChunkPos(at));
    }

    /**
     * Give the armor its visible name tag, taken from its display name in the owner's fleet.
     */
    private static void nameIt(ArmorEntity entity, ArmorRecord record, ServerPlayer owner) {
        // The name is read from the fleet as stored now, so a record not yet written back is named
        // from the fleet as it was before this change.
        ArmorFleet fleet = owner.getData(ModDataComponents.ARMOR_FLEET.get());
        entity.setCustomName(net.minecraft.network.chat.Component.literal(
                ArmorNaming.displayNameIn(fleet, record)));
        entity.setCustomNameVisible(true);
    }

    /**
     * Create a new record and summon it — the record is born DEPLOYED, with its landing spot
     * recorded. The caller stores the returned record in the fleet.
     */
    public static ArmorRecord deployNew(ServerPlayer player, ServerLevel level,
                                        String typeId, String name, BlockPos at) {
        // The record is created DEPLOYED with its landing spot already set, so its spot is
        // recorded from the moment its entity appears.
        ArmorRecord record = new ArmorRecord(UUID.randomUUID(), name, typeId,
                ArmorState.DEPLOYED, GlobalPos.of(level.dimension(), at));
        spawnEntity(level, record, player, at, player.getYRot());
        return record;
    }

    /**
     * Re-park a still-deployed armor wherever it now stands, so the recorded position matches the
     * entity. Does nothing when the owner is offline, the record is not deployed, or the position
     * is unchanged.
     */
    public static void reparkWhereItStands(ServerLevel level, ArmorEntity armor) {
        UUID ownerId = armor.getOwnerId();
        // Without an owner id there is no fleet to update.
        if (ownerId == null) return;
        ServerPlayer owner = level.getServer().getPlayerList().getPlayer(ownerId);
        // The fleet lives on the player, so an offline owner leaves the record untouched until the
        // entity is re-parked again.
        if (owner == null) return;
        AttachmentType<ArmorFleet> fleetType = ModDataComponents.ARMOR_FLEET.get();
        ArmorFleet fleet = owner.getData(fleetType);
        var record = fleet.byId(armor.getUUID());
        // Only DEPLOYED records carry a parked spot worth tracking; worn or missing records are
        // left alone.
        if (record.isEmpty() || record.get().state() != ArmorState.DEPLOYED) return;

        var before = record.get().parkedAt();
        GlobalPos now = GlobalPos.of(level.dimension(), armor.blockPosition());
        // An equal spot means the fleet write and the ticket churn would be no-ops.
        if (now.equals(before)) return; // settled where it already was

        ArmorFleet after = fleet.replace(record.get().parkedAt(now));
        owner.setData(fleetType, after);
        // The new chunk is forced before the old one is considered for release, so an armor moving
        // within the same chunk never has its chunk unloaded in between.
        ArmorChunkTickets.force(level, new net.minecraft.world.level.ChunkPos(now.pos()));
        // Keep the loaded footprint to those chunks that still hold a parked armor.
        if (before != null) {
            // The check runs against the fleet as just written, so the old spot is no longer
            // counted as occupied.
            ArmorChunkTickets.releaseIfOrphaned(level, after,
                    new net.minecraft.world.level.ChunkPos(before.pos()));
        }
    }

    /**
     * Summon an existing armor. The record goes DEPLOYED with a fresh landing spot and an entity
     * spawns there.
     */
    public static void dropFromOrbit(ServerPlayer player, ServerLevel level,
                                     ArmorFleet fleet, ArmorRecord stored, BlockPos at) {
        ArmorRecord updated = stored.withState(ArmorState.DEPLOYED)
                .parkedAt(GlobalPos.of(level.dimension(), at));
        // As the class contract states, the entity exists before the fleet says DEPLOYED.
        spawnEntity(level, updated, player, at, player.getYRot());
        player.setData(ModDataComponents.ARMOR_FLEET.get(), fleet.replace(updated));
    }

    /**
     * Open the worn armor at {@code at}: the entity spawns before the record flips to DEPLOYED,
     * and the worn attribute bonus is removed.
     */
    public static void open(ServerPlayer player, ServerLevel level,
                            ArmorFleet fleet, ArmorRecord worn, BlockPos at) {
        GlobalPos parkedAt = GlobalPos.of(level.dimension(), at);
        // Spawning from the worn record names it from the fleet where it is still worn; the
        // DEPLOYED state is written only after.
        spawnEntity(level, worn, player, at, player.getYRot());
        ArmorRecord updated = worn.withState(ArmorState.DEPLOYED).parkedAt(parkedAt);
        player.setData(ModDataComponents.ARMOR_FLEET.get(), fleet.replace(updated));
        // The bonus is removed only after the fleet is stored, so the attribute change lands on a
        // player whose fleet no longer shows this armor as worn.
        ArmorAttributes.remove(player);
    }

    /**
     * Strike a worn record from the fleet for good and remove its attribute bonus.
     */
    public static void destroyWorn(ServerPlayer player, ArmorRecord worn) {
        AttachmentType<ArmorFleet> fleetType = ModDataComponents.ARMOR_FLEET.get();
        // The fleet is re-read from the player rather than passed in, so the removal applies to
        // whatever is stored at call time.
        player.setData(fleetType, player.getData(fleetType).remove(worn.id()));
        ArmorAttributes.remove(player);
    }

    /**
     * Suit up — the deployed armor becomes the worn one. If it was standing in the world, its
     * entity is recalled first, so the armor is never both worn and in the world.
     */
    public static void wear(ServerPlayer player, ServerLevel level,
                            ArmorFleet fleet, ArmorRecord deployed) {
        GlobalPos parkedAt = deployed.parkedAt();
        if (parkedAt != null) {
            // The entity is found by the record's id, which spawnEntity set as its UUID.
            if (level.getEntity(deployed.id()) instanceof ArmorEntity entity) {
                entity.discardForRecall();
            } else {
                // The state and the world disagree; the record wins, but say so.
                LOGGER.warn("Armor {} of {} was DEPLOYED without a matching ArmorEntity in {}"
                        + " — wearing it anyway", deployed.id(), player.getName().getString(),
                        level.dimension().location());
            }
        }
        // Clearing the spot is what makes the old chunk eligible for release below.
        ArmorRecord updated = deployed.withState(ArmorState.WORN).parkedAt(null);
        ArmorFleet after = fleet.replace(updated);
        player.setData(ModDataComponents.ARMOR_FLEET.get(), after);
        // It is no longer parked anywhere, so its old spot's ticket may be let go.
        if (parkedAt != null) {
            ArmorChunkTickets.releaseIfOrphaned(level, after,
                    new net.minecraft.world.level.ChunkPos(parkedAt.pos()));
        }

        ArmorType type = ArmorTypeManager.get(deployed.typeId());
        // An unknown type id, for instance after a datapack drops it, still lets the player wear
        // the armor, just without bonuses.
        if (type != null) {
            ArmorAttributes.apply(player, type);
        } else {
            LOGGER.warn("Unknown armor type '{}' for {} — worn without any attribute bonus",
                    deployed.typeId(), player.getName().getString());
        }
    }
}
