/*
 * Swaps a player's name tag for their hero name when the HEAD slot stack gives false from
 * m_41619_() and the client holds power data for that player. An empty hero name hides the tag
 * instead.
 */
package com.fenlatra.invincible.events.client;

import com.fenlatra.invincible.client.SuperPowerData;
import com.fenlatra.invincible.superPowers.BaseSuperPower;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.RenderNameTagEvent;

public class RenderPlayerNameEventHandler {
    public static void init(RenderNameTagEvent event) {
        // The cast to Player below relies on this type check against EntityType.f_20532_.
        if(event.getEntity().m_6095_().equals(EntityType.f_20532_)){
            Player player = (Player) event.getEntity();
            BaseSuperPower superPower = SuperPowerData.getSuperPower(player.m_20148_());
            if(!player.m_6844_(EquipmentSlot.HEAD).m_41619_() && superPower != null) {
                String heroName = SuperPowerData.getSuperPower(player.m_20148_()).getHeroName();
                // If the event cannot be canceled, an empty hero name falls through to setContent
                // and shows an empty tag.
                if("".equals(heroName) && event.isCancelable()) {
                    event.setCanceled(true);
                }else{
                    event.setContent(Component.m_237113_(heroName));
                }
            }
        }
    }
}
