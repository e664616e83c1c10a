/*
 * Passive that sets the player's f_22276_ attribute through m_22100_ to baseLife plus ten per
 * super-power level, applied on both sides.
 */
package com.fenlatra.invincible.abilities.passives;

import com.fenlatra.invincible.abilities.PassiveAbility;
import com.fenlatra.invincible.capabilities.SuperPowerProvider;
import com.fenlatra.invincible.client.SuperPowerData;

import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;

public class Vitality extends PassiveAbility {

    /**
     * Fixed at construction; there is no default, so every instance must be given a value.
     */
    private final int baseLife;

    public Vitality(int baseLife) {
        super("Vitality");
        this.baseLife = baseLife;
    }

    @Override
    protected void serverTick(TickEvent.PlayerTickEvent event) {
        Player player = event.player;
        // Without the capability the attribute is left unchanged. baseLife 20 at level 1 gives 30,
        // and level 0 gives just baseLife.
        player.getCapability(SuperPowerProvider.SUPER_POWER).ifPresent(
                superPower -> event.player.m_21051_(Attributes.f_22276_).m_22100_(baseLife + 10 * superPower.getLevel())
        );
    }

    @Override
    protected void clientTick(TickEvent.PlayerTickEvent event) {
        // The client uses the SuperPowerData level for m_20148_, with no capability check.
        event.player.m_21051_(Attributes.f_22276_).m_22100_(baseLife + 10 * SuperPowerData.getLevel(event.player.m_20148_()));
    }

}
