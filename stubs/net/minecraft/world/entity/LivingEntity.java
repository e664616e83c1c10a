// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity: not the real game class.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Health, attributes, effects and equipment in fields. {@link #hurt} fires LivingIncomingDamageEvent,
 * LivingDamageEvent.Pre/.Post around the health change and LivingDeathEvent at zero health; a
 * non-player that dies is removed at once. {@link #heal} fires LivingHealEvent.
 */
public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float absorption;
    private float lastHurt;
    protected boolean dead;
    private ItemStack useItem = ItemStack.EMPTY;
    private InteractionHand useHand = InteractionHand.MAIN_HAND;
    private int useItemRemaining;
    public int invulnerableTime, hurtTime, deathTime;
    public float yHeadRot, yBodyRot, yHeadRotO, yBodyRotO;
    public final WalkAnimationState walkAnimation = new WalkAnimationState();
    private LivingEntity lastHurtByMob;
    protected Player lastHurtByPlayer;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        this.health = getMaxHealth();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE)
            .add(Attributes.MOVEMENT_SPEED).add(Attributes.ARMOR).add(Attributes.ARMOR_TOUGHNESS)
            .add(Attributes.SCALE).add(Attributes.STEP_HEIGHT).add(Attributes.GRAVITY).add(Attributes.JUMP_STRENGTH);
    }

    /**
     * Defines no synched data here; the game syncs health and other state this way, while here
     * health is a plain field.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    // Attributes and health
    public AttributeMap getAttributes() { return attributes; }
    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.getInstance(attribute); }
    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getValue(attribute); }
    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Math.max(0, Math.min(health, getMaxHealth())); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public float getAbsorptionAmount() { return absorption; }
    public void setAbsorptionAmount(float amount) { absorption = Math.max(0, amount); }
    public int getArmorValue() { return (int) getAttributeValue(Attributes.ARMOR); }
    public boolean isDeadOrDying() { return health <= 0; }
    @Override public boolean isAlive() { return !isRemoved() && health > 0; }
    @Override public boolean isPickable() { return !isRemoved(); }

    public void heal(float amount) {
        LivingHealEvent event = NeoForge.EVENT_BUS.post(new LivingHealEvent(this, amount));
        if (event.isCanceled() || event.getAmount() <= 0 || health <= 0) return;
        setHealth(health + event.getAmount());
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source) || level().isClientSide() || isDeadOrDying()) return false;
        DamageContainer container = new DamageContainer(source, amount);
        if (NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, container)).isCanceled()) return false;
        amount = container.getNewDamage();
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            float full = amount;
            amount -= lastHurt;
            lastHurt = full;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
        }
        container.setNewDamage(amount);
        hurtTime = 10;
        if (source.getEntity() instanceof LivingEntity attacker) setLastHurtByMob(attacker);
        // No knockback or shield blocking happens here, unlike the game's hurt.
        actuallyHurt(source, container);
        if (isDeadOrDying()) die(source);
        return true;
    }

    /**
     * Armour, resistance and absorption reductions (each passed through the container's modifiers),
     * then LivingDamageEvent.Pre, the health change and LivingDamageEvent.Post.
     */
    protected void actuallyHurt(DamageSource source, DamageContainer container) {
        float d = container.getNewDamage();
        if (!source.is(DamageTypeTags.BYPASSES_ARMOR)) {
            float armor = getArmorValue(), toughness = (float) getAttributeValue(Attributes.ARMOR_TOUGHNESS);
            float part = Mth.clamp(armor - d / (2 + toughness / 4), armor * 0.2f, 20) / 25;
            d -= container.modifyReduction(DamageContainer.Reduction.ARMOR, d * part);
        }
        // Enchantment protection and armour wear are not applied here, unlike the game.
        MobEffectInstance resistance = getEffect(MobEffects.DAMAGE_RESISTANCE);
        if (resistance != null && !source.is(DamageTypeTags.BYPASSES_EFFECTS))
            d -= container.modifyReduction(DamageContainer.Reduction.MOB_EFFECTS, Math.min(1, (resistance.getAmplifier() + 1) * 0.2f) * d);
        d = Math.max(0, d);
        float absorbed = container.modifyReduction(DamageContainer.Reduction.ABSORPTION, Math.min(absorption, d));
        setAbsorptionAmount(absorption - absorbed);
        container.setNewDamage(d - absorbed);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(this, container));
        float amount = Math.max(0, container.getNewDamage());
        if (amount > 0) setHealth(health - amount);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, container));
    }

    /** Fires LivingFallEvent; past 3 blocks hurts (distance - 3) * multiplier. */
    @Override
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        LivingFallEvent event = NeoForge.EVENT_BUS.post(new LivingFallEvent(this, fallDistance, multiplier));
        if (event.isCanceled()) return false;
        int damage = Mth.ceil((event.getDistance() - 3) * event.getDamageMultiplier());
        return damage > 0 && hurt(source, damage);
    }

    public void die(DamageSource source) {
        if (dead || isRemoved()) return;
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        dead = true;
        // The game drops loot and removes the entity only after its death animation; here nothing
        // drops and a non-player goes at once.
        if (!(this instanceof Player)) remove(RemovalReason.KILLED);
    }

    @Override
    public void kill() { hurt(damageSources().genericKill(), Float.MAX_VALUE); }

    public void setLastHurtByMob(LivingEntity mob) {
        lastHurtByMob = mob;
        if (mob instanceof Player p) lastHurtByPlayer = p;
    }
    public LivingEntity getKillCredit() { return lastHurtByPlayer != null ? lastHurtByPlayer : lastHurtByMob; }

    /** No block checks: any entity is in sight. */
    public boolean hasLineOfSight(Entity entity) { return entity.level() == level(); }
    public boolean canBeSeenAsEnemy() { return !isInvulnerable() && !isSpectator(); }

    /**
     * Posts no LivingKnockBackEvent, unlike NeoForge's knockback.
     */
    public void knockback(double strength, double x, double z) {
        strength *= 1 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        if (strength <= 0) return;
        double len = Math.sqrt(x * x + z * z);
        if (len == 0) return;
        setDeltaMovement(getDeltaMovement().x / 2 - x / len * strength, onGround() ? Math.min(0.4, getDeltaMovement().y / 2 + strength) : getDeltaMovement().y,
            getDeltaMovement().z / 2 - z / len * strength);
    }

    // Effects
    public Collection<MobEffectInstance> getActiveEffects() { return effects.values(); }
    public boolean hasEffect(Holder<MobEffect> effect) { return effects.containsKey(effect.value()); }
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return effects.get(effect.value()); }

    public boolean addEffect(MobEffectInstance instance) { return addEffect(instance, null); }

    public boolean addEffect(MobEffectInstance instance, Entity source) {
        MobEffect effect = instance.getEffect().value();
        MobEffectInstance old = effects.get(effect);
        // A weaker effect is refused and an equal or stronger one replaces the old whole; the game
        // merges the two instances and NeoForge posts MobEffectEvent.Applicable and Added.
        if (old != null && old.getAmplifier() > instance.getAmplifier()) return false;
        effects.put(effect, instance);
        effect.addAttributeModifiers(this, instance.getAmplifier());
        return true;
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        // Posts no MobEffectEvent.Remove, unlike NeoForge.
        MobEffectInstance old = effects.remove(effect.value());
        if (old != null) effect.value().removeAttributeModifiers(this);
        return old != null;
    }

    public boolean removeAllEffects() {
        if (effects.isEmpty()) return false;
        for (MobEffect e : List.copyOf(effects.keySet())) {
            effects.remove(e);
            e.removeAttributeModifiers(this);
        }
        return true;
    }

    // Equipment
    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public Iterable<ItemStack> getArmorSlots() {
        return List.of(getItemBySlot(EquipmentSlot.FEET), getItemBySlot(EquipmentSlot.LEGS),
            getItemBySlot(EquipmentSlot.CHEST), getItemBySlot(EquipmentSlot.HEAD));
    }
    /**
     * Always RIGHT here; in the game this is abstract and set by each subclass.
     */
    public HumanoidArm getMainArm() { return HumanoidArm.RIGHT; }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }
    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }
    public boolean isUsingItem() { return !useItem.isEmpty(); }
    /** Fires LivingEntityUseItemEvent.Start; the use finishes after its duration in ticks. */
    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || !useItem.isEmpty()) return;
        var start = NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Start(this, stack, stack.getItem().getUseDuration(stack, this)));
        if (start.isCanceled()) return;
        useItem = stack;
        useHand = hand;
        useItemRemaining = start.getDuration();
    }

    /** The item's finishUsingItem, then LivingEntityUseItemEvent.Finish (with a copy of the used stack). */
    protected void completeUsingItem() {
        ItemStack used = useItem.copy();
        ItemStack result = useItem.getItem().finishUsingItem(useItem, level(), this);
        result = NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Finish(this, used, 0, result)).getResultStack();
        if (result != useItem) setItemInHand(useHand, result);
        useItem = ItemStack.EMPTY;
    }
    /**
     * Both swings do nothing here; the game starts the swing animation and tells clients.
     */
    public void swing(InteractionHand hand) {}
    public void swing(InteractionHand hand, boolean updateSelf) {}

    // Ticking
    @Override
    public void tick() {
        super.tick();
        yHeadRotO = yHeadRot;
        yBodyRotO = yBodyRot;
        if (invulnerableTime > 0) invulnerableTime--;
        if (hurtTime > 0) hurtTime--;
        if (!level().isClientSide()) tickEffects();
        // No LivingEntityUseItemEvent.Tick is posted while the item is in use, unlike NeoForge.
        if (!useItem.isEmpty() && --useItemRemaining <= 0) completeUsingItem();
        aiStep();
    }

    protected void tickEffects() {
        for (MobEffect e : List.copyOf(effects.keySet())) {
            MobEffectInstance instance = effects.get(e);
            if (instance != null && !instance.tick(this) && effects.get(e) == instance) {
                effects.remove(e);
                e.removeAttributeModifiers(this);
            }
        }
    }

    /** No physics: the motion is added to the position and fades. */
    public void aiStep() {
        Vec3 motion = getDeltaMovement();
        if (motion.lengthSqr() < 1.0E-6) return;
        move(MoverType.SELF, motion);
        setDeltaMovement(motion.scale(0.91));
    }

    public void setYHeadRot(float rot) { yHeadRot = rot; }
    public float getYHeadRot() { return yHeadRot; }
    public void setYBodyRot(float rot) { yBodyRot = rot; }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        // Only health is saved here; the game also writes absorption, hurt and death times,
        // attributes and active effects.
        tag.putFloat("Health", health);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("Health")) health = tag.getFloat("Health");
    }
}
