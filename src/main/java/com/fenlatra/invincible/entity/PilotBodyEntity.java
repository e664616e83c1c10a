package com.fenlatra.invincible.entity;

import com.fenlatra.invincible.robot.ArmorPiloting;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * The pilot's own body, left standing while its owner pilots an armour.
 *
 * <p>It never takes damage itself: every hit it receives on the server is
 * forwarded to the owning player. It is invulnerable to everything except what
 * {@link ArmorEntity#isEnvironmentalDamage} lets through, and it despawns as
 * soon as its owner is offline-less or no longer piloting.</p>
 */
public class PilotBodyEntity extends LivingEntity {

    /**
     * Optional, because a body may exist with no owner yet; getOwnerId maps empty to null.
     */
    private static final EntityDataAccessor<Optional<UUID>> DATA_OWNER =
        SynchedEntityData.defineId(PilotBodyEntity.class, EntityDataSerializers.OPTIONAL_UUID);
    /** The piloted suit's type id. */
    private static final EntityDataAccessor<String> DATA_ARMOR_TYPE =
        SynchedEntityData.defineId(PilotBodyEntity.class, EntityDataSerializers.STRING);

    private static final String TAG_OWNER = "Owner";
    private static final String TAG_ARMOR_TYPE = "ArmorTypeId";

    public PilotBodyEntity(EntityType<? extends PilotBodyEntity> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes()
            .add(Attributes.MOVEMENT_SPEED, 0.0)
            // The hurt() override below never damages the body itself.
            .add(Attributes.MAX_HEALTH, 200.0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_OWNER, Optional.empty());
        builder.define(DATA_ARMOR_TYPE, "");
    }

    @Nullable
    public UUID getOwnerId() { return this.entityData.get(DATA_OWNER).orElse(null); }

    public void setOwnerId(@Nullable UUID owner) {
        this.entityData.set(DATA_OWNER, Optional.ofNullable(owner));
    }

    /** The piloted suit's type id. */
    public String getArmorTypeId() { return this.entityData.get(DATA_ARMOR_TYPE); }

    public void setArmorTypeId(String typeId) {
        // Null is stored as an empty string, because the synced string value can't be null.
        this.entityData.set(DATA_ARMOR_TYPE, typeId == null ? "" : typeId);
    }

    /** Depth of hits currently being forwarded to an owner. */
    private static int forwarding = 0;

    /** True while a body is forwarding a hit to its owner. */
    public static boolean isForwardingToOwner() { return forwarding > 0; }

    /**
     * Forwards the hit to the owning player; a body without an online owner is
     * discarded instead.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Clients report no damage; only the server forwards the hit, and only one the body is not
        // immune to.
        if (this.level().isClientSide() || isInvulnerableTo(source)) return false;
        ServerPlayer owner = owner();
        // An owner who is offline or unknown gets the body discarded, not damaged.
        if (owner == null) { discard(); return false; }
        // The counter stays raised while the owner's hurt() runs, so code in that call can see via
        // isForwardingToOwner that the hit came from a body. The finally block lowers it even if
        // hurt throws, and because it is a depth, nested forwards also balance out.
        forwarding++;
        try {
            return owner.hurt(source, amount);
        } finally {
            forwarding--;
        }
    }

    @Nullable
    private ServerPlayer owner() {
        UUID id = getOwnerId();
        // Player lookup needs the server's player list, so client levels always give null.
        if (id == null || !(this.level() instanceof ServerLevel server)) return null;
        return server.getServer().getPlayerList().getPlayer(id);
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide()) return;
        // Despawn once there is no owner or the owner is no longer piloting.
        UUID owner = getOwnerId();
        // Checked every server tick, so the body leaves as soon as piloting ends or the owner id
        // is cleared.
        if (owner == null || !ArmorPiloting.isPiloting(owner)) discard();
    }

    /** Only the client runs the living-entity step. */
    @Override
    public void aiStep() {
        // Skipping the server step keeps the body from running living-entity movement and AI
        // there; movement speed is also 0.
        if (this.level().isClientSide()) super.aiStep();
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    /** Invulnerable to anything {@link ArmorEntity#isEnvironmentalDamage} rejects. */
    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // The first argument is whether an entity caused the damage; the second is set only for
        // armour-bypassing damage with no entity source.
        return ArmorEntity.isEnvironmentalDamage(source.getEntity() != null,
            source.is(DamageTypeTags.BYPASSES_ARMOR) && source.getEntity() == null)
            || super.isInvulnerableTo(source);
    }

    // Wears and holds nothing.
    @Override public Iterable<ItemStack> getArmorSlots() { return List.of(); }
    @Override public ItemStack getItemBySlot(EquipmentSlot slot) { return ItemStack.EMPTY; }
    @Override public void setItemSlot(EquipmentSlot slot, ItemStack stack) { }
    @Override public HumanoidArm getMainArm() { return HumanoidArm.RIGHT; }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        // A missing tag leaves the owner empty, so tick() discards the body on its first server
        // tick.
        if (tag.hasUUID(TAG_OWNER)) setOwnerId(tag.getUUID(TAG_OWNER));
        // getString returns an empty string when the key is absent, matching the default type id.
        setArmorTypeId(tag.getString(TAG_ARMOR_TYPE));
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        UUID owner = getOwnerId();
        if (owner != null) tag.putUUID(TAG_OWNER, owner);
        tag.putString(TAG_ARMOR_TYPE, getArmorTypeId());
    }
}
