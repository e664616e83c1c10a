package com.fenlatra.invincible.suit;

import java.util.Locale;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Tells the player in chat which suit forms they have learned, what each one
 * does, which one is active and how many are still locked.
 */
public final class SuitFormHelp {

    private SuitFormHelp() {}

    /** A header, a line per learned form, and a count of the locked ones. */
    public static void report(ServerPlayer player) {
        Set<SuitForm> unlocked = SuitAccess.unlockedForms(player);
        // A player with no learned forms gets no output at all, not even the header.
        if (unlocked.isEmpty()) return;
        SuitForm current = SuitAccess.get(player).form();

        player.displayClientMessage(
                Component.translatable("message.invincible.suit.forms_header") , false);
        int locked = 0;
        // Forms are listed in enum declaration order; locked forms are only counted and never
        // named.
        for (SuitForm form : SuitForm.values()) {
            if (!unlocked.contains(form)) {
                locked++;
                continue;
            }
            String line = form == current
                    ? "message.invincible.suit.forms_line_active"
                    : "message.invincible.suit.forms_line";
            player.displayClientMessage(Component.translatable(line,
                    Component.translatable(nameKey(form)),
                    Component.translatable(jobKey(form))), false);
        }
        if (locked > 0) {
            player.displayClientMessage(Component.translatable(
                    "message.invincible.suit.forms_locked", locked) , false);
        }
    }

    private static String nameKey(SuitForm form) {
        // Example: DRILL gives "gui.invincible.suit_form.drill", and its job key adds ".job".
        return "gui.invincible.suit_form." + form.name().toLowerCase(Locale.ROOT);
    }

    private static String jobKey(SuitForm form) {
        return nameKey(form) + ".job";
    }
}
