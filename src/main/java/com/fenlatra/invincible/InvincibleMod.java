/*
 * Bootstraps the mod when the loader constructs it. The constructor attaches each deferred
 * register, the network payloads and the config to the mod bus. It then adds three mod-bus
 * listeners and puts sixteen handler objects on the game bus. The listeners fire later during
 * loading: one for ticket controllers, one for the mod's living entities' attributes, and common
 * setup, which loads the data tables in the order shown.
 */
package com.fenlatra.invincible;

import com.fenlatra.invincible.ability.AbilityDataManager;
import com.fenlatra.invincible.ability.AbilityRegistry;
import com.fenlatra.invincible.ability.CooldownSystem;
import com.fenlatra.invincible.ability.SkillTreeManager;
import com.fenlatra.invincible.character.AgeSystem;
import com.fenlatra.invincible.character.CharacterEventHandler;
import com.fenlatra.invincible.character.DownedSystem;
import com.fenlatra.invincible.character.PassiveSystem;
import com.fenlatra.invincible.character.PlayerVisualBroadcaster;
import com.fenlatra.invincible.character.ReputationSystem;
import com.fenlatra.invincible.character.ResurrectionSystem;
import com.fenlatra.invincible.character.VitesseRefundSystem;
import com.fenlatra.invincible.character.identity.RecognitionSystem;
import com.fenlatra.invincible.combat.CombatEventHandler;
import com.fenlatra.invincible.config.InvincibleConfig;
import com.fenlatra.invincible.dimension.air.AirGear;
import com.fenlatra.invincible.entity.*;
import com.fenlatra.invincible.equipment.EquipmentStatsManager;
import com.fenlatra.invincible.equipment.ModArmorMaterials;
import com.fenlatra.invincible.event.ReputationReactionSystem;
import com.fenlatra.invincible.flight.FlightProfileRegistry;
import com.fenlatra.invincible.minigame.MinigameEventHandler;
import com.fenlatra.invincible.network.ModNetwork;
import com.fenlatra.invincible.quest.QuestEventHandler;
import com.fenlatra.invincible.quest.dispatch.DispatchSystem;
import com.fenlatra.invincible.registry.*;
import com.fenlatra.invincible.robot.ArmorChunkTickets;
import com.fenlatra.invincible.training.TrainingEventHandler;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;

/**
 * The mod's entry point: attaches the registers, payloads and config to the mod bus, registers the
 * event handlers that live as instances, and runs the data loaders once at setup.
 */
@Mod("invincible")
public class InvincibleMod {

    /**
     * Runs once, while the loader builds the mod. Registers must be attached here, before the
     * registry events fire, or their entries are never added to the game.
     */
    public InvincibleMod(IEventBus modEventBus, ModContainer container) {
        // A DeferredRegister only collects entries. Attaching it to the mod bus is what makes
        // those entries appear in the game registries when the registry event runs.
        ModBlocks.BLOCKS.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        ModEntities.ENTITIES.register(modEventBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modEventBus);
        ModMenus.MENUS.register(modEventBus);
        ModCreativeTabs.CREATIVE_TABS.register(modEventBus);
        ModEffects.EFFECTS.register(modEventBus);
        ModSounds.SOUNDS.register(modEventBus);
        ModParticles.PARTICLES.register(modEventBus);
        ModFeatures.FEATURES.register(modEventBus);
        ModDataComponents.DATA_COMPONENTS.register(modEventBus);
        ModItemComponents.ITEM_COMPONENTS.register(modEventBus);
        ModArmorMaterials.ARMOR_MATERIALS.register(modEventBus);

        // Payload registration listens on the mod bus. The config spec is bound to this mod's
        // container so the loader creates and loads its file.
        ModNetwork.register(modEventBus);
        InvincibleConfig.register(container);

        // Each method reference is subscribed for the event type of its single parameter, so these
        // static methods need no annotation.
        modEventBus.addListener(ArmorChunkTickets::registerTicketController);
        modEventBus.addListener(InvincibleMod::onAttributes);
        modEventBus.addListener(InvincibleMod::onSetup);

        // Handlers go on the game bus as instances, so the bus subscribes their non-static
        // listener methods rather than static ones.
        for (Object handler : new Object[] {
                new CharacterEventHandler(), new PassiveSystem(), new AgeSystem(),
                new ResurrectionSystem(), new DownedSystem(), new PlayerVisualBroadcaster(),
                new ReputationSystem(), new VitesseRefundSystem(), new RecognitionSystem(),
                new CombatEventHandler(), new TrainingEventHandler(), new MinigameEventHandler(),
                new QuestEventHandler(), new DispatchSystem(), new ReputationReactionSystem(),
                new CooldownSystem()}) {
            NeoForge.EVENT_BUS.register(handler);
        }
    }

    /** The data the server and the client both read; the ability registry needs its data first. */
    private static void onSetup(FMLCommonSetupEvent event) {
        // Fires on both the physical client and the dedicated server, after the registries are
        // filled, so these loaders can look up registered entries.
        AbilityDataManager.load();
        AbilityRegistry.init();
        SkillTreeManager.load();
        FlightProfileRegistry.init();
        AirGear.init();
        EquipmentStatsManager.load();
    }

    /**
     * A living entity type needs a default attribute set before one of its entities can be
     * created, so a type left out here fails when it spawns. The holders can be read with get() at
     * this point because the entity registry is already filled when this event fires.
     */
    private static void onAttributes(EntityAttributeCreationEvent event) {
        event.put(ModEntities.VILTRUMITE.get(), ViltrumiteEntity.createAttributes().build());
        event.put(ModEntities.OMNI_MAN.get(), OmniManEntity.createAttributes().build());
        event.put(ModEntities.INVINCIBLE_HERO.get(), InvincibleHeroEntity.createAttributes().build());
        event.put(ModEntities.ALLEN_THE_ALIEN.get(), AllenTheAlienEntity.createAttributes().build());
        event.put(ModEntities.BATTLE_BEAST.get(), BattleBeastEntity.createAttributes().build());
        event.put(ModEntities.CONQUEST.get(), ConquestEntity.createAttributes().build());
        event.put(ModEntities.NPC.get(), NpcEntity.createAttributes().build());
        event.put(ModEntities.NPC_CECIL.get(), CecilNpcEntity.createAttributes().build());
        event.put(ModEntities.NPC_ART.get(), ArtNpcEntity.createAttributes().build());
        event.put(ModEntities.ROBOT.get(), RobotEntity.createAttributes().build());
        event.put(ModEntities.FLAXAN_SOLDIER.get(), FlaxanSoldierEntity.createAttributes().build());
        event.put(ModEntities.KRESH_SOLDIER.get(), KreshSoldierEntity.createAttributes().build());
        event.put(ModEntities.FLAXAN_COMMANDER.get(), FlaxanCommanderEntity.createAttributes().build());
        event.put(ModEntities.MACHINE_HEAD.get(), MachineHeadEntity.createAttributes().build());
        event.put(ModEntities.TITAN.get(), TitanEntity.createAttributes().build());
        event.put(ModEntities.MAULER_TWIN.get(), MaulerTwinEntity.createAttributes().build());
        event.put(ModEntities.REANIMEN.get(), ReanimenEntity.createAttributes().build());
        event.put(ModEntities.THRAXAN.get(), ThraxanEntity.createAttributes().build());
        event.put(ModEntities.ARMOR.get(), ArmorEntity.createAttributes().build());
        event.put(ModEntities.PILOT_BODY.get(), PilotBodyEntity.createAttributes().build());
    }
}
