package com.fenlatra.invincible.npc;

import com.fenlatra.invincible.character.PlayerAgeState;
import com.fenlatra.invincible.character.PlayerDataComponent;
import com.fenlatra.invincible.character.PlayerFactionState;
import com.fenlatra.invincible.character.identity.PublicIdentity;
import com.fenlatra.invincible.quest.PlayerQuestState;
import com.fenlatra.invincible.registry.ModDataComponents;

import java.util.List;
import java.util.Set;

import net.minecraft.world.entity.player.Player;

/**
 * Resolves the dialogue {@link DialogueCondition.Context} of a player, and filters an NPC's lines down
 * to the ones the player may hear.
 */
public final class DialogueAudience {
    private DialogueAudience() {
    }

    /**
     * Builds the snapshot once so every line of one interaction is judged against the same state.
     * A null character type becomes a null character, which matches no "=" test and every "!="
     * test.
     */
    public static DialogueCondition.Context of(Player player, PublicIdentity identity) {
        PlayerDataComponent data = player.getData(ModDataComponents.PLAYER_DATA);
        PlayerAgeState age = player.getData(ModDataComponents.PLAYER_AGE);
        PlayerFactionState faction = player.getData(ModDataComponents.FACTION_STATE);
        PlayerQuestState quests = player.getData(ModDataComponents.QUEST_STATE);
        return new DialogueCondition.Context(
                identity.socialReputation(),
                data.level(),
                age.ageYears(),
                data.characterType() == null ? null : data.characterType().name(),
                faction.faction().name(),
                Set.copyOf(quests.activeQuests().keySet()),
                Set.copyOf(quests.completedQuests()));
    }

    /**
     * Keeps the NPC's own line order; a line without a condition reaches matches as null and is
     * always kept.
     */
    public static List<NpcData.DialogueLine> visibleTo(NpcData npc, Player player, PublicIdentity identity) {
        DialogueCondition.Context context = of(player, identity);
        return npc.dialogues().stream()
                .filter(line -> DialogueCondition.matches(line.condition().orElse(null), context))
                .toList();
    }

    /**
     * Whether this NPC should answer the player at all: true when it has no dialogue lines, or when at
     * least one of its lines is visible to the player.
     */
    public static boolean wouldTalkTo(NpcData npc, Player player, PublicIdentity identity) {
        // The empty check comes first, so an NPC with no lines talks without building a context.
        return npc.dialogues().isEmpty() || !visibleTo(npc, player, identity).isEmpty();
    }
}
