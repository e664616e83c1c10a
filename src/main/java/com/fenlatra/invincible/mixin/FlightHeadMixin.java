package com.fenlatra.invincible.mixin;

import com.fenlatra.invincible.client.flight.FlightPoseState;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Aims the head while a player is posed in flight.
 *
 * <p>Runs at {@code TAIL} of {@code setupAnim} and overwrites the head rotation with the look
 * direction relative to the flight pose's yaw delta and lean, then rolls the torso by the pose's
 * body roll.
 */
@Mixin(PlayerModel.class)
public class FlightHeadMixin {

  /**
   * Injected at TAIL so vanilla setupAnim has already set the head and body angles, and these
   * assignments override them.
   */
  @Inject(
      method = "setupAnim(Lnet/minecraft/world/entity/LivingEntity;FFFFF)V",
      at = @At("TAIL"))
  private void invincible$holdHeadOnCamera(
      LivingEntity entity,
      float limbSwing,
      float limbSwingAmount,
      float ageInTicks,
      float netHeadYaw,
      float headPitch,
      CallbackInfo ci) {
    // Flight pose state is read only for client-side players; other entities keep the vanilla
    // pose.
    if (!(entity instanceof AbstractClientPlayer player)) return;
    if (!FlightPoseState.posesFlight(player)) return;

    FlightPoseState s = FlightPoseState.of(player);

    PlayerModel<?> self = (PlayerModel<?>) (Object) this;
    // Head yaw is relative to the pose's yaw delta. For example, a net yaw of 30 with a delta of
    // 10 turns the head 20 degrees.
    self.head.yRot = (netHeadYaw - s.yawDelta()) * Mth.DEG_TO_RAD;
    // The clamp applies after conversion to radians, so pitch stays between -0.7 and 0.9 rad
    // (about -40 to 52 degrees).
    self.head.xRot = Mth.clamp((headPitch - s.lean()) * Mth.DEG_TO_RAD, -0.7F, 0.9F);
    // Keep the hat layer on the head.
    self.hat.copyFrom(self.head);
    // Roll the torso and keep the jacket layer on it.
    self.body.zRot = s.bodyRoll() * Mth.DEG_TO_RAD;
    self.jacket.copyFrom(self.body);
  }
}
