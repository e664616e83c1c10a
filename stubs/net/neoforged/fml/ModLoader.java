// Stand-in for NeoForge's mod loader (FML): not the real NeoForge.
package net.neoforged.fml;

import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.ClientHooks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.world.chunk.RegisterTicketControllersEvent;
import net.neoforged.neoforge.common.world.chunk.TicketController;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

/** The host's entry: {@link #load()} loads the mod found among the built classes, once per JVM. */
public final class ModLoader {
    private ModLoader() {}

    private static final String MOD_ID = "invincible";
    private static final String PACKAGE = "com/fenlatra/invincible";
    /** Other mods whose stand-ins do their job here, so the mod may use them. */
    private static final List<String> OTHER_MODS = List.of("curios");
    /** Registries filled first, in this order (a later one's entries read earlier ones'); the rest follow. */
    private static final List<String> REGISTRY_ORDER = List.of("sound_event", "fluid", "mob_effect", "particle_type",
            "data_component_type", "armor_material", "block", "entity_type", "item");
    private static boolean loaded;

    public static synchronized void load() {
        if (loaded) return;
        loaded = true;
        bootstrap();
        List<Class<?>> classes = scan();
        Class<?> modClass = classes.stream().filter(c -> c.isAnnotationPresent(Mod.class) && c.getAnnotation(Mod.class).value().equals(MOD_ID))
                .findFirst().orElseThrow(() -> new IllegalStateException("No @Mod(\"" + MOD_ID + "\") class on the classpath"));
        IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        ModContainer container = new ModContainer(MOD_ID);
        ModList.get().mods.put(MOD_ID, container);
        for (String other : OTHER_MODS) ModList.get().mods.put(other, new ModContainer(other));
        List<TicketController> controllers = new ArrayList<>();
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, LevelEvent.Load.class, e -> {
            if (e.getLevel() instanceof ServerLevel level) controllers.forEach(c -> c.validate(level));
        });

        construct(modClass, modBus, container);
        for (Class<?> c : classes) {
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            if (sub == null || !(sub.modid().isEmpty() || sub.modid().equals(MOD_ID))
                    || !Arrays.asList(sub.value()).contains(FMLEnvironment.dist)) continue;
            (sub.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(c);
        }

        NeoForgeRegistries.ATTACHMENT_TYPES.key();
        List<Registry<?>> registries = new ArrayList<>();
        BuiltInRegistries.REGISTRY.forEach(registries::add);
        registries.sort(Comparator.comparingInt(r -> {
            int i = REGISTRY_ORDER.indexOf(r.key().location().getPath());
            return i < 0 ? REGISTRY_ORDER.size() : i;
        }));
        for (Registry<?> r : registries) modBus.post(new RegisterEvent(r));
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterCapabilitiesEvent());
        modBus.post(new EntityAttributeCreationEvent());
        modBus.post(new RegisterSpawnPlacementsEvent());
        modBus.post(new RegisterTicketControllersEvent(controllers));
        for (ModConfig config : container.getConfigs()) modBus.post(new ModConfigEvent.Loading(config));
        modBus.post(new FMLCommonSetupEvent());
        // Posted whatever the dist is here; NeoForge fires the client setup event only on a
        // physical client.
        modBus.post(new FMLClientSetupEvent());
        ClientHooks.loadClient(modBus);
    }

    /** The game's bootstrap: its fixed registries get their vanilla entries before any mod runs. */
    private static void bootstrap() {
        // Only these classes are initialised here; Minecraft's own bootstrap sets up all of its
        // built-in registries.
        for (Class<?> c : List.of(SoundEvents.class, DataComponents.class, ParticleTypes.class, MobEffects.class, Attributes.class,
                Blocks.class, EntityType.class, Items.class)) {
            try {
                MethodHandles.lookup().ensureInitialized(c);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Calls the public constructor whose parameters are all among IEventBus, ModContainer and Dist. */
    private static void construct(Class<?> modClass, IEventBus modBus, ModContainer container) {
        Map<Class<?>, Object> available = Map.of(IEventBus.class, modBus, ModContainer.class, container, Dist.class, FMLEnvironment.dist);
        for (Constructor<?> k : modClass.getConstructors()) {
            if (!available.keySet().containsAll(Arrays.asList(k.getParameterTypes()))) continue;
            try {
                k.newInstance(Arrays.stream(k.getParameterTypes()).map(available::get).toArray());
                return;
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof RuntimeException re ? re : new IllegalStateException(e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException("No usable constructor on " + modClass);
    }

    /** The classes under com/fenlatra/invincible in every classpath folder or jar, loaded without initialising them. */
    private static List<Class<?>> scan() {
        ClassLoader loader = ModLoader.class.getClassLoader();
        List<String> names = new ArrayList<>();
        try {
            for (URL url : Collections.list(loader.getResources(PACKAGE))) {
                if (url.getProtocol().equals("jar")) {
                    ((JarURLConnection) url.openConnection()).getJarFile().stream().map(e -> e.getName())
                            .filter(n -> n.startsWith(PACKAGE + "/") && n.endsWith(".class")).forEach(names::add);
                } else {
                    Path root = Path.of(url.toURI());
                    try (Stream<Path> files = Files.walk(root)) {
                        files.filter(p -> p.toString().endsWith(".class"))
                                .forEach(p -> names.add(PACKAGE + "/" + root.relativize(p).toString().replace('\\', '/')));
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot scan the mod's classes", e);
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String n : names) {
            try {
                classes.add(Class.forName(n.substring(0, n.length() - 6).replace('/', '.'), false, loader));
            } catch (ClassNotFoundException | LinkageError ignored) {
                // a class that cannot be loaded here carries no loader annotation we could use
            }
        }
        return classes;
    }
}
