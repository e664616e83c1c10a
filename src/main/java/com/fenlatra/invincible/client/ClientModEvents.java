/*
 * Wires the mod's client-only visuals and inputs into NeoForge's mod event bus during client
 * startup. It covers a resource-reload hook, player animation setup, sky and fog effects for seven
 * dimensions, HUD layers, key mappings, container screens, entity and block entity renderers,
 * extra player render layers and particle sprite providers. The event bus calls each static
 * handler once for its own event, and no handler calls another. The only shared state is the set
 * of constant layer IDs, which the GUI-layer handler pairs with overlays wrapped by hideable. Call
 * order matters inside two handlers: it sets HUD stacking and the draw order of the player layers.
 */
package com.fenlatra.invincible.client;

import com.fenlatra.invincible.client.anim.PlayerAnimations;
import com.fenlatra.invincible.client.layer.AtomEveEnergyFieldLayer;
import com.fenlatra.invincible.client.layer.CapePhysicsLayer;
import com.fenlatra.invincible.client.layer.MonsterGirlTransformLayer;
import com.fenlatra.invincible.client.layer.ResurrectionAuraLayer;
import com.fenlatra.invincible.client.model.ReanimenModel;
import com.fenlatra.invincible.client.overlay.CooldownHudOverlay;
import com.fenlatra.invincible.client.overlay.DownedOverlay;
import com.fenlatra.invincible.client.overlay.FlightEffectsOverlay;
import com.fenlatra.invincible.client.overlay.HealthBarOverlay;
import com.fenlatra.invincible.client.overlay.LaserEyeOverlay;
import com.fenlatra.invincible.client.overlay.MatterReserveOverlay;
import com.fenlatra.invincible.client.overlay.OxygenOverlay;
import com.fenlatra.invincible.client.overlay.PlanetCompassOverlay;
import com.fenlatra.invincible.client.overlay.QuestTrackerOverlay;
import com.fenlatra.invincible.client.overlay.ReputationOverlay;
import com.fenlatra.invincible.client.overlay.SonicHitOverlay;
import com.fenlatra.invincible.client.overlay.StaminaOverlay;
import com.fenlatra.invincible.client.overlay.StatsHudOverlay;
import com.fenlatra.invincible.client.overlay.SuitEnergyOverlay;
import com.fenlatra.invincible.client.renderer.ArmorEntityRenderer;
import com.fenlatra.invincible.client.renderer.FlaxanDimensionSpecialEffects;
import com.fenlatra.invincible.client.renderer.FlaxanPortalRenderer;
import com.fenlatra.invincible.client.renderer.GeldarDimensionSpecialEffects;
import com.fenlatra.invincible.client.renderer.GenericGeoBlockRenderer;
import com.fenlatra.invincible.client.renderer.GenericGeoEntityRenderer;
import com.fenlatra.invincible.client.renderer.LaserBeamRenderer;
import com.fenlatra.invincible.client.renderer.MoonDimensionSpecialEffects;
import com.fenlatra.invincible.client.renderer.PilotBodyRenderer;
import com.fenlatra.invincible.client.renderer.PlanetRenderer;
import com.fenlatra.invincible.client.renderer.SimpleProjectileRenderer;
import com.fenlatra.invincible.client.renderer.SpaceDimensionSpecialEffects;
import com.fenlatra.invincible.client.renderer.TalescriaDimensionSpecialEffects;
import com.fenlatra.invincible.client.renderer.ThraxaDimensionSpecialEffects;
import com.fenlatra.invincible.client.renderer.ViltrumDimensionSpecialEffects;
import com.fenlatra.invincible.client.screen.ArmorWorkbenchScreen;
import com.fenlatra.invincible.client.screen.OxygenGeneratorScreen;
import com.fenlatra.invincible.registry.ModBlockEntities;
import com.fenlatra.invincible.registry.ModEntities;
import com.fenlatra.invincible.registry.ModMenus;
import com.mojang.logging.LogUtils;

import net.minecraft.client.particle.FlameParticle;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

import org.slf4j.Logger;

/**
 * Because the subscriber sits on the MOD bus with Dist.CLIENT, the class is only loaded and
 * registered on a physical client, so a dedicated server never touches these client-only types;
 * every handler must stay static to be found this way.
 */
