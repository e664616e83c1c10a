package com.fenlatra.invincible.entity;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;

/**
 * Shared bosses: a boss bar that tracks health and name, and phase-based
 * special attacks with a windup before each one.
 * Subclasses pick the special; the tempo and the phase thresholds live here.
 */
public abstract class AbstractBoss extends AbstractGeoMonster {

    /** Controller that plays the special and roar clips. */
    private static final String SPECIAL_CONTROLLER = "special";

    /** The roar's clip id. */
    private static final String ROAR_CLIP = "roar";

    private final ServerBossEvent bossEvent;
    private int currentPhase = 1;
    private int specialCooldown;
    private int windup = 0;
    /** The special waiting for its windup to end, if any. */
    private Runnable pendingAttack = null;

    protected AbstractBoss(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        // Built in the constructor, so the bar's name is the display name at creation;
        // setCustomName keeps it current afterwards.
        this.bossEvent = new ServerBossEvent(getDisplayName(), bossBarColor(), BossEvent.BossBarOverlay.PROGRESS);
        // The first special waits a full interval after spawn instead of firing on the first tick
        // with a target.
        this.specialCooldown = specialInterval();
    }

    protected BossEvent.BossBarColor bossBarColor() {
        return BossEvent.BossBarColor.RED;
    }

    /** Ticks between specials — the phase tempo. */
    protected int specialInterval() {
        // At 20 ticks per second, 120 ticks is one special every 6 seconds.
        return 120;
    }

    /**
     * Called when the boss enters a new phase. The default telegraphs, and plays
     * the roar clip if the model {@linkplain #hasRoarClip() has one}.
     */
    protected void onPhaseChange(int newPhase) {
        telegraph();
        if (hasRoarClip()) {
            triggerAnim(SPECIAL_CONTROLLER, ROAR_CLIP);
        }
    }

    /** Start a special — most windups should open with {@link #telegraph()}. */
    protected abstract void chooseSpecialAttack(LivingEntity target, int phase);

    /** The clip a special plays over its windup, or {@code null} if it poses nothing. */
    @Nullable
    protected String specialClip() {
        return null;
    }

    /** Whether the model has a roar clip. */
    protected boolean hasRoarClip() {
        return false;
    }

    /** Bosses play the hurt animation. */
    @Override
    protected boolean hasHurtAnim() {
        return true;
    }

    /**
     * The special controller is registered only if it has something to play, so triggerAnim on it
     * is only valid for a model with a special clip or a roar.
     */
    @Override
    protected void registerExtraControllers(AnimatableManager.ControllerRegistrar registrar) {
        String special = specialClip();
        if (special == null && !hasRoarClip()) {
            return;
        }
        // Clip keys resolve as "animation.<stem>.<clip>", e.g. stem "brute" and clip "roar" give
        // "animation.brute.roar".
        String base = "animation." + animBaseName() + ".";
        AnimationController<AbstractBoss> controller = new AnimationController<>(
                this, SPECIAL_CONTROLLER, 3, state -> PlayState.STOP);
        if (special != null) {
            controller.triggerableAnim(special, RawAnimation.begin().thenPlay(base + special));
        }
        if (hasRoarClip()) {
            controller.triggerableAnim(ROAR_CLIP, RawAnimation.begin().thenPlay(base + ROAR_CLIP));
        }
        registrar.add(controller);
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide()) {
            return;
        }
        // Guarded so a zero max health gives an empty bar instead of a division by zero.
        bossEvent.setProgress(getMaxHealth() > 0 ? getHealth() / getMaxHealth() : 0f);

        // Phase changes are found by polling each tick, so a heal back above a threshold also
        // fires onPhaseChange for the lower phase.
        int phase = phaseForHealth();
        if (phase != currentPhase) {
            currentPhase = phase;
            onPhaseChange(phase);
        }

        // While winding up, the special cooldown is frozen and no new special can be chosen.
        if (windup > 0) {
            // Planted while winding up — a boss moves between moves, not during them.
            getNavigation().stop();
            // Horizontal speed drops to 15% each tick, so a mob moving at 0.4 slows to 0.06 after
            // one tick; vertical speed is kept so the boss still falls.
            setDeltaMovement(getDeltaMovement().multiply(0.15, 1, 0.15));
            // The pending attack is cleared before it runs, so an attack that calls
            // scheduleSpecial again sets a new pending attack that is not then wiped.
            if (--windup == 0 && pendingAttack != null) {
                Runnable attack = pendingAttack;
                pendingAttack = null;
                attack.run();
            }
            return;
        }

