package com.fenlatra.invincible.event;

import com.fenlatra.invincible.config.InvincibleConfig;
import com.mojang.logging.LogUtils;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;

/**
 * Le systeme d'attrition des PNJ (villageois).
 *
 * Pendant une invasion active, a intervalle regulier (plus court a chaque vague), un villageois
 * proche du portail Flaxan est tue et la perte est annoncee aux joueurs.
 */
@EventBusSubscriber(modid = "invincible", bus = EventBusSubscriber.Bus.GAME)
public class VillagerAttritionSystem {
    private static final Logger LOGGER = LogUtils.getLogger();

    /** Compteur de ticks pour la frequence d'attrition */
    private static int attritionTimer = 0;

    /** Appelé chaque tick serveur pour process l'attrition des villageois */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        try {
            // Pas d'attrition si l'invasion n'est pas active
            if (!FlaxanWaveManager.isActive()) {
                // The counter restarts whenever no invasion is active, so the first kill of each
                // invasion always waits a full interval.
                attritionTimer = 0;
                return;
            }

            // Vérifier si l'attrition est activee dans la config
            if (!InvincibleConfig.VILLAGER_ATTRITION_ENABLED.get()) {
                return;
            }

            // --- Attrition ---
            attritionTimer++;
            int wave = FlaxanWaveManager.getCurrentWave();
            // Wave 5 gives 150 ticks; from wave 16 the interval stays at its 40-tick floor.
            int interval = Math.max(40, 200 - (wave * 10)); // vagues avancees = plus frequentes

            // The interval can shrink mid-count when the wave changes, so the next kill lands on
            // the next multiple of the new value.
            if (attritionTimer % interval != 0) return;

            ServerLevel overworld = event.getServer().overworld();
            BlockPos portalPos = FlaxanWaveManager.getPortalPos();
            AABB searchArea = new AABB(portalPos).inflate(64.0);
            List<Villager> villagers = overworld.getEntitiesOfClass(Villager.class, searchArea);

            if (villagers.isEmpty()) return;

            Villager target = villagers.get(overworld.random.nextInt(villagers.size()));
            // Maximum damage kills through any armor or health the villager has, and it is routed
            // through hurt so death handling still runs.
            target.hurt(overworld.damageSources().generic(), Float.MAX_VALUE);

            Component msg = Component.translatable("message.invincible.invasion.villager_lost");
            com.fenlatra.invincible.event.InvasionBroadcast.announce(event.getServer(), msg);
        } catch (Exception e) {
            LOGGER.error("Error in VillagerAttritionSystem.tick", e);
        }
    }
}
