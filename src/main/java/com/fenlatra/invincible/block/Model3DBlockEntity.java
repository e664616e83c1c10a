/*
 * Block entity that plays one looping GeckoLib idle clip. The clip's name comes from the owning
 * block's registry path, so any block can reuse this entity if its animation file defines a
 * matching clip.
 */
package com.fenlatra.invincible.block;

import com.fenlatra.invincible.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class Model3DBlockEntity extends BlockEntity implements AnimatedBlockEntity {
    /**
     * GeckoLib keeps this instance's animation state here and reads it through
     * getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private final String baseName;
    private final RawAnimation idle;

    public Model3DBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.MODEL_3D_BE.get(), pos, state);
        // For example, a block path of reset_chamber gives baseName reset_chamber and the clip
        // animation.reset_chamber.idle.
        this.baseName = BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath();
        this.idle = RawAnimation.begin().thenLoop("animation." + baseName + ".idle");
    }

    @Override
    public String getBaseName() { return baseName; }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A transition length of 0 starts the idle clip with no blending, and setAndContinue keeps
        // the loop running.
        controllers.add(new AnimationController<>(this, "idle", 0, state -> state.setAndContinue(idle)));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }
}
