package com.fenlatra.invincible.entity;

import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.robot.ArmorChunkTickets;
import com.fenlatra.invincible.robot.ArmorFleet;
import com.fenlatra.invincible.robot.ArmorType;
import com.fenlatra.invincible.robot.ArmorTypeManager;
import com.fenlatra.invincible.suit.SuitClipChannel;
import com.fenlatra.invincible.suit.SuitPart;
import com.fenlatra.invincible.suit.SuitVisual;

import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.Animation;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * A summoned robot suit, animated with GeckoLib.
 * <p>
 * It carries no armor or held items, cannot be pushed, and ignores attacker-less
 * environmental hazards. It has no server-side AI: on the server an inactive suit
 * falls under its own simple gravity (see {@link #fallStep()}), while an active
 * flying suit ignores gravity and collision.
 * <p>
 * When it is killed or discarded (other than through {@link #discardForRecall()}),
 * its record is removed from the online owner's {@link ArmorFleet}.
 */
public class ArmorEntity extends LivingEntity implements GeoEntity {

    /** The {@link ArmorType} id this entity is rendered as. */
    private static final EntityDataAccessor<String> DATA_TYPE_ID =
            SynchedEntityData.defineId(ArmorEntity.class, EntityDataSerializers.STRING);

    /** UUID of the owning player, or empty if unowned. */
    private static final EntityDataAccessor<Optional<UUID>> DATA_OWNER =
            SynchedEntityData.defineId(ArmorEntity.class, EntityDataSerializers.OPTIONAL_UUID);

    /**
     * Keys for the type id and owner in the entity's saved tag; renaming them stops existing saves
     * from loading their values.
     */
    private static final String TAG_TYPE_ID = "ArmorTypeId";
    private static final String TAG_OWNER = "Owner";

    public ArmorEntity(EntityType<? extends ArmorEntity> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes()
                .add(Attributes.MOVEMENT_SPEED, 0.0)
                .add(Attributes.STEP_HEIGHT, 1.0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // An empty type id matches no ArmorType, so a suit that has not been given a type cannot
        // fly.
        builder.define(DATA_TYPE_ID, "");
        builder.define(DATA_OWNER, Optional.empty());
    }

    public String getTypeId() {
        return entityData.get(DATA_TYPE_ID);
    }

    /**
     * The value is synced to clients, which read it to choose the model and clips.
     */
    public void setTypeId(String typeId) {
        entityData.set(DATA_TYPE_ID, typeId);
    }

    @Nullable
    public UUID getOwnerId() {
        // An empty optional comes back as null, so callers check for null rather than for an empty
        // Optional.
        return entityData.get(DATA_OWNER).orElse(null);
    }

    public void setOwnerId(@Nullable UUID ownerId) {
        entityData.set(DATA_OWNER, Optional.ofNullable(ownerId));
    }

    // ---------------------------------------------------------------------
    // Inert — no armor, no held items.
    // ---------------------------------------------------------------------

    /** No armor slots. */
    public Iterable<ItemStack> getArmorSlots() {
        return List.of();
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return ItemStack.EMPTY;
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        // Intentionally empty — the suit wears and wields nothing.
    }

    // ---------------------------------------------------------------------
    // Movement
    // ---------------------------------------------------------------------

    @Override
    public void aiStep() {
        // Vanilla living-entity movement only runs on the client, or on the
        // server while the suit is dying.
        if (level().isClientSide() || isDeadOrDying()) {
            // On a server suit that is not dying, the vanilla movement step never runs, so gravity
            // and travel come only from tick() and fallStep().
            super.aiStep();
        }
    }

    @Override
    public void tick() {
        super.tick();
        // Server-side, an inactive living suit falls under its own gravity.
        if (!level().isClientSide() && !active && !isDeadOrDying()) {
            double step = fallStep();
            if (step != 0) {
                // MoverType.SELF keeps block collision on, so the fall stops at the ground and
                // onGround() turns true.
                move(MoverType.SELF, new Vec3(0, step, 0));
            }
        }
    }

    // ---------------------------------------------------------------------
    // Position
    // ---------------------------------------------------------------------

    /** Set through {@link #setActive}. */
    private boolean active;

    /** Whether the suit is currently active; see {@link #setActive}. */
    public boolean isActive() {
        return active;
    }

    /**
     * Activates or deactivates the suit. While active, a flying type ignores
     * gravity and block collision; deactivating stops all motion.
     */
    public void setActive(boolean active) {
        this.active = active;
        // Only a flying type floats; an active suit that cannot fly keeps both gravity and
        // collision.
        boolean floats = active && flies();
        setNoGravity(floats);
        noPhysics = floats;
        if (!active) {
            // Clearing the fall speed as well means a suit deactivated in mid-air starts falling
            // again from rest.
            setDeltaMovement(Vec3.ZERO);
            fallSpeed = 0;
        }
    }

    /** Whether the current type can fly. */
    public boolean flies() {
        ArmorType type = ArmorTypeManager.get(getTypeId());
        // An unknown or unregistered type id counts as not flying.
        return type != null && type.canFly();
    }

    /** Current downward speed of the suit's own fall, in blocks per tick (negative). */
    private double fallSpeed;

    private static final double GRAVITY_PER_TICK = 0.08;
    private static final double TERMINAL_FALL = -3.0;

    /**
     * The vertical offset this tick, or 0 to stay put.
     * <p>
     * An active flying suit does not fall; a grounded one starts each tick from rest,
     * so the ground holds it until it is gone; otherwise the fall accelerates each
     * tick up to terminal speed.
     */
    public double fallStep() {
        if (active && flies()) {
            fallSpeed = 0;
            return 0;
        }
        if (onGround()) {
            fallSpeed = 0;
        }
        // The speed grows by 0.08 each airborne tick, so it is -0.08, then -0.16, then -0.24, and
        // so on. It reaches the -3.0 cap after about 38 ticks.
        fallSpeed = Math.max(fallSpeed - GRAVITY_PER_TICK, TERMINAL_FALL);
        return fallSpeed;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    /** Immune to hazard damage that has no attacking entity. */
    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // An attacker on a hazard source, or any non-hazard damage, falls through to the vanilla
        // check.
        return isEnvironmentalDamage(source.getEntity() != null, isHazardousType(source))
                || super.isInvulnerableTo(source);
    }

    /** Fire, freezing, drowning, suffocation, cactus and sweet berry bush damage. */
    private static boolean isHazardousType(DamageSource source) {
        return source.is(DamageTypeTags.IS_FIRE)
                || source.is(DamageTypeTags.IS_FREEZING)
                || source.is(DamageTypes.DROWN)
                || source.is(DamageTypes.IN_WALL)
                || source.is(DamageTypes.CACTUS)
                || source.is(DamageTypes.SWEET_BERRY_BUSH);
    }

    /**
     * Package-private and static, so the rule can be tested without an entity.
     */
    static boolean isEnvironmentalDamage(boolean hasAttacker, boolean isHazardousType) {
        return isHazardousType && !hasAttacker;
    }

    @Override
    public HumanoidArm getMainArm() {
        return HumanoidArm.RIGHT;
    }

    // ---------------------------------------------------------------------
    // Geo animation — a main controller plus one override controller per suit part.
    // ---------------------------------------------------------------------

    private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The 5-tick transition blends between the walk, idle and suit clips.
        controllers.add(new AnimationController<>(this, "main", 5, state -> {
            String base = SuitVisual.modelBaseOf(getTypeId());
            boolean suit = "tech_jacket".equals(base);
            // Copies with a negative entity id stay still unless they use the suit model.
            if (getId() < 0 && !suit) return PlayState.STOP;
            if (suit) {
                String wanted = SuitClipChannel.bodyClip();
                // No selected body clip: stop rather than fall back to a default.
                if (wanted == null) return PlayState.STOP;
                state.setAnimation(clip(base, wanted));
                return PlayState.CONTINUE;
            }
            // The small thresholds keep float noise from switching idle to walk.
            boolean moving = state.getLimbSwingAmount() > 0.01F
                    || getDeltaMovement().horizontalDistanceSqr() > 1.0e-4;
            state.setAnimation(clip(base, moving ? "walk" : "idle"));
            return PlayState.CONTINUE;
        }));

        // Per-part override channels for the suit model, one controller per part.
        // The clips hold their last frame, so each is restarted whenever the
        // part's selection changes.
        for (SuitPart part : SuitPart.values()) {
            controllers.add(new AnimationController<>(this,
                    "part_" + part.name().toLowerCase(Locale.ROOT), 0, state -> {
                String base = SuitVisual.modelBaseOf(getTypeId());
                if (!"tech_jacket".equals(base)) return PlayState.STOP;
                String wanted = SuitClipChannel.partClip(part);
                if (wanted == null) {
                    // Forgetting the clip makes a later selection of the same clip count as a
                    // change and start from frame 0 again.
                    lastPartClip.remove(part);
                    return PlayState.STOP;
                }
                // Restart from frame 0 whenever the selection changes.
                if (!wanted.equals(lastPartClip.put(part, wanted))) {
                    state.getController().forceAnimationReset();
                }
                state.setAnimation(partClip(base, wanted));
                return PlayState.CONTINUE;
            }));
        }
    }

    /** Last selected override clip per part, to detect a change and reset. */
    private final Map<SuitPart, String> lastPartClip =
            new EnumMap<>(SuitPart.class);

    /** Cache of looping clips by "modelBase.name". */
    private static final Map<String, RawAnimation> CLIPS = new ConcurrentHashMap<>();

    private static RawAnimation clip(String modelBase, String name) {
        // Keys are "modelBase.name", and the animation is looked up as "animation.modelBase.name".
        // For example, base "tech_jacket" with name "walk" gives "animation.tech_jacket.walk".
        return CLIPS.computeIfAbsent(modelBase + "." + name,
                p -> RawAnimation.begin().then("animation." + p, Animation.LoopType.DEFAULT));
    }

    /**
     * This map is separate from CLIPS because the same key here needs a hold-on-last-frame loop
     * type, not a looping one.
     */
    private static final Map<String, RawAnimation> PART_CLIPS = new ConcurrentHashMap<>();

    private static RawAnimation partClip(String modelBase, String name) {
        // Part clips are one-shot poses that hold their last frame.
        return PART_CLIPS.computeIfAbsent(modelBase + "." + name, p -> RawAnimation.begin()
                .then("animation." + p, Animation.LoopType.HOLD_ON_LAST_FRAME));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animationCache;
    }

    // ---------------------------------------------------------------------
    // NBT
    // ---------------------------------------------------------------------

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A missing tag yields an empty id, which renders as no known type.
        setTypeId(tag.getString(TAG_TYPE_ID));
        // The owner is left unchanged when the tag has no UUID, so an unowned save stays unowned.
        if (tag.hasUUID(TAG_OWNER)) {
            setOwnerId(tag.getUUID(TAG_OWNER));
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putString(TAG_TYPE_ID, getTypeId());
        UUID owner = getOwnerId();
        if (owner != null) {
            tag.putUUID(TAG_OWNER, owner);
        }
    }

    // ---------------------------------------------------------------------
    // Fleet record
    // ---------------------------------------------------------------------

    /** Only a kill or a discard releases the suit's fleet record. */
    static boolean releasesFleetRecord(Entity.RemovalReason reason) {
        return switch (reason) {
            case KILLED, DISCARDED -> true;
            default -> false;
        };
    }

    /**
     * This flag is set only by discardForRecall() and is checked in remove() so the fleet record
     * survives a recall.
     */
    private boolean recalled;

    /** Discards the suit without releasing its fleet record. */
    public void discardForRecall() {
        // The flag has to be set before discard(), because discard() reaches remove(), which reads
        // it.
        recalled = true;
        discard();
    }

    @Override
    public void remove(RemovalReason reason) {
        if (!recalled && releasesFleetRecord(reason)
            && level() instanceof ServerLevel serverLevel) {
            // The fleet is detached before super.remove(), while the suit's UUID and chunk
            // position are still at hand.
            detachFromFleet(serverLevel);
        }
        super.remove(reason);
    }

    /**
     * Removes this suit from its online owner's fleet and releases the chunk
     * ticket if no record still needs it.
     */
    private void detachFromFleet(ServerLevel level) {
        UUID ownerId = getOwnerId();
        if (ownerId == null) return;
        ServerPlayer owner = level.getServer().getPlayerList().getPlayer(ownerId);
        // If the owner is offline, nothing changes, and their fleet record is left as it is.
        if (owner == null) return;
        var fleetType = ModDataComponents.ARMOR_FLEET.get();
        ArmorFleet after = owner.getData(fleetType).remove(getUUID());
        // remove() returns a new fleet, which has to be written back for the change to stick.
        owner.setData(fleetType, after);
        // The release check uses the updated fleet and the chunk the suit was removed from.
        ArmorChunkTickets.releaseIfOrphaned(
                level, after, chunkPosition());
    }
}
