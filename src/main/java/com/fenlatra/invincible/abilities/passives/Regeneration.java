/*
 * Server-only passive that, for players whose capability reports a super power, adds baseFactor
 * through m_21153_ on every twentieth f_19797_ value.
 */
package com.fenlatra.invincible.abilities.passives;

import com.fenlatra.invincible.abilities.PassiveAbility;
import com.fenlatra.invincible.capabilities.SuperPowerProvider;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;

public class Regeneration extends PassiveAbility {

    /**
     * Amount added per step; 1 unless set by the int constructor.
     */
    private int baseFactor = 1;

    public Regeneration(int baseFactor) {
        super("Regeneration");
        this.baseFactor = baseFactor;
    }

    public Regeneration() {
        super("Regeneration");
    }

    @Override
    protected void serverTick(TickEvent.PlayerTickEvent event) {
        Player player = event.player;
        player.getCapability(SuperPowerProvider.SUPER_POWER).ifPresent((superPower) -> {
            if (superPower.hasSuperPower()) {
                // A zero m_21223_ is skipped here, which is the case Immortality acts on. For
                // example, 10 becomes 11 with the default factor on f_19797_ 60.
                if(player.f_19797_ % 20 == 0 && player.m_21223_() != 0){
                    player.m_21153_(player.m_21223_() + this.baseFactor);
                }
            }
        });
    }
}
