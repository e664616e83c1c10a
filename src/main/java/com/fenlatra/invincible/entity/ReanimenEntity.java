/*
 * A hostile monster that wears one of three looks. finalizeSpawn rolls the look into synced entity
 * data, and getVariant reads it back for the renderer. The save hooks write it under "Variant" and
 * restore it on load, so a reloaded mob keeps its look.
 */
package com.fenlatra.invincible.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

import org.jetbrains.annotations.Nullable;

/**
 * Reanimen — reanimated dead that hunt the living. Each one rolls one of three looks at spawn,
 * synced so the client picks the matching texture, and saved with it.
 */
public class ReanimenEntity extends AbstractGeoMonster {

    /**
     * A synced tracker slot that holds the look, registered against this class so server and
     * client use the same slot.
     */
    private static final EntityDataAccessor<Integer> DATA_VARIANT =
            SynchedEntityData.defineId(ReanimenEntity.class, EntityDataSerializers.INT);

    /** Number of looks: variant 0 is the plain texture, 1 and 2 the numbered ones. */
    private static final int VARIANTS = 3;

    public ReanimenEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 30.0)
                .add(Attributes.ATTACK_DAMAGE, 5.0)
                .add(Attributes.MOVEMENT_SPEED, 0.24)
                .add(Attributes.FOLLOW_RANGE, 32.0)
                .add(Attributes.ARMOR, 2.0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Every instance starts at variant 0. One that never passes through finalizeSpawn or a
        // load keeps the plain look.
        builder.define(DATA_VARIANT, 0);
    }

    public int getVariant() {
        return entityData.get(DATA_VARIANT);
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                        MobSpawnType spawnType, @Nullable SpawnGroupData data) {
        // nextInt(VARIANTS) draws 0, 1 or 2 with equal odds from the level's random source, before
        // the parent's spawn setup runs.
        entityData.set(DATA_VARIANT, level.getRandom().nextInt(VARIANTS));
        return super.finalizeSpawn(level, difficulty, spawnType, data);
    }

    @Override protected String animBaseName() { return "reanimen"; }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Saved beside the parent's data so readAdditionalSaveData can restore the same look.
        tag.putInt("Variant", getVariant());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // getInt returns 0 when the key is absent, so a tag without "Variant" gives the plain
        // look.
        entityData.set(DATA_VARIANT, tag.getInt("Variant"));
    }
}
