/*
 * Holds the invasion state that must survive server restarts: the invasion tick counters, the open
 * portal positions, and the per-player teleport schedules and overworld return positions. get()
 * always resolves one shared instance from the overworld's data storage, whatever level is passed.
 * save() writes that state to NBT and load() rebuilds it under the same keys, so a renamed key on
 * one side loses the data on reload. Every mutator except setPortalCooldown calls setDirty so the
 * storage writes the change on its next save. The portal cooldowns live only in memory.
 */
package com.fenlatra.invincible.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Donnees persistantes globales de l'invasion (SavedData).
 *
 * Stockees dans le data storage de l'overworld.
 */
public class InvincibleWorldData extends SavedData {
    /**
     * Key under which the storage saves and finds this data, so changing it orphans existing
     * saves.
     */
    private static final String DATA_NAME = "invincible_world_data";

    // --- Timer d'invasion ---
    private long nextInvasionTick = 0;
    /**
     * Only grows through addFlaxanTicks and goes back to 0 through resetFlaxanAccumulator.
     */
    private long flaxanTickAccumulator = 0;

    // --- Portails ouverts ---
    private final List<BlockPos> openPortals = new ArrayList<>();

    // --- Timers individuels des joueurs (portail) ---
    private final Map<UUID, Long> portalCooldowns = new HashMap<>();

    // --- Teleportations programmees ---
    private final Map<UUID, Long> scheduledTeleports = new HashMap<>();

    // --- Méthodes Statiques ---

