package com.fenlatra.invincible.entity;

import java.util.function.Predicate;

import net.minecraft.world.entity.Mob;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;

/**
 * Shared {@link AnimationController} factories: the <i>main</i> locomotion
 * controller, the <i>hurt</i> flinch and the <i>attack</i> swing.
 *
 * <p>Each helper names its clips
 * {@code animation.<baseName>.idle|walk|fly|attack|hurt}.
 */
public final class MobAnimations {
    private MobAnimations() {}

    /**
     * The locomotion controller: fly → walk → idle. The fly clip only plays
     * when {@code canFly} is set and the flight test passes.
     *
     * @param canFly whether this mob has a fly pose at all (ground-only mobs pass {@code false})
     * @param flying current flight test; may be {@code null}
     * @param walking current walk test
     */
    public static <E extends Mob & GeoEntity> AnimationController<E> main(
            E mob, String baseName, int tweenTicks,
            boolean canFly, Predicate<? super E> flying,
            Predicate<AnimationState<E>> walking) {
        RawAnimation idle = RawAnimation.begin().thenLoop("animation." + baseName + ".idle");
        RawAnimation walk = RawAnimation.begin().thenLoop("animation." + baseName + ".walk");
        // Ground-only mobs build no fly clip, so fly stays null and the fly branch below never
        // runs for them.
        RawAnimation fly = canFly
            ? RawAnimation.begin().thenLoop("animation." + baseName + ".fly")
            : null;
        return new AnimationController<E>(mob, "main", tweenTicks, state -> {
            // Flight is tested before walking, so a flying mob that is also moving plays fly, not
            // walk.
            if (canFly && flying != null && flying.test(state.getAnimatable())) {
                return state.setAndContinue(fly);
            }
            if (walking.test(state)) {
                return state.setAndContinue(walk);
            }
            // Idle is the fallback, so this controller always keeps some clip running.
            return state.setAndContinue(idle);
        });
    }

    /** The {@code hurt} flinch controller — plays while {@code hurtTime > 0}, then stops. */
    public static <E extends Mob & GeoEntity> AnimationController<E> hurt(
            E mob, String baseName, int tweenTicks) {
        // thenPlay plays once rather than looping; the controller stops it when hurtTime reaches
        // zero.
        RawAnimation hurt = RawAnimation.begin().thenPlay("animation." + baseName + ".hurt");
        return new AnimationController<>(mob, "hurt", tweenTicks, state -> {
            if (state.getAnimatable().hurtTime > 0) {
                return state.setAndContinue(hurt);
            }
            // The reset lets the next hit replay the flinch from its first frame instead of
            // resuming a finished clip.
            state.getController().forceAnimationReset();
            return PlayState.STOP;
        });
    }

    /** The melee {@code attack} controller — plays while the predicate holds, then stops. */
    public static <E extends Mob & GeoEntity> AnimationController<E> attack(
            E mob, String baseName, int tweenTicks, Predicate<? super E> attacking) {
        RawAnimation attack = RawAnimation.begin().thenPlay("animation." + baseName + ".attack");
        return new AnimationController<>(mob, "attack", tweenTicks, state -> {
            if (attacking.test(state.getAnimatable())) {
                return state.setAndContinue(attack);
            }
            // The reset makes every new swing start the clip from its beginning.
            state.getController().forceAnimationReset();
            return PlayState.STOP;
        });
    }
}