        LivingEntity target = getTarget();
        // The cooldown only counts down while there is a live target, so it resumes where it
        // stopped when a new target appears.
        if (target != null && target.isAlive() && --specialCooldown <= 0) {
            specialCooldown = specialInterval();
            chooseSpecialAttack(target, currentPhase);
        }
    }

    /** 1 above 60% health, 2 above 30%, 3 below. */
    protected int phaseForHealth() {
        // A zero max health counts as full health, which keeps the boss in phase 1.
        float health = getMaxHealth() > 0 ? getHealth() / getMaxHealth() : 1f;
        // Exactly 60% is phase 2 and exactly 30% is phase 3, since both tests are strict.
        if (health > 0.6f) {
            return 1;
        }
        if (health > 0.3f) {
            return 2;
        }
        return 3;
    }

    /**
     * Wait {@code windupTicks} (at least one), then run {@code attack} — and play
     * the special's clip for the wait, when the model has one. See {@link #specialClip()}.
     */
    protected void scheduleSpecial(int windupTicks, Runnable attack) {
        // A windup of zero or less still waits one tick, because the tick logic only runs the
        // attack when windup counts down to zero.
        this.windup = Math.max(1, windupTicks);
        this.pendingAttack = attack;
        String clip = specialClip();
        if (clip != null) {
            triggerAnim(SPECIAL_CONTROLLER, clip);
        }
    }

    /** The "watch out" beat: angry particles and a roar. */
    protected void telegraph() {
        if (level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.ANGRY_VILLAGER,
                    getX(), getY() + getBbHeight() * 0.9, getZ(), 10, 0.5, 0.3, 0.5, 0.0);
        }
        level().playSound(null, getX(), getY(), getZ(), SoundEvents.RAVAGER_ROAR, SoundSource.HOSTILE, 1.1f, 0.7f);
    }

    /** Impact: damages every living entity within {@code radius} and knocks it away. */
    protected void groundSlam(double radius, float damage, double knockback) {
        if (!(level() instanceof ServerLevel sl)) {
            return;
        }
        sl.sendParticles(ParticleTypes.EXPLOSION, getX(), getY() + 0.2, getZ(), 1, 0, 0, 0, 0);
        sl.sendParticles(ParticleTypes.SWEEP_ATTACK,
                getX(), getY() + 0.5, getZ(), 24, radius * 0.4, 0.3, radius * 0.4, 0.0);
        level().playSound(null, getX(), getY(), getZ(), SoundEvents.GENERIC_EXPLODE.value(),
                SoundSource.HOSTILE, 1.4f, 0.6f);
        DamageSource src = damageSources().mobAttack(this);
        // The search box is the bounding box grown by radius on every side, so it reaches farther
        // on the diagonals and includes anything above or below within the radius.
        for (LivingEntity e : level().getEntitiesOfClass(LivingEntity.class,
                getBoundingBox().inflate(radius), e -> e != this && e.isAlive())) {
            e.hurt(src, damage);
            Vec3 dir = e.position().subtract(position());
            // When a target sits almost on the boss's centre, the direction falls back to straight
            // up, which gives no horizontal push instead of a NaN from normalising a zero vector.
            dir = dir.lengthSqr() < 1.0e-4 ? new Vec3(0, 1, 0) : dir.normalize();
            // The upward lift is a fixed 0.45 whatever the knockback; only the horizontal push
            // scales.
            e.push(dir.x * knockback, 0.45, dir.z * knockback);
        }
    }

    @Override
    public void startSeenByPlayer(ServerPlayer player) {
        super.startSeenByPlayer(player);
        // Players join the boss bar when they start tracking the entity and leave it when they
        // stop, so only nearby players see it.
        bossEvent.addPlayer(player);
    }

    @Override
    public void stopSeenByPlayer(ServerPlayer player) {
        super.stopSeenByPlayer(player);
        bossEvent.removePlayer(player);
    }

    @Override
    public void setCustomName(Component name) {
        super.setCustomName(name);
        bossEvent.setName(getDisplayName());
    }

    @Override
    public void remove(Entity.RemovalReason reason) {
        super.remove(reason);
        // Clears the bar for every viewer on any removal, including death and unloading.
        bossEvent.removeAllPlayers();
    }
}
