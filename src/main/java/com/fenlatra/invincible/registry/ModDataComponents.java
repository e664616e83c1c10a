/*
 * Declares the mod's twenty-one data attachments, each with a default value, a codec and a choice
 * of whether it outlives death. All of them go on one deferred register under the invincible
 * namespace. Each default supplier returns a single shared constant (EMPTY, FULL or NONE), which a
 * holder gets until something else is stored. Every entry has a codec, so each is written out with
 * its holder's saved data and read back on load. Fifteen entries use copyOnDeath and are carried
 * over to the respawned player. The other six restart from their default after death.
 */
package com.fenlatra.invincible.registry;

import com.fenlatra.invincible.character.DownedState;
import com.fenlatra.invincible.character.HeroAliasComponent;
import com.fenlatra.invincible.character.HeroReputationState;
import com.fenlatra.invincible.character.MonsterGirlState;
import com.fenlatra.invincible.character.PlayerAgeState;
import com.fenlatra.invincible.character.PlayerDataComponent;
import com.fenlatra.invincible.character.PlayerFactionState;
import com.fenlatra.invincible.character.PlayerOxygenState;
import com.fenlatra.invincible.character.PlayerPassiveState;
import com.fenlatra.invincible.character.ResurrectionState;
import com.fenlatra.invincible.character.SkillNodeState;
import com.fenlatra.invincible.character.WornArmorVisualState;
import com.fenlatra.invincible.matter.MatterState;
import com.fenlatra.invincible.minigame.MinigameState;
import com.fenlatra.invincible.quest.PlayerQuestState;
import com.fenlatra.invincible.robot.ArmorFleet;
import com.fenlatra.invincible.rumour.RumourState;
import com.fenlatra.invincible.suit.SuitState;
import com.fenlatra.invincible.suit.adapt.AdaptationState;
import com.fenlatra.invincible.suit.ench.EnchantKnowledge;
import com.fenlatra.invincible.training.TrainingState;

import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Only static fields. Loading this class builds DATA_COMPONENTS and queues every entry. The
 * holders stay unbound until the register is attached to the mod event bus and registration has
 * run, so calling get on one earlier fails. Each string id becomes the key the attachment is saved
 * under. Renaming an id means data already saved under the old one is no longer read into that
 * attachment.
 */
