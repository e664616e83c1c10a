/*
 * Cancels getGeneratedSpeed at its head and returns zero when AirlessMachines reports the
 * bearing's level and position as starved. Otherwise the bearing's own speed calculation runs
 * unchanged.
 */
package com.fenlatra.invincible.mixin.create;

import com.fenlatra.invincible.dimension.air.AirlessMachines;
import com.simibubi.create.content.contraptions.bearing.WindmillBearingBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * A windmill bearing generates no speed where there is no air.
 *
 * <p>{@code require = 0} makes this rule optional.
 */
@Mixin(WindmillBearingBlockEntity.class)
public abstract class WindmillNeedsAirMixin {

  @Inject(method = "getGeneratedSpeed", at = @At("HEAD"), cancellable = true, require = 0)
  private void invincible$noWindWithoutAir(CallbackInfoReturnable<Float> cir) {
    // The cast through Object lets the mixin class call the BlockEntity accessors of the target it
    // is merged into.
    BlockEntity self = (BlockEntity) (Object) this;
    if (AirlessMachines.starved(self.getLevel(), self.getBlockPos())) {
      cir.setReturnValue(0.0F);
    }
  }
}
