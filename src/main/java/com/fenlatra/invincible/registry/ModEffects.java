/*
 * Registers the mod's three mob effects under the invincible namespace, with ids such as
 * invincible:stunned. Each constructor reference runs when the effect registry is filled.
 */
package com.fenlatra.invincible.registry;

import com.fenlatra.invincible.combat.RegenBlockedEffect;
import com.fenlatra.invincible.combat.ScourgeVirusEffect;
import com.fenlatra.invincible.combat.StunnedEffect;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModEffects {

    /**
     * Declared before the holders because their initialisers, run in source order, call register
     * on it.
     */
    public static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(Registries.MOB_EFFECT, "invincible");

    /** Scourge virus. */
    public static final DeferredHolder<MobEffect, ScourgeVirusEffect> SCOURGE_VIRUS =
            EFFECTS.register("scourge_virus", ScourgeVirusEffect::new);

    /** Stunned. */
    public static final DeferredHolder<MobEffect, StunnedEffect> STUNNED =
            EFFECTS.register("stunned", StunnedEffect::new);

    /** Healing denied. */
    public static final DeferredHolder<MobEffect, RegenBlockedEffect> REGEN_BLOCKED =
            EFFECTS.register("regen_blocked", RegenBlockedEffect::new);
}
