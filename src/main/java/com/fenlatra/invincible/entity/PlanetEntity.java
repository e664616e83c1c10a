/*
 * Shows a planet in space as an entity with no physics that always renders and loops a spin
 * animation. The planet's id lives in synced entity data and is saved under the "Planet" tag; an
 * id that Planet.byId does not recognise is read as Earth. On both sides, each tick moves an
 * orbiting planet to the point its orbit gives for the current game time. Only the server then
 * looks for living players within the planet's radius and lands each of them on it through
 * SpaceDimension.
 */
package com.fenlatra.invincible.entity;

import com.fenlatra.invincible.dimension.Planet;
import com.fenlatra.invincible.dimension.SpaceDimension;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * <b>A planet shown in space.</b> Orbiting planets follow their path each
 * tick; on the server, every living player within the planet's radius is landed
 * on it. Planets can't be hit, pushed or collided with, always render and play
 * a looping spin animation.
 */
public class PlanetEntity extends Entity implements GeoEntity {

    private static final EntityDataAccessor<String> DATA_PLANET =
        SynchedEntityData.defineId(PlanetEntity.class, EntityDataSerializers.STRING);

    private static final RawAnimation SPIN = RawAnimation.begin().thenLoop("animation.planet.spin");
    /**
     * Each instance keeps its own GeckoLib animation cache, which getAnimatableInstanceCache
     * returns.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public PlanetEntity(EntityType<? extends PlanetEntity> type, Level level) {
        super(type, level);
        // With noPhysics set, the planet moves only by the positions that tick sets and never
        // collides with blocks.
        this.noPhysics = true;
    }

    public Planet planet() {
        // An unknown id falls back to Earth, but the raw id stays in the data and is saved again
        // unchanged.
        Planet planet = Planet.byId(this.entityData.get(DATA_PLANET));
        return planet == null ? Planet.EARTH : planet;
    }

    public void setPlanet(Planet planet) {
        this.entityData.set(DATA_PLANET, planet.id());
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_PLANET, Planet.EARTH.id());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // If the tag is missing, the default Earth id set in defineSynchedData stays.
        if (tag.contains("Planet")) this.entityData.set(DATA_PLANET, tag.getString("Planet"));
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putString("Planet", this.entityData.get(DATA_PLANET));
    }

    @Override
    public void tick() {
        super.tick();
        Planet planet = planet();
        // Orbiting planets are placed where their orbit puts them at this game time.
        if (planet.orbits()) {
            // The position comes from game time alone, so it needs no stored velocity and does not
            // depend on where the planet was last tick.
            Vec3 target = planet.positionAt(level().getGameTime());
            setPos(target.x, target.y, target.z);
        }
        // Landing players is the server's job; clients only update the orbit position.
        if (level().isClientSide()) return;
        // Land every nearby player on this planet.
        double reach = (double) planet.radius();
        // The inflated box is only a coarse filter. The predicate keeps players inside a sphere,
        // comparing squared distances so no square root is needed; with radius 10, a player 15
        // blocks away along a diagonal can be inside the box but fails 225 <= 100.
        for (ServerPlayer player : level().getEntitiesOfClass(ServerPlayer.class,
                getBoundingBox().inflate(reach),
                p -> p.isAlive() && p.distanceToSqr(this) <= reach * reach)) {
            // This is called for every matching player on every server tick they stay in range.
            SpaceDimension.landOn(player, planet);
        }
    }

    /** Planets can't be damaged. */
    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        return true;
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    public boolean canBeCollidedWith() {
        return false;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public boolean isNoGravity() {
        return true;
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        // The planet renders at any distance.
        return true;
    }

    @Override
    public void registerControllers(final AnimatableManager.ControllerRegistrar registrar) {
        // The predicate always continues and has no blend ticks, so the spin loops without a
        // break.
        registrar.add(new AnimationController<>(this, "spin", 0, state -> state.setAndContinue(SPIN)));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
