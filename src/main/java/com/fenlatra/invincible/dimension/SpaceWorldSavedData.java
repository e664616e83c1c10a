/*
 * Stores one per-world flag in the Space level's saved data: whether the Viltrum and Thraxa portal
 * blocks have been placed. Callers fetch the instance through get, then call
 * initializePortalsIfNeeded, which places both blocks on the first call and does nothing on later
 * calls, across restarts too.
 */
package com.fenlatra.invincible.dimension;

import com.fenlatra.invincible.registry.ModBlocks;
import com.mojang.logging.LogUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

import org.slf4j.Logger;

/**
 * Per-world persistent flags for the space dimension.
 */
public class SpaceWorldSavedData extends SavedData {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String DATA_NAME = "invincible_space_world";

    private boolean portalsInitialized = false;

    public static SpaceWorldSavedData get(ServerLevel spaceLevel) {
        // Returns the cached instance if there is one; otherwise it loads from disk, or builds a
        // fresh one with the flag false when nothing was saved under DATA_NAME.
        return spaceLevel.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(SpaceWorldSavedData::new, SpaceWorldSavedData::load),
                DATA_NAME);
    }

    private SpaceWorldSavedData() {}

    private static SpaceWorldSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        SpaceWorldSavedData data = new SpaceWorldSavedData();
        // A missing key reads as false, so a save without the flag gets its portals placed.
        data.portalsInitialized = tag.getBoolean("portalsInitialized");
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putBoolean("portalsInitialized", portalsInitialized);
        return tag;
    }

    public void initializePortalsIfNeeded(ServerLevel spaceLevel) {
        if (portalsInitialized) return;
        // The Viltrum and Thraxa portals stand three blocks to either side of where a player
        // arrives from Earth (see SpaceDimension.arriveBeside: its radius 14 plus 12, 4 up).
        BlockPos arrival = Planet.EARTH.position().offset(26, 4, 0);
        // setBlockAndUpdate replaces whatever block already stands at each spot.
        spaceLevel.setBlockAndUpdate(arrival.offset(0, 0, 3), ModBlocks.PLANET_PORTAL_VILTRUM.get().defaultBlockState());
        spaceLevel.setBlockAndUpdate(arrival.offset(0, 0, -3), ModBlocks.PLANET_PORTAL_THRAXA.get().defaultBlockState());
        portalsInitialized = true;
        // Marking the data dirty gets the flag written at the next save; without it, the portals
        // would be placed again after a restart.
        setDirty();
    }
}