@EventBusSubscriber(modid = "invincible", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientModEvents {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * The cast makes the lambda a ResourceManagerReloadListener, whose single reload method runs
     * on every resource reload, including the first load at startup.
     */
    @SubscribeEvent
    public static void onRegisterReloadListeners(RegisterClientReloadListenersEvent event) {
        // Cached armor glow data is cleared on any resource reload
        event.registerReloadListener((ResourceManagerReloadListener) mgr -> {
            com.fenlatra.invincible.client.renderer.ArmorGlowLayer.forgetWhatGlows();
        });
    }

    // Layer IDs for the custom HUD overlay
    private static final ResourceLocation HEALTH_BAR_ID =
            ResourceLocation.fromNamespaceAndPath("invincible", "health_bar");
    /**
     * Each layer ID lives under the "invincible" namespace and names exactly one overlay in
     * onRegisterGuiLayers, so each ID must stay distinct from the others.
     */
    private static final ResourceLocation STATS_HUD_ID =
            ResourceLocation.fromNamespaceAndPath("invincible", "stats_hud");
    private static final ResourceLocation COOLDOWN_HUD_ID =
            ResourceLocation.fromNamespaceAndPath("invincible", "cooldown_hud");
    private static final ResourceLocation STAMINA_HUD_ID =
            ResourceLocation.fromNamespaceAndPath("invincible", "stamina_hud");
    private static final ResourceLocation SONIC_HIT_HUD_ID =
            ResourceLocation.fromNamespaceAndPath("invincible", "sonic_hit_hud");
    private static final ResourceLocation LASER_EYE_HUD_ID =
            ResourceLocation.fromNamespaceAndPath("invincible", "laser_eye_hud");
    private static final ResourceLocation FLIGHT_EFFECTS_ID =
            ResourceLocation.fromNamespaceAndPath("invincible", "flight_effects");
    private static final ResourceLocation OXYGEN_HUD_ID =
            ResourceLocation.fromNamespaceAndPath("invincible", "oxygen_hud");
    private static final ResourceLocation QUEST_TRACKER_HUD_ID =
            ResourceLocation.fromNamespaceAndPath("invincible", "quest_tracker_hud");
    private static final ResourceLocation REPUTATION_HUD_ID =
            ResourceLocation.fromNamespaceAndPath("invincible", "reputation_hud");
    private static final ResourceLocation MATTER_RESERVE_ID =
            ResourceLocation.fromNamespaceAndPath("invincible", "matter_reserve");
    private static final ResourceLocation SUIT_ENERGY_ID =
            ResourceLocation.fromNamespaceAndPath("invincible", "suit_energy");
    private static final ResourceLocation DOWNED_ID =
            ResourceLocation.fromNamespaceAndPath("invincible", "downed");
    private static final ResourceLocation PLANET_COMPASS_ID =
            ResourceLocation.fromNamespaceAndPath("invincible", "planet_compass");
    /**
     * Runs once during client setup, after the registration events; PlayerAnimations.register is
     * the only work done here.
     */
    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        PlayerAnimations.register();
    }

    /**
     * Each key must match the "effects" value of a dimension type in the mod's data, so the client
     * can look up which sky, fog and cloud behaviour to use for that dimension; a key with no
     * matching dimension type is never used.
     */
    @SubscribeEvent
    public static void onRegisterDimensionEffects(RegisterDimensionSpecialEffectsEvent event) {
        // Each dimension gets its own effects instance, registered under a key equal to its
        // dimension name.
        event.register(
                ResourceLocation.fromNamespaceAndPath("invincible", "space"),
                new SpaceDimensionSpecialEffects()
        );
        event.register(
                ResourceLocation.fromNamespaceAndPath("invincible", "viltrum"),
                new ViltrumDimensionSpecialEffects()
        );
        event.register(
                ResourceLocation.fromNamespaceAndPath("invincible", "thraxa"),
                new ThraxaDimensionSpecialEffects()
        );
        event.register(
                ResourceLocation.fromNamespaceAndPath("invincible", "geldar"),
                new GeldarDimensionSpecialEffects()
        );
        event.register(
                ResourceLocation.fromNamespaceAndPath("invincible", "flaxan"),
                new FlaxanDimensionSpecialEffects()
        );
        event.register(
                ResourceLocation.fromNamespaceAndPath("invincible", "moon"),
                new MoonDimensionSpecialEffects()
        );
        event.register(
                ResourceLocation.fromNamespaceAndPath("invincible", "talescria"),
                new TalescriaDimensionSpecialEffects()
        );
    }

    /**
     * registerAboveAll places each new layer above everything registered so far, so the call order
     * is the stacking order: the health bar ends up lowest among these and the planet compass is
     * drawn last, on top of all the others.
     */
    @SubscribeEvent
    public static void onRegisterGuiLayers(RegisterGuiLayersEvent event) {
        // Each overlay is passed through hideable, so all of them respect the hide-GUI toggle
        // without checking it themselves.
        event.registerAboveAll(HEALTH_BAR_ID, hideable(HealthBarOverlay.INSTANCE));
        event.registerAboveAll(STATS_HUD_ID, hideable(StatsHudOverlay.INSTANCE));
        event.registerAboveAll(COOLDOWN_HUD_ID, hideable(CooldownHudOverlay.INSTANCE));
        // Stamina bar above the health bar
        event.registerAboveAll(STAMINA_HUD_ID, hideable(StaminaOverlay.INSTANCE));
        // Suit reserve bars: matter + energy
        event.registerAboveAll(MATTER_RESERVE_ID, hideable(MatterReserveOverlay.INSTANCE));
        // The suit energy bar is registered right after the matter reserve bar, so it draws over
        // it wherever the two overlap.
        event.registerAboveAll(SUIT_ENERGY_ID, hideable(SuitEnergyOverlay.INSTANCE));
        // Sonic Hit charge/lock indicator
        event.registerAboveAll(SONIC_HIT_HUD_ID, hideable(SonicHitOverlay.INSTANCE));
        // The laser eye and flight effects layers have no comment of their own and simply take the
        // next slots in the stacking order.
        event.registerAboveAll(LASER_EYE_HUD_ID, hideable(LaserEyeOverlay.INSTANCE));
        event.registerAboveAll(FLIGHT_EFFECTS_ID, hideable(FlightEffectsOverlay.INSTANCE));
        // Oxygen bar
        event.registerAboveAll(OXYGEN_HUD_ID, hideable(OxygenOverlay.INSTANCE));
        // Reputation faction panel
        event.registerAboveAll(REPUTATION_HUD_ID, hideable(ReputationOverlay.INSTANCE));
        // Quest tracker
        event.registerAboveAll(QUEST_TRACKER_HUD_ID, hideable(QuestTrackerOverlay.INSTANCE));
        // Downed-state overlay
        event.registerAboveAll(DOWNED_ID, hideable(DownedOverlay.INSTANCE));
        // Space planet compass
        event.registerAboveAll(PLANET_COMPASS_ID, hideable(PlanetCompassOverlay.INSTANCE));
    }

    /** Hides our custom HUD overlays when the player toggles the GUI (F1). */
    private static net.minecraft.client.gui.LayeredDraw.Layer hideable(
            net.minecraft.client.gui.LayeredDraw.Layer layer) {
        // The hideGui option is read on every render call rather than once at registration, so
        // toggling it hides or shows the overlays on the very next frame; while it is set, the
        // wrapped layer's render is never invoked.
        return (graphics, deltaTracker) -> {
            if (net.minecraft.client.Minecraft.getInstance().options.hideGui) return;
            layer.render(graphics, deltaTracker);
        };
    }

    /**
     * Every mapping has to be registered here to appear in the controls screen and have its
     * binding saved; the fourteen mappings listed are the complete set this handler exposes.
     */
    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(ModKeybinds.KEY_CHARACTER_STATS);
        event.register(ModKeybinds.KEY_ABILITY_ASSIGN);
        event.register(ModKeybinds.KEY_DISMOUNT);
        event.register(ModKeybinds.KEY_QUEST_JOURNAL);
        event.register(ModKeybinds.KEY_SKILL_TREE);
        event.register(ModKeybinds.KEY_ABILITY_1);
        event.register(ModKeybinds.KEY_ABILITY_2);
        event.register(ModKeybinds.KEY_ABILITY_3);
        event.register(ModKeybinds.KEY_ABILITY_4);
        event.register(ModKeybinds.KEY_ABILITY_5);
        event.register(ModKeybinds.KEY_SHARED_PASSIVES);
        event.register(ModKeybinds.KEY_GRAB);
        event.register(ModKeybinds.KEY_DOWNED_REVIVE);
        event.register(ModKeybinds.KEY_DOWNED_DIE);
    }

    /**
     * Binds each menu type to a screen factory, so when a menu of that type is opened the client
     * builds the matching screen from the menu, the player inventory and the title.
     */
    @SubscribeEvent
    public static void onRegisterMenuScreens(RegisterMenuScreensEvent event) {
        event.register(ModMenus.ARMOR_WORKBENCH.get(), (menu, inventory, title) ->
                new ArmorWorkbenchScreen(menu, inventory, title));
        event.register(ModMenus.OXYGEN_GENERATOR.get(), (menu, inventory, title) ->
                new OxygenGeneratorScreen(menu, inventory, title));
    }

    /**
     * Maps every mod entity type and block entity type to a renderer factory; the renderer engine
     * calls each factory with a context when it builds renderers, so no renderer exists before
     * this event fires.
     */
    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The pilot body uses its own renderer class, built through a constructor reference.
        event.registerEntityRenderer(ModEntities.PILOT_BODY.get(), PilotBodyRenderer::new);
        // Entity Renderers (GeckoLib)
        event.registerEntityRenderer(ModEntities.VILTRUMITE.get(), ctx -> new GenericGeoEntityRenderer<>(ctx, "viltrumite"));
        // Renderers built from a name string share GenericGeoEntityRenderer and differ only in
        // that name, plus an optional float argument on some of the calls below.
        event.registerEntityRenderer(ModEntities.OMNI_MAN.get(), ctx -> new GenericGeoEntityRenderer<>(ctx, "omni_man"));
        event.registerEntityRenderer(ModEntities.INVINCIBLE_HERO.get(), ctx -> new GenericGeoEntityRenderer<>(ctx, "invincible_hero"));
        event.registerEntityRenderer(ModEntities.ALLEN_THE_ALIEN.get(), ctx -> new GenericGeoEntityRenderer<>(ctx, "allen_the_alien", 1.4f));
        event.registerEntityRenderer(ModEntities.BATTLE_BEAST.get(), ctx -> new GenericGeoEntityRenderer<>(ctx, "battle_beast", 1.6f));
        event.registerEntityRenderer(ModEntities.CONQUEST.get(), ctx -> new GenericGeoEntityRenderer<>(ctx, "conquest"));
        event.registerEntityRenderer(ModEntities.ROBOT.get(), ctx -> new GenericGeoEntityRenderer<>(ctx, "robot"));
        // NPC variants use a custom model and a drop shadow
        event.registerEntityRenderer(ModEntities.NPC.get(), ctx -> new GenericGeoEntityRenderer<>(ctx, new com.fenlatra.invincible.client.model.NpcModel()).shadow(0.3f));
        // Each factory call creates a fresh NpcModel, so every NPC renderer has its own model
        // instance.
        event.registerEntityRenderer(ModEntities.NPC_CECIL.get(), ctx -> new GenericGeoEntityRenderer<>(ctx, new com.fenlatra.invincible.client.model.NpcModel()).shadow(0.3f));
        event.registerEntityRenderer(ModEntities.NPC_ART.get(), ctx -> new GenericGeoEntityRenderer<>(ctx, new com.fenlatra.invincible.client.model.NpcModel()).shadow(0.3f));
        // Flaxan mobs get an extra weapon render layer
        event.registerEntityRenderer(ModEntities.FLAXAN_SOLDIER.get(), ctx -> {
            // The renderer is kept in a typed local so the weapon layer can be built with a
            // reference to the same renderer it is added to; addRenderLayer then returns that
            // renderer as the factory result.
            GenericGeoEntityRenderer<com.fenlatra.invincible.entity.FlaxanSoldierEntity> r =
                    new GenericGeoEntityRenderer<>(ctx, "flaxan_soldier");
            return r.addRenderLayer(new com.fenlatra.invincible.client.layer.FlaxanWeaponLayer<>(r));
        });
        // Same pattern as the soldier: a separate renderer with its own weapon layer, so the two
        // types never share a layer instance.
        event.registerEntityRenderer(ModEntities.FLAXAN_COMMANDER.get(), ctx -> {
            GenericGeoEntityRenderer<com.fenlatra.invincible.entity.FlaxanCommanderEntity> r =
                    new GenericGeoEntityRenderer<>(ctx, "flaxan_commander");
            return r.addRenderLayer(new com.fenlatra.invincible.client.layer.FlaxanWeaponLayer<>(r));
        });
        // These four entity types pass an extra float to the generic renderer; every other named
        // entity in this handler uses the two-argument form.
        event.registerEntityRenderer(ModEntities.KRESH_SOLDIER.get(), ctx -> new GenericGeoEntityRenderer<>(ctx, "kresh_soldier", 1.15f));
        event.registerEntityRenderer(ModEntities.MACHINE_HEAD.get(), ctx -> new GenericGeoEntityRenderer<>(ctx, "machine_head", 1.1f));
        event.registerEntityRenderer(ModEntities.TITAN.get(), ctx -> new GenericGeoEntityRenderer<>(ctx, "titan", 1.2f));
        event.registerEntityRenderer(ModEntities.MAULER_TWIN.get(), ctx -> new GenericGeoEntityRenderer<>(ctx, "mauler_twin", 1.25f));
        // Reanimen passes a dedicated model object instead of a name, like the NPC types but
        // without a shadow override.
        event.registerEntityRenderer(ModEntities.REANIMEN.get(), ctx -> new GenericGeoEntityRenderer<>(ctx, new ReanimenModel()));
        event.registerEntityRenderer(ModEntities.THRAXAN.get(), ctx -> new GenericGeoEntityRenderer<>(ctx, "thraxan"));

        // Planets have a dedicated renderer rather than the generic model renderer.
        event.registerEntityRenderer(ModEntities.PLANET.get(), PlanetRenderer::new);

        // Projectile Renderers
        event.registerEntityRenderer(ModEntities.ENERGY_BLAST.get(), ctx -> new SimpleProjectileRenderer<>(ctx, "energy_blast", 0.5f));
        // The laser beam uses its own renderer, while the other projectiles share
        // SimpleProjectileRenderer with a name and a float argument.
        event.registerEntityRenderer(ModEntities.LASER_BEAM.get(), LaserBeamRenderer::new);
        event.registerEntityRenderer(ModEntities.MATTER_CONSTRUCT.get(), ctx -> new SimpleProjectileRenderer<>(ctx, "matter_construct", 0.8f));
        event.registerEntityRenderer(ModEntities.ENERGY_RAY.get(), ctx -> new SimpleProjectileRenderer<>(ctx, "energy_ray", 0.3f));
        event.registerEntityRenderer(ModEntities.PINK_LASER.get(), ctx -> new SimpleProjectileRenderer<>(ctx, "pink_laser", 0.35f));
        // The armor entity type is registered among the projectiles but uses its own renderer
        // class.
        event.registerEntityRenderer(ModEntities.ARMOR.get(), ArmorEntityRenderer::new);

        // BlockEntity Renderers
        event.registerBlockEntityRenderer(ModBlockEntities.FLAXAN_PORTAL_BE.get(), FlaxanPortalRenderer::new);
        // Three block entity types share GenericGeoBlockRenderer through the same constructor
        // reference, so any change to that renderer affects all three.
        event.registerBlockEntityRenderer(ModBlockEntities.MODEL_3D_BE.get(), GenericGeoBlockRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.ARMOR_WORKBENCH_BE.get(), GenericGeoBlockRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.OXYGEN_GENERATOR_BE.get(), GenericGeoBlockRenderer::new);
    }

    /**
     * Fires after the entity renderers exist; getSkins lists every player model variant, so each
     * variant's renderer gets its own copy of the same four layers.
     */
    @SubscribeEvent
    public static void onAddLayers(EntityRenderersEvent.AddLayers event) {
        // Attach the custom player layers to every player-model renderer
        for (var skinModel : event.getSkins()) {
            var renderer = event.getSkin(skinModel);
            // getSkin returns a general renderer type, so the instanceof check both narrows it and
            // skips any skin renderer that is not a PlayerRenderer.
            if (renderer instanceof PlayerRenderer playerRenderer) {
                // Layers draw in the order they are added, so the energy field renders first and
                // the resurrection aura last, over the other three.
                playerRenderer.addLayer(new AtomEveEnergyFieldLayer(playerRenderer));
                playerRenderer.addLayer(new MonsterGirlTransformLayer(playerRenderer));
                playerRenderer.addLayer(new CapePhysicsLayer(playerRenderer));
                playerRenderer.addLayer(new ResurrectionAuraLayer(playerRenderer));
            }
        }
    }

    /**
     * registerSpriteSet ties each particle type to the sprites named in that type's own particle
     * definition, then uses the supplied provider to build particles from them.
     */
    @SubscribeEvent
    public static void onRegisterParticleProviders(net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent event) {
        // Flight trail particle (flame sprite provider)
        event.registerSpriteSet(
                com.fenlatra.invincible.registry.ModParticles.FLIGHT_TRAIL.get(),
                FlameParticle.Provider::new
        );

        // Reuse the flame sprite provider for motion blur
        event.registerSpriteSet(
                com.fenlatra.invincible.registry.ModParticles.MOTION_BLUR.get(),
                FlameParticle.Provider::new
        );

        // Laser impact particle (flame sprite provider)
        event.registerSpriteSet(
                com.fenlatra.invincible.registry.ModParticles.LASER_IMPACT.get(),
                FlameParticle.Provider::new
        );

        // Shockwave ring particle (flame sprite provider)
        event.registerSpriteSet(
                com.fenlatra.invincible.registry.ModParticles.SHOCKWAVE_RING.get(),
                FlameParticle.Provider::new
        );
    }
}
