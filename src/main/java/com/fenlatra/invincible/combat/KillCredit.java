package com.fenlatra.invincible.combat;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

/**
 * Attribute a {@code LivingDeathEvent} to its killer.
 *
 * <p>The damage source's entity is credited when it is living; otherwise the victim's own
 * kill credit ({@code Entity.getKillCredit}) is used.</p>
 */
public final class KillCredit {

    private KillCredit() {}

    /** The living killer to credit for {@code event}, or {@code null} if there isn't one. */
    @Nullable
    public static LivingEntity of(LivingDeathEvent event) {
        // A direct living attacker wins even if the victim's own kill credit names someone else.
        if (event.getSource().getEntity() instanceof LivingEntity direct) {
            return direct;
        }
        return event.getEntity().getKillCredit();
    }
}
