package com.fenlatra.invincible.mixin.create;

import com.fenlatra.invincible.dimension.air.AirlessMachines;
import com.simibubi.create.content.kinetics.fan.IAirCurrentSource;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * An {@link IAirCurrentSource} has no reach where there is no air: its maximum distance becomes
 * zero.
 *
 * <p>{@code require = 0} keeps the rule harmless when the target is missing.
 */
@Mixin(IAirCurrentSource.class)
public interface AirCurrentNeedsAirMixin {

  /**
   * Runs at HEAD. When starved, it cancels with zero before the source's own distance is computed.
   * Otherwise the original method runs unchanged.
   */
  @Inject(method = "getMaxDistance", at = @At("HEAD"), cancellable = true, require = 0)
  private void invincible$noReachWithoutAir(CallbackInfoReturnable<Float> cir) {
    IAirCurrentSource self = (IAirCurrentSource) this;

    Level level = self.getAirCurrentWorld();
    BlockPos pos = self.getAirCurrentPos();
    // Zero distance gives the current no reach. The level and position come from the source
    // itself.
    if (AirlessMachines.starved(level, pos)) cir.setReturnValue(0.0F);
  }
}
