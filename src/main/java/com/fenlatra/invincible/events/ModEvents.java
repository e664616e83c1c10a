/*
 * Routes Forge events for the mod id "invincible" to handler classes and tells clients about
 * superpower state. ForgeEvents has no Dist restriction, so its handlers are subscribed on both
 * client and server. ForgeClientEvents is subscribed only on the client. Most methods just forward
 * the event. The join and logout handlers read the SuperPower capability themselves and send
 * SuperPowerSync or PlayerDisconnect packets through Network, keyed by each player's m_20148_()
 * value.
 */
package com.fenlatra.invincible.events;

import com.fenlatra.invincible.capabilities.SuperPower;
import com.fenlatra.invincible.capabilities.SuperPowerProvider;
import com.fenlatra.invincible.client.SuperPowerData;
import com.fenlatra.invincible.common.commands.GetSuperPower;
import com.fenlatra.invincible.common.commands.SetSuperPower;
import com.fenlatra.invincible.common.commands.SetSuperPowerLevel;
import com.fenlatra.invincible.events.client.OnKeyInputHandler;
import com.fenlatra.invincible.events.client.RenderLayerHandler;
import com.fenlatra.invincible.events.client.RenderPlayerEventHandler;
import com.fenlatra.invincible.events.client.RenderPlayerNameEventHandler;
import com.fenlatra.invincible.events.server.AttachCapabilitiesHandler;
import com.fenlatra.invincible.events.server.CapabilityCarryOverDeathHandler;
import com.fenlatra.invincible.events.server.RegisterCapabilitiesHandler;
import com.fenlatra.invincible.events.server.Tick;
import com.fenlatra.invincible.networking.Network;
import com.fenlatra.invincible.networking.serverToClient.PlayerDisconnect;
import com.fenlatra.invincible.networking.serverToClient.SuperPowerSync;
import com.mojang.logging.LogUtils;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Holds no state or methods of its own; Forge finds the two nested subscriber classes through
 * their own annotations.
 */
public class ModEvents {
    @Mod.EventBusSubscriber(modid = "invincible")
    public static class ForgeEvents {
        /**
         * AttachCapabilitiesEvent<Entity> fires for every entity that is created, so the handler
         * sees all entity types, not only players.
         */
        @SubscribeEvent
        public static void onAttachCapabilitiesPlayer(AttachCapabilitiesEvent<Entity> event) {
            AttachCapabilitiesHandler.initEntity(event);
        }

        @SubscribeEvent
        public static void onRegisterCapabilities(RegisterCapabilitiesEvent event) {
            RegisterCapabilitiesHandler.init(event);
        }

        /**
         * Player ticks arrive for both tick phases. Because ForgeEvents is also subscribed on the
         * client, Tick.initServer receives client-side ticks too, and on a client
         * ForgeClientEvents.onPlayerTick gets the same events as well.
         */
        @SubscribeEvent
        public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
            Tick.initServer(event);
        }

        /**
         * PlayerEvent.Clone fires when a new player entity replaces an old one, such as after
         * death. The handler receives both entities, so capability data can be copied from the old
         * one to the new one.
         */
        @SubscribeEvent
        public static void onPlayerCloned(PlayerEvent.Clone event) {
            CapabilityCarryOverDeathHandler.init(event);
        }

        /**
         * All three commands are registered on the same dispatcher each time Forge raises the
         * event.
         */
        @SubscribeEvent
        public static void registerCommands(RegisterCommandsEvent event) {
            SetSuperPower.register(event.getDispatcher());
            GetSuperPower.register(event.getDispatcher());
            SetSuperPowerLevel.register(event.getDispatcher());
        }

