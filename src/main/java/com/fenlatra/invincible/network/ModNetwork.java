/*
 * Registers every network payload the mod exchanges under the "invincible" namespace, pairing each
 * payload type and stream codec with a handler, and holds both those handlers and the static send
 * helpers that other systems call to push state to clients. Client-to-server handlers queue their
 * work onto the main thread with enqueueWork and drop packets whose sender is not a ServerPlayer.
 * They check the request (distance, ownership, slot bounds, registry lookups, costs), then write
 * the player's data attachments and echo the new state back with a sync packet. Server-to-client
 * handlers also queue their work, then hand the payload to ClientPacketHandlers, a client-side
 * cache or the local player's attachments. Most flows are round trips: a client request changes an
 * attachment on the server, and a matching send helper mirrors that attachment to the client.
 */
package com.fenlatra.invincible.network;

import com.fenlatra.invincible.ability.Ability;
import com.fenlatra.invincible.ability.AbilityAnimation;
import com.fenlatra.invincible.ability.AbilityData;
import com.fenlatra.invincible.ability.AbilityDataManager;
import com.fenlatra.invincible.ability.AbilityRegistry;
import com.fenlatra.invincible.ability.PassiveRegistry;
import com.fenlatra.invincible.ability.SkillNode;
import com.fenlatra.invincible.ability.SkillTree;
import com.fenlatra.invincible.ability.SkillTreeManager;
import com.fenlatra.invincible.character.AgeSystem;
import com.fenlatra.invincible.character.CharacterType;
import com.fenlatra.invincible.character.DownedSystem;
import com.fenlatra.invincible.character.HeroAliasComponent;
import com.fenlatra.invincible.character.HeroReputationState;
import com.fenlatra.invincible.character.MonsterGirlState;
import com.fenlatra.invincible.character.PassiveSystem;
import com.fenlatra.invincible.character.PlayerAgeState;
import com.fenlatra.invincible.character.PlayerDataComponent;
import com.fenlatra.invincible.character.PlayerFactionState;
import com.fenlatra.invincible.character.PlayerPassiveState;
import com.fenlatra.invincible.character.SkillNodeState;
import com.fenlatra.invincible.character.identity.IdentityBroadcaster;
import com.fenlatra.invincible.character.identity.PublicIdentity;
import com.fenlatra.invincible.character.reputation.ReputationAct;
import com.fenlatra.invincible.character.reputation.ReputationTier;
import com.fenlatra.invincible.client.ClientPacketHandlers;
import com.fenlatra.invincible.client.ClientPoseState;
import com.fenlatra.invincible.client.PublicIdentityCache;
import com.fenlatra.invincible.client.ResurrectionCache;
import com.fenlatra.invincible.combat.CombatEventHandler;
import com.fenlatra.invincible.combat.GrabSystem;
import com.fenlatra.invincible.config.InvincibleConfig;
import com.fenlatra.invincible.dimension.PortalGeneratorBlock;
import com.fenlatra.invincible.entity.NpcEntity;
import com.fenlatra.invincible.flight.FlightSystem;
import com.fenlatra.invincible.matter.MatterAccess;
import com.fenlatra.invincible.matter.MatterKnowledge;
import com.fenlatra.invincible.matter.MatterService;
import com.fenlatra.invincible.matter.MatterValue;
import com.fenlatra.invincible.matter.MatterValueRegistry;
import com.fenlatra.invincible.minigame.Minigame;
import com.fenlatra.invincible.minigame.MinigameSystem;
import com.fenlatra.invincible.npc.NpcData;
import com.fenlatra.invincible.npc.NpcDataManager;
import com.fenlatra.invincible.quest.ContractBoard;
import com.fenlatra.invincible.quest.PlayerQuestState;
import com.fenlatra.invincible.quest.QuestData;
import com.fenlatra.invincible.quest.QuestDataManager;
import com.fenlatra.invincible.quest.QuestEventHandler;
import com.fenlatra.invincible.quest.QuestStart;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.robot.ArmorTypeManager;
import com.fenlatra.invincible.suit.SuitAccess;
import com.fenlatra.invincible.suit.SuitForm;
import com.fenlatra.invincible.suit.SuitPart;
import com.fenlatra.invincible.suit.SuitRules;
import com.fenlatra.invincible.suit.SuitState;
import com.fenlatra.invincible.suit.SuitTransitions;
import com.fenlatra.invincible.suit.ench.EnchantKnowledge;
import com.fenlatra.invincible.suit.ench.EnchantService;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.slf4j.Logger;

/**
 * Every member is static and the class keeps no mutable state of its own; apart from the constants
 * below, all state it reads or writes lives in player attachments and the systems it calls.
 */
public class ModNetwork {

    /**
     * Rejected requests go to warn or debug, and accepted changes such as age, character, quest
     * and skill choices go to info, so the log shows who changed what.
     */
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Upper bound on the number of entities one call to spawnQuestEncounter creates, shared across
     * all kill objectives of the quest rather than applied to each objective separately.
     */
    private static final int ENCOUNTER_MAX = 16;

    /** Suit energy spent each time a part is deployed. */
    private static final long DEPLOY_PART_COST = 50;

    /**
     * Handlers exist only once the bus fires RegisterPayloadHandlersEvent; until then neither side
     * can send any of these payloads, so this must be called with the mod event bus before
     * networking starts.
     */
    public static void register(IEventBus modEventBus) {
        modEventBus.addListener(ModNetwork::onRegisterPayloads);
    }

