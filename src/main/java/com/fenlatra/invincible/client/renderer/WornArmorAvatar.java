package com.fenlatra.invincible.client.renderer;

import com.fenlatra.invincible.character.WornArmorVisualState;
import com.fenlatra.invincible.client.flight.FlightPoseState;
import com.fenlatra.invincible.entity.ArmorEntity;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.registry.ModEntities;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Renders the worn suit on the player through a stand-in {@link ArmorEntity} that is never added to
 * the world. The stand-in is anchored to its host, copies the host's rotations and motion, and is
 * drawn through the ordinary entity-renderer pipeline; while it renders, the host's model is exposed
 * via {@link #poseSource()} so the suit can follow the host's current pose.
 */
public final class WornArmorAvatar {
    private static final Map<UUID, ArmorEntity> AVATARS = new HashMap<>();
    /**
     * Descending negative ids for the stand-in avatars. Real entity ids are non-negative, so an id
     * below zero marks a stand-in, which is what {@link #isStandIn} checks.
     */
    private static int nextAvatarId = -1;

    /**
     * The host model whose pose the suit follows while a stand-in is rendering, or {@code null}
     * outside of that render.
     */
    @Nullable
    private static HumanoidModel<?> poseSource;

    private WornArmorAvatar() {
    }

    /** Whether {@code player} currently has a suit worn on them. */
    public static boolean isWearing(Player player) {
        // An empty visual state means no suit, so the rest of the render path is skipped for this
        // player.
        return !player.getData(ModDataComponents.WORN_ARMOR_VISUAL.get()).isEmpty();
    }

    /**
     * Renders the suit of {@code typeId} for {@code host} at the current pose stack, without
     * anchoring or orienting the stand-in to the host.
     */
    public static void renderUnplaced(Player host, String typeId, PoseStack poseStack, MultiBufferSource buffers,
                                      int packedLight, float partialTick) {
        if (typeId.isEmpty()) {
            return;
        }

        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            return;
        }

        ArmorEntity avatar = avatarFor(host, mc);
        avatar.setTypeId(typeId);
        avatar.tickCount = host.tickCount;
        if (mc.getEntityRenderDispatcher().getRenderer(avatar) instanceof ArmorEntityRenderer renderer) {
            renderer.defaultRender(poseStack, avatar, buffers, null, null, 0.0F, partialTick, packedLight);
        }
    }

    /** The cached stand-in for {@code host}, recreated when missing or left over from another level. */
    private static ArmorEntity avatarFor(Player host, Minecraft mc) {
        ArmorEntity avatar = AVATARS.get(host.getUUID());
        if (avatar == null || avatar.level() != mc.level) {
            avatar = new ArmorEntity(ModEntities.ARMOR.get(), mc.level);
            avatar.setId(nextAvatarId--);
            AVATARS.put(host.getUUID(), avatar);
        }
        return avatar;
    }

    /** The host model currently being followed, or null outside the avatar path. */
    @Nullable
    public static HumanoidModel<?> poseSource() {
        return poseSource;
    }

    /** Whether {@code armor} is one of the stand-in avatars rather than a real entity. */
    public static boolean isStandIn(ArmorEntity armor) {
        return armor.getId() < 0;
    }

    /**
     * Renders {@code player}'s own worn suit, or does nothing when they are not wearing one.
     */
    public static void render(Player player, HumanoidModel<?> playerModel, PoseStack poseStack, MultiBufferSource buffers,
                              int packedLight, float partialTick) {
        render(player, player.getData(ModDataComponents.WORN_ARMOR_VISUAL.get()).typeId(), playerModel,
                poseStack, buffers, packedLight, partialTick);
    }

    /**
     * Renders the suit of {@code typeId} following the current pose of {@code hostModel}, anchored
     * and oriented to {@code host}.
     */
    public static void render(LivingEntity host, String typeId, HumanoidModel<?> hostModel,
                              PoseStack poseStack, MultiBufferSource buffers, int packedLight, float partialTick) {
        if (typeId.isEmpty()) {
            return;
        }

        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            return;
        }

        // This repeats the lookup in avatarFor, so the two must agree on the id scheme and the
        // level check.
        ArmorEntity avatar = AVATARS.get(host.getUUID());
        if (avatar == null || avatar.level() != mc.level) {
            avatar = new ArmorEntity(ModEntities.ARMOR.get(), mc.level);
            // Negative ids sit outside the real entity-id space, so the id alone marks a stand-in.
            avatar.setId(nextAvatarId--);
            AVATARS.put(host.getUUID(), avatar);
        }
        avatar.setTypeId(typeId);
        avatar.tickCount = host.tickCount; // keeps tick-driven animation in step with the host

        // Anchor the stand-in at the host and copy its rotations and motion, so the entity
        // pipeline reads the same attitude the host carries.
        avatar.setPos(host.getX(), host.getY(), host.getZ());
        avatar.setOldPosAndRot();
        avatar.setYRot(host.getYRot());
        avatar.yRotO = host.yRotO;
        avatar.setYBodyRot(host.yBodyRot);
        avatar.yBodyRotO = host.yBodyRotO;
        avatar.setYHeadRot(host.getYHeadRot());
        avatar.yHeadRotO = host.yHeadRotO;
        avatar.setXRot(host.getXRot());
        avatar.xRotO = host.xRotO;
        // Velocity and walk speed drive the movement animation.
        avatar.setDeltaMovement(host.getDeltaMovement());
        avatar.walkAnimation.setSpeed(host.walkAnimation.speed());

        // In first-person, hold the stand-in at a fixed rest pose facing 180°, with no motion.
        boolean firstPerson = SuitBoneMask.firstPerson();
        // Applied after the copy so it overrides the host's rotations and motion, leaving a still
        // suit in first-person.
        if (firstPerson) {
            avatar.setYRot(180.0F);
            avatar.yRotO = 180.0F;
            avatar.setYBodyRot(180.0F);
            avatar.yBodyRotO = 180.0F;
            avatar.setYHeadRot(180.0F);
            avatar.yHeadRotO = 180.0F;
            avatar.setXRot(0.0F);
            avatar.xRotO = 0.0F;
            avatar.setDeltaMovement(Vec3.ZERO);
            avatar.walkAnimation.setSpeed(0.0F);
        }

        // Set before rendering so the suit renderer can read the host's pose through poseSource
        // during this call.
        poseSource = hostModel;
        poseStack.pushPose();
        try {
            // Tilt the stand-in to follow a swimming, gliding or flying host; left upright in
            // first-person.
            if (!firstPerson) {
                applyBodyAttitude(host, poseStack, partialTick);
            }
            // Send the stand-in through the ordinary entity pipeline: facing 180° in first-person,
            // otherwise with the host's yaw.
            mc.getEntityRenderDispatcher()
                    .getRenderer(avatar)
                    .render(avatar, firstPerson ? 180.0F : host.getYRot(), partialTick, poseStack, buffers, packedLight);
        } finally {
            // The finally block restores the pose stack and clears poseSource even if rendering
            // throws, so no later render sees a stale host model.
            poseStack.popPose();
            poseSource = null;
        }
    }

    /**
     * Tilts the stand-in for a host that is swimming, fall-flying or in one of the flight poses,
     * framed about the body's yaw. Other hosts are left upright.
     */
    private static void applyBodyAttitude(LivingEntity host, PoseStack poseStack, float partialTick) {
        if (!(host instanceof AbstractClientPlayer client)) {
            return; // the swim, glide and flight poses are player-only
        }
        float swim = client.getSwimAmount(partialTick);
        boolean flying = FlightPoseState.posesFlight(client);
        // A host with no swim amount, no fall-flying and no flight pose returns before any
        // rotation is pushed.
        if (swim <= 0.0F && !client.isFallFlying() && !flying) {
            return; // standing, walking, and plain jumping never tilt
        }

        // Frame the rotations about the body's own yaw.
        float bodyRot = Mth.rotLerp(partialTick, host.yBodyRotO, host.yBodyRot);
        // Rotating into the body's frame lets the pitches below act about the body's own axis; the
        // closing rotation undoes it.
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0F - bodyRot));

        // Gliding takes precedence over swimming, so a host doing both gets only the glide pitch.
        if (client.isFallFlying()) {
            applyGlide(client, poseStack, partialTick);
        } else {
            // Swim: pitch from upright toward prone, adding the look pitch when in water.
            if (swim > 0.0F) {
                applySwim(client, poseStack, swim);
            }
        }

        // Fold the flight pose's own attitude into the same frame.
        if (flying) {
            FlightPoseState.of(client).applyTo(poseStack);
        }

        // Reverses the frame rotation, so the renderer's own yaw still applies from a neutral
        // heading.
        poseStack.mulPose(Axis.YP.rotationDegrees(-(180.0F - bodyRot)));
    }

    /** Swims the stand-in prone, following the look pitch when the player is in water. */
    private static void applySwim(AbstractClientPlayer client, PoseStack poseStack, float swim) {
        // In water the target is -90 minus the look pitch; looking 30° down gives -120°, otherwise
        // a flat -90°.
        float target = client.isInWater() ? -90.0F - client.getXRot() : -90.0F;
        // Swim amount 0.5 toward -90° gives a -45° pitch, blending from upright to prone.
        poseStack.mulPose(Axis.XP.rotationDegrees(Mth.lerp(swim, 0.0F, target)));
        if (client.isVisuallySwimming()) {
            // shift the body down and forward while visually swimming
            poseStack.translate(0.0F, -1.0F, 0.3F);
        }
    }

    /** Pitches the stand-in with the player's glide, easing in over the first ten ticks. */
    private static void applyGlide(AbstractClientPlayer client, PoseStack poseStack, float partialTick) {
        float ticks = client.getFallFlyingTicks() + partialTick;
        // The ease is quadratic: 5 ticks gives 25/100 = 0.25, and from 10 ticks on it holds at 1.
        float progress = Mth.clamp(ticks * ticks / 100.0F, 0.0F, 1.0F);
        // During an auto spin attack no glide pitch is added.
        if (!client.isAutoSpinAttack()) {
            poseStack.mulPose(Axis.XP.rotationDegrees(progress * (-90.0F - client.getXRot())));
        }
    }

    /** Drops every cached avatar. */
    public static void forgetAll() {
        AVATARS.clear();
    }
}
