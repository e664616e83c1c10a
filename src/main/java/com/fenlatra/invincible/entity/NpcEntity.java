package com.fenlatra.invincible.entity;

import com.fenlatra.invincible.network.OpenNpcScreenPacket;
import com.fenlatra.invincible.npc.NpcData;
import com.fenlatra.invincible.npc.NpcDataManager;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * A data-driven NPC: which one it is comes from its {@code npcId}, resolved against the NPC
 * definitions ({@link NpcDataManager}); the id rides the synced data so the client picks the
 * right skin. It wanders and watches players but never fights, and using it opens its dialogue.
 */
public class NpcEntity extends AbstractGeoMob {

    /**
     * The id is synced so the client resolves the same definition and skin as the server.
     */
    private static final EntityDataAccessor<String> DATA_NPC_ID =
            SynchedEntityData.defineId(NpcEntity.class, EntityDataSerializers.STRING);

    /**
     * This is the save key; renaming it would drop the id from existing saves.
     */
    private static final String TAG_NPC_ID = "NpcId";

    public NpcEntity(EntityType<? extends NpcEntity> type, Level level) {
        super(type, level);
    }

    /**
     * There is no ATTACK_DAMAGE, which holds only while no melee goal is registered.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20.0)
                .add(Attributes.MOVEMENT_SPEED, 0.25);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // An empty id matches no definition, so an unset NPC shows the default skin.
        builder.define(DATA_NPC_ID, "");
    }

    public String getNpcId() {
        return entityData.get(DATA_NPC_ID);
    }

    public void setNpcId(String npcId) {
        // Called on the server, the new id reaches every tracking client through the synced data.
        entityData.set(DATA_NPC_ID, npcId);
    }

    /** This NPC's definition, or null when its id names none. */
    @Nullable
    public NpcData getNpcData() {
        // The definition is looked up on every call, never cached, so an id with no definition
        // always gives null.
        return NpcDataManager.get(getNpcId());
    }

    @Override protected String animBaseName() { return "npc"; }
    /**
     * No attack clip is played, since the NPC never fights.
     */
    @Override protected boolean hasAttackAnim() { return false; }
    @Override protected boolean dropsExperience() { return false; }

    /** Peaceful goals only: no melee, no retaliation, no hunting. */
    @Override
    protected void registerGoals() {
        // Float is at priority 0, so in water staying afloat comes before strolling.
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(2, new WaterAvoidingRandomStrollGoal(this, strollSpeed()));
        goalSelector.addGoal(3, new LookAtPlayerGoal(this, Player.class, lookAtRange()));
        goalSelector.addGoal(4, new RandomLookAroundGoal(this));
    }

    /** Using the NPC opens its dialogue screen for that player. */
    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        // The event fires once per hand; the NPC answers the main hand only.
        if (hand != InteractionHand.MAIN_HAND || getNpcData() == null) return super.mobInteract(player, hand);
        // Only the server sends the packet; the client side just reports success.
        if (player instanceof ServerPlayer serverPlayer) {
            PacketDistributor.sendToPlayer(serverPlayer, new OpenNpcScreenPacket(getNpcId()));
        }
        // CONSUME on the server and SUCCESS on the client, so the hand swings and no item use
        // follows.
        return InteractionResult.sidedSuccess(level().isClientSide());
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // The id is always written, even when empty, so a reload restores exactly what was synced.
        tag.putString(TAG_NPC_ID, getNpcId());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A save without the key keeps the id the constructor set (Cecil, Art).
        if (tag.contains(TAG_NPC_ID)) setNpcId(tag.getString(TAG_NPC_ID));
    }
}
