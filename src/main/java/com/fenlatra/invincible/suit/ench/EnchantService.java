package com.fenlatra.invincible.suit.ench;

import com.fenlatra.invincible.character.SkillNodeState;
import com.fenlatra.invincible.network.ModNetwork;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.suit.SuitAccess;
import com.fenlatra.invincible.suit.SuitPart;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;

/**
 * Server-side logic of the enchantment copy system: knowledge
 * storage, observation, announcements and read-outs.
 */
public final class EnchantService {

    /** The skill node that lets learned levels take effect. */
    public static final String ANALYSIS_NODE = "tj_enchant_analysis";

    /** The skill node that allows reconfiguring learned levels. */
    public static final String RECONFIG_NODE = "tj_enchant_reconfig";

    /** Uses credited per enchantment for one act of own digging work. */
    public static final long OWN_WORK_WEIGHT = 2L;

    private EnchantService() {}

    /** {@link EnchantKnowledge} getter/setter (thin layer). */
    public static EnchantKnowledge get(Player player) {
        // Reads the attachment only; nothing is synced to the client here.
        return player.getData(ModDataComponents.ENCHANT_KNOWLEDGE.get());
    }

    public static void set(Player player, EnchantKnowledge knowledge) {
        player.setData(ModDataComponents.ENCHANT_KNOWLEDGE.get(), knowledge);
        // Only the server copy is pushed to the client; a client-side set stays local.
        if (player instanceof ServerPlayer server) {
            ModNetwork.sendEnchantKnowledge(server);
        }
    }

    /** Does the player hold the faculty (levels take effect)? Per
     *  person: learned skills live on the player. */
    public static boolean hasFaculty(Player player) {
        // Both the jacket and the skill node are required; losing either silences every learned
        // level without erasing knowledge.
        return SuitAccess.isTechJacket(player)
                && player.getData(ModDataComponents.SKILL_NODE_STATE.get()).hasNode(ANALYSIS_NODE);
    }

    /** May the player reconfigure learned levels? */
    public static boolean mayReconfigure(Player player) {
        return SuitAccess.isTechJacket(player)
                && player.getData(ModDataComponents.SKILL_NODE_STATE.get()).hasNode(RECONFIG_NODE);
    }

    /** The ACTIVE passive map the gameplay hooks consult —
     *  empty while the faculty is missing. */
    public static Map<String, Integer> active(Player player) {
        if (!hasFaculty(player)) return Map.of();
        // Passing true here is sound only because the faculty check above already returned empty
        // when it is missing.
        return get(player).activeLevels(true);
    }

    public static int activeLevel(Player player, String enchantId) {
        // Unknown or inactive ids read as level 0, so hooks can treat 0 as off.
        return active(player).getOrDefault(enchantId, 0);
    }

    /**
     * Whether the player acts as the item itself: tech jacket, empty
     * main hand and ARMS up.
     */
    public static boolean actingBare(Player player) {
        return SuitAccess.isTechJacket(player)
                && player.getMainHandItem().isEmpty()
                && SuitAccess.get(player).isUp(SuitPart.ARMS);
    }

    /**
     * Credits own digging work to every digging-taught enchantment
     * and announces any level it completes.
     */
    public static void observeOwnWork(ServerPlayer player) {
        if (!SuitAccess.isTechJacket(player)) return;
        EnchantKnowledge before = get(player);
        // The knowledge object is replaced, not mutated, so before keeps the old levels for the
        // announcement diff.
        EnchantKnowledge after = before;
        for (String id : EnchantRule.taughtByDigging()) {
            after = after.working(id, OWN_WORK_WEIGHT);
        }
        // Identity check: the knowledge returns the same instance when nothing changed, which
        // skips the network sync and announcement.
        if (after == before) return;
        set(player, after);
        announceNewLevels(player, before.knownLevels(), after.knownLevels());
    }

    /** Learns from the enchantments on an observed stack. */
    public static void observe(ServerPlayer player, ItemStack stack) {
        // Cheap stack checks come first so unenchanted items never touch player data.
        if (stack.isEmpty() || !stack.isEnchanted()) return;
        if (!SuitAccess.isTechJacket(player)) return;
        EnchantKnowledge before = get(player);
        EnchantKnowledge after = before;
        for (Object2IntMap.Entry<Holder<Enchantment>> entry
                : stack.getEnchantments().entrySet()) {
            // Registered name is the ns:path form that the rules and descriptionKey expect.
            String id = entry.getKey().getRegisteredName();
            // Each observation is offered regardless of copiability; any filtering happens inside
            // the knowledge object.
            after = after.observing(id, entry.getIntValue());
        }
        if (after == before) return;
        set(player, after);
        // Announce any newly learned level with a message and a chime.
        announceNewLevels(player, before.knownLevels(), after.knownLevels());
    }