    private static void onRegisterPayloads(RegisterPayloadHandlersEvent event) {
        // The registrar is scoped to the "invincible" namespace. A payload sent before it is
        // registered here has no handler. The playToServer or playToClient call fixes the
        // direction in which a payload may travel.
        PayloadRegistrar registrar = event.registrar("invincible");

        // ── Client → Server ──
        registrar.playToServer(
                SelectAgePacket.TYPE,
                SelectAgePacket.STREAM_CODEC,
                ModNetwork::handleSelectAge
        );

        registrar.playToServer(
                SelectCharacterPacket.TYPE,
                SelectCharacterPacket.STREAM_CODEC,
                ModNetwork::handleSelectCharacter
        );

        // ── Server → Client ──
        registrar.playToClient(
                SyncPlayerStatsPacket.TYPE,
                SyncPlayerStatsPacket.STREAM_CODEC,
                ModNetwork::handleSyncPlayerStats
        );

        // Air volumes travel only server to client; the handler hands the dimension and its
        // positions to the client-side mirror.
        registrar.playToClient(
                AirVolumeSyncPacket.TYPE,
                AirVolumeSyncPacket.STREAM_CODEC,
                ModNetwork::handleAirVolumeSync
        );

        // ── Matter manipulation (Client → Server) ──
        registrar.playToServer(
                MatterCreatePacket.TYPE,
                MatterCreatePacket.STREAM_CODEC,
                ModNetwork::handleMatterCreate
        );
        // The matter payloads below all land in MatterService or MatterKnowledge on the server;
        // the item ids, slots and counts they carry come straight from the client.
        registrar.playToServer(
                MatterMetabolizePacket.TYPE,
                MatterMetabolizePacket.STREAM_CODEC,
                ModNetwork::handleMatterMetabolize
        );
        registrar.playToServer(
                MatterMetabolizeAllPacket.TYPE,
                MatterMetabolizeAllPacket.STREAM_CODEC,
                ModNetwork::handleMatterMetabolizeAll
        );
        registrar.playToServer(
                ReturnToBodyPacket.TYPE,
                ReturnToBodyPacket.STREAM_CODEC,
                ModNetwork::handleReturnToBody
        );
        registrar.playToServer(
                MatterFavoritesPacket.TYPE,
                MatterFavoritesPacket.STREAM_CODEC,
                ModNetwork::handleMatterFavorites
        );
        registrar.playToServer(
                MatterAbsorbPacket.TYPE,
                MatterAbsorbPacket.STREAM_CODEC,
                ModNetwork::handleMatterAbsorb
        );
        registrar.playToServer(
                MatterRestitutePacket.TYPE,
                MatterRestitutePacket.STREAM_CODEC,
                ModNetwork::handleMatterRestitute
        );
        registrar.playToServer(
                MatterTransmutePacket.TYPE,
                MatterTransmutePacket.STREAM_CODEC,
                ModNetwork::handleMatterTransmute
        );
        registrar.playToServer(
                MatterAnalyseInventoryPacket.TYPE,
                MatterAnalyseInventoryPacket.STREAM_CODEC,
                ModNetwork::handleMatterAnalyseInventory
        );

        // ── Matter knowledge (Server → Client) ──
        registrar.playToClient(
                MatterValueSyncPacket.TYPE,
                MatterValueSyncPacket.STREAM_CODEC,
                ModNetwork::handleMatterValueSync
        );
        // Matter state is mirrored by writing the packet's state into the client player's
        // MATTER_STATE attachment, and sendMatterState produces it.
        registrar.playToClient(
                MatterStateSyncPacket.TYPE,
                MatterStateSyncPacket.STREAM_CODEC,
                ModNetwork::handleMatterStateSync
        );

        // ── Suit (Server → Client) ──
        registrar.playToClient(
                SuitStateSyncPacket.TYPE,
                SuitStateSyncPacket.STREAM_CODEC,
                ModNetwork::handleSuitStateSync
        );
        // Learned suit forms go to ClientPacketHandlers rather than to an attachment;
        // sendLearnedForms builds the packet from SuitAccess.
        registrar.playToClient(
                SuitLearnedFormsPacket.TYPE,
                SuitLearnedFormsPacket.STREAM_CODEC,
                ModNetwork::handleSuitLearnedForms
        );

        // ── Suit control (Client → Server) ──
        registrar.playToServer(
                SuitPartTogglePacket.TYPE,
                SuitPartTogglePacket.STREAM_CODEC,
                ModNetwork::handleSuitPartToggle
        );
        // Form selection hands the chosen form to MorphHandAbility.morphTo, and the beam packet
        // keeps SuitBeamAbility running for each packet received.
        registrar.playToServer(
                SuitFormSelectPacket.TYPE,
                SuitFormSelectPacket.STREAM_CODEC,
                ModNetwork::handleSuitFormSelect
        );
        registrar.playToServer(
                SuitBeamPacket.TYPE,
                SuitBeamPacket.STREAM_CODEC,
                ModNetwork::handleSuitBeam
        );

        // ── Armour enchantment knowledge (Server → Client) ──
        registrar.playToClient(
                EnchantKnowledgeSyncPacket.TYPE,
                EnchantKnowledgeSyncPacket.STREAM_CODEC,
                ModNetwork::handleEnchantKnowledgeSync
        );

        // ── Armour enchantment choice (Client → Server) ──
        registrar.playToServer(
                EnchantChoicePacket.TYPE,
                EnchantChoicePacket.STREAM_CODEC,
                ModNetwork::handleEnchantChoice
        );

        // ── Matter manipulation (Server → Client) ──
        registrar.playToClient(
                MatterForceEatPacket.TYPE,
                MatterForceEatPacket.STREAM_CODEC,
                ModNetwork::handleMatterForceEat
        );

        // ── Combat: grab system ──
        registrar.playToServer(
                DismountPacket.TYPE,
                DismountPacket.STREAM_CODEC,
                ModNetwork::handleDismount
        );
        // Grab, throw and block requests are thin: each handler only forwards the sender to
        // GrabSystem or CombatEventHandler.
        registrar.playToServer(
                GrabTogglePacket.TYPE,
                GrabTogglePacket.STREAM_CODEC,
                ModNetwork::handleGrabToggle
        );
        registrar.playToServer(
                ThrowGrabbedPacket.TYPE,
                ThrowGrabbedPacket.STREAM_CODEC,
                ModNetwork::handleThrowGrabbed
        );
        registrar.playToServer(
                BlockStatePacket.TYPE,
                BlockStatePacket.STREAM_CODEC,
                ModNetwork::handleBlockState
        );

        // ── Skill-cost mini-games ──
        registrar.playToServer(
                MinigameOpenPacket.TYPE,
                MinigameOpenPacket.STREAM_CODEC,
                ModNetwork::handleMinigameOpen
        );
        registrar.playToServer(
                MinigameTracePacket.TYPE,
                MinigameTracePacket.STREAM_CODEC,
                ModNetwork::handleMinigameTrace
        );
        // Challenge and result packets are pushed by the sendToPlayer overloads near the end of
        // the class, which MinigameSystem is expected to call after open or submit.
        registrar.playToClient(
                MinigameChallengePacket.TYPE,
                MinigameChallengePacket.STREAM_CODEC,
                ModNetwork::handleMinigameChallenge
        );
        registrar.playToClient(
                MinigameResultPacket.TYPE,
                MinigameResultPacket.STREAM_CODEC,
                ModNetwork::handleMinigameResult
        );
        // Pose updates are broadcast by sendPoseSync to every player within 64 blocks, so the
        // receiving client is often not the player whose pose it describes.
        registrar.playToClient(
                PlayerPoseSyncPacket.TYPE,
                PlayerPoseSyncPacket.STREAM_CODEC,
                ModNetwork::handlePlayerPoseSync
        );

        // ── Visual sync (Server → Client) ──
        registrar.playToClient(
                PlayerVisualSyncPacket.TYPE,
                PlayerVisualSyncPacket.STREAM_CODEC,
                ModNetwork::handlePlayerVisualSync
        );

        // ── NPC screen (Server → Client) ──
        registrar.playToClient(
                OpenNpcScreenPacket.TYPE,
                OpenNpcScreenPacket.STREAM_CODEC,
                ModNetwork::handleOpenNpcScreen
        );

        // ── NPC / Quest sync (Server → Client) ──
        registrar.playToClient(
                SyncNpcDataPacket.TYPE,
                SyncNpcDataPacket.STREAM_CODEC,
                ModNetwork::handleSyncNpcData
        );
        // Quest definitions (SyncQuestDataPacket) differ from a player's quest progress
        // (SyncQuestStatePacket, registered further down); each has its own handler.
        registrar.playToClient(
                SyncQuestDataPacket.TYPE,
                SyncQuestDataPacket.STREAM_CODEC,
                ModNetwork::handleSyncQuestData
        );

        // ── Battle-armour types (Server → Client) ──
        registrar.playToClient(
                SyncArmorTypeDataPacket.TYPE,
                SyncArmorTypeDataPacket.STREAM_CODEC,
                ModNetwork::handleSyncArmorTypeData
        );

        // ── Portal network (Server → Client) ──
        registrar.playToClient(
                OpenPortalGeneratorPacket.TYPE,
                OpenPortalGeneratorPacket.STREAM_CODEC,
                ModNetwork::handleOpenPortalGenerator
        );

        // ── Portal network (Client → Server) ──
        registrar.playToServer(
                SelectPortalPacket.TYPE,
                SelectPortalPacket.STREAM_CODEC,
                ModNetwork::handleSelectPortal
        );

        // ── Hero registration: reset chamber (S→C, C→S) ──
        registrar.playToClient(
                OpenResetChamberPacket.TYPE,
                OpenResetChamberPacket.STREAM_CODEC,
                ModNetwork::handleOpenResetChamber
        );
        // The reset confirmation is the return half of OpenResetChamberPacket: the server opens
        // the chamber screen, and the client answers with this packet.
        registrar.playToServer(
                ConfirmResetPacket.TYPE,
                ConfirmResetPacket.STREAM_CODEC,
                ModNetwork::handleConfirmReset
        );

        // ── Battle-armour fleet (Server → Client / Client → Server) ──
        registrar.playToClient(
                OpenArmorSelectPacket.TYPE,
                OpenArmorSelectPacket.STREAM_CODEC,
                ModNetwork::handleOpenArmorSelect
        );
        // Selection, detonation and build requests all answer refusals with an action-bar message
        // built by one of the refusal mappers.
        registrar.playToServer(
                SelectArmorPacket.TYPE,
                SelectArmorPacket.STREAM_CODEC,
                ModNetwork::handleSelectArmor
        );
        registrar.playToServer(
                DetonateArmorPacket.TYPE,
                DetonateArmorPacket.STREAM_CODEC,
                ModNetwork::handleDetonateArmor
        );
        registrar.playToServer(
                StartArmorBuildPacket.TYPE,
                StartArmorBuildPacket.STREAM_CODEC,
                ModNetwork::handleStartArmorBuild
        );

        // ── NPC trade (Client → Server) ──
        registrar.playToServer(
                NpcBuyPacket.TYPE,
                NpcBuyPacket.STREAM_CODEC,
                ModNetwork::handleNpcBuy
        );

        // ── Quest accept + GDA board (S+C) ──
        registrar.playToServer(
                QuestAcceptPacket.TYPE,
                QuestAcceptPacket.STREAM_CODEC,
                ModNetwork::handleQuestAccept
        );
        // The board packet carries only quest ids; the client resolves them against quest
        // definitions it already received.
        registrar.playToClient(
                OpenGdaBoardPacket.TYPE,
                OpenGdaBoardPacket.STREAM_CODEC,
                ModNetwork::handleOpenGdaBoard
        );

        // ── Quest tracking (C→S) ──
        registrar.playToServer(
                QuestTrackPacket.TYPE,
                QuestTrackPacket.STREAM_CODEC,
                ModNetwork::handleQuestTrack
        );

        // ── Quest abandon (C→S) ──
        registrar.playToServer(
                QuestAbandonPacket.TYPE,
                QuestAbandonPacket.STREAM_CODEC,
                ModNetwork::handleQuestAbandon
        );

        // ── NPC talk-to (C→S) ──
        registrar.playToServer(
                NpcTalkToPacket.TYPE,
                NpcTalkToPacket.STREAM_CODEC,
                ModNetwork::handleNpcTalkTo
        );

        // ── Hero alias (C→S) ──
        registrar.playToServer(
                SetHeroAliasPacket.TYPE,
                SetHeroAliasPacket.STREAM_CODEC,
                ModNetwork::handleSetHeroAlias
        );

        // ── Quest sync (S→C) ──
        registrar.playToClient(
                SyncQuestStatePacket.TYPE,
                SyncQuestStatePacket.STREAM_CODEC,
                ModNetwork::handleSyncQuestState
        );

        // ── Public identity sync (S→C) ──
        registrar.playToClient(
                SyncPublicIdentityPacket.TYPE,
                SyncPublicIdentityPacket.STREAM_CODEC,
                ModNetwork::handleSyncPublicIdentity
        );

        // ── Character select (S→C) ──
        registrar.playToClient(
                OpenCharacterSelectPacket.TYPE,
                OpenCharacterSelectPacket.STREAM_CODEC,
                ModNetwork::handleOpenCharacterSelect
        );

        // ── Ability assignment / activation (C→S / S→C) ──
        registrar.playToServer(
                AssignAbilityPacket.TYPE,
                AssignAbilityPacket.STREAM_CODEC,
                ModNetwork::handleAssignAbility
        );
        // Activation carries only a slot index; the server resolves which ability sits in that
        // slot.
        registrar.playToServer(
                AbilityActivatePacket.TYPE,
                AbilityActivatePacket.STREAM_CODEC,
                ModNetwork::handleAbilityActivate
        );

        // Flight input goes client to server for FlightSystem to act on; the resulting state comes
        // back separately through FlightStatePacket, sent with sendFlightState.
        registrar.playToServer(
                FlightInputPacket.TYPE,
                FlightInputPacket.STREAM_CODEC,
                ModNetwork::handleFlightInputFromClient
        );

        registrar.playToClient(
                FlightStatePacket.TYPE,
                FlightStatePacket.STREAM_CODEC,
                ModNetwork::handleFlightStateFromServer
        );

        // Character effects are broadcast with sendToNearbyClients, which uses a 64-block radius
        // around the source player.
        registrar.playToClient(
                CharacterEffectPacket.TYPE,
                CharacterEffectPacket.STREAM_CODEC,
                ModNetwork::handleCharacterEffect
        );

        // Ability animations are sent by sendAbilityAnimation to every player within 64 blocks, so
        // other players see the animation too.
        registrar.playToClient(
                AbilityAnimationPacket.TYPE,
                AbilityAnimationPacket.STREAM_CODEC,
                ModNetwork::handleAbilityAnimation
        );

        // ── Sonic audio (S→C) ──
        registrar.playToClient(
                SonicHitPacket.TYPE,
                SonicHitPacket.STREAM_CODEC,
                ModNetwork::handleSonicHit
        );

        // ── Skill points (C→S) ──
        registrar.playToServer(
                SpendSkillPointPacket.TYPE,
                SpendSkillPointPacket.STREAM_CODEC,
                ModNetwork::handleSpendSkillPoint
        );

        // ── Stun resurrection (S→C) ──
        registrar.playToClient(
                ResurrectionStatePacket.TYPE,
                ResurrectionStatePacket.STREAM_CODEC,
                ModNetwork::handleResurrectionState
        );

        // Passive state is pushed by sendPassiveState after each equip or unequip, and the client
        // receives the whole PlayerPassiveState.
        registrar.playToClient(
                SyncPassiveStatePacket.TYPE,
                SyncPassiveStatePacket.STREAM_CODEC,
                ModNetwork::handleSyncPassiveState
        );

        // ── Age progression (S→C) ──
        registrar.playToClient(
                SyncAgePacket.TYPE,
                SyncAgePacket.STREAM_CODEC,
                ModNetwork::handleSyncAge
        );
        // Monster-girl state is pushed by sendMonsterGirlState and carries only the transformed
        // flag and the aging stage.
        registrar.playToClient(
                SyncMonsterGirlPacket.TYPE,
                SyncMonsterGirlPacket.STREAM_CODEC,
                ModNetwork::handleSyncMonsterGirl
        );

        // ── Hero reputation (S→C) ──
        registrar.playToClient(
                SyncReputationPacket.TYPE,
                SyncReputationPacket.STREAM_CODEC,
                ModNetwork::handleSyncReputation
        );

        // ── Alignment (S→C) ──
        registrar.playToClient(
                SyncFactionPacket.TYPE,
                SyncFactionPacket.STREAM_CODEC,
                ModNetwork::handleSyncFaction
        );

        // ── Oxygen and planet select (S→C) ──
        registrar.playToClient(
                OxygenSyncPacket.TYPE,
                OxygenSyncPacket.STREAM_CODEC,
                ModNetwork::handleOxygenSync
        );
        // The planet picker is opened by sendOpenPlanetSelect with the id of the dimension the
        // player came from.
        registrar.playToClient(
                OpenPlanetSelectPacket.TYPE,
                OpenPlanetSelectPacket.STREAM_CODEC,
                ModNetwork::handleOpenPlanetSelect
        );

        // ── Skill tree (C→S / S→C) ──
        registrar.playToServer(
                SkillUnlockPacket.TYPE,
                SkillUnlockPacket.STREAM_CODEC,
                ModNetwork::handleSkillUnlock
        );
        // Skill node state is echoed after each successful unlock, and the client overwrites its
        // SKILL_NODE_STATE attachment with it.
        registrar.playToClient(
                SyncSkillNodesPacket.TYPE,
                SyncSkillNodesPacket.STREAM_CODEC,
                ModNetwork::handleSyncSkillNodes
        );

        // ── Passive XP (C→S) ──
        registrar.playToServer(
                PassiveEquipPacket.TYPE,
                PassiveEquipPacket.STREAM_CODEC,
                ModNetwork::handlePassiveEquip
        );
        registrar.playToServer(
                PassiveUnequipPacket.TYPE,
                PassiveUnequipPacket.STREAM_CODEC,
                ModNetwork::handlePassiveUnequip
        );

        // ── Downed state (S↔C) ──
        registrar.playToClient(
                DownedStateSyncPacket.TYPE,
                DownedStateSyncPacket.STREAM_CODEC,
                ModNetwork::handleDownedStateSync
        );
        // The downed choice and head restore requests go to DownedSystem, which owns all
        // downed-state rules.
        registrar.playToServer(
                DownedChoicePacket.TYPE,
                DownedChoicePacket.STREAM_CODEC,
                ModNetwork::handleDownedChoice
        );
        registrar.playToServer(
                RestoreHeadPacket.TYPE,
                RestoreHeadPacket.STREAM_CODEC,
                ModNetwork::handleRestoreHead
        );
    }

    // ----- Server-side handlers (run on main thread via enqueueWork) -----

