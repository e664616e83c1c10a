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

import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

/**
 * Blowing up one of your armours with a chosen charge.
 *
 * A worn armour is destroyed with {@link ArmorTransitions#destroyWorn} and
 * the blast goes off where the player stands. A parked armour is blown up
 * where its entity is, or at its recorded position when the entity is not
 * there; in that case the record is removed from the fleet.
 */
public final class ArmorSelfDestruct {

    /**
     * Logs detonations of records that have no position or no entity.
     */
    private static final Logger LOGGER = LogUtils.getLogger();

    /** Explosion power of one block of TNT. */
    private static final float TNT_POWER = 4.0F;

    /** Damage radius per point of explosion power. */
    private static final float DAMAGE_RADIUS_PER_POWER = 2.0F;

    private ArmorSelfDestruct() {
    }

    /**
     * The highest charge that can be spent: the {@code selfDestructMaxTnt}
     * config value.
     */
    public static int maxCharge() {
        return InvincibleConfig.SELF_DESTRUCT_MAX_TNT.get();
    }

    // ---------------------------------------------------------------------
    // The charge
    // ---------------------------------------------------------------------

    public enum Outcome {
        OK,
        WRONG_CHARACTER,
        /** Not one of your armours, or it has no position to blow up. */
        NOT_YOURS,
        /** It is {@link ArmorState#STORED}: there is nothing to aim at. */
        IN_ORBIT,
        /** Its dimension is not one this server has. */
        NO_WORLD
    }

    /**
     * The explosion power {@code charge} delivers: one TNT's power times the
     * cube root of the clamped charge.
     */
    public static float powerFor(int charge) {
        // A cube root, so a bigger charge grows the blast slowly: 1 TNT gives power 4.0, 8 TNT
        // gives 8.0, 27 TNT gives 12.0.
        return (float) (TNT_POWER * Math.cbrt(clamp(charge)));
    }

    /** Keeps the charge between {@link #MIN_CHARGE} and {@link #maxCharge()}. */
    public static int clamp(int charge) {
        // Reads the config on every call, so a config change applies to the next charge. If the
        // config maximum is below 1, MIN_CHARGE wins.
        return Math.max(MIN_CHARGE, Math.min(maxCharge(), charge));
    }

    /** The smallest charge that can be spent. */
    public static final int MIN_CHARGE = 1;

    /** How far the blast of {@code charge} reaches. */
    public static float damageRadiusFor(int charge) {
        // With the factor 2: 1 TNT reaches 8 blocks, 8 TNT reaches 16.
        return powerFor(charge) * DAMAGE_RADIUS_PER_POWER;
    }

    // ---------------------------------------------------------------------
    // Detonating
    // ---------------------------------------------------------------------

    /**
     * Every armour that can be blown up: all but the
     * {@link ArmorState#STORED} ones.
     */
    public static List<ArmorRecord> reachable(ServerPlayer player) {
        return player.getData(ModDataComponents.ARMOR_FLEET).all().stream()
                .filter(record -> record.state() != ArmorState.STORED)
                .toList();
    }

    /**
     * Set off the armour.
     *
     * Worn and parked armours are handled separately; stored ones cannot be
     * reached.
     */
    public static Outcome detonate(ServerPlayer player, UUID armorId, int charge) {
        if (player.getData(ModDataComponents.PLAYER_DATA).characterType() != CharacterType.ROBOT) {
            return Outcome.WRONG_CHARACTER;
        }

        ArmorFleet fleet = player.getData(ModDataComponents.ARMOR_FLEET);
        Optional<ArmorRecord> found = fleet.byId(armorId);
        if (found.isEmpty()) {
            return Outcome.NOT_YOURS;
        }
        ArmorRecord record = found.get();

        // STORED is checked before the split below, so blowUpParked only ever sees DEPLOYED
        // records.
        if (record.state() == ArmorState.STORED) {
            return Outcome.IN_ORBIT;
        }

        return record.state() == ArmorState.WORN
                ? blowUpWorn(player, record, charge)
                : blowUpParked(player, record, charge);
    }

    /**
     * The one on your back: destroyed with
     * {@link ArmorTransitions#destroyWorn}, then the blast goes off where
     * the player stands.
     */
    private static Outcome blowUpWorn(ServerPlayer player, ArmorRecord record, int charge) {
        ServerLevel level = player.serverLevel();
        Vec3 at = player.position();

        // Destroyed first, so the suit is already gone when the blast goes off.
        ArmorTransitions.destroyWorn(player, record);
        detonateAt(player, level, at, charge);

        LOGGER.debug("{} blew up the armour they were wearing with {} TNT",
                player.getName().getString(), clamp(charge));
        return Outcome.OK;
    }

    private static Outcome blowUpParked(ServerPlayer player, ArmorRecord record, int charge) {
        GlobalPos parked = record.parkedAt();
        // A deployed record can exist without a position; pilotable() leaves those out as well.
        if (parked == null) {
            LOGGER.warn("Armor {} of {} is {} with no position \u2014 nothing to blow up",
                    record.id(), player.getName().getString(), record.state());
            return Outcome.NOT_YOURS;
        }
        ServerLevel level = player.server.getLevel(parked.dimension());
        if (level == null) {
            return Outcome.NO_WORLD;
        }

        // Defaults to the centre of the recorded block; the live entity's position is used instead
        // when it is found.
        Vec3 at = Vec3.atCenterOf(parked.pos());
        // Looked up by the record's id, so the entity's UUID has to match the armour id.
        if (level.getEntity(record.id()) instanceof ArmorEntity entity) {
            at = entity.position();
            // Removed before the blast goes off.
            entity.discard();
        } else {
            // No entity to remove: drop the record and blow up its last
            // recorded position.
            LOGGER.warn("Armor {} of {} had no entity in {} \u2014 removing the record and blowing up its last known place",
                    record.id(), player.getName().getString(), parked.dimension().location());
            player.setData(ModDataComponents.ARMOR_FLEET,
                    player.getData(ModDataComponents.ARMOR_FLEET).remove(record.id()));
        }

        detonateAt(player, level, at, charge);
        LOGGER.debug("{} blew up a parked armour with {} TNT",
                player.getName().getString(), clamp(charge));
        return Outcome.OK;
    }

    /**
     * Make the blast, attributed to the player.
     */
    private static void detonateAt(ServerPlayer player, ServerLevel level, Vec3 at, int charge) {
        // The player is the source, so the blast is credited to them. There is no fire, and MOB
        // interaction rules decide what blocks break.
        level.explode(player, at.x, at.y, at.z,
                powerFor(charge), false, Level.ExplosionInteraction.MOB);
    }
}
