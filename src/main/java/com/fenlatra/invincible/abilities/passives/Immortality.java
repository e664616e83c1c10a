/*
 * Server-only passive that keeps a super-powered player from staying at zero. When m_21223_
 * reports exactly 0 on a tick where f_19797_ is a multiple of 20, it passes 1 to m_21153_.
 */
package com.fenlatra.invincible.abilities.passives;

import com.fenlatra.invincible.abilities.PassiveAbility;
import com.fenlatra.invincible.capabilities.SuperPowerProvider;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;

public class Immortality extends PassiveAbility {

    public Immortality() {
        super("Immortality");
    }

    @Override
    protected void serverTick(TickEvent.PlayerTickEvent event) {
        Player player = event.player;
        player.getCapability(SuperPowerProvider.SUPER_POWER).ifPresent((superPower) -> {
            if (superPower.hasSuperPower()) {
                // The modulo limits the check to one f_19797_ value in twenty: 40 is checked, 41
                // to 59 are skipped. Any value other than exactly 0 is ignored.
                if(player.f_19797_ % 20 == 0 && player.m_21223_() == 0){
                    player.m_21153_(1);
                }
            }
        });
    }
}
