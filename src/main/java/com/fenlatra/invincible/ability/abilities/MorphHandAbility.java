/*
 * Cycles the Tech Jacket suit to its next form. execute asks the suit state for the next unlocked
 * form and hands it to morphTo. morphTo runs its gates, spends energy, stores and syncs the new
 * state, then messages the player and plays a sound. morphTo is static and starts no cooldown, so
 * a cooldown begins only when execute sees a successful morph. Any failed gate ends the attempt
 * before energy is spent.
 */
package com.fenlatra.invincible.ability.abilities;

import com.fenlatra.invincible.ability.Ability;
import com.fenlatra.invincible.ability.AbilityData;
import com.fenlatra.invincible.network.ModNetwork;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.suit.SuitAccess;
import com.fenlatra.invincible.suit.SuitForm;
import com.fenlatra.invincible.suit.SuitPart;
import com.fenlatra.invincible.suit.SuitState;

import java.util.List;
import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/** Reshape the right hand into the next form in the cycle. */
public class MorphHandAbility extends Ability {

    private static final int COOLDOWN_TICKS = 8;
    private static final long MORPH_COST = 15L;

    public MorphHandAbility() {
        super(loadData("morph_hand", new AbilityData(
                "morph_hand",
                "Morph Hand",
                "Reshape the suit's right hand into its next form.",
                COOLDOWN_TICKS,
                List.of("TECH_JACKET")
        )));
    }

    /**
     * Reports ARMS as the part this ability depends on; morphTo separately checks that this part
     * is up before reshaping.
     */
    @Override public SuitPart requiredSuitPart() { return SuitPart.ARMS; }

    @Override
    public void execute(ServerPlayer player, ServerLevel level) {
        SuitState state = SuitAccess.get(player);
        // The choice comes only from the unlocked list; when it matches the current form there is
        // nothing to switch to, and this is caught before any energy is spent.
        SuitForm to = state.nextForm(SuitAccess.unlockedForms(player));
        if (to == state.form()) {
            player.displayClientMessage(
                    Component.translatable("message.invincible.suit.no_other_form"), true);
            return;
        }
        // A false result means a gate failed (morphTo has already messaged the player where it has
        // a message), so execute returns without starting a cooldown.
        if (!morphTo(player, to)) return;

        // The morph cost and the client sync are handled by morphTo().
        applyCooldown(player, player.getData(ModDataComponents.PLAYER_DATA.get()));
    }

    /**
     * Applies {@code to} to the suit iff it is unlocked, differs from the current
     * form, the right arm is up and 15 energy is available. Returns {@code true}
     * if the form changed.
     */
    public static boolean morphTo(ServerPlayer player, SuitForm to) {
        // Wrong suit or a locked form fail silently, while missing arms and low energy each send
        // the player a reason.
        if (!SuitAccess.isTechJacket(player)) return false;
        if (!SuitAccess.unlockedForms(player).contains(to)) return false;

        SuitState state = SuitAccess.get(player);
        if (!state.isUp(SuitPart.ARMS)) {
            player.displayClientMessage(
                    Component.translatable("message.invincible.suit_blast.no_arms"), true);
            return false;
        }
        // Passing the current form costs no energy and shows no message.
        if (to == state.form()) return false; // already the active form
        // Energy is a long; with a cost of 15, 14 stored energy fails here, and 15 passes and
        // drops to 0.
        if (state.energy() < MORPH_COST) {
            player.displayClientMessage(
                    Component.translatable("message.invincible.suit_deploy.no_energy"), true);
            return false;
        }

        SuitAccess.spendEnergy(player, MORPH_COST);
        // Reads the state again rather than reusing state, so the new form is set on top of what
        // spendEnergy just stored.
        SuitAccess.set(player, SuitAccess.get(player).withForm(to));
        // Push the new state to the client.
        ModNetwork.sendSuitState(player);

        player.displayClientMessage(
                Component.translatable("message.invincible.suit.morphed",
                        Component.translatable(nameKey(to)),
                        Component.translatable(nameKey(to) + ".job")),
                true);
        // A null player argument plays the sound to everyone nearby, including the morphing
        // player.
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.NETHERITE_BLOCK_PLACE, SoundSource.PLAYERS, 0.6f, 1.5f);
        return true;
    }

    /**
     * Builds the key from the enum constant name: a form named ABC_DEF yields
     * gui.invincible.suit_form.abc_def, and morphTo appends .job for a second key. Locale.ROOT
     * keeps the lowercasing identical under every system locale.
     */
    static String nameKey(SuitForm form) {
        return "gui.invincible.suit_form." + form.name().toLowerCase(Locale.ROOT);
    }
}
