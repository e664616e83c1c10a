/*
 * Registers the mod's sound events through a NeoForge DeferredRegister under the "invincible"
 * namespace, so each SoundEvent is built only when the registry event fires and is reached through
 * its DeferredHolder. Every holder uses the same string for its registry name and for its sound
 * location path. createVariableRangeEvent gives each sound a hearing range that scales with the
 * volume it is played at. SOUNDS has to be attached to the mod event bus before registration runs,
 * or the holders never bind and reading them fails.
 */
package com.fenlatra.invincible.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Holds only static fields; loading the class queues each supplier on SOUNDS without creating any
 * SoundEvent yet.
 */
public class ModSounds {

    /**
     * The namespace given here is the one each registered id takes, so a holder's registry name
     * "laser_fire" becomes invincible:laser_fire.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(Registries.SOUND_EVENT, "invincible");

    /**
     * Renaming a sound means changing both strings in this declaration, since the register name
     * and the location path are kept identical.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> LASER_FIRE =
            SOUNDS.register("laser_fire", () ->
                    SoundEvent.createVariableRangeEvent(
                            ResourceLocation.fromNamespaceAndPath("invincible", "laser_fire")));

    public static final DeferredHolder<SoundEvent, SoundEvent> SONIC_CHARGE =
            SOUNDS.register("sonic_charge", () ->
                    SoundEvent.createVariableRangeEvent(
                            ResourceLocation.fromNamespaceAndPath("invincible", "sonic_charge")));

    public static final DeferredHolder<SoundEvent, SoundEvent> SUPER_PUNCH =
            SOUNDS.register("super_punch", () ->
                    SoundEvent.createVariableRangeEvent(
                            ResourceLocation.fromNamespaceAndPath("invincible", "super_punch")));

    /**
     * Each flight sound is its own event with its own id, so replacing one does not affect the
     * other two.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> FLIGHT_HUM =
            SOUNDS.register("flight_hum", () ->
                    SoundEvent.createVariableRangeEvent(
                            ResourceLocation.fromNamespaceAndPath("invincible", "flight_hum")));

    public static final DeferredHolder<SoundEvent, SoundEvent> FLIGHT_START =
            SOUNDS.register("flight_start", () ->
                    SoundEvent.createVariableRangeEvent(
                            ResourceLocation.fromNamespaceAndPath("invincible", "flight_start")));

    public static final DeferredHolder<SoundEvent, SoundEvent> FLIGHT_STOP =
            SOUNDS.register("flight_stop", () ->
                    SoundEvent.createVariableRangeEvent(
                            ResourceLocation.fromNamespaceAndPath("invincible", "flight_stop")));

    public static final DeferredHolder<SoundEvent, SoundEvent> SONIC_HIT =
            SOUNDS.register("sonic_hit", () ->
                    SoundEvent.createVariableRangeEvent(
                            ResourceLocation.fromNamespaceAndPath("invincible", "sonic_hit")));

    public static final DeferredHolder<SoundEvent, SoundEvent> SPACE_AMBIENT =
            SOUNDS.register("space_ambient", () ->
                    SoundEvent.createVariableRangeEvent(
                            ResourceLocation.fromNamespaceAndPath("invincible", "space_ambient")));

    public static final DeferredHolder<SoundEvent, SoundEvent> AMBIENT_VILTRUM =
            SOUNDS.register("ambient_viltrum", () ->
                    SoundEvent.createVariableRangeEvent(
                            ResourceLocation.fromNamespaceAndPath("invincible", "ambient_viltrum")));

    public static final DeferredHolder<SoundEvent, SoundEvent> AMBIENT_THRAXA =
            SOUNDS.register("ambient_thraxa", () ->
                    SoundEvent.createVariableRangeEvent(
                            ResourceLocation.fromNamespaceAndPath("invincible", "ambient_thraxa")));

    // --- Space ---

    public static final DeferredHolder<SoundEvent, SoundEvent> SPACE_PORTAL_ENTER =
            SOUNDS.register("space_portal_enter", () ->
                    SoundEvent.createVariableRangeEvent(
                            ResourceLocation.fromNamespaceAndPath("invincible", "space_portal_enter")));
}
