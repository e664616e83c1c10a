package com.fenlatra.invincible.robot;

import com.fenlatra.invincible.character.CharacterType;
import com.fenlatra.invincible.registry.ModDataComponents;

import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Which armor abilities a robot may use: the innate ones always, every other one only when the
 * worn suit's type lists it in {@code grantedAbilities}.
 */
public final class ArmorGrants {

    /**
     * Armor abilities available regardless of the worn suit. Every other ability must be granted
     * through {@code ArmorType.grantedAbilities}.
     */
    public static final Set<String> INNATE = Set.of(
            "armor_recall", "armor_control", "armor_satellite", "armor_escort", "armor_self_destruct");

    private ArmorGrants() {}

    /** Why an ability is refused. */
    public enum Refusal { NONE, NOT_WORN, NOT_GRANTED }

    /**
     * Pure gate: {@code worn} is null when nothing is worn. Innate powers are always allowed; the
     * rest are refused when no suit is worn or the worn suit does not grant them.
     */
    public static Refusal refusalFor(String abilityId, @Nullable ArmorType worn) {
        // Innate abilities are checked first, so they are allowed even with no suit worn.
        if (INNATE.contains(abilityId)) return Refusal.NONE;
        if (worn == null) return Refusal.NOT_WORN;
        return worn.grantedAbilities().contains(abilityId) ? Refusal.NONE : Refusal.NOT_GRANTED;
    }

    /** The type of the worn suit, or null. */
    @Nullable
    public static ArmorType wornBy(ServerPlayer player) {
        // A worn record whose type the manager cannot find maps to null, which then counts as
        // nothing worn.
        return player.getData(ModDataComponents.ARMOR_FLEET.get()).worn()
                .map(r -> ArmorTypeManager.get(r.typeId()))
                .orElse(null);
    }

    /** May {@code player} trigger {@code abilityId} right now? */
    public static boolean allows(ServerPlayer player, String abilityId) {
        return refusalFor(abilityId, wornBy(player)) == Refusal.NONE;
    }

    /** Shows the refusal reason on the action bar; does nothing for non-robots. */
    public static void explainRefusal(ServerPlayer player, CharacterType type, String abilityId) {
        if (type != CharacterType.ROBOT) return;
        ArmorType worn = wornBy(player);
        switch (refusalFor(abilityId, worn)) {
            case NOT_WORN -> player.displayClientMessage(
                    Component.translatable("message.invincible.armor.not_worn"), true);
            case NOT_GRANTED -> player.displayClientMessage(
                    Component.translatable("message.invincible.armor.not_granted", worn.id()), true);
            default -> { }
        }
    }
}
