package com.fenlatra.invincible.client;

import com.fenlatra.invincible.client.screen.EnchantWheelScreen;
import com.fenlatra.invincible.client.screen.SuitFormWheelScreen;
import com.fenlatra.invincible.client.screen.SuitPartWheelScreen;
import com.fenlatra.invincible.dimension.SpaceDimension;
import com.fenlatra.invincible.network.SuitBeamPacket;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Client-side hold behaviour per ability id: abilities that open a selection wheel when their
 * key is held (with an optional alternative wheel while SHIFT is down), and sustained abilities
 * whose action repeats every client tick while the key is held. Abilities in none of these
 * tables simply fire on a tap.
 */
@OnlyIn(Dist.CLIENT)
public final class AbilityHoldActions {

    /** Game ticks a key must be held before {@link ClientEventHandler} opens this ability's screen instead of a tap. */
    public static final int HOLD_TICKS = 8;

    private AbilityHoldActions() {
    }

    /** Screens opened by holding an ability's key. */
    private static final Map<String, Supplier<Screen>> SCREENS = new HashMap<>();

    /** Alternative screens opened instead of {@link #SCREENS} while SHIFT is held. */
    private static final Map<String, Supplier<Screen>> SHIFT_SCREENS = new HashMap<>();
    static {
        // The level is read when the screen is built, not when the class loads, so the airless
        // check matches the current dimension.
        SCREENS.put("suit_deploy", () -> new SuitPartWheelScreen(
                Minecraft.getInstance().level != null
                        && SpaceDimension.isAirless(Minecraft.getInstance().level)));
        SCREENS.put("morph_hand", SuitFormWheelScreen::new);
        SHIFT_SCREENS.put("morph_hand", EnchantWheelScreen::new);
    }

    /**
     * Ids whose action is repeated every client tick while their key is held.
     */
    private static final Map<String, Runnable> SUSTAINED = new HashMap<>();
    static {
        // Called every client tick while held, so a packet is sent each tick.
        SUSTAINED.put("suit_beam", () -> PacketDistributor.sendToServer(new SuitBeamPacket()));
    }

    /**
     * Whether {@code abilityId}'s key is a sustained (hold-repeats-action) key.
     */
    public static boolean isSustained(@Nullable String abilityId) {
        return abilityId != null && SUSTAINED.containsKey(abilityId);
    }

    /**
     * Runs {@code abilityId}'s sustained action if it has one.
     *
     * @return {@code true} if {@code abilityId} is sustained and its action ran
     */
    public static boolean sustain(@Nullable String abilityId) {
        Runnable action = abilityId == null ? null : SUSTAINED.get(abilityId);
        if (action == null) {
            return false;
        }
        action.run();
        return true;
    }

    /** Whether {@code abilityId} has any hold behaviour — a hold screen, a shift screen, or a sustained action. */
    public static boolean has(@Nullable String abilityId) {
        return abilityId != null && (SCREENS.containsKey(abilityId) || SHIFT_SCREENS.containsKey(abilityId)
                || SUSTAINED.containsKey(abilityId));
    }

    /** The screen to open for {@code abilityId} when held, or {@code null} if it has none. */
    @Nullable
    public static Screen screenFor(@Nullable String abilityId) {
        // the shift screen takes priority over the default one
        if (shiftScreenAvailable(abilityId)) {
            // Safe to call get() without a null check, since shiftScreenAvailable has already
            // confirmed the key is present.
            return SHIFT_SCREENS.get(abilityId).get();
        }
        Supplier<Screen> factory = abilityId == null ? null : SCREENS.get(abilityId);
        return factory == null ? null : factory.get();
    }

    /**
     * Whether SHIFT is held and {@code abilityId} has a shift screen.
     */
    private static boolean shiftScreenAvailable(@Nullable String abilityId) {
        // SHIFT is read at the moment the screen is built, so it must be held when the hold
        // threshold is reached.
        return abilityId != null && Screen.hasShiftDown() && SHIFT_SCREENS.containsKey(abilityId);
    }
}
