package com.fenlatra.invincible.dimension.air;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.LevelEvent;

/**
 * Les volumes pressurisés, par dimension.
 *
 * <p>Chaque machine y publie le volume qu'elle a prouvé étanche ; l'index en
 * tient l'union, interrogée pour savoir si une position est pressurisée.
 */
@EventBusSubscriber(modid = "invincible", bus = EventBusSubscriber.Bus.GAME)
public final class AirVolumeIndex {

    /**
     * Plain HashMap with no synchronisation: every access is expected on the server thread.
     */
    private static final Map<ResourceKey<Level>, AirVolumeIndex> BY_DIMENSION = new HashMap<>();

    /** Le volume publié par chaque machine, par position packée de la machine. */
    private final Map<Long, LongSet> byMachine = new HashMap<>();
    /** L'union de tous les volumes, reconstruite à chaque changement. */
    private LongSet union = new LongOpenHashSet();

    /** L'index d'un level. */
    public static AirVolumeIndex get(Level level) {
        return forDimension(level.dimension());
    }

    /**
     * L'index d'une dimension, créé à la demande.
     */
    public static AirVolumeIndex forDimension(ResourceKey<Level> dimension) {
        return BY_DIMENSION.computeIfAbsent(dimension, d -> new AirVolumeIndex());
    }

    /** Oublie l'index d'une dimension. */
    public static void evict(ResourceKey<Level> dimension) {
        BY_DIMENSION.remove(dimension);
    }

    /** Publie le volume d'une machine, écrasant le précédent. */
    public void publish(long machinePos, LongSet positions) {
        // The given set is kept as is; the union reflects it only as of this rebuild.
        byMachine.put(machinePos, positions);
        rebuild();
    }

    /** Retire le volume d'une machine. */
    public void withdraw(long machinePos) {
        // Rebuilds only when something was actually removed, so withdrawing an unknown machine
        // costs nothing.
        if (byMachine.remove(machinePos) != null) rebuild();
    }

    /**
     * L'union de tous les volumes publiés.
     */
    public LongSet pressurizedPositions() {
        return union;
    }

    /** Vrai si cette position packée est dans l'un des volumes. */
    public boolean isPressurized(long packedPos) {
        return union.contains(packedPos);
    }

    private void rebuild() {
        // L'union est construite à part puis remplacée d'un coup : les lecteurs
        // voient l'ancienne jusqu'au remplacement.
        LongSet rebuilt = new LongOpenHashSet();
        // Overlapping volumes merge. A position shared by two machines stays pressurized until
        // both have withdrawn.
        for (LongSet positions : byMachine.values()) rebuilt.addAll(positions);
        union = rebuilt;
    }

    /**
     * À la décharge d'un level : côté serveur on oublie son index, côté client on
     * vide le miroir reçu du serveur.
     */
    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        // Any level that is not a ServerLevel is treated as the client level here.
        if (event.getLevel() instanceof ServerLevel serverLevel) {
            evict(serverLevel.dimension());
        } else {
            AirVolumeMirror.clear();
        }
    }
}
