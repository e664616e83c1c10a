package com.fenlatra.invincible.npc;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * Data-driven NPC definition. One JSON file = one NPC kind, parsed by {@link NpcDataManager}.
 */
public record NpcData(
        String id,
        String displayName,
        String skin,
        NpcType type,
        List<DialogueLine> dialogues,
        Optional<ShopData> shop,
        Optional<String> questId
) {
    public enum NpcType {
        DIALOGUE,
        VENDOR,
        QUEST_GIVER;

        /**
         * Reading upper-cases with the root locale; writing emits the exact constant name. An
         * unknown name throws IllegalArgumentException from valueOf.
         */
        public static final Codec<NpcType> CODEC = Codec.STRING.xmap(
                s -> NpcType.valueOf(s.toUpperCase(Locale.ROOT)),
                Enum::name
        );
    }

    /**
     * One line of dialogue. {@code condition} is a condition expression checked against the player
     * at interaction time; only lines it matches (or lines without a condition) are shown.
     * See {@link DialogueCondition} for the expression syntax.
     */
    public record DialogueLine(String text, Optional<String> condition) {
        /**
         * A missing "condition" field becomes an empty Optional, which the dialogue filter treats
         * as always visible.
         */
        public static final Codec<DialogueLine> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.STRING.fieldOf("text").forGetter(DialogueLine::text),
                Codec.STRING.optionalFieldOf("condition").forGetter(DialogueLine::condition)
        ).apply(instance, DialogueLine::new));
    }

    public record ShopData(List<ShopEntry> items) {
        public static final Codec<ShopData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                ShopEntry.CODEC.listOf().fieldOf("items").forGetter(ShopData::items)
        ).apply(instance, ShopData::new));
    }

    /** stock defaults to -1 when absent. */
    public record ShopEntry(String itemId, int price, int stock) {
        /**
         * The JSON key is "item", not "itemId". When "stock" is absent it reads as -1, and that -1
         * is written back when encoding.
         */
        public static final Codec<ShopEntry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.STRING.fieldOf("item").forGetter(ShopEntry::itemId),
                Codec.INT.fieldOf("price").forGetter(ShopEntry::price),
                Codec.INT.optionalFieldOf("stock", -1).forGetter(ShopEntry::stock)
        ).apply(instance, ShopEntry::new));
    }

    /**
     * Only id and displayName are required. The rest default to skin "default", type DIALOGUE, no
     * dialogues, no shop and no quest.
     */
    public static final Codec<NpcData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.fieldOf("id").forGetter(NpcData::id),
            Codec.STRING.fieldOf("displayName").forGetter(NpcData::displayName),
            Codec.STRING.optionalFieldOf("skin", "default").forGetter(NpcData::skin),
            NpcType.CODEC.optionalFieldOf("type", NpcType.DIALOGUE).forGetter(NpcData::type),
            DialogueLine.CODEC.listOf().optionalFieldOf("dialogues", List.of()).forGetter(NpcData::dialogues),
            ShopData.CODEC.optionalFieldOf("shop").forGetter(NpcData::shop),
            Codec.STRING.optionalFieldOf("questId").forGetter(NpcData::questId)
    ).apply(instance, NpcData::new));
}