    private static void handleSelectAge(SelectAgePacket packet, IPayloadContext context) {
        // enqueueWork moves the lambda off the network thread onto the main thread, where
        // attachments and the world may be touched; the same pattern is used by every handler in
        // this class.
        context.enqueueWork(() -> {
            // For a server-bound payload, context.player() is the sender; anything else is dropped
            // without effect.
            if (!(context.player() instanceof ServerPlayer player)) return;

            PlayerDataComponent current = player.getData(ModDataComponents.PLAYER_DATA.get());
            // The starting age can be set only before a character is chosen. Once characterType is
            // set, every later request is ignored, so the age cannot be changed mid-game through
            // this packet.
            if (current.characterType() != null) return; // already started

            // The client's value is forced into 8..30: 5 becomes 8, 45 becomes 30, and 17 stays
            // 17.
            int age = Mth.clamp(packet.age(), 8, 30);
            // Played ticks are seeded as if the player had already lived that many whole years.
            // For example, age 17 stores 17 × TICKS_PER_YEAR, so the stored age and stored ticks
            // agree from the start.
            long ticks = age * PlayerAgeState.TICKS_PER_YEAR;

            // The attachment is written first, then the body scale is applied, then the client
            // receives the same age and ticks, so server and client start from identical values.
            player.setData(ModDataComponents.PLAYER_AGE.get(), new PlayerAgeState(age, ticks));
            AgeSystem.applyAgeScale(player, age);
            PacketDistributor.sendToPlayer(player, new SyncAgePacket(age, ticks));

            LOGGER.info("Player {} set starting age: {}", player.getName().getString(), age);
        });
    }