        @SubscribeEvent
        public static void onPlayerJoinWorld(EntityJoinLevelEvent event) {
            // Acts only for ServerPlayer entities on a level where m_5776_() is false; other
            // entities, and levels where m_5776_() is true, send nothing.
            if (!event.getLevel().m_5776_() && event.getEntity() instanceof ServerPlayer player) {
                player.getCapability(SuperPowerProvider.SUPER_POWER).ifPresent(capability -> {
                    SuperPower superPower = (SuperPower) capability;
                    // A player without a power is not announced. A player with one is sent to all
                    // clients, the newcomer included, as type, level, m_20148_() and hero name.
                    if (superPower.hasSuperPower()) {
                        // Sync the capability
                        Network.sendToClients(new SuperPowerSync(superPower.getSuperPower().type, superPower.getLevel(), player.m_20148_(), superPower.getSuperPower().getHeroName()));
                    }
                });
                // Catches the newcomer up: for each player returned by this level's m_6907_(),
                // that player's capability is packed into a SuperPowerSync and sent to the joining
                // player alone.
                for (Player otherPlayer : event.getLevel().m_6907_()) {
                    LogUtils.getLogger().info("Sync player infos for " + otherPlayer.m_7755_());
                    otherPlayer.getCapability(SuperPowerProvider.SUPER_POWER).ifPresent(capability -> {
                        SuperPower superPower = (SuperPower) capability;
                        LogUtils.getLogger().info("Sync player infos for " + otherPlayer.m_7755_());

                        Network.sendToPlayer(new SuperPowerSync(superPower.getSuperPower().type, superPower.getLevel(), otherPlayer.m_20148_(), superPower.getSuperPower().getHeroName()), player);
                    });
                }
            }
        }

        @SubscribeEvent
        public static void onPlayerLeaveWorld(EntityLeaveLevelEvent event) {
            if (!event.getLevel().m_5776_() && event.getEntity() instanceof ServerPlayer player) {
                player.getCapability(SuperPowerProvider.SUPER_POWER).ifPresent(capability -> {
                    SuperPower superPower = (SuperPower) capability;
                    if (superPower.hasSuperPower()) {
                    }
                });
            }
        }

        @SubscribeEvent
        public static void onPlayerLeave(PlayerEvent.PlayerLoggedOutEvent event) {
            // Logout cleanup runs only for a ServerPlayer whose level has f_46443_ false, and only
            // for players who have a power.
            if (!event.getEntity().m_9236_().f_46443_ && event.getEntity() instanceof ServerPlayer player) {
                player.getCapability(SuperPowerProvider.SUPER_POWER).ifPresent(capability -> {
                    SuperPower superPower = (SuperPower) capability;
                    if (superPower.hasSuperPower()) {
                        // The entry keyed by m_20148_() is dropped from SuperPowerData on this
                        // side first. PlayerDisconnect then carries the same key to every client.
                        SuperPowerData.deletePlayer(player.m_20148_());
                        Network.sendToClients(new PlayerDisconnect(player.m_20148_()));
                    }
                });
            }
        }
    }
    /**
     * value = Dist.CLIENT keeps these subscribers off a dedicated server, where the client-only
     * input and render event classes they use are not present.
     */
    @Mod.EventBusSubscriber(modid = "invincible", value = Dist.CLIENT)
    public static class ForgeClientEvents {
        @SubscribeEvent
        public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
            Tick.initClient(event);
        }

        @SubscribeEvent
        public static void onKeyInput(InputEvent.Key event) {
            OnKeyInputHandler.init(event);
        }

        /**
         * Pre and Post both call a method named init; Java picks the RenderPlayerEventHandler
         * overload from the event's static type.
         */
        @SubscribeEvent
        public static void renderPlayerEvent(RenderPlayerEvent.Pre event) {
            RenderPlayerEventHandler.init(event);
        }

        @SubscribeEvent
        public static void renderPlayerEvent(RenderPlayerEvent.Post event) {
            RenderPlayerEventHandler.init(event);
        }

        @SubscribeEvent
        public static void renderPlayerNameEvent(RenderNameTagEvent event) {
            RenderPlayerNameEventHandler.init(event);
        }

        @SubscribeEvent
        public static void registerRenderLayers(EntityRenderersEvent.AddLayers event) {
            RenderLayerHandler.init(event);
        }
    }
}