    private static void announceNewLevels(ServerPlayer player,
            Map<String, Integer> before,
            Map<String, Integer> after) {
        boolean anything = false;
        for (Map.Entry<String, Integer> entry : after.entrySet()) {
            int was = before.getOrDefault(entry.getKey(), 0);
            // Only raised levels are announced; unchanged or lowered ones stay silent.
            if (entry.getValue() <= was) continue;
            anything = true;
            player.displayClientMessage(
                    Component.translatable("message.invincible.suit.enchant_copied",
                            Component.translatable(descriptionKey(entry.getKey())),
                            entry.getValue()),
                    false);
        }
        // One chime per batch, however many levels were learned at once.
        if (!anything) return;
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 0.6f, 1.6f);
        // Learning still happens without the faculty; this warns that the new levels stay inactive
        // for now.
        if (!hasFaculty(player)) {
            player.displayClientMessage(
                    Component.translatable("message.invincible.suit.enchant_dormant"), false);
        }
    }

    /** How many in-progress enchantments the read-out lists. */
    private static final int PROGRESS_LINES = 3;

    /**
     * Tells the player the known levels, whether they are active, and
     * how far the closest ones are from their next level.
     */
    public static void report(ServerPlayer player) {
        if (!SuitAccess.isTechJacket(player)) return;
        EnchantKnowledge knowledge = get(player);
        Map<String, Integer> known = knowledge.knownLevels();
        boolean faculty = hasFaculty(player);
        if (known.isEmpty()) {
            player.displayClientMessage(
                    Component.translatable("message.invincible.suit.enchant_none"), false);
        } else {
            // Passing the faculty flag decides which known levels show as active in the lines
            // below.
            Map<String, Integer> live = knowledge.activeLevels(faculty);
            player.displayClientMessage(
                    Component.translatable("message.invincible.suit.enchant_header"), false);
            known.forEach((id, level) -> player.displayClientMessage(
                    Component.translatable(
                            live.containsKey(id)
                                    ? "message.invincible.suit.enchant_line_active"
                                    : "message.invincible.suit.enchant_line_idle",
                            Component.translatable(descriptionKey(id)), level),
                    false));
            if (!faculty) {
                player.displayClientMessage(
                        Component.translatable("message.invincible.suit.enchant_dormant"),
                        false);
            }
        }
        // Progress is listed even when nothing is known yet, since uses may be banked below level
        // 1.
        reportProgress(player, knowledge);
    }

    /**
     * Lists up to {@link #PROGRESS_LINES} enchantments closest to
     * their next level, with the uses still missing.
     */
    private static void reportProgress(ServerPlayer player, EnchantKnowledge knowledge) {
        List<String> closest = knowledge.closestToNext(PROGRESS_LINES);
        if (closest.isEmpty()) return;
        player.displayClientMessage(
                Component.translatable("message.invincible.suit.enchant_progress_header"), false);
        for (String id : closest) {
            // Next level is the one above what current uses reach, capped by the highest level
            // seen.
            int next = EnchantRule.levelFrom(knowledge.uses(id), knowledge.highestSeen(id)) + 1;
            player.displayClientMessage(
                    Component.translatable("message.invincible.suit.enchant_progress_line",
                            Component.translatable(descriptionKey(id)), next,
                            knowledge.remainingForNext(id)),
                    false);
        }
        player.displayClientMessage(
                Component.translatable("message.invincible.suit.enchant_progress_hint"), false);
    }

    /** Vanilla description key of an {@code ns:path} id. */
    public static String descriptionKey(String enchantId) {
        int colon = enchantId.indexOf(':');
        // A bare id is assumed to be in the minecraft namespace, e.g. "sharpness" becomes
        // enchantment.minecraft.sharpness.
        if (colon < 0) return "enchantment.minecraft." + enchantId;
        return "enchantment." + enchantId.substring(0, colon)
                + "." + enchantId.substring(colon + 1);
    }
}
