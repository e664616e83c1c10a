// Stand-in for Minecraft's net.minecraft.world.entity.LightningBolt: not the real game class.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.level.Level;

/**
 * Unlike the game's bolt, this one never starts fires or hurts entities.
 */
public class LightningBolt extends Entity {
    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) { super(type, level); }

    /** The bolt does nothing here, so visual-only changes nothing. */
    public void setVisualOnly(boolean visualOnly) {}

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    @Override protected void readAdditionalSaveData(CompoundTag tag) {}
    @Override protected void addAdditionalSaveData(CompoundTag tag) {}
}
