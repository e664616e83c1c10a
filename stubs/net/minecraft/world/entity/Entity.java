// Stand-in for Minecraft's net.minecraft.world.entity.Entity: not the real game class.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentHolder;

/** Keeps position, motion, rotation, tags, name, persistent data, synched data and removal in fields. */
public abstract class Entity extends AttachmentHolder {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    public enum RemovalReason { KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION }

    private final EntityType<?> type;
    private Level level;
    private int id = NEXT_ID.getAndIncrement();
    protected UUID uuid = UUID.randomUUID();
    protected final SynchedEntityData entityData;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    public double xo, yo, zo, xOld, yOld, zOld;
    private float yRot, xRot;
    public float yRotO, xRotO;
    private boolean onGround;
    public boolean noPhysics;
    public boolean hurtMarked, hasImpulse;
    public int tickCount;
    public float fallDistance;
    protected final RandomSource random = RandomSource.create();
    private boolean noGravity, invulnerable, sprinting;
    private int remainingFireTicks, airSupply = 300;
    private Pose pose = Pose.STANDING;
    private final Set<String> tags = new HashSet<>();
    private Component customName;
    private CompoundTag persistentData;
    private RemovalReason removalReason;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);
    protected abstract void readAdditionalSaveData(CompoundTag tag);
    protected abstract void addAdditionalSaveData(CompoundTag tag);

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }

    public void tick() {
        setOldPosAndRot();
        tickCount++;
        // Fire only counts down here; the game's base tick also deals burn damage every 20 ticks
        // and puts fire out in water.
        if (remainingFireTicks > 0) remainingFireTicks--;
    }

    // Position and motion
    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public BlockPos blockPosition() { return BlockPos.containing(position); }
    public ChunkPos chunkPosition() { return new ChunkPos(blockPosition()); }
    public int getBlockY() { return blockPosition().getY(); }
    public Direction getDirection() { return Direction.fromYRot(yRot); }
    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }
    public void setPos(Vec3 pos) { position = pos; }
    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z); xo = xOld = x; yo = yOld = y; zo = zOld = z;
        setYRot(yRot); setXRot(xRot); yRotO = yRot; xRotO = xRot;
    }
    public void moveTo(Vec3 pos) { moveTo(pos.x, pos.y, pos.z, yRot, xRot); }
    public void teleportTo(double x, double y, double z) { setPos(x, y, z); }
    public void setOldPosAndRot() {
        xo = xOld = getX(); yo = yOld = getY(); zo = zOld = getZ();
        yRotO = yRot; xRotO = xRot;
    }
    /** No physics but ground: the motion is added to the position; falling stops on the first non-air block below. */
    public void move(MoverType type, Vec3 motion) {
        Vec3 to = position.add(motion);
        if (motion.y != 0) onGround = false;
        if (!noPhysics && motion.y < 0) {
            for (int y = (int) Math.floor(position.y) - 1; y + 1 >= to.y; y--) {
                if (!level.getBlockState(BlockPos.containing(to.x, y, to.z)).isAir()) {
                    to = new Vec3(to.x, y + 1, to.z);
                    onGround = true;
                    break;
                }
            }
        }
        setPos(to);
    }
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }
    public void setDeltaMovement(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }
    public float getYRot() { return yRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public float getXRot() { return xRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public boolean onGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }
    public boolean isNoGravity() { return noGravity; }
    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }
    /**
     * Unlike the game's push, hasImpulse is not set here.
     */
    public void push(double x, double y, double z) { deltaMovement = deltaMovement.add(x, y, z); }
    public Vec3 getLookAngle() { return calculateViewVector(xRot, yRot); }
    protected final Vec3 calculateViewVector(float xRot, float yRot) {
        double p = Math.toRadians(xRot), y = Math.toRadians(-yRot);
        return new Vec3(Math.sin(y) * Math.cos(p), -Math.sin(p), Math.cos(y) * Math.cos(p));
    }

    // Flags and state
    public RandomSource getRandom() { return random; }
    public boolean isSprinting() { return sprinting; }
    public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }
    /**
     * Follows the pose here, while the game reads its own shared crouching flag, so the two can
     * differ.
     */
    public boolean isShiftKeyDown() { return pose == Pose.CROUCHING; }
    public Pose getPose() { return pose; }
    public void setPose(Pose pose) { this.pose = pose; }
    public boolean isVisuallySwimming() { return pose == Pose.SWIMMING; }
    public boolean isSpectator() { return false; }
    public boolean isInvulnerable() { return invulnerable; }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
    /**
     * Always false here; the game reports whether the entity touches water.
     */
    public boolean isInWater() { return false; }
    /** The block at the eye is water. */
    public boolean isUnderWater() { return level.getBlockState(BlockPos.containing(getEyePosition())).is(net.minecraft.world.level.block.Blocks.WATER); }
    /**
     * Always false here; the game checks the fluid at the eyes against the tag.
     */
    public boolean isEyeInFluid(TagKey<Fluid> fluid) { return false; }
    public int getAirSupply() { return airSupply; }
    public void setAirSupply(int air) { airSupply = air; }
    public int getMaxAirSupply() { return 300; }
    public boolean isOnFire() { return remainingFireTicks > 0; }
    public void igniteForSeconds(float seconds) { remainingFireTicks = Math.max(remainingFireTicks, (int) (seconds * 20)); }
    public void clearFire() { remainingFireTicks = 0; }
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) { return false; }
    public DamageSources damageSources() { return level.damageSources(); }
    public MinecraftServer getServer() { return level.getServer(); }

    public void sendSystemMessage(Component message) {}
    public boolean is(Entity other) { return this == other; }
    public InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }
    public void startSeenByPlayer(ServerPlayer player) {}
    public void stopSeenByPlayer(ServerPlayer player) {}

    private Entity vehicle;
    /**
     * Always succeeds and only records the vehicle; the game checks whether riding is allowed and
     * adds this entity to the vehicle's passengers.
     */
    public boolean startRiding(Entity vehicle) { this.vehicle = vehicle; return true; }
    public boolean isPassenger() { return vehicle != null; }
    public void stopRiding() { vehicle = null; }

    // Size
    public float getBbWidth() { return type.getWidth(); }
    public float getBbHeight() { return type.getHeight(); }
    public AABB getBoundingBox() {
        double w = getBbWidth() / 2;
        return new AABB(getX() - w, getY(), getZ() - w, getX() + w, getY() + getBbHeight(), getZ() + w);
    }
    public float getEyeHeight() { return getBbHeight() * 0.85f; }
    public double getEyeY() { return getY() + getEyeHeight(); }
    public Vec3 getEyePosition() { return new Vec3(getX(), getEyeY(), getZ()); }
    public double distanceToSqr(double x, double y, double z) {
        double dx = getX() - x, dy = getY() - y, dz = getZ() - z;
        return dx * dx + dy * dy + dz * dz;
    }
    public double distanceToSqr(Vec3 v) { return distanceToSqr(v.x, v.y, v.z); }
    public double distanceToSqr(Entity e) { return distanceToSqr(e.position()); }
    public float distanceTo(Entity e) { return (float) Math.sqrt(distanceToSqr(e)); }

    // Tags and names
    public Set<String> getTags() { return tags; }
    public boolean addTag(String tag) { return tags.add(tag); }
    public boolean removeTag(String tag) { return tags.remove(tag); }
    public Component getCustomName() { return customName; }
    public void setCustomName(Component name) { customName = name; }
    public boolean hasCustomName() { return customName != null; }
    /**
     * Ignored here; the game stores this flag in synched entity data.
     */
    public void setCustomNameVisible(boolean visible) {}
    public Component getName() { return customName != null ? customName : type.getDescription(); }
    public Component getDisplayName() { return getName(); }
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    // Damage and removal
    public boolean hurt(DamageSource source, float amount) { return false; }
    /**
     * Only generic_kill gets through invulnerability here; the game uses the
     * bypasses_invulnerability tag, which also holds out_of_world, plus further rules such as fire
     * immunity.
     */
    public boolean isInvulnerableTo(DamageSource source) { return isRemoved() || invulnerable && !source.is(DamageTypes.GENERIC_KILL); }
    public boolean isAlive() { return !isRemoved(); }
    public boolean isRemoved() { return removalReason != null; }
    public void remove(RemovalReason reason) { removalReason = reason; }
    public void discard() { remove(RemovalReason.DISCARDED); }
    public void kill() { remove(RemovalReason.KILLED); }
    public boolean isPushable() { return false; }
    public boolean shouldRenderAtSqrDistance(double distance) { return true; }
    public boolean isPickable() { return false; }
    public boolean canBeCollidedWith() { return false; }

    // Save and load
    public CompoundTag saveWithoutId(CompoundTag tag) {
        ListTag pos = new ListTag();
        for (double d : new double[] {getX(), getY(), getZ()}) pos.add(net.minecraft.nbt.DoubleTag.valueOf(d));
        tag.put("Pos", pos);
        // Rotation is written under YRot and XRot here, not as the game's Rotation list, and
        // motion, fire, air and fall distance are not saved.
        tag.putFloat("YRot", yRot);
        tag.putFloat("XRot", xRot);
        tag.putBoolean("OnGround", onGround);
        tag.putUUID("UUID", uuid);
        // The name is stored as plain text, so its styling is lost; the game stores it as JSON.
        if (customName != null) tag.putString("CustomName", customName.getString());
        if (!tags.isEmpty()) {
            ListTag list = new ListTag();
            for (String t : tags) list.add(StringTag.valueOf(t));
            tag.put("Tags", list);
        }
        if (persistentData != null) tag.put("NeoForgeData", persistentData.copy());
        CompoundTag attachments = serializeAttachments(level.registryAccess());
        if (attachments != null) tag.put("neoforge:attachments", attachments);
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        ListTag pos = tag.getList("Pos", Tag.TAG_DOUBLE);
        if (pos.size() == 3) setPos(pos.getDouble(0), pos.getDouble(1), pos.getDouble(2));
        // Reads only this stub's own YRot and XRot keys, so rotation in NBT written by the game is
        // not read.
        yRot = tag.getFloat("YRot");
        xRot = tag.getFloat("XRot");
        onGround = tag.getBoolean("OnGround");
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        if (tag.contains("CustomName")) customName = Component.literal(tag.getString("CustomName"));
        tags.clear();
        ListTag list = tag.getList("Tags", Tag.TAG_STRING);
        for (int i = 0; i < list.size(); i++) tags.add(list.getString(i));
        if (tag.contains("NeoForgeData")) persistentData = tag.getCompound("NeoForgeData");
        if (tag.contains("neoforge:attachments"))
            deserializeAttachments(level.registryAccess(), tag.getCompound("neoforge:attachments"));
        readAdditionalSaveData(tag);
    }
}