public class ModDataComponents {
    /**
     * Declared first because each holder below calls register on it, and static fields initialise
     * in source order; placed lower, it would still be null when those initialisers run. Every
     * register call passes a supplier, so no AttachmentType is built until the registry is filled.
     * Registering the same id twice on this register is rejected.
     */
    public static final DeferredRegister<AttachmentType<?>> DATA_COMPONENTS =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "invincible");

    /** A player's persistent character state in one attachment. Survives death
     *  via copyOnDeath; resurrection is handled separately. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<PlayerDataComponent>> PLAYER_DATA =
            DATA_COMPONENTS.register("player_data",
                    () -> AttachmentType.builder(() -> PlayerDataComponent.EMPTY)
                            .serialize(PlayerDataComponent.CODEC)
                            .copyOnDeath()
                            .build());

    /** Training-session bookkeeping. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<TrainingState>> TRAINING_STATE =
            DATA_COMPONENTS.register("training_state",
                    () -> AttachmentType.builder(() -> TrainingState.EMPTY)
                            .serialize(TrainingState.CODEC)
                            .copyOnDeath()
                            .build());

    /** The player-chosen hero alias. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<HeroAliasComponent>> HERO_ALIAS =
            DATA_COMPONENTS.register("hero_alias",
                    () -> AttachmentType.builder(() -> HeroAliasComponent.EMPTY)
                            .serialize(HeroAliasComponent.CODEC)
                            .copyOnDeath()
                            .build());

    /** The "Kill to come back" resurrection bargain. Not copied on death. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<ResurrectionState>> RESURRECTION_STATE =
            DATA_COMPONENTS.register("resurrection_state",
                    () -> AttachmentType.builder(() -> ResurrectionState.EMPTY)
                            .serialize(ResurrectionState.CODEC)
                            .build());

    /** Quest progress + objective completion. Not copied on death. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<PlayerQuestState>> QUEST_STATE =
            DATA_COMPONENTS.register("quest_state",
                    () -> AttachmentType.builder(() -> PlayerQuestState.EMPTY)
                            .serialize(PlayerQuestState.CODEC)
                            .build());

    /** Monster-girl powers. Copy-on-death. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<MonsterGirlState>> MONSTER_GIRL_STATE =
            DATA_COMPONENTS.register("monster_girl_state",
                    () -> AttachmentType.builder(() -> MonsterGirlState.EMPTY)
                            .serialize(MonsterGirlState.CODEC)
                            .copyOnDeath()
                            .build());

    /** Player age. Copy-on-death. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<PlayerAgeState>> PLAYER_AGE =
            DATA_COMPONENTS.register("player_age",
                    () -> AttachmentType.builder(() -> PlayerAgeState.EMPTY)
                            .serialize(PlayerAgeState.CODEC)
                            .copyOnDeath()
                            .build());

    /** Baked passive-buff cache. Copy-on-death. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<PlayerPassiveState>> PASSIVE_STATE =
            DATA_COMPONENTS.register("passive_state",
                    () -> AttachmentType.builder(() -> PlayerPassiveState.EMPTY)
                            .serialize(PlayerPassiveState.CODEC)
                            .copyOnDeath()
                            .build());

    /** Oxygen meter — starts full; not copied on death. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<PlayerOxygenState>> OXYGEN_STATE =
            DATA_COMPONENTS.register("oxygen_state",
                    () -> AttachmentType.builder(() -> PlayerOxygenState.FULL)
                            .serialize(PlayerOxygenState.CODEC)
                            .build());

    /** Unlocked skill-tree nodes + active-ability cooldowns. Earned skills are
     *  progress, so copy-on-death. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<SkillNodeState>> SKILL_NODE_STATE =
            DATA_COMPONENTS.register("skill_node_state",
                    () -> AttachmentType.builder(() -> SkillNodeState.EMPTY)
                            .serialize(SkillNodeState.CODEC)
                            .copyOnDeath()
                            .build());

    /** World-visible reputation. Copy-on-death. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<HeroReputationState>> REPUTATION_STATE =
            DATA_COMPONENTS.register("reputation_state",
                    () -> AttachmentType.builder(() -> HeroReputationState.EMPTY)
                            .serialize(HeroReputationState.CODEC)
                            .copyOnDeath()
                            .build());

    /** Hero-faction standing. Copy-on-death. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<PlayerFactionState>> FACTION_STATE =
            DATA_COMPONENTS.register("faction_state",
                    () -> AttachmentType.builder(() -> PlayerFactionState.EMPTY)
                            .serialize(PlayerFactionState.CODEC)
                            .copyOnDeath()
                            .build());

    /** The matter pipeline. Progress, so copy-on-death. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<MatterState>> MATTER_STATE =
            DATA_COMPONENTS.register("matter_state",
                    () -> AttachmentType.builder(() -> MatterState.EMPTY)
                            .serialize(MatterState.CODEC)
                            .copyOnDeath()
                            .build());

    /** The rumour line — which Flaxan rumours are out and which objectives have
     *  passed. Copy-on-death. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<RumourState>> RUMOUR_STATE =
            DATA_COMPONENTS.register("rumour_state",
                    () -> AttachmentType.builder(() -> RumourState.EMPTY)
                            .serialize(RumourState.CODEC)
                            .copyOnDeath()
                            .build());

    /** Immortal heritage — adaptation rank, upgrades and progress. Copy-on-death. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<AdaptationState>> ADAPTATION_STATE =
            DATA_COMPONENTS.register("adaptation_state",
                    () -> AttachmentType.builder(() -> AdaptationState.EMPTY)
                            .serialize(AdaptationState.CODEC)
                            .copyOnDeath()
                            .build());

    /** The enchants the player has learned. Learned knowledge is progress, so
     *  copy-on-death. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<EnchantKnowledge>> ENCHANT_KNOWLEDGE =
            DATA_COMPONENTS.register("enchant_knowledge",
                    () -> AttachmentType.builder(() -> EnchantKnowledge.EMPTY)
                            .serialize(EnchantKnowledge.CODEC)
                            .copyOnDeath()
                            .build());

    /** Suit state. Copy-on-death. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<SuitState>> SUIT_STATE =
            DATA_COMPONENTS.register("suit_state",
                    () -> AttachmentType.builder(() -> SuitState.EMPTY)
                            .serialize(SuitState.CODEC)
                            .copyOnDeath()
                            .build());

    /** Knocked-down downtime state. Not copied on death. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<DownedState>> DOWNED_STATE =
            DATA_COMPONENTS.register("downed_state",
                    () -> AttachmentType.builder(() -> DownedState.EMPTY)
                            .serialize(DownedState.CODEC)
                            .build());

    /**
     * No copyOnDeath, so a respawned player starts again from MinigameState.EMPTY. The codec still
     * saves and loads the state between sessions while the player lives.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<MinigameState>> MINIGAME_STATE =
            DATA_COMPONENTS.register("minigame_state",
                    () -> AttachmentType.builder(() -> MinigameState.EMPTY)
                            .serialize(MinigameState.CODEC)
                            .build());

    /** The mech fleet. Hardware the hero built: survives death. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<ArmorFleet>> ARMOR_FLEET =
            DATA_COMPONENTS.register("armor_fleet",
                    () -> AttachmentType.builder(() -> ArmorFleet.EMPTY)
                            .serialize(ArmorFleet.CODEC)
                            .copyOnDeath()
                            .build());

    /** Worn suit visual identity. Not copy-on-death: it must not come back on death
     *  without the armor. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<WornArmorVisualState>> WORN_ARMOR_VISUAL =
            DATA_COMPONENTS.register("worn_armor_visual",
                    () -> AttachmentType.builder(() -> WornArmorVisualState.NONE)
                            .serialize(WornArmorVisualState.CODEC)
                            .build());
}