    public static InvincibleWorldData get(ServerLevel level) {
        // computeIfAbsent calls load when saved data exists; otherwise it uses the no-arg
        // constructor, which starts with zero counters and empty collections.
        return level.getServer().overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(InvincibleWorldData::new, InvincibleWorldData::load),
                DATA_NAME
        );
    }

    public static InvincibleWorldData load(CompoundTag tag, HolderLookup.Provider provider) {
        InvincibleWorldData data = new InvincibleWorldData();
        // CompoundTag.getLong returns 0 for a missing key, so a save without these keys restores
        // the defaults.
        data.nextInvasionTick = tag.getLong("nextInvasionTick");
        data.flaxanTickAccumulator = tag.getLong("flaxanTickAccumulator");

        // getList returns an empty list when the key is absent or holds another tag type, so the
        // loop then adds nothing.
        ListTag portalList = tag.getList("openPortals", Tag.TAG_COMPOUND);
        for (int i = 0; i < portalList.size(); i++) {
            // Entries whose "pos" cannot be read give an empty Optional and are skipped, not
            // failed.
            Optional<BlockPos> pos = NbtUtils.readBlockPos(portalList.getCompound(i), "pos");
            pos.ifPresent(data.openPortals::add);
        }

        readTicks(tag.getList("scheduledTeleports", Tag.TAG_COMPOUND), data.scheduledTeleports);
        readTicks(tag.getList("scheduledReturnTeleports", Tag.TAG_COMPOUND), data.scheduledReturnTeleports);
        ListTag returnList = tag.getList("overworldReturnPositions", Tag.TAG_COMPOUND);
        for (int i = 0; i < returnList.size(); i++) {
            CompoundTag entry = returnList.getCompound(i);
            // A return entry whose position cannot be read is dropped. The lambda captures entry,
            // which is safe because entry is declared fresh on each iteration.
            NbtUtils.readBlockPos(entry, "pos").ifPresent(pos -> data.overworldReturnPositions.put(entry.getUUID("uuid"), pos));
        }

        // Cooldowns are not read back, so they start empty after every load.
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        // Cooldowns are not written; they are transient and lost on restart.
        tag.putLong("nextInvasionTick", nextInvasionTick);
        tag.putLong("flaxanTickAccumulator", flaxanTickAccumulator);

        // Each position is wrapped in its own compound under "pos", the shape load() expects.
        ListTag portalList = new ListTag();
        for (BlockPos pos : openPortals) {
            CompoundTag entry = new CompoundTag();
            entry.put("pos", NbtUtils.writeBlockPos(pos));
            portalList.add(entry);
        }
        tag.put("openPortals", portalList);

        // These keys must match the ones readTicks is given in load().
        tag.put("scheduledTeleports", writeTicks(scheduledTeleports));
        tag.put("scheduledReturnTeleports", writeTicks(scheduledReturnTeleports));
        ListTag returnList = new ListTag();
        for (Map.Entry<UUID, BlockPos> e : overworldReturnPositions.entrySet()) {
            CompoundTag entry = new CompoundTag();
            entry.putUUID("uuid", e.getKey());
            entry.put("pos", NbtUtils.writeBlockPos(e.getValue()));
            returnList.add(entry);
        }
        tag.put("overworldReturnPositions", returnList);

        return tag;
    }

    /**
     * Writes each player as a compound {uuid, tick}, in HashMap iteration order, which carries no
     * meaning.
     */
    private static ListTag writeTicks(Map<UUID, Long> ticks) {
        ListTag list = new ListTag();
        for (Map.Entry<UUID, Long> e : ticks.entrySet()) {
            CompoundTag entry = new CompoundTag();
            entry.putUUID("uuid", e.getKey());
            entry.putLong("tick", e.getValue());
            list.add(entry);
        }
        return list;
    }

    /**
     * Inverse of writeTicks. If the same UUID appears twice, the later entry overwrites the
     * earlier one.
     */
    private static void readTicks(ListTag list, Map<UUID, Long> ticks) {
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            ticks.put(entry.getUUID("uuid"), entry.getLong("tick"));
        }
    }

    // --- Accesseurs ---

    public long getNextInvasionTick() {
        return nextInvasionTick;
    }

    /**
     * setDirty only flags the data; the actual write happens when the world saves.
     */
    public void setNextInvasionTick(long tick) {
        this.nextInvasionTick = tick;
        setDirty();
    }

    public long getFlaxanTickAccumulator() {
        return flaxanTickAccumulator;
    }

    public void addFlaxanTicks(long ticks) {
        this.flaxanTickAccumulator += ticks;
        setDirty();
    }

    public void resetFlaxanAccumulator() {
        this.flaxanTickAccumulator = 0;
        setDirty();
    }

    public List<BlockPos> getOpenPortals() {
        // Read-only live view, so callers must use addOpenPortal or removeOpenPortal for changes
        // to be marked dirty.
        return Collections.unmodifiableList(openPortals);
    }

    public void addOpenPortal(BlockPos pos) {
        // Duplicates are not rejected; the same position can be listed twice.
        openPortals.add(pos);
        setDirty();
    }

    public void removeOpenPortal(BlockPos pos) {
        // List.remove deletes only the first equal position. The data is marked dirty even when
        // nothing matched.
        openPortals.remove(pos);
        setDirty();
    }

    /**
     * The end tick is exclusive. With endTick 100, tick 99 returns true and tick 100 returns
     * false. An unknown UUID returns false.
     */
    public boolean isPlayerInPortalCooldown(UUID uuid, long currentTick) {
        Long cooldownEnd = portalCooldowns.get(uuid);
        return cooldownEnd != null && currentTick < cooldownEnd;
    }

    public void setPortalCooldown(UUID uuid, long endTick) {
        portalCooldowns.put(uuid, endTick);
        // Ne marque pas dirty — les cooldowns sont transitoires
    }

    /**
     * Programme la teleportation du joueur au tick donne.
     */
    public void schedulePortalTeleport(UUID uuid, long triggerTick) {
        scheduledTeleports.put(uuid, triggerTick);
        setDirty();
    }

    /**
     * The trigger is inclusive, and the entry is not consumed. With trigger 100, every tick from
     * 100 on returns true until clearScheduledTeleport is called.
     */
    public boolean shouldTeleportPlayer(UUID uuid, long currentTick) {
        Long trigger = scheduledTeleports.get(uuid);
        return trigger != null && currentTick >= trigger;
    }

    public void clearScheduledTeleport(UUID uuid) {
        scheduledTeleports.remove(uuid);
        setDirty();
    }

    // ========================================================================
    // Retour vers l'overworld
    // ========================================================================

    private final Map<UUID, BlockPos> overworldReturnPositions = new HashMap<>();
    private final Map<UUID, Long> scheduledReturnTeleports = new HashMap<>();

    public void setOverworldReturnPosition(UUID uuid, BlockPos pos) {
        overworldReturnPositions.put(uuid, pos);
        setDirty();
    }

    /**
     * Returns null when no position was stored for this player.
     */
    public BlockPos getOverworldReturnPosition(UUID uuid) {
        return overworldReturnPositions.get(uuid);
    }

    public void removeOverworldReturnPosition(UUID uuid) {
        overworldReturnPositions.remove(uuid);
        setDirty();
    }

    public void scheduleReturnTeleport(UUID uuid, long triggerTick) {
        scheduledReturnTeleports.put(uuid, triggerTick);
        setDirty();
    }

    /**
     * Same inclusive, non-consuming check as shouldTeleportPlayer, using the return schedule.
     */
    public boolean shouldReturnTeleportPlayer(UUID uuid, long currentTick) {
        Long trigger = scheduledReturnTeleports.get(uuid);
        return trigger != null && currentTick >= trigger;
    }

    public void clearScheduledReturnTeleport(UUID uuid) {
        scheduledReturnTeleports.remove(uuid);
        setDirty();
    }
}