    private static void handleSelectCharacter(SelectCharacterPacket packet, IPayloadContext context) {
        // Checks run in this order: sender, null type, config ban, already chosen. Only a request
        // that passes all four changes anything.
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;

            CharacterType chosen = packet.characterType();
            // A null type from the packet means nothing valid was chosen; it is ignored without
            // logging.
            if (chosen == null) return;
            // A character banned in config is refused here on the server even if the client
            // offered it.
            if (InvincibleConfig.isCharacterDisabled(chosen)) {
                LOGGER.warn("Player {} tried to select disabled character: {}", player.getName().getString(), chosen.name());
                return;
            }

            PlayerDataComponent current = player.getData(ModDataComponents.PLAYER_DATA.get());
            if (current.characterType() != null) {
                // Already selected — ignore
                return;
            }

            // Build initial data for the chosen character, with empty ability slots
            List<String> defaultAbilities = defaultAbilitiesFor(chosen);
            // Choosing a character takes its base stats, keeps XP, level and points, resets
            // ability slots and clears cooldowns.
            PlayerDataComponent base = PlayerDataComponent.baseStatsFor(chosen);
            // Beyond what the comment above lists, stamina, flying, transformedTicks and
            // legacyVitesse also carry over from the current data, and endurance comes from the
            // base stats. Arguments are positional, so when PlayerDataComponent gains or reorders
            // a field this call must be updated in step; same-typed values in the wrong place
            // would still compile.
            PlayerDataComponent updated = new PlayerDataComponent(
                    chosen, current.xp(), current.level(), current.skillPoints(),
                    base.force(), base.durabilite(), base.regeneration(),
                    base.puissance(), base.flyingSpeed(),
                    defaultAbilities,
                    Collections.emptyMap(),
                    current.stamina(),
                    current.flying(),
                    current.transformedTicks(),
                    base.endurance(),
                    current.legacyVitesse()
            );

            // The new data is stored before the event is posted, so listeners that read
            // PLAYER_DATA see the chosen character.
            player.setData(ModDataComponents.PLAYER_DATA.get(), updated);
            // Flags this player in PassiveSystem, since the stats its passives work from have just
            // changed.
            PassiveSystem.markDirty(player.getUUID());
            LOGGER.info("Player {} selected character: {}", player.getName().getString(), chosen.name());

            // Posted on the NeoForge game bus only after a successful first selection, because of
            // the guard above.
            net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(
                    new com.fenlatra.invincible.event.events.CharacterSelectedEvent(player, chosen));

            // The client learns its new stats and five empty slots from this sync. The matter sync
            // and welcome text follow it.
            sendToPlayer(new SyncPlayerStatsPacket(updated), player);

            // Sync the current matter stock to the client.
            sendMatterState(player);

            sendWelcomeMessage(player);
            // The welcome text and the "power/awakened" advancement are reached once per player,
            // because later selections return at the already-selected guard.
            com.fenlatra.invincible.advancement.ModAdvancements.grant(player, "power/awakened");
        });
    }

    private static void sendWelcomeMessage(ServerPlayer player) {
        // Four chat lines. The keybind components are resolved by each client to that player's own
        // key bindings, so the text stays correct after keys are rebound.
        player.sendSystemMessage(Component.translatable("message.invincible.welcome.title"));
        player.sendSystemMessage(Component.translatable("message.invincible.welcome.menus",
                Component.keybind("key.invincible.character_stats"),
                Component.keybind("key.invincible.ability_assign"),
                Component.keybind("key.invincible.skill_tree"),
                Component.keybind("key.invincible.quest_journal"),
                Component.keybind("key.invincible.shared_passives")));
        player.sendSystemMessage(Component.translatable("message.invincible.welcome.abilities",
                Component.keybind("key.invincible.ability_1"),
                Component.keybind("key.invincible.ability_2"),
                Component.keybind("key.invincible.ability_3"),
                Component.keybind("key.invincible.ability_4"),
                Component.keybind("key.invincible.ability_5")));
        player.sendSystemMessage(Component.translatable("message.invincible.welcome.tip"));
    }

    /** Grant no default powers: abilities are unlocked in the character's skill tree
     *  by spending skill points, then assigned to a hotbar slot. */
    private static List<String> defaultAbilitiesFor(CharacterType type) {
        // Five empty strings, one per hotbar slot 0–4. An empty id marks an unassigned slot, which
        // handleAbilityActivate skips and handleAssignAbility accepts as "clear". List.of is
        // immutable, so handleAssignAbility copies it before changing a slot.
        return List.of("", "", "", "", "");
    }

    // ----- Client-side handler (runs on main thread via enqueueWork) -----

    private static void handleSyncPlayerStats(SyncPlayerStatsPacket packet, IPayloadContext context) {
        // Only the PlayerDataComponent inside the packet is forwarded; the client handler decides
        // what to refresh.
        context.enqueueWork(() -> ClientPacketHandlers.handleSyncPlayerStats(packet.data()));
    }

    private static void handleOpenCharacterSelect(OpenCharacterSelectPacket packet, IPayloadContext context) {
        // The payload carries no data; receiving it is the whole message.
        context.enqueueWork(ClientPacketHandlers::handleOpenCharacterSelect);
    }

    // ── Hero registration: reset chamber ──

    private static void handleOpenResetChamber(OpenResetChamberPacket packet, IPayloadContext context) {
        context.enqueueWork(ClientPacketHandlers::openResetChamber);
    }

    private static void handleConfirmReset(ConfirmResetPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            // Every check and effect of the reset is left to CharacterResetSystem.fullReset; this
            // handler adds nothing besides resolving the sender.
            com.fenlatra.invincible.character.CharacterResetSystem.fullReset(player);
        });
    }

    // ── Air volume (oxygen == air) ──

    private static void handleAirVolumeSync(AirVolumeSyncPacket packet, IPayloadContext context) {
        // The dimension key and position list go to the client-side air mirror unchanged.
        context.enqueueWork(() -> com.fenlatra.invincible.dimension.air.AirVolumeMirror
                .accept(packet.dimension(), packet.positions()));
    }

    // ── Battle armours ──

    /** S→C: open the armour picker. */
    public static void sendArmorSelect(ServerPlayer player,
                                       OpenArmorSelectPacket.Purpose purpose,
                                       java.util.List<com.fenlatra.invincible.robot.ArmorRecord> choices) {
        // The fleet is read once and reused for every entry, so display names can take the
        // player's whole fleet into account.
        com.fenlatra.invincible.robot.ArmorFleet fleet = player.getData(ModDataComponents.ARMOR_FLEET.get());
        // Each record becomes an Entry with its id, fleet-aware display name, type id, distance,
        // worn flag and world name. Distance is −1 when not parked, otherwise the rounded
        // straight-line block distance. For example, distSqr 50 gives sqrt 7.07, which rounds to
        // 7. The distance compares block positions only, and worldNameOf supplies the world when
        // it differs.
        java.util.List<OpenArmorSelectPacket.Entry> entries = choices.stream()
                .map(record -> new OpenArmorSelectPacket.Entry(
                        record.id(),
                        com.fenlatra.invincible.robot.ArmorNaming.displayNameIn(fleet, record),
                        record.typeId(),
                        record.parkedAt() == null ? -1
                                : (int) Math.round(Math.sqrt(record.parkedAt().pos().distSqr(player.blockPosition()))),
                        record.state() == com.fenlatra.invincible.robot.ArmorState.WORN,
                        worldNameOf(record, player)))
                .toList();
        // The piloting flag lets the screen reflect whether the player is already piloting an
        // armour when it opens.
        PacketDistributor.sendToPlayer(player, new OpenArmorSelectPacket(purpose, entries,
                com.fenlatra.invincible.robot.ArmorPiloting.isPiloting(player)));
    }

    /**
     * The world a parked record waits in, named by its dimension's id path, or
     * blank when the armour is not parked or stands in the current world.
     */
    private static String worldNameOf(com.fenlatra.invincible.robot.ArmorRecord record, ServerPlayer player) {
        // An armour that is not parked has no world to report.
        if (record.parkedAt() == null) return "";
        net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> dimension =
                record.parkedAt().dimension();
        // A blank name means "here", so the screen only names worlds other than the player's
        // current one.
        if (dimension.equals(player.level().dimension())) return "";
        // Only the path of the dimension id is used; for example, minecraft:the_nether passes
        // "the_nether" to prettyTypeName.
        return com.fenlatra.invincible.robot.ArmorNaming.prettyTypeName(dimension.location().getPath());
    }

    private static void handleOpenArmorSelect(OpenArmorSelectPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> ClientPacketHandlers.openArmorSelect(
                packet.purpose(), packet.entries(), packet.piloting()));
    }

    /** C→S: escort, recall, send to orbit or pilot the chosen armour. */
    private static void handleSelectArmor(SelectArmorPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) {
                return;
            }

            // ESCORT, RECALL and SATELLITE each run their own action and return. Any other purpose
            // falls through to the piloting start at the end.
            if (packet.purpose() == OpenArmorSelectPacket.Purpose.ESCORT) {
                // toggle and call return false on refusal; both cases show the same not_yours
                // message, whatever the reason.
                if (!com.fenlatra.invincible.robot.ArmorEscort.toggle(
                        player, player.serverLevel(), packet.armorId())) {
                    player.displayClientMessage(Component.translatable(
                            "message.invincible.armor_control.not_yours"), true);
                }

                return;
            }

            if (packet.purpose() == OpenArmorSelectPacket.Purpose.RECALL) {
                if (!com.fenlatra.invincible.robot.ArmorApproach.call(
                        player, player.serverLevel(), packet.armorId())) {
                    player.displayClientMessage(Component.translatable(
                            "message.invincible.armor_control.not_yours"), true);
                }

                return;
            }

            if (packet.purpose() == OpenArmorSelectPacket.Purpose.SATELLITE) {
                com.fenlatra.invincible.robot.ArmorOrbit.Outcome result =
                        com.fenlatra.invincible.robot.ArmorOrbit.toggle(
                                player, player.serverLevel(), packet.armorId());

                // The OK check must come first, because orbitRefusalMessage throws on OK.
                if (result != com.fenlatra.invincible.robot.ArmorOrbit.Outcome.OK) {
                    player.displayClientMessage(orbitRefusalMessage(result), true);
                }

                return;
            }

            // Piloting is the fallback action; its refusals are mapped by pilotRefusalMessage,
            // which also throws on OK.
            com.fenlatra.invincible.robot.ArmorPiloting.Outcome outcome =
                    com.fenlatra.invincible.robot.ArmorPiloting.start(
                            player, player.serverLevel(), packet.armorId());

            if (outcome != com.fenlatra.invincible.robot.ArmorPiloting.Outcome.OK) {
                player.displayClientMessage(pilotRefusalMessage(outcome), true);
            }
        });
    }

    /** C→S: detonate an armour. */
    private static void handleDetonateArmor(DetonateArmorPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) {
                return;
            }

            // The client's charge value is passed to detonate unchanged, and the Outcome decides
            // whether a message is shown.
            com.fenlatra.invincible.robot.ArmorSelfDestruct.Outcome outcome =
                    com.fenlatra.invincible.robot.ArmorSelfDestruct.detonate(
                            player, packet.armorId(), packet.charge());

            if (outcome != com.fenlatra.invincible.robot.ArmorSelfDestruct.Outcome.OK) {
                player.displayClientMessage(selfDestructRefusalMessage(outcome), true);
            }
        });
    }

    private static Component selfDestructRefusalMessage(
            com.fenlatra.invincible.robot.ArmorSelfDestruct.Outcome outcome) {
        // Unlike the orbit and pilot mappers, OK maps to an empty component instead of throwing.
        // NO_WORLD and NOT_YOURS share the same not_yours key.
        return switch (outcome) {
            case WRONG_CHARACTER -> Component.translatable("message.invincible.armor.wrong_character");
            case IN_ORBIT -> Component.translatable("message.invincible.armor_self_destruct.in_orbit");
            case NO_WORLD, NOT_YOURS -> Component.translatable("message.invincible.armor_control.not_yours");
            case OK -> Component.empty();
        };
    }

    private static Component orbitRefusalMessage(
            com.fenlatra.invincible.robot.ArmorOrbit.Outcome outcome) {
        return switch (outcome) {
            case WRONG_CHARACTER -> Component.translatable("message.invincible.armor.wrong_character");
            case NOT_YOURS -> Component.translatable("message.invincible.armor_control.not_yours");
            case WORN -> Component.translatable("message.invincible.armor_satellite.worn");
            // The fleet-full text takes the configured maximum of deployed armours as its
            // argument, so the message shows the live config value.
            case FLEET_FULL -> Component.translatable("message.invincible.armor_satellite.fleet_full",
                    InvincibleConfig.ROBOT_MAX_DEPLOYED_ARMORS.get());
            case OK -> throw new IllegalStateException("OK is not a refusal");
        };
    }

    private static Component pilotRefusalMessage(com.fenlatra.invincible.robot.ArmorPiloting.Outcome outcome) {
        // OK has no message key; callers must filter it out first, as the handlers above do.
        String key = switch (outcome) {
            case WRONG_CHARACTER -> "message.invincible.armor.wrong_character";
            case NOTHING_TO_PILOT -> "message.invincible.armor_control.nothing_to_pilot";
            case NOT_YOURS -> "message.invincible.armor_control.not_yours";
            case OK -> throw new IllegalStateException("OK is not a refusal");
        };
        return Component.translatable(key);
    }

    /** C→S: start a build at an armour workbench within 8 blocks. */
    private static void handleStartArmorBuild(StartArmorBuildPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) {
                return;
            }
            net.minecraft.core.BlockPos pos = packet.pos();
            // Distance is measured to the block's centre (+0.5 on each axis), squared, and
            // compared with 64. A player standing 7 blocks from the centre passes; one 9 blocks
            // away is dropped without a message.
            if (player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) > 8 * 8) {
                return;
            }
            net.minecraft.world.level.block.entity.BlockEntity be =
                    player.level().getBlockEntity(pos);
            // If the position holds no armour workbench, the request is dropped quietly.
            if (!(be instanceof com.fenlatra.invincible.block.ArmorWorkbenchBlockEntity bench)) {
                return;
            }
            com.fenlatra.invincible.block.ArmorWorkbenchBlockEntity.StartResult result =
                    bench.start(player, packet.name(), packet.typeId());
            if (result != com.fenlatra.invincible.block.ArmorWorkbenchBlockEntity.StartResult.OK) {
                player.displayClientMessage(startRefusalMessage(result), true);
            }
        });
    }

    private static Component startRefusalMessage(
            com.fenlatra.invincible.block.ArmorWorkbenchBlockEntity.StartResult result) {
        String key = switch (result) {
            case WRONG_CHARACTER -> "message.invincible.armor.wrong_character";
            case FLEET_FULL -> "message.invincible.armor_workbench.fleet_full";
            case ALREADY_BUILDING -> "message.invincible.armor_workbench.already_building";
            case UNKNOWN_TYPE -> "message.invincible.armor_workbench.unknown_type";
            case MISSING_MATERIALS -> "message.invincible.armor_workbench.missing_materials";
            case OK -> throw new IllegalStateException("OK is not a refusal");
        };
        // Only FLEET_FULL needs an argument, the configured maximum; every other key is plain.
        return result == com.fenlatra.invincible.block.ArmorWorkbenchBlockEntity.StartResult.FLEET_FULL
                ? Component.translatable(key, com.fenlatra.invincible.config.InvincibleConfig.ROBOT_MAX_DEPLOYED_ARMORS.get())
                : Component.translatable(key);
    }

    private static void handleAssignAbility(AssignAbilityPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;

            int slot = packet.slotIndex();
            String abilityId = packet.abilityId();

            // Slots 0–4 match the five-entry list built by defaultAbilitiesFor; any other index is
            // logged and ignored.
            if (slot < 0 || slot > 4) {
                LOGGER.warn("Invalid slot index {} from player {}", slot, player.getName().getString());
                return;
            }

            // Allow empty string to unassign; otherwise validate against AbilityDataManager
            if (!abilityId.isEmpty() && !AbilityDataManager.exists(abilityId)) {
                LOGGER.warn("Unknown ability ID '{}' from player {}", abilityId, player.getName().getString());
                return;
            }

            PlayerDataComponent data = player.getData(ModDataComponents.PLAYER_DATA.get());

            // Check skill tree gate before allowing assignment
            if (!abilityId.isEmpty()) {
                // Skill trees are keyed by the lowercased character name, with Locale.ROOT so the
                // key does not change with the system locale. Before a character is chosen the id
                // is "", and canAssignAbility decides how that is treated.
                String charId = data.characterType() != null
                        ? data.characterType().name().toLowerCase(java.util.Locale.ROOT) : "";
                SkillNodeState skillState = player.getData(ModDataComponents.SKILL_NODE_STATE.get());
                if (!com.fenlatra.invincible.ability.SkillTreeManager.canAssignAbility(charId, abilityId, skillState)) {
                    // A locked ability gets chat feedback, unlike an unknown id, which is only
                    // logged.
                    player.sendSystemMessage(Component.translatable("message.invincible.ability.locked"));
                    return;
                }
            }

            // The stored list may be immutable (List.of at selection), so a mutable copy is made.
            // set replaces the single chosen slot in place.
            List<String> newAbilities = new ArrayList<>(data.assignedAbilityIds());
            newAbilities.set(slot, abilityId);

            // Every field except the ability list is copied from the current data, cooldowns
            // included, so reassigning slots does not reset running cooldowns.
            PlayerDataComponent updated = new PlayerDataComponent(
                    data.characterType(), data.xp(), data.level(), data.skillPoints(),
                    data.force(), data.durabilite(), data.regeneration(),
                    data.puissance(), data.flyingSpeed(),
                    Collections.unmodifiableList(newAbilities),
                    data.cooldowns(),
                    data.stamina(),
                    data.flying(),
                    data.transformedTicks(),
                    data.endurance(),
                    data.legacyVitesse()
            );
            // The attachment is stored before the sync, so the packet carries exactly what the
            // server now holds.
            player.setData(ModDataComponents.PLAYER_DATA.get(), updated);
            sendToPlayer(new SyncPlayerStatsPacket(updated), player);
        });
    }

    private static void handleAbilityActivate(AbilityActivatePacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            int slot = packet.slotIndex();
            // Out-of-range indexes are dropped without logging, unlike in handleAssignAbility.
            if (slot < 0 || slot > 4) return;

            PlayerDataComponent data = player.getData(ModDataComponents.PLAYER_DATA.get());
            // The client sends only an index, and the ability id is read from the server's copy,
            // so a client can only fire what is assigned on the server.
            String abilityId = data.assignedAbilityIds().get(slot);
            if (abilityId == null || abilityId.isEmpty()) return;

            // A missing cooldown entry counts as 0, meaning ready. An ability with 40 ticks left
            // is refused here and logged at debug.
            int remaining = data.cooldowns().getOrDefault(abilityId, 0);
            if (remaining > 0) {
                LOGGER.debug("Player {} tried to use {} but it's on cooldown ({} ticks)", player.getName().getString(), abilityId, remaining);
                return;
            }

            // A data definition is required even for abilities with a code implementation; an id
            // without one does nothing at all.
            AbilityData abilityData = AbilityDataManager.get(abilityId);
            if (abilityData == null) return;

            // Check for a code implementation
            Ability ability = AbilityRegistry.get(abilityId);
            if (ability != null) {
                // Refusals are explained through ArmorGrants.explainRefusal, using the player's
                // character type and the ability id.
                if (!ability.canUse(player)) {
                    // Tell the player why the ability was refused.
                    com.fenlatra.invincible.robot.ArmorGrants.explainRefusal(player, data.characterType(), abilityId);
                    LOGGER.debug("Player {} cannot use ability {}", player.getName().getString(), abilityId);
                    return;
                }
                // The cast holds because the player is a ServerPlayer, whose level is a
                // ServerLevel.
                ability.execute(player, (ServerLevel) player.level());

                AbilityAnimation animation = ability.getAnimation();
                // The animation goes to every player within 64 blocks, the caster included.
                if (animation != null) sendAbilityAnimation(player, animation);

                // Flush whatever execute() changed in the player data to the client.
                PlayerDataComponent afterExec = player.getData(ModDataComponents.PLAYER_DATA.get());
                sendToPlayer(new SyncPlayerStatsPacket(afterExec), player);
                // Quest progress and recognition are recorded only after a successful execute,
                // never for refused or unimplemented abilities.
                QuestEventHandler.onAbilityUsed(player, abilityId);
                com.fenlatra.invincible.character.identity.RecognitionSystem.seenDoing(player, player.position());
            } else {
                // No implementation: just apply cooldown so the slot doesn't spam
                Map<String, Integer> newCooldowns = new HashMap<>(data.cooldowns());
                // The cooldown comes from the data definition. With cooldownTicks 100, the check
                // above refuses the slot for as long as the stored value stays above 0.
                newCooldowns.put(abilityId, abilityData.cooldownTicks());
                PlayerDataComponent updated = data.withCooldowns(Collections.unmodifiableMap(newCooldowns));
                player.setData(ModDataComponents.PLAYER_DATA.get(), updated);
                sendToPlayer(new SyncPlayerStatsPacket(updated), player);
                LOGGER.debug("Ability {} activated by player {} (no implementation)", abilityId, player.getName().getString());
            }
        });
    }

    // ── Portal network ──

    private static void handleOpenPortalGenerator(OpenPortalGeneratorPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> ClientPacketHandlers.openPortalSelect(packet.pos()));
    }

    private static void handleSelectPortal(SelectPortalPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            if (!(player.level() instanceof ServerLevel level)) return;
            BlockPos gen = packet.pos();
            // Anti-cheat: the player must be near the generator they claim to use.
            if (!player.blockPosition().closerThan(gen, 8)) return;
            // The claimed position must actually hold a portal generator; otherwise nothing
            // happens.
            if (!(level.getBlockState(gen).getBlock() instanceof PortalGeneratorBlock)) return;

            String dim;
            int tint;
            // Destination 1 selects the Nether and 2 the End. Any other value, including 0 or an
            // unexpected number, selects invincible:flaxan.
            switch (packet.destination()) {
                case 1 -> { dim = "minecraft:the_nether"; tint = 0xFFCC2222; }
                case 2 -> { dim = "minecraft:the_end"; tint = 0xFFAA55EE; }
                default -> { dim = "invincible:flaxan"; tint = 0xFFFF8030; }
            }

            // Open the portal ten blocks ahead of the generator in the player's
            // facing, on the surface.
            Direction face = player.getDirection();
            // The portal column is 10 blocks from the generator in the player's facing. A
            // generator at (100, 64, 200) with the player facing north gives base (100, 64, 190).
            // Only x and z are kept; y comes from the WORLD_SURFACE heightmap of that column.
            BlockPos base = gen.relative(face, 10);
            int surfaceY = level.getHeight(
                    net.minecraft.world.level.levelgen.Heightmap.Types.WORLD_SURFACE,
                    base.getX(), base.getZ());
            BlockPos portalPos = new BlockPos(base.getX(), surfaceY, base.getZ());

            // The portal replaces whatever block is at the surface position; no emptiness check is
            // made first.
            level.setBlockAndUpdate(portalPos,
                    com.fenlatra.invincible.registry.ModBlocks.FLAXAN_PORTAL.get().defaultBlockState());
            var be = level.getBlockEntity(portalPos);
            // The destination is configured only if the placed block yields a
            // FlaxanPortalBlockEntity. The dimension, the tint and 3600 are passed through as
            // given.
            if (be instanceof com.fenlatra.invincible.dimension.FlaxanPortalBlockEntity portal) {
                portal.configureDestination(dim, tint, 3600);
            }
            player.sendSystemMessage(Component.translatable("message.invincible.portal.opened"));
        });
    }

    private static void handleFlightInputFromClient(FlightInputPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            // The whole packet goes to FlightSystem, which handles checks and state changes.
            FlightSystem.handleClientInput(player, packet);
        });
    }

    private static void handleFlightStateFromServer(FlightStatePacket packet, IPayloadContext context) {
        context.enqueueWork(() -> ClientPacketHandlers.handleFlightState(packet));
    }

    private static void handleCharacterEffect(CharacterEffectPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> ClientPacketHandlers.handleCharacterEffect(packet));
    }

    private static void handleAbilityAnimation(AbilityAnimationPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> ClientPacketHandlers.handleAbilityAnimation(packet));
    }

    // ----- Sonic audio packet (S→C) -----

    private static void handleSonicHit(SonicHitPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> ClientPacketHandlers.handleSonicHit(packet));
    }

    // ----- Skill point handler (C→S) -----

    private static void handleSpendSkillPoint(SpendSkillPointPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            PlayerDataComponent data = player.getData(ModDataComponents.PLAYER_DATA.get());
            // withStatSpent returns the updated record, or null when the spend is refused; only
            // the non-null case is stored and synced.
            PlayerDataComponent updated = data.withStatSpent(packet.stat());
            if (updated == null) return; // no points to spend
            player.setData(ModDataComponents.PLAYER_DATA.get(), updated);
            sendToPlayer(new SyncPlayerStatsPacket(updated), player);
        });
    }

    // ----- Server-to-client send helper -----

    public static void sendToPlayer(SyncPlayerStatsPacket packet, ServerPlayer player) {
        // One of several sendToPlayer overloads, each chosen by the packet's static type.
        PacketDistributor.sendToPlayer(player, packet);
    }

    public static void sendFlightState(FlightStatePacket packet, ServerPlayer player) {
        PacketDistributor.sendToPlayer(player, packet);
    }

    public static void sendToNearbyClients(CharacterEffectPacket packet, ServerPlayer source) {
        // A null excluded player means nobody is left out, so the source player also receives the
        // effect. The radius is 64 blocks in the source's level.
        PacketDistributor.sendToPlayersNear(
                source.serverLevel(),
                null,
                source.getX(), source.getY(), source.getZ(),
                64.0,
                packet
        );
    }

    public static void sendAbilityAnimation(ServerPlayer player, AbilityAnimation animation) {
        PacketDistributor.sendToPlayersNear(
                player.serverLevel(),
                null,
                player.getX(), player.getY(), player.getZ(),
                64.0,
                new AbilityAnimationPacket(player.getUUID(), animation)
        );
    }

    public static void sendPoseSync(ServerPlayer player) {
        // The pose counts as transformed if either the player data or the monster-girl state says
        // so.
        boolean transformed = player.getData(ModDataComponents.PLAYER_DATA.get()).isTransformed()
                || player.getData(ModDataComponents.MONSTER_GIRL_STATE.get()).transformed();
        // Blocking and carrying are read at call time, so callers must call this after the change,
        // or nearby clients keep the old pose.
        PacketDistributor.sendToPlayersNear(
                player.serverLevel(),
                null,
                player.getX(), player.getY(), player.getZ(),
                64.0,
                new PlayerPoseSyncPacket(
                        player.getUUID(),
                        CombatEventHandler.isBlocking(player),
                        GrabSystem.isCarrying(player),
                        transformed)
        );
    }

    // ----- Victim-targeted sonic audio packet (S→C) -----

    public static void sendToPlayer(SonicHitPacket packet, ServerPlayer player) {
        PacketDistributor.sendToPlayer(player, packet);
    }

    // ----- Character select (S→C) -----

    public static void sendOpenCharacterSelect(ServerPlayer player) {
        // The packet is empty; its arrival alone tells the client to open the character picker.
        PacketDistributor.sendToPlayer(player, new OpenCharacterSelectPacket());
    }

    // ── NPC / Quest data sync handlers (client-side) ──

    private static void handleSyncNpcData(SyncNpcDataPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            // The client receives the server's NPC definitions; NpcDataManager.acceptFromServer
            // decides how they replace local data.
            com.fenlatra.invincible.npc.NpcDataManager.acceptFromServer(packet.npcs());
        });
    }

    private static void handleSyncQuestData(SyncQuestDataPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            com.fenlatra.invincible.quest.QuestDataManager.acceptFromServer(packet.quests());
        });
    }

    private static void handleSyncArmorTypeData(SyncArmorTypeDataPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> ArmorTypeManager.acceptFromServer(packet.types()));
    }

    private static void handleOpenNpcScreen(OpenNpcScreenPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            // The client looks the NPC up in its synced data, so SyncNpcDataPacket must arrive
            // before this; an id it does not know opens nothing.
            com.fenlatra.invincible.npc.NpcData npcData = com.fenlatra.invincible.npc.NpcDataManager.get(packet.npcId());
            if (npcData != null) {
                ClientPacketHandlers.handleOpenNpcScreen(npcData);
            }
        });
    }

    // ── NPC interaction ──

    /**
     * Server-side check: is a living NPC with this {@code npcId} within 8 blocks
     * of the player? The trade and talk-to packets must pass this.
     */
    private static boolean isNearNpc(ServerPlayer player, String npcId) {
        // A missing or empty id can never match, so trade and talk requests without an id are
        // always rejected.
        if (npcId == null || npcId.isEmpty()) return false;
        double range = 8.0;
        // The search area is the player's bounding box grown 8 blocks on every side, a box rather
        // than a sphere, so NPCs near its corners count even though they are over 8 blocks away in
        // a straight line.
        net.minecraft.world.phys.AABB box = player.getBoundingBox().inflate(range);
        // Only living NPCs with exactly this id count; one match is enough.
        return !player.serverLevel()
                .getEntitiesOfClass(
                        NpcEntity.class, box,
                        n -> n.isAlive() && npcId.equals(n.getNpcId())
                ).isEmpty();
    }

    /**
     * Vendors refuse players of villain standing or worse, but only while
     * reputation is set to affect the world.
     */
    private static boolean vendorRefuses(ServerPlayer player) {
        // Both conditions must hold: with world reactions turned off in config, even villains can
        // trade.
        return com.fenlatra.invincible.config.InvincibleConfig.reputationWorldReacts()
                && PublicIdentity.of(player).socialTier().isAtMost(ReputationTier.VILLAIN);
    }

    /**
     * Discount for a reputation above neutral and surcharge below it, clamped
     * between 0.6 and 1.4.
     */
    private static float repPriceMultiplier(ServerPlayer player) {
        // socialReputation is scaled by 1/1000, and each full thousand moves the price by 30 %.
        // Reputation 500 gives 0.85, and −1000 gives 1.3. Reputation 3000 would give 0.1, so it is
        // clamped to 0.6; −4000 would give 2.2, clamped to 1.4.
        float n = PublicIdentity.of(player).socialReputation() / 1000.0f;
        return Math.max(0.6f, Math.min(1.4f, 1.0f - n * 0.3f));
    }

    private static void handleNpcBuy(NpcBuyPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;

            // Checks run in this order: proximity, reputation, shop existence, index range. No
            // emeralds move until all of them pass.
            if (!isNearNpc(player, packet.npcId())) {
                LOGGER.debug("Rejected npc_buy from {}: not near NPC {}", player.getName().getString(), packet.npcId());
                return;
            }

            if (vendorRefuses(player)) {
                player.sendSystemMessage(Component.translatable("message.invincible.reputation.refused.shop")
                        .withStyle(ChatFormatting.RED));
                return;
            }

            NpcData npc = NpcDataManager.get(packet.npcId());
            if (npc == null || npc.shop().isEmpty()) return;

            NpcData.ShopData shop = npc.shop().get();
            // The client's index is checked against the server's shop list, so a stale or forged
            // index buys nothing.
            if (packet.itemIndex() < 0 || packet.itemIndex() >= shop.items().size()) return;

            NpcData.ShopEntry entry = shop.items().get(packet.itemIndex());

            // Price follows reputation.
            int price = Math.max(1, Math.round(entry.price() * repPriceMultiplier(player)));
            int stillToPay = price;

            // Deduct emeralds from player inventory
            for (int i = 0; i < player.getInventory().getContainerSize() && stillToPay > 0; i++) {
                net.minecraft.world.item.ItemStack slot = player.getInventory().getItem(i);
                if (slot.is(net.minecraft.world.item.Items.EMERALD)) {
                    int take = Math.min(stillToPay, slot.getCount());
                    slot.shrink(take);
                    stillToPay -= take;
                }
            }

            // A shortfall refunds exactly what was removed. With price 9 and only 5 emeralds, all
            // 5 are taken and stillToPay is 4, so one stack of 5 is given back and dropped at the
            // player's feet if the inventory has no room.
            if (stillToPay > 0) {
                // Couldn't fully pay — refund already removed emeralds
                net.minecraft.world.item.ItemStack refund = new net.minecraft.world.item.ItemStack(
                        net.minecraft.world.item.Items.EMERALD, price - stillToPay);
                if (!player.getInventory().add(refund)) {
                    player.drop(refund, false);
                }
                player.sendSystemMessage(Component.translatable("message.invincible.shop.no_emeralds"));
                return;
            }

            // Deliver item
            QuestEventHandler.giveItem(player, entry.itemId(), 1);
            player.sendSystemMessage(Component.translatable("message.invincible.shop.bought", price));
        });
    }

    // ── Quest accept (C→S) ──

    /**
     * Whether the first living NPC within 8 blocks whose quest chain contains
     * this quest would talk to the player. With no such NPC nearby, the quest
     * is not blocked here.
     */
    private static boolean questGiverWouldOffer(ServerPlayer player, String questId) {
        double range = 8.0;
        // Same box-shaped 8-block search as isNearNpc, but over all living NPCs, because the quest
        // id is matched through each NPC's own data.
        net.minecraft.world.phys.AABB box = player.getBoundingBox().inflate(range);
        java.util.List<NpcEntity> npcs = player.serverLevel().getEntitiesOfClass(
                NpcEntity.class, box,
                n -> n.isAlive()
        );

        for (NpcEntity npc : npcs) {
            NpcData data = npc.getNpcData();
            // NPCs without data or without an offered quest cannot be the giver.
            if (data == null || data.questId().isEmpty()) continue;
            String offered = data.questId().get();
            // accept any within the chain
            boolean isTheGiver = com.fenlatra.invincible.quest.QuestDataManager.chainContains(offered, questId);
            if (isTheGiver) {
                // The first matching NPC in the list decides; other matching NPCs nearby are not
                // consulted.
                return com.fenlatra.invincible.npc.DialogueAudience.wouldTalkTo(
                        data, player, PublicIdentity.of(player));
            }
        }

        // With no giver nearby the quest passes this check, so accepting from a board or a screen
        // opened far away is decided by the other checks alone.
        return true;
    }

    /** Day count of the player's level, for the quest retry cooldown. */
    private static long currentDay(ServerPlayer player) {
        // Total game ticks divided by the 24000 ticks of a Minecraft day. Game time 50000 gives
        // day 2.
        return player.level().getGameTime() / 24000L;
    }

    private static void handleOpenGdaBoard(OpenGdaBoardPacket packet, IPayloadContext context) {
        // Only quest ids are sent; the client resolves names and details from its synced quest
        // data.
        context.enqueueWork(() -> ClientPacketHandlers.handleOpenGdaBoard(packet.questIds()));
    }

    private static void handleQuestTrack(QuestTrackPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            net.neoforged.neoforge.attachment.AttachmentType<PlayerQuestState> at =
                    ModDataComponents.QUEST_STATE.get();
            // An empty id clears tracking (null); any other id is stored as given, without
            // checking that the quest exists or is active.
            PlayerQuestState updated = player.getData(at)
                    .tracking(packet.questId().isEmpty() ? null : packet.questId());
            // Stored before syncing, so the client receives the state the server now holds.
            player.setData(at, updated);
            sendQuestSync(updated, player);
        });
    }

    private static void handleQuestAbandon(QuestAbandonPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            net.neoforged.neoforge.attachment.AttachmentType<PlayerQuestState> at =
                    ModDataComponents.QUEST_STATE.get();
            PlayerQuestState state = player.getData(at);
            // Only an active quest can be abandoned; any other id is ignored without feedback.
            if (!state.isQuestActive(packet.questId())) return;
            PlayerQuestState updated = state.abandonQuest(packet.questId());
            player.setData(at, updated);
            sendQuestSync(updated, player);
            QuestData quest = QuestDataManager.get(packet.questId());
            // The quest's name is used as a translation key. An id unknown to QuestDataManager
            // falls back to the raw id, which then shows as plain text if no translation exists.
            player.sendSystemMessage(Component.translatable("message.invincible.quest.abandoned",
                    Component.translatable(quest == null ? packet.questId() : quest.name())));
        });
    }

    private static void handleQuestAccept(QuestAcceptPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;

            // Each failing check below ends the request: existence, availability for the player's
            // audience, nearby giver, prerequisite, not already active or completed, board
            // posting, then the retry cooldown.
            QuestData quest = QuestDataManager.get(packet.questId());
            if (quest == null) return;

            // Availability is judged against the player's public identity, so the quest board
            // cannot hand out quests the player's reputation excludes.
            if (!QuestDataManager.isAvailable(packet.questId(),
                    com.fenlatra.invincible.npc.DialogueAudience.of(
                            player, PublicIdentity.of(player)))) {
                player.sendSystemMessage(Component.translatable(
                                "message.invincible.reputation.refused.quest")
                        .withStyle(ChatFormatting.RED));
                return;
            }

            // Reject if a nearby giver of this quest would refuse to talk to the player.
            if (!questGiverWouldOffer(player, packet.questId())) {
                player.sendSystemMessage(Component.translatable(
                                "message.invincible.reputation.refused.quest")
                        .withStyle(ChatFormatting.RED));
                return;
            }

            PlayerQuestState state = player.getData(ModDataComponents.QUEST_STATE.get());
            if (quest.prerequisiteQuestId().isPresent() && !state.isQuestCompleted(
                    quest.prerequisiteQuestId().get())) {
                player.sendSystemMessage(Component.translatable("message.invincible.quest.prerequisite"));
                return;
            }
            // A quest already active or completed is rejected without a message; repeatables can
            // be retaken only after they leave both states.
            if (state.isQuestActive(packet.questId()) || state.isQuestCompleted(packet.questId())) {
                return;
            }
            // Repeatable contracts can only be taken while posted on the board.
            if (quest.repeatable() && !ContractBoard.isPosted(player, packet.questId())) {
                player.sendSystemMessage(Component.translatable("message.invincible.board.not_posted"));
                return;
            }
            // Quests without a failure block have a retry delay of 0, so mayRetry is asked with no
            // waiting time.
            int retryAfterDays = quest.failure().map(QuestData.Failure::retryAfterDays).orElse(0);
            // mayRetry compares the current day with the recorded failure. With a 3-day delay, a
            // failure on day 10 blocks acceptance until the day mayRetry allows.
            if (!state.mayRetry(packet.questId(), currentDay(player), retryAfterDays)) {
                player.sendSystemMessage(Component.translatable(
                        "message.invincible.quest.too_soon", retryAfterDays));
                return;
            }
            // QuestStart.begin does the actual start; this handler only logs the acceptance
            // afterwards.
            QuestStart.begin(player, quest);
            LOGGER.info("Player {} accepted quest {}", player.getName().getString(), packet.questId());
        });
    }

    /**
     * Materialises the quest's kill objectives as real entities around the
     * player, each targeting her. Tag-based targets (e.g.
     * {@code #minecraft:raiders}) are skipped.
     */
    public static void spawnQuestEncounter(ServerPlayer player, QuestData quest) {
        // Spawning needs a ServerLevel; in any other level nothing happens and no message is sent.
        if (!(player.level() instanceof ServerLevel level)) return;
        List<EntityType<?>> toSpawn = new ArrayList<>();
        int budget = ENCOUNTER_MAX;
        for (QuestData.Objective obj : quest.objectives()) {
            // Only kill objectives naming a single entity type can be spawned.
            if (obj.type() != QuestData.ObjectiveType.KILL || obj.target().startsWith("#")) continue;
            // The target must name a single registered entity type; tag targets were already
            // skipped.
            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(
                    ResourceLocation.parse(obj.target()));
            if (type == null) {
                LOGGER.warn("Quest {} asks to kill '{}', which is not an entity type — nothing to spawn",
                        quest.id(), obj.target());
                continue;
            }

            // The spawned party is capped; the rest of the objective's count
            // has to be found in the world.
            int wanted = Math.max(1, obj.count());
            // The warning uses the budget left before this objective. With 10 zombies then 10
            // skeletons, the second objective finds 6 left and reports that 4 must come from the
            // world.
            if (wanted > budget) {
                LOGGER.warn("Quest {} wants {} x {} but the encounter is capped at {} in total — {} will have to be found in the world",
                        quest.id(), wanted, obj.target(), ENCOUNTER_MAX, wanted - budget);
            }
            // One budget is shared by all objectives of the encounter.
            for (int i = 0; i < wanted && budget > 0; i++, budget--) {
                toSpawn.add(type);
            }
        }
        // With nothing spawnable, the method returns before sending the encounter message.
        if (toSpawn.isEmpty()) return;

        int total = toSpawn.size();
        for (int i = 0; i < total; i++) {
            try {
                // Spread the party out in a ring around the player.
                double angle = (2.0 * Math.PI * i) / total;
                // The radius grows with party size but is at least 12 blocks. For 16 entities it
                // is max(12, 25.6) = 25.6 blocks; for 5 it stays at 12.
                double dist = Math.max(12.0, total * 1.6);
                int x = (int) Math.round(player.getX() + Math.cos(angle) * dist);
                int z = (int) Math.round(player.getZ() + Math.sin(angle) * dist);
                // The ring point is dropped onto the WORLD_SURFACE heightmap, so entities stand on
                // the top block of each column whatever the player's own height.
                BlockPos pos = level.getHeightmapPos(
                        net.minecraft.world.level.levelgen.Heightmap.Types.WORLD_SURFACE,
                        new BlockPos(x, player.getBlockY(), z));

                // create may return null for types that cannot be built this way; those slots are
                // skipped without logging.
                Entity entity = toSpawn.get(i).create(level);
                if (entity != null) {
                    // Entities are placed at the block centre, with a yaw derived from their ring
                    // angle and pitch 0.
                    entity.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5,
                            (float) (Math.toDegrees(angle) + 180.0), 0f);
                    // Only Mob subclasses have a target; other entity types are spawned without
                    // one.
                    if (entity instanceof net.minecraft.world.entity.Mob mob) {
                        mob.setTarget(player);
                    }
                    level.addFreshEntity(entity);
                }
            } catch (Exception e) {
                LOGGER.error("Failed to spawn quest encounter entity", e);
            }
        }
        // The encounter message is sent once the list was non-empty, even if some entities failed
        // to spawn.
        player.sendSystemMessage(Component.translatable("message.invincible.quest.encounter"));
    }

    private static void handleNpcTalkTo(NpcTalkToPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            // Talking requires the NPC to be within 8 blocks, the same check as trading.
            if (!isNearNpc(player, packet.npcId())) {
                LOGGER.debug("Rejected npc_talk_to from {}: not near NPC {}", player.getName().getString(), packet.npcId());
                return;
            }
            // Quest progress is updated first, then the rumour service gets its chance to offer
            // something for the same NPC.
            QuestEventHandler.onNpcTalkTo(player, packet.npcId());
            com.fenlatra.invincible.rumour.RumourService.offer(player, packet.npcId());
        });
    }

    // ── Quest state sync (S→C) ──

    /** Push the given quest state to the player's client. */
    public static void sendQuestSync(PlayerQuestState state, ServerPlayer player) {
        // The whole quest state is sent each time, not a delta; the client replaces its copy with
        // it.
        PacketDistributor.sendToPlayer(player, new SyncQuestStatePacket(state));
    }

    private static void handleSyncQuestState(SyncQuestStatePacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            // On the client, context.player() is the local player; the state is stored whole in
            // QUEST_STATE.
            if (context.player() != null) {
                context.player().setData(ModDataComponents.QUEST_STATE.get(), packet.state());
            }
        });
    }

    private static void handleSetHeroAlias(SetHeroAliasPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            // Formatting codes are removed before the length check, so they do not count against
            // the 24-character limit.
            String raw = ChatFormatting.stripFormatting(packet.alias());
            if (raw == null) raw = "";
            // Truncation happens before whitespace is stripped. A 30-character alias keeps its
            // first 24 characters; if those end in spaces, the stored alias ends up shorter than
            // 24.
            if (raw.length() > 24) {
                LOGGER.warn("Player {} sent alias longer than 24 chars — truncated", player.getName().getString());
                raw = raw.substring(0, 24);
            }
            String sanitized = raw.strip();
            HeroAliasComponent current = player.getData(ModDataComponents.HERO_ALIAS.get());
            // An empty result is passed to withAlias as is; what an empty alias means is up to
            // HeroAliasComponent.
            HeroAliasComponent updated = current.withAlias(sanitized);
            player.setData(ModDataComponents.HERO_ALIAS.get(), updated);
            // Broadcast the new public identity right away.
            IdentityBroadcaster.broadcast(player);
        });
    }

    // ── Public identity sync (S→C) ──

    private static void handleSyncPublicIdentity(SyncPublicIdentityPacket packet, IPayloadContext context) {
        // The client cache is keyed by player id, with the alias and a tier that falls back to
        // neutral.
        context.enqueueWork(() -> PublicIdentityCache.set(
                packet.playerId(), packet.alias(), packet.tierOrNeutral()));
    }

    // ── Stun resurrection (S→C) ──

    private static void handleResurrectionState(ResurrectionStatePacket packet, IPayloadContext context) {
        // The client-side cache records, per player UUID, whether that player is resurrecting.
        context.enqueueWork(() -> ResurrectionCache.set(packet.playerUuid(), packet.resurrecting()));
    }

    // ── Age progression (S→C) ──

    private static void handleSyncAge(SyncAgePacket packet, IPayloadContext context) {
        // Age years and played ticks go to the client together, as SelectAge sends them.
        context.enqueueWork(() -> ClientPacketHandlers.handleSyncAge(packet.ageYears(), packet.ticksPlayed()));
    }

    private static void handleSyncMonsterGirl(SyncMonsterGirlPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> ClientPacketHandlers.handleSyncMonsterGirl(packet.transformed(), packet.agingStage()));
    }

    /** Pushes the player's monster-girl state to her client. */
    public static void sendMonsterGirlState(ServerPlayer player) {
        // Only the transformed flag and the aging stage are sent; the rest of MonsterGirlState
        // stays on the server.
        MonsterGirlState state = player.getData(ModDataComponents.MONSTER_GIRL_STATE.get());
        PacketDistributor.sendToPlayer(player, new SyncMonsterGirlPacket(state.transformed(), state.agingStage()));
    }

    // ── Hero reputation (S→C) ──

    private static void handleSyncReputation(SyncReputationPacket packet, IPayloadContext context) {
        context.enqueueWork(() ->
                ClientPacketHandlers.handleSyncReputation(packet.reputation(), packet.delta(),
                        packet.reason()));
    }

    // ── Alignment (S→C) ──

    private static void handleSyncFaction(SyncFactionPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> ClientPacketHandlers.handleSyncFaction(packet.faction()));
    }

    /** Pushes the player's current alignment to her client. */
    public static void sendFaction(ServerPlayer player) {
        PlayerFactionState state = player.getData(ModDataComponents.FACTION_STATE.get());
        // The faction is sent by its enum name as a string, so client and server must agree on the
        // enum constants.
        PacketDistributor.sendToPlayer(player, new SyncFactionPacket(state.faction().name()));
    }

    /** Pushes the player's current standing to her client, with no delta. */
    public static void sendReputation(ServerPlayer player) {
        // A delta of 0 with no act tells the client this is a plain refresh, not a change.
        sendReputation(player, 0, null);
    }

    /**
     * As {@link #sendReputation(ServerPlayer)}, but with a signed {@code delta}
     * and the act's translation key as reason (empty when there is none).
     */
    public static void sendReputation(ServerPlayer player, int delta, @Nullable ReputationAct act) {
        // The absolute standing is always sent with the delta. The reason is the act's translation
        // key, or "" when there is no act.
        HeroReputationState st = player.getData(ModDataComponents.REPUTATION_STATE.get());
        PacketDistributor.sendToPlayer(player,
                new SyncReputationPacket(st.reputation(), delta,
                        act == null ? "" : act.translationKey()));
    }

    // ── Oxygen (S→C) ──

    private static void handleOxygenSync(OxygenSyncPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> ClientPacketHandlers.handleOxygenSync(
                packet.oxygenTicks(), packet.maxOxygenTicks()));
    }

    public static void sendPassiveState(ServerPlayer player) {
        // The full passive state attachment is sent, not only the passive that changed.
        PacketDistributor.sendToPlayer(player, new SyncPassiveStatePacket(player.getData(ModDataComponents.PASSIVE_STATE.get())));
    }

    private static void handleSyncPassiveState(SyncPassiveStatePacket packet, IPayloadContext context) {
        context.enqueueWork(() -> ClientPacketHandlers.handleSyncPassiveState(packet.state()));
    }

    // ── Environment systems (S→C) ──

    public static void sendOxygen(OxygenSyncPacket packet, ServerPlayer player) {
        // The caller builds the packet; this only addresses it to one player.
        PacketDistributor.sendToPlayer(player, packet);
    }

    private static void handleOpenPlanetSelect(OpenPlanetSelectPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> ClientPacketHandlers.handleOpenPlanetSelect(packet.previousDimensionId()));
    }

    /** Asks the client to open the planet picker. */
    public static void sendOpenPlanetSelect(ServerPlayer player, String previousDimensionId) {
        // The previous dimension id travels with the request for the planet picker.
        PacketDistributor.sendToPlayer(player, new OpenPlanetSelectPacket(previousDimensionId));
    }

    // ── Skill tree handlers ──

    private static void handleSkillUnlock(SkillUnlockPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;

            String nodeId = packet.nodeId();

            // Validate the node exists in the global registry
            SkillNode node = SkillTreeManager.getNode(nodeId);
            if (node == null) {
                LOGGER.warn("Player {} tried to unlock unknown skill node '{}'", player.getName().getString(), nodeId);
                return;
            }

            // Validate the node belongs to this player's character tree
            PlayerDataComponent data = player.getData(ModDataComponents.PLAYER_DATA.get());
            // A player without a character has no tree, so nothing can be unlocked yet.
            if (data.characterType() == null) return;

            // The tree is found by the lowercased character name with Locale.ROOT, the same key
            // handleAssignAbility uses.
            SkillTree characterTree = SkillTreeManager.getTree(data.characterType().name().toLowerCase(java.util.Locale.ROOT));
            // The node must belong to this character's tree, so another character's nodes cannot
            // be unlocked even though they exist globally.
            if (characterTree == null || !characterTree.containsNode(nodeId)) {
                LOGGER.warn("Player {} tried to unlock node '{}' not in their character tree ({})",
                        player.getName().getString(), nodeId, data.characterType());
                return;
            }

            SkillNodeState skillState = player.getData(ModDataComponents.SKILL_NODE_STATE.get());

            // Check if already unlocked (idempotent)
            if (skillState.hasNode(nodeId)) {
                LOGGER.debug("Player {} already has skill node '{}'", player.getName().getString(), nodeId);
                return;
            }

            // Check prerequisites and that the player has enough points.
            if (!SkillTreeManager.canUnlock(nodeId, skillState, data.skillPoints())) {
                LOGGER.debug("Player {} cannot unlock '{}' (prerequisites or point check failed, has {} points)",
                        player.getName().getString(), nodeId, data.skillPoints());
                return;
            }

            // The cost charged comes from effectivePointCost for the current state, which may
            // differ from the node's base cost; a cost of 0 is logged as a free starter.
            int cost = SkillTreeManager.effectivePointCost(node, skillState);
            PlayerDataComponent updatedData = data.withSkillPointsDeducted(cost);
            SkillNodeState updatedSkill = skillState.withNode(nodeId);

            // Both attachments are written before either sync, so the point deduction and the new
            // node are never stored one without the other.
            player.setData(ModDataComponents.PLAYER_DATA.get(), updatedData);
            player.setData(ModDataComponents.SKILL_NODE_STATE.get(), updatedSkill);

            sendToPlayer(new SyncPlayerStatsPacket(updatedData), player);
            // Two packets follow: stats for the new point total, then the full skill node state.
            PacketDistributor.sendToPlayer(player, new SyncSkillNodesPacket(updatedSkill));

            // The two trailing placeholders add an "s" for costs other than 1 and the starter note
            // for cost 0; for example, cost 2 logs "cost 2 skill points".
            LOGGER.info("Player {} unlocked skill node '{}' (cost {} skill point{}{})",
                    player.getName().getString(), nodeId, cost, cost == 1 ? "" : "s",
                    cost == 0 ? " — free starter" : "");
        });
    }

    private static void handleSyncSkillNodes(SyncSkillNodesPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() != null) {
                // The client stores the whole SkillNodeState in its local attachment.
                context.player().setData(ModDataComponents.SKILL_NODE_STATE.get(), packet.state());
            }
        });
    }

    // ── Passive XP handlers ──

    private static void handlePassiveEquip(PassiveEquipPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;

            String passiveId = packet.passiveId();

            // Unknown passive ids are logged and dropped before anything else is read.
            PassiveRegistry.PassiveDefinition def = PassiveRegistry.ALL.get(passiveId);
            if (def == null) {
                LOGGER.warn("Player {} tried to equip unknown passive '{}'", player.getName().getString(), passiveId);
                return;
            }

            final CharacterType ct = player.getData(ModDataComponents.PLAYER_DATA.get()).characterType();
            // Character restrictions are checked on the server, with chat feedback; a null
            // character type is passed on as is.
            if (!PassiveRegistry.isAllowedFor(passiveId, ct)) {
                player.sendSystemMessage(Component.translatable("message.invincible.passive.restricted"));
                return;
            }

            PlayerPassiveState passive = player.getData(ModDataComponents.PASSIVE_STATE.get());

            // Equipping a passive the player already has is a quiet no-op that costs nothing.
            if (passive.hasPassive(passiveId)) {
                LOGGER.debug("Player {} already has passive '{}' equipped", player.getName().getString(), passiveId);
                return;
            }

            // Each unlocked passive fills one slot. With MAX_PASSIVE_SLOTS 3 and three passives
            // held, a fourth is refused.
            int currentSlots = passive.unlockedPassives().size();
            int maxSlots = InvincibleConfig.MAX_PASSIVE_SLOTS.get();
            if (currentSlots >= maxSlots) {
                LOGGER.debug("Player {} cannot equip passive '{}': slots full ({}/{})",
                        player.getName().getString(), passiveId, currentSlots, maxSlots);
                player.sendSystemMessage(Component.translatable("gui.invincible.slots_full"));
                return;
            }

            PlayerDataComponent data = player.getData(ModDataComponents.PLAYER_DATA.get());

            // XP is checked before anything is written. With a cost of 100 and 80 XP, the request
            // is refused and nothing changes.
            if (data.xp() < def.xpEquipCost()) {
                LOGGER.debug("Player {} lacks XP to equip passive '{}' (need {}, has {})",
                        player.getName().getString(), passiveId, def.xpEquipCost(), data.xp());
                player.sendSystemMessage(Component.translatable("gui.invincible.not_enough_xp"));
                return;
            }

            // XP is spent, the passive is added, and PassiveSystem is flagged, before both syncs
            // go out.
            PlayerDataComponent updated = data.withXpSpent(def.xpEquipCost());
            player.setData(ModDataComponents.PLAYER_DATA.get(), updated);
            player.setData(ModDataComponents.PASSIVE_STATE.get(), passive.withPassive(passiveId));
            PassiveSystem.markDirty(player.getUUID());

            sendToPlayer(new SyncPlayerStatsPacket(updated), player);
            sendPassiveState(player);
            LOGGER.info("Player {} equipped passive '{}' (cost {} XP)",
                    player.getName().getString(), passiveId, def.xpEquipCost());
        });
    }

    private static void handlePassiveUnequip(PassiveUnequipPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;

            String passiveId = packet.passiveId();

            // Unknown ids are rejected before the player's state is read.
            if (!PassiveRegistry.ALL.containsKey(passiveId)) {
                LOGGER.warn("Player {} tried to unequip unknown passive '{}'", player.getName().getString(), passiveId);
                return;
            }

            PlayerPassiveState passive = player.getData(ModDataComponents.PASSIVE_STATE.get());

            if (!passive.hasPassive(passiveId)) {
                LOGGER.debug("Player {} does not have passive '{}' equipped", player.getName().getString(), passiveId);
                return;
            }

            // Removing a passive also costs XP, a fixed amount from PassiveRegistry, so a player
            // below it cannot remove any passive.
            final int cost = PassiveRegistry.XP_UNEQUIP_COST;
            PlayerDataComponent data = player.getData(ModDataComponents.PLAYER_DATA.get());

            if (data.xp() < cost) {
                LOGGER.debug("Player {} lacks XP to unequip passive '{}' (need {}, has {})",
                        player.getName().getString(), passiveId, cost, data.xp());
                player.sendSystemMessage(Component.translatable("gui.invincible.not_enough_xp"));
                return;
            }

            PlayerDataComponent updated = data.withXpSpent(cost);
            player.setData(ModDataComponents.PLAYER_DATA.get(), updated);
            // Removal mirrors equip: XP is spent, the passive is removed, PassiveSystem is
            // flagged, and both states are synced.
            player.setData(ModDataComponents.PASSIVE_STATE.get(), passive.withoutPassive(passiveId));
            PassiveSystem.markDirty(player.getUUID());

            sendToPlayer(new SyncPlayerStatsPacket(updated), player);
            sendPassiveState(player);
            LOGGER.info("Player {} unequipped passive '{}' (cost {} XP)",
                    player.getName().getString(), passiveId, cost);
        });
    }

    private static void handleDismount(DismountPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            // The request is ignored unless the sender is actually riding something.
            if (context.player() instanceof ServerPlayer player && player.isPassenger()) {
                player.stopRiding();
            }
        });
    }

    private static void handleGrabToggle(GrabTogglePacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                // GrabSystem decides whether this grabs or releases.
                GrabSystem.toggleGrab(player);
            }
        });
    }

    private static void handleThrowGrabbed(ThrowGrabbedPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                // Whether anything is carried, and how it is thrown, is left to GrabSystem.
                GrabSystem.throwCarried(player);
            }
        });
    }

    private static void handleBlockState(BlockStatePacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                // The client's blocking flag is stored as sent; sendPoseSync later reads it back
                // through isBlocking.
                CombatEventHandler.setBlocking(player, packet.blocking());
            }
        });
    }

    private static void handlePlayerPoseSync(PlayerPoseSyncPacket packet, IPayloadContext context) {
        // Poses are stored per player id, so one client can hold poses for many nearby players.
        context.enqueueWork(() ->
                ClientPoseState.update(packet.playerId(), packet.blocking(), packet.carrying(), packet.transformed())
        );
    }

    private static void handlePlayerVisualSync(PlayerVisualSyncPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> ClientPacketHandlers.handlePlayerVisualSync(packet));
    }

    // ── Matter manipulation: server-side handlers ──

    private static void handleMatterCreate(MatterCreatePacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                // The client's item and count go to MatterService.create unchanged; all checks on
                // them happen there.
                MatterService.create(player, packet.item(), packet.count());
            }
        });
    }

    private static void handleMatterMetabolize(MatterMetabolizePacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                // Only the slot index is sent; MatterService.metabolize resolves it on the server.
                MatterService.metabolize(player, packet.slot());
            }
        });
    }

    // ── Armour piloting ──

    private static void handleReturnToBody(ReturnToBodyPacket packet, IPayloadContext context) {
        // Stop piloting the armour and return to the player's body.
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                // Stopping the piloting session returns the player to their own body.
                com.fenlatra.invincible.robot.ArmorPiloting.stop(player);
            }
        });
    }

    private static void handleMatterMetabolizeAll(MatterMetabolizeAllPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                MatterService.metabolizeAll(player);
            }
        });
    }

    private static void handleMatterFavorites(MatterFavoritesPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                // The client's list of favourite ids replaces the stored favourites through
                // MatterService.setFavorites.
                MatterService.setFavorites(player, packet.ids());
            }
        });
    }

    private static void handleMatterAbsorb(MatterAbsorbPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                // Slot and count are forwarded for MatterService.absorb to check.
                MatterService.absorb(player, packet.slot(), packet.count());
            }
        });
    }

    private static void handleMatterRestitute(MatterRestitutePacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                // Item and count are forwarded for MatterService.restitute to check.
                MatterService.restitute(player, packet.item(), packet.count());
            }
        });
    }

    private static void handleMatterTransmute(MatterTransmutePacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                // Slot and target are forwarded for MatterService.transmute to check.
                MatterService.transmute(player, packet.slot(), packet.target());
            }
        });
    }

    private static void handleMatterAnalyseInventory(MatterAnalyseInventoryPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                // The inventory is analysed first, then the full set of analysed values is sent
                // with replace=true, so the client drops values it should no longer show.
                MatterKnowledge.analyseInventory(player);
                sendMatterValues(player);
            }
        });
    }

    // ── Matter manipulation: client-side handler ──

    private static void handleMatterValueSync(MatterValueSyncPacket packet, IPayloadContext context) {
        // The replace flag chooses whether the client merges the values into what it knows or
        // replaces its set.
        context.enqueueWork(() -> ClientPacketHandlers.handleMatterValueSync(packet.values(), packet.replace()));
    }

    // ── Matter manipulation: server→client send helper ──

    /** Sends a single freshly-revealed value, added to what the client knows. */
    public static void sendMatterValue(ServerPlayer player, Item item, MatterValue value) {
        // A single value is sent with replace=false, so the client adds it to what it already
        // knows.
        PacketDistributor.sendToPlayer(
                player, new MatterValueSyncPacket(Map.of(item, value), false));
    }

    /** Sends every analysed value, replacing the client's set. */
    public static void sendMatterValues(ServerPlayer player) {
        // LinkedHashMap keeps the order of the analysed ids, so the client receives values in
        // analysis order.
        java.util.Map<Item, MatterValue> known = new java.util.LinkedHashMap<>();
        for (String id : MatterAccess.get(player).analysed()) {
            // Ids that do not parse as resource locations are skipped instead of failing the whole
            // sync.
            ResourceLocation key = ResourceLocation.tryParse(id);
            if (key == null) continue;
            Item item = BuiltInRegistries.ITEM.get(key);
            MatterValue value = MatterValueRegistry.get(item);
            // Items without a registered matter value are left out of the map.
            if (value != null) known.put(item, value);
        }
        PacketDistributor.sendToPlayer(player, new MatterValueSyncPacket(known, true));
    }

    // ── Matter state: server→client ──

    private static void handleMatterStateSync(MatterStateSyncPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            // The client replaces its MATTER_STATE attachment with the state sent by
            // sendMatterState.
            if (context.player() != null)
                context.player().setData(ModDataComponents.MATTER_STATE.get(), packet.state());
        });
    }

    public static void sendMatterState(ServerPlayer player) {
        PacketDistributor.sendToPlayer(player,
                new MatterStateSyncPacket(MatterAccess.get(player)));
    }

    // ── Suit: server-side handlers ──

    private static void handleSuitPartToggle(SuitPartTogglePacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            // Only players wearing the tech jacket can toggle parts; others are ignored without a
            // message.
            if (!SuitAccess.isTechJacket(player)) return;
            SuitPart part = packet.part();
            if (part == null) return;

            SuitState state = SuitAccess.get(player);

            // Deploying costs suit energy; retracting does not. Charge before
            // changing anything.
            boolean deploying = !state.isUp(part);

            // Where the air is not breathable some parts may not be retracted;
            // tell the player why.
            boolean inVacuum = !com.fenlatra.invincible.dimension.OxygenSystem
                    .breathableAt(player.level(), player.blockPosition());

            // The retraction check comes before the energy check. A retraction that SuitRules
            // forbids in vacuum is refused with the sealed-helmet message.
            if (!deploying && !SuitRules.mayRetract(part, state.deployed(), inVacuum)) {
                player.displayClientMessage(
                        Component.translatable("message.invincible.suit.helmet_sealed_in_vacuum"),
                        true);
                return;
            }

            // Energy must cover the whole deploy cost. With 40 energy and a cost of 50, the part
            // stays down.
            if (deploying && state.energy() < DEPLOY_PART_COST) {
                player.displayClientMessage(
                        Component.translatable("message.invincible.suit_deploy.no_energy"),
                        true);
                return;
            }
            if (deploying) {
                SuitAccess.spendEnergy(player, DEPLOY_PART_COST);
                // The state is read again after spending, so the settling state written below is
                // built from the suit after payment, not from the copy taken before it.
                state = SuitAccess.get(player);
            }

            // Plan the transition from the deployed parts to the target set.
            java.util.Set<SuitPart> target = SuitRules.afterToggling(part, state.deployed(), deploying);
            SuitAccess.set(player, state.withSettling(
                    SuitTransitions.plan(state.deployed(), target)));
            // The client receives the new settling state right away.
            sendSuitState(player);
        });
    }

    private static void handleSuitBeam(SuitBeamPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                // Each packet calls sustain once; the client keeps sending it for as long as the
                // beam should continue.
                com.fenlatra.invincible.ability.abilities.SuitBeamAbility.sustain(player);
            }
        });
    }

    private static void handleSuitFormSelect(SuitFormSelectPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            SuitForm form = packet.form();
            if (form == null) return;
            // A null form from the packet is ignored; otherwise MorphHandAbility.morphTo handles
            // everything.
            com.fenlatra.invincible.ability.abilities.MorphHandAbility.morphTo(player, form);
        });
    }

    // ── Suit: server→client ──

    private static void handleSuitStateSync(SuitStateSyncPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            // The packet is turned back into a SuitState and replaces the client's SUIT_STATE
            // attachment.
            if (context.player() != null)
                context.player().setData(ModDataComponents.SUIT_STATE.get(), packet.toState());
        });
    }

    private static void handleSuitLearnedForms(SuitLearnedFormsPacket packet, IPayloadContext context) {
        // Learned forms go to ClientPacketHandlers and are not stored as an attachment.
        context.enqueueWork(() -> ClientPacketHandlers.handleSuitLearnedForms(packet.forms()));
    }

    // ── Armour enchantment knowledge: server→client mirror ──

    private static void handleEnchantKnowledgeSync(EnchantKnowledgeSyncPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            // The client replaces its ENCHANT_KNOWLEDGE attachment with the packet's knowledge.
            if (context.player() != null)
                context.player().setData(ModDataComponents.ENCHANT_KNOWLEDGE.get(), packet.toKnowledge());
        });
    }

    // ── Armour enchantment choice: client→server ──

    private static void handleEnchantChoice(EnchantChoicePacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;

            // Refuse when enchantments may not be reconfigured right now.
            if (!EnchantService.mayReconfigure(player)) {
                player.displayClientMessage(
                        Component.translatable("message.invincible.suit.enchant_cannot_choose"), true);
                return;
            }

            EnchantKnowledge knowledge = EnchantService.get(player);
            // Only enchantments the player already knows can be chosen or disabled; other ids are
            // dropped without a message.
            if (!knowledge.knownLevels().containsKey(packet.enchantId())) return;

            // enable selects choosing, otherwise disabling. Either way the knowledge is stored
            // through EnchantService.set.
            EnchantService.set(player, packet.enable()
                    ? knowledge.choosing(packet.enchantId())
                    : knowledge.disabling(packet.enchantId()));

            // Only choosing gives action-bar feedback, naming the enchantment through its
            // description key; disabling is silent.
            if (packet.enable()) {
                player.displayClientMessage(Component.translatable(
                        "message.invincible.suit.enchant_chosen",
                        Component.translatable(EnchantService.descriptionKey(packet.enchantId()))), true);
            }
        });
    }

    // ── Armour enchantment knowledge: public send helper ──

    /** Push the full enchantment knowledge to the client. */
    public static void sendEnchantKnowledge(ServerPlayer player) {
        // The full knowledge is sent, so the client's copy is replaced rather than patched.
        PacketDistributor.sendToPlayer(player, EnchantKnowledgeSyncPacket.of(EnchantService.get(player)));
    }

    // ── Suit: public send helpers ──

    public static void sendSuitState(ServerPlayer player) {
        // The whole suit state is sent after every change, including energy and the settling plan.
        PacketDistributor.sendToPlayer(player, SuitStateSyncPacket.of(SuitAccess.get(player)));
    }

    public static void sendLearnedForms(ServerPlayer player) {
        // Learned forms come from SuitAccess.learnedForms when the packet is built.
        PacketDistributor.sendToPlayer(player, SuitLearnedFormsPacket.of(SuitAccess.learnedForms(player)));
    }

    // ── Matter: client-side handler ──

    private static void handleMatterForceEat(MatterForceEatPacket packet, IPayloadContext context) {
        // Only the off-hand flag is sent; the client handler does the eating.
        context.enqueueWork(() -> ClientPacketHandlers.handleMatterForceEat(packet.offHand()));
    }

    private static void handleDownedStateSync(DownedStateSyncPacket packet, IPayloadContext context) {
        // The client receives whether it is downed, whether it is headless, and whether it can
        // revive.
        context.enqueueWork(() ->
                ClientPacketHandlers.handleDownedStateSync(packet.downed(), packet.headless(), packet.canRevive())
        );
    }

    private static void handleDownedChoice(DownedChoicePacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            // The client's revive choice is passed to DownedSystem, which decides whether it
            // applies.
            DownedSystem.choose(player, packet.revive());
        });
    }

    private static void handleRestoreHead(RestoreHeadPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            // The client names the downed entity by id; DownedSystem.restoreHead decides whether
            // the request is valid.
            DownedSystem.restoreHead(player, packet.downedEntityId());
        });
    }

    // ── Skill-cost mini-games: server-side handlers ──

    private static void handleMinigameOpen(MinigameOpenPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            // The game is found by comparing ids across all Minigame constants; the first match is
            // opened and the handler returns.
            for (Minigame game : Minigame.values()) {
                if (game.id().equals(packet.gameId())) {
                    MinigameSystem.open(player, game);
                    return;
                }
            }
            // This warning is reached only when no constant's id matched the requested one.
            LOGGER.warn("Player {} asked to open unknown minigame '{}'", player.getName().getString(), packet.gameId());
        });
    }

    private static void handleMinigameTrace(MinigameTracePacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                // The packet is turned into a trace and scored by MinigameSystem.submit.
                MinigameSystem.submit(player, packet.toTrace());
            }
        });
    }

    // ── Skill-cost mini-games: server→client ──

    private static void handleMinigameChallenge(MinigameChallengePacket packet, IPayloadContext context) {
        // The whole challenge packet goes to the client handler.
        context.enqueueWork(() -> ClientPacketHandlers.handleMinigameChallenge(packet));
    }

    public static void sendToPlayer(MinigameChallengePacket packet, ServerPlayer player) {
        // Sent by MinigameSystem after a game is opened; the client shows the challenge.
        PacketDistributor.sendToPlayer(player, packet);
    }

    public static void sendToPlayer(MinigameResultPacket packet, ServerPlayer player) {
        // Sent once a trace is scored; the client shows the result through handleMinigameResult.
        PacketDistributor.sendToPlayer(player, packet);
    }

    // ── Skill-cost mini-games: server→client handler ──

    private static void handleMinigameResult(MinigameResultPacket packet, IPayloadContext context) {
        // The whole result packet goes to the client handler.
        context.enqueueWork(() -> ClientPacketHandlers.handleMinigameResult(packet));
    }
}
