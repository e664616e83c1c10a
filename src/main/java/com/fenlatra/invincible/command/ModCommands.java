/*
 * Registers the mod's chat commands with Brigadier when the server builds its command tree. Most
 * commands hang under one `/invincible` root, and `/jacket-infos` is a separate root. Each builder
 * returns one branch, and its executor either reads per-player attachments and prints a read-out,
 * or replaces an attachment with a new value. After any change, the executor pushes the new state
 * to the client through ModNetwork so the client copy matches the server. Operator gating is done
 * per branch with `requires(hasPermission(2))`, so read-only self views stay open to everyone.
 * Each executor returns 1 when it acts and 0 when it refuses.
 */
package com.fenlatra.invincible.command;

import com.fenlatra.invincible.character.CharacterType;
import com.fenlatra.invincible.character.Faction;
import com.fenlatra.invincible.character.HeroReputationState;
import com.fenlatra.invincible.character.PlayerDataComponent;
import com.fenlatra.invincible.character.PlayerFactionState;
import com.fenlatra.invincible.character.XpSystem;
import com.fenlatra.invincible.character.identity.IdentityBroadcaster;
import com.fenlatra.invincible.character.identity.PublicIdentity;
import com.fenlatra.invincible.character.identity.RecognitionTracker;
import com.fenlatra.invincible.config.InvincibleConfig;
import com.fenlatra.invincible.dimension.OxygenSystem;
import com.fenlatra.invincible.dimension.SpaceDimension;
import com.fenlatra.invincible.dimension.air.AirDiagnostics;
import com.fenlatra.invincible.dimension.air.AirVolumeIndex;
import com.fenlatra.invincible.dimension.air.AirlessMachines;
import com.fenlatra.invincible.matter.MatterValue;
import com.fenlatra.invincible.matter.MatterValueRegistry;
import com.fenlatra.invincible.network.ModNetwork;
import com.fenlatra.invincible.network.SyncPlayerStatsPacket;
import com.fenlatra.invincible.quest.dispatch.DispatchSystem;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.suit.SuitAccess;
import com.fenlatra.invincible.suit.SuitFormHelp;
import com.fenlatra.invincible.suit.adapt.AdaptationService;
import com.fenlatra.invincible.suit.ench.EnchantService;
import com.fenlatra.invincible.training.TrainingStat;
import com.fenlatra.invincible.training.TrainingState;
import com.fenlatra.invincible.training.TrainingSystem;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.item.ItemArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

@EventBusSubscriber(modid = "invincible", bus = EventBusSubscriber.Bus.GAME)
public class ModCommands {


    /**
     * Suggests every CharacterType constant in lower case. Suggestions are only tab-completion
     * hints: the string argument still accepts any text, and setCharacter does the real
     * validation.
     */
    private static final SuggestionProvider<CommandSourceStack> CHARACTER_SUGGESTIONS =
            (ctx, builder) -> {
                for (CharacterType type : CharacterType.values()) {
                    builder.suggest(type.name().toLowerCase(Locale.ROOT));
                }
                return builder.buildFuture();
            };

    /**
     * Lower-cased faction names for `join` and `set`. As with the other providers, typed text
     * outside this list still reaches the executor.
     */
    private static final SuggestionProvider<CommandSourceStack> FACTION_SUGGESTIONS =
            (ctx, builder) -> {
                for (Faction faction : Faction.values()) builder.suggest(faction.name().toLowerCase(Locale.ROOT));
                return builder.buildFuture();
            };

    /**
     * Stat suggestions for `training grant`. That argument is a single `word()`, so a stat name
     * cannot contain spaces.
     */
    private static final SuggestionProvider<CommandSourceStack> TRAINING_STAT_SUGGESTIONS =
            (ctx, builder) -> {
                for (TrainingStat stat : TrainingStat.values()) builder.suggest(stat.name().toLowerCase(Locale.ROOT));
                return builder.buildFuture();
            };

    /**
     * Builds the whole `/invincible` tree in one `register` call, so every sub-branch shares the
     * root literal. A branch whose `requires` fails for a source is hidden from that source's
     * completion and cannot be run by it.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // The matter branch receives the event's build context because ItemArgument needs the
        // registry lookups it carries to parse item ids.
        event.getDispatcher().register(
                Commands.literal("invincible")
                        .then(buildStats())
                        .then(buildCharacter())
                        .then(buildXp())

                        .then(buildStamina())
                        .then(buildFly())
                        .then(buildFaction())
                        .then(buildMatter(event.getBuildContext()))
                        .then(buildTraining())
                        .then(buildIdentity())
                        .then(buildReputation())
                        .then(buildDispatch()).then(buildAir())
        );
        // Registered as a separate root, so players type `/jacket-infos` directly rather than
        // `/invincible jacket-infos`. It has no `requires`, so any player can run it.
        event.getDispatcher().register(buildJacketInfos());
    }

    /**
     * {@code /invincible air} — a read-out of the air state at the player's block: the
     * dimension, whether the spot is pressurized and breathable, whether Create's machines are
     * starved here, and whether the Create integration's mixins applied.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> buildAir() {
        // No permission check: any player may inspect the air at their own position. A console
        // source fails in getPlayerOrException, and Brigadier reports the thrown syntax exception
        // as the command error.
        return Commands.literal("air").executes(ctx -> {
            ServerPlayer player = ctx.getSource().getPlayerOrException();
            Level level = player.level();
            var pos = player.blockPosition();

            // The four flags come from separate systems and are read independently, so a spot can
            // show, for example, an airless world but pressurized, breathable air inside a sealed
            // volume. The pressure index is keyed by the packed block position from `asLong()`.
            boolean space = SpaceDimension.isAirless(level);
            boolean sealed = AirVolumeIndex.get(level).isPressurized(pos.asLong());
            boolean breathable = OxygenSystem.breathableAt(level, pos);
            boolean starved = AirlessMachines.starved(level, pos);

            CommandSourceStack src = ctx.getSource();
            // Each `sendSuccess` with `false` goes only to the caller and is not echoed to other
            // operators. The `§` codes are legacy colour formatting inside literal text.
            src.sendSuccess(() -> Component.literal("§6— L'air ici —"), false);
            src.sendSuccess(() -> Component.literal("  dimension       : " + level.dimension().location()), false);
            src.sendSuccess(() -> Component.literal("  position        : " + pos.getX() + " " + pos.getY() + " " + pos.getZ()), false);
            src.sendSuccess(() -> Component.literal("  monde sans air  : " + yesNo(space)), false);
            src.sendSuccess(() -> Component.literal("  pressurisé ici  : " + yesNo(sealed)), false);
            src.sendSuccess(() -> Component.literal("  respirable ici  : " + yesNo(breathable)), false);
            src.sendSuccess(() -> Component.literal("  machines à sec  : " + yesNo(starved)
                    + (starved ? " §7(les moulins et ventilateurs doivent s'arrêter)" : " §7(ils doivent tourner normalement)")), false);

            // The mixin lines are only shown when Create is loaded.
            boolean createLoaded = AirDiagnostics.createLoaded();
            // The Create header and the "loaded" line are always printed. The version is appended
            // only when Create is loaded, so its accessor is never reached otherwise.
            src.sendSuccess(() -> Component.literal("§6— Le branchement Create —"), false);
            src.sendSuccess(() -> Component.literal("  Create chargé   : " + yesNo(createLoaded)
                    + (createLoaded ? " §7(" + AirDiagnostics.createVersion() + ")" : "")), false);
            if (createLoaded) {
                src.sendSuccess(() -> Component.literal("  mixin moulin    : " + applied(AirDiagnostics.windmillMixinApplied())), false);
                src.sendSuccess(() -> Component.literal("  mixin ventilo   : " + applied(AirDiagnostics.fanMixinApplied())), false);
            }
            // Returns 1 whatever the flags are; this command only reports and never fails once a
            // player source exists.
            return 1;
        });
    }

    /**
     * Shared by the two mixin lines: green text when the injection is present, red text otherwise.
     */
    private static String applied(boolean ok) {
        return ok
                ? "§aen place"
                : "§cABSENT — l'injection ne s'est pas appliquée";
    }

    /**
     * {@code /jacket-infos} — the jacket diagnostic, for the wearer only: the form,
     * adaptation and enchantment reports.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> buildJacketInfos() {
        // Refuses with 0 and a translated failure unless the player wears the tech jacket.
        // Otherwise it hands the player to the three report methods in turn and returns 1.
        return Commands.literal("jacket-infos").executes(ctx -> {
            ServerPlayer player = ctx.getSource().getPlayerOrException();
            if (!SuitAccess.isTechJacket(player)) {
                ctx.getSource().sendFailure(Component.translatable("command.invincible.jacket_infos.not_a_jacket"));
                return 0;
            }
            SuitFormHelp.report(player);
            AdaptationService.report(player);
            EnchantService.report(player);
            return 1;
        });
    }

    /*
     * /invincible dispatch — answers the current dispatch; all the logic lives in DispatchSystem.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> buildDispatch() {
        // Maps DispatchSystem's boolean straight onto the command result: 1 if it answered, 0 if
        // not.
        return Commands.literal("dispatch").executes(ctx ->
                DispatchSystem.answer(ctx.getSource().getPlayerOrException()) ? 1 : 0);
    }

    // /invincible identity [player]. Read-only: it shows the identity state and changes nothing.
    private static LiteralArgumentBuilder<CommandSourceStack> buildIdentity() {
        // The bare form targets the caller. Because `requires` sits on the `player` argument node,
        // non-operators keep the bare form but cannot see or run the targeted one.
        return Commands.literal("identity")
                .executes(ctx -> showIdentity(ctx, ctx.getSource().getPlayerOrException()))
                .then(Commands.argument("player", EntityArgument.player())
                        // Inspecting another player's secrets needs an operator.
                        .requires(src -> src.hasPermission(2))
                        .executes(ctx -> showIdentity(ctx, EntityArgument.getPlayer(ctx, "player"))));
    }

    /**
     * Builds a multi-line identity read-out for the target. It combines PublicIdentity, the
     * recognition tracker's last sighting and two config values.
     */
    private static int showIdentity(CommandContext<CommandSourceStack> ctx, ServerPlayer target) {
        PublicIdentity identity = PublicIdentity.of(target);
        // `Long.MIN_VALUE` is the tracker's "never seen" value and is tested below before any
        // subtraction. The subtraction also assumes epoch milliseconds, because it is compared
        // with `System.currentTimeMillis()`.
        long lastSeen = RecognitionTracker.lastSeen(target.getUUID());
        long recognitionMs = InvincibleConfig.identityRecognitionMillis();

        // Elapsed time is shown in whole seconds through integer division. For example, a sighting
        // 125,900 ms ago shows as 125 seconds.
        Component seen = lastSeen == Long.MIN_VALUE
                ? Component.translatable("command.invincible.identity.seen_never")
                : Component.translatable("command.invincible.identity.seen_ago",
                        (System.currentTimeMillis() - lastSeen) / 1000);

        // The parts are joined into one component so the read-out arrives as a single chat
        // message. The recognition window is also shown in whole seconds, so a 30,000 ms setting
        // reads 30.
        Component message = lines(
                Component.translatable("command.invincible.identity.title", target.getName()),
                Component.translatable("command.invincible.identity.recognised",
                        yesNo(identity.recognised())),
                Component.translatable("command.invincible.identity.face_hidden",
                        yesNo(PublicIdentity.hidesItsFace(target))),
                Component.translatable("command.invincible.identity.power_seen",
                        seen, recognitionMs / 1000),
                // The public and social tiers.
                Component.translatable("command.invincible.identity.tiers",
                        Component.translatable(identity.tier().translationKey()),
                        Component.translatable(identity.socialTier().translationKey())),
                Component.translatable("command.invincible.identity.reputation",
                        identity.reputation(), identity.socialReputation()),
                Component.translatable("command.invincible.identity.alias",
                        identity.hasAlias()
                                ? Component.literal(identity.alias())
                                : Component.translatable("command.invincible.identity.alias_none")),
                Component.translatable("command.invincible.identity.mask",
                        InvincibleConfig.identityMaskEnabled()));

        // The component is built before the lambda and only captured by it, so the supplier
        // returns the same finished message.
        ctx.getSource().sendSuccess(() -> message, false);
        return 1;
    }

    /** Join components with a line break, for read-outs that are definitions, not sentences. */
    private static Component lines(Component... parts) {
        // Adds a newline before every part except the first, so three parts give "a\nb\nc". No
        // parts give an empty component.
        var out = Component.empty();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) out.append("\n");
            out.append(parts[i]);
        }
        return out;
    }

    /**
     * Returns a translatable key rather than literal text, so each client shows yes or no in its
     * own language.
     */
    private static Component yesNo(boolean value) {
        return Component.translatable(value ? "command.invincible.yes" : "command.invincible.no");
    }

    // /invincible reputation <player> <value> — operator-only: sets the player's reputation.
    private static LiteralArgumentBuilder<CommandSourceStack> buildReputation() {
        // Operator only. Brigadier's integer argument rejects values outside -1000..1000 while
        // parsing, so setReputation never sees an out-of-range value.
        return Commands.literal("reputation")
                .requires(src -> src.hasPermission(2))
                .then(Commands.argument("player", EntityArgument.player())
                        .then(Commands.argument("value", IntegerArgumentType.integer(-1000, 1000))
                                .executes(ctx -> setReputation(ctx,
                                        EntityArgument.getPlayer(ctx, "player"),
                                        IntegerArgumentType.getInteger(ctx, "value")))));
    }

    /**
     * Replaces the reputation state with a settled copy carrying the new value, then notifies the
     * target and the world.
     */
    private static int setReputation(CommandContext<CommandSourceStack> ctx,
                                     ServerPlayer target, int value) {
        HeroReputationState current =
                target.getData(ModDataComponents.REPUTATION_STATE.get());
        // The previous `lastActDay` is passed back unchanged, so setting the number by command
        // does not look like a new act to that state.
        HeroReputationState updated = current.settled(value, current.lastActDay());
        // The attachment is written before the two network calls below, so both of them read the
        // new value.
        target.setData(ModDataComponents.REPUTATION_STATE.get(), updated);
        // Push the change to the player and broadcast the updated identity.
        ModNetwork.sendReputation(target);
        IdentityBroadcaster.broadcast(target);
        // `true` broadcasts the feedback to other operators and the admin log, unlike the
        // read-only commands, which pass `false`.
        ctx.getSource().sendSuccess(() -> Component.translatable(
                        "command.invincible.reputation.set", target.getName(),
                        updated.reputation(), Component.translatable(updated.tier().translationKey())),
                true);
        return 1;
    }

    // ===== /invincible stats [player] =====

    private static LiteralArgumentBuilder<CommandSourceStack> buildStats() {
        // The bare form shows the caller's own stats. Viewing another player needs permission
        // level 2 on the argument node.
        return Commands.literal("stats")
                .executes(ctx -> {
                    ServerPlayer player = ctx.getSource().getPlayerOrException();
                    return showStats(ctx, player);
                })
                .then(Commands.argument("player", EntityArgument.player())
                        .requires(src -> src.hasPermission(2))
                        .executes(ctx -> {
                            ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
                            return showStats(ctx, target);
                        }));
    }

    /**
     * Prints the target's character sheet as one multi-line message, or a notice if no character
     * has been chosen.
     */
    private static int showStats(CommandContext<CommandSourceStack> ctx, ServerPlayer target) {
        PlayerDataComponent data = target.getData(ModDataComponents.PLAYER_DATA.get());
        CommandSourceStack src = ctx.getSource();

        // A null character type means no character has been picked; resetCharacter produces
        // exactly this state. The notice goes out through `sendSuccess`, yet the command returns
        // 0.
        if (data.characterType() == null) {
            src.sendSuccess(() -> Component.translatable(
                    "command.invincible.no_character", target.getName()), false);
            return 0;
        }

        // The `Locale.ROOT` formats keep a dot as the decimal separator on every server locale.
        // Current stamina gets one decimal and the maximum none, so 12.34 of 100 reads "12.3" and
        // "100".
        Component message = lines(
                Component.translatable("command.invincible.stats.title", target.getName()),
                Component.translatable("command.invincible.stats.character", data.characterType().name()),
                Component.translatable("command.invincible.stats.level", data.level(), data.xp()),
                Component.translatable("command.invincible.stats.skill_points", data.skillPoints()),
                Component.translatable("command.invincible.stats.force", data.force()),
                Component.translatable("command.invincible.stats.durability",
                        data.durabilite(), data.regeneration()),
                Component.translatable("command.invincible.stats.power",
                        data.puissance(), data.flyingSpeed()),
                Component.translatable("command.invincible.stats.endurance", data.endurance()),
                Component.translatable("command.invincible.stats.stamina",
                        String.format(Locale.ROOT, "%.1f", data.stamina()),
                        String.format(Locale.ROOT, "%.0f", data.maxStamina())),
                Component.translatable("command.invincible.stats.flying", yesNo(data.flying())));

        src.sendSuccess(() -> message, false);
        return 1;
    }


    /**
     * Operator-only `set <player> <type>` and `reset <player>`. Both act on the named player,
     * never implicitly on the caller.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> buildCharacter() {
        return Commands.literal("character")
                .requires(src -> src.hasPermission(2))
                .then(Commands.literal("set")
                        .then(Commands.argument("player", EntityArgument.player())
                                .then(Commands.argument("type", StringArgumentType.string())
                                        .suggests(CHARACTER_SUGGESTIONS)
                                        .executes(ctx -> setCharacter(ctx,
                                                EntityArgument.getPlayer(ctx, "player"),
                                                StringArgumentType.getString(ctx, "type"))))))
                .then(Commands.literal("reset")
                        .then(Commands.argument("player", EntityArgument.player())
                                .executes(ctx -> resetCharacter(ctx,
                                        EntityArgument.getPlayer(ctx, "player")))));
    }

    /**
     * Parses the type name and swaps the target's character while keeping its progression fields.
     * It then syncs the client.
     */
    private static int setCharacter(CommandContext<CommandSourceStack> ctx,
                                    ServerPlayer target, String typeName) {
        CharacterType type;
        try {
            // Matching is case-insensitive only one way: the input is upper-cased and compared to
            // the constant names, so suggestions are lower-case and both forms are accepted.
            type = CharacterType.valueOf(typeName.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            // The failure message lists every valid type in lower case, joined with ", ", so
            // constants A and B give "a, b". The `orElse("")` branch is reached only for an enum
            // with no constants.
            ctx.getSource().sendFailure(Component.translatable(
                    "command.invincible.character.unknown", typeName,
                    Arrays.stream(CharacterType.values())
                            .map(t -> t.name().toLowerCase(Locale.ROOT))
                            .reduce((a, b) -> a + ", " + b).orElse("")));
            return 0;
        }

        // PlayerDataComponent is rebuilt positionally, so every argument must stay in the
        // constructor's order, from type through legacyVitesse. A swapped pair of ints or floats
        // would still compile.
        PlayerDataComponent data = target.getData(ModDataComponents.PLAYER_DATA.get());
        // Changing character keeps level, XP, points and stats but wipes the five-slot list and
        // the map, which are rebuilt empty rather than carried over from the old character.
        PlayerDataComponent updated = new PlayerDataComponent(
                type,
                data.xp(), data.level(), data.skillPoints(),
                data.force(), data.durabilite(), data.regeneration(),
                data.puissance(), data.flyingSpeed(),
                List.of("", "", "", "", ""),
                Collections.emptyMap(),
                data.stamina(), data.flying(), data.transformedTicks(),
                data.endurance(), data.legacyVitesse()
        );

        // The server attachment is set first, and then the same object is sent in a sync packet so
        // the client's copy matches.
        target.setData(ModDataComponents.PLAYER_DATA.get(), updated);
        ModNetwork.sendToPlayer(new SyncPlayerStatsPacket(updated), target);

        ctx.getSource().sendSuccess(() -> Component.translatable(
                "command.invincible.character.set", target.getName(), type.name()), true);
        return 1;
    }

    /**
     * Replaces the player's data with a fresh sheet, then prompts them to choose a character
     * again.
     */
    private static int resetCharacter(CommandContext<CommandSourceStack> ctx, ServerPlayer target) {
        PlayerDataComponent data = target.getData(ModDataComponents.PLAYER_DATA.get());
        // In constructor order: no character type, 0 XP, level 1, 0 skill points, all stats 0,
        // five empty slots, an empty map, 100 stamina, not flying, 0 transformed ticks, endurance
        // 0 and legacyVitesse 0.
        PlayerDataComponent reset = new PlayerDataComponent(
                null, 0, 1, 0, 0, 0, 0, 0, 0,
                List.of("", "", "", "", ""),
                Collections.emptyMap(),
                100.0F, false, 0, 0, 0
        );

        target.setData(ModDataComponents.PLAYER_DATA.get(), reset);
        ModNetwork.sendToPlayer(new SyncPlayerStatsPacket(reset), target);
        // Sent after the stats sync, so the client already holds the cleared sheet when the
        // selection screen is requested.
        ModNetwork.sendOpenCharacterSelect(target);

        ctx.getSource().sendSuccess(() -> Component.translatable(
                "command.invincible.character.reset", target.getName()), true);
        return 1;
    }


    /**
     * Operator only. The amount must be 1 to 1,000,000; zero and negative values are rejected at
     * parse time.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> buildXp() {
        return Commands.literal("xp")
                .requires(src -> src.hasPermission(2))
                .then(Commands.literal("add")
                        .then(Commands.argument("player", EntityArgument.player())
                                .then(Commands.argument("amount", IntegerArgumentType.integer(1, 1_000_000))
                                        .executes(ctx -> addXp(ctx,
                                                EntityArgument.getPlayer(ctx, "player"),
                                                IntegerArgumentType.getInteger(ctx, "amount"))))));
    }

    /**
     * Levelling and any follow-up effects are left to XpSystem.awardXp. The feedback repeats the
     * raw amount requested, not any resulting level.
     */
    private static int addXp(CommandContext<CommandSourceStack> ctx, ServerPlayer target, int amount) {
        XpSystem.awardXp(target, amount);
        ctx.getSource().sendSuccess(() -> Component.translatable(
                "command.invincible.xp.added", amount, target.getName()), true);
        return 1;
    }


    /**
     * Operator only. The value is parsed as a double in 0..1000 and narrowed to float for the data
     * component.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> buildStamina() {
        return Commands.literal("stamina")
                .requires(src -> src.hasPermission(2))
                .then(Commands.literal("set")
                        .then(Commands.argument("player", EntityArgument.player())
                                .then(Commands.argument("amount", DoubleArgumentType.doubleArg(0, 1000))
                                        .executes(ctx -> setStamina(ctx,
                                                EntityArgument.getPlayer(ctx, "player"),
                                                (float) DoubleArgumentType.getDouble(ctx, "amount"))))));
    }

    /**
     * Sets the target's current stamina, capped at their own maximum.
     */
    private static int setStamina(CommandContext<CommandSourceStack> ctx,
                                  ServerPlayer target, float amount) {
        PlayerDataComponent data = target.getData(ModDataComponents.PLAYER_DATA.get());
        // Only the upper bound is applied here, because the parser already blocks negatives. For
        // example, 250 with a maximum of 100 stores 100 and reports "100.0".
        float clamped = Math.min(amount, data.maxStamina());
        PlayerDataComponent updated = data.withStamina(clamped);
        target.setData(ModDataComponents.PLAYER_DATA.get(), updated);
        ModNetwork.sendToPlayer(new SyncPlayerStatsPacket(updated), target);

        ctx.getSource().sendSuccess(() -> Component.translatable(
                "command.invincible.stamina.set", target.getName(),
                String.format(Locale.ROOT, "%.1f", clamped)), true);
        return 1;
    }


    private static LiteralArgumentBuilder<CommandSourceStack> buildFly() {
        return Commands.literal("fly")
                .requires(src -> src.hasPermission(2))
                .then(Commands.argument("player", EntityArgument.player())
                        .executes(ctx -> toggleFly(ctx, EntityArgument.getPlayer(ctx, "player"))));
    }

    /**
     * Flips the stored flight flag and mirrors it onto vanilla abilities and gravity, so server
     * state, client abilities and the synced stats change together.
     */
    private static int toggleFly(CommandContext<CommandSourceStack> ctx, ServerPlayer target) {
        PlayerDataComponent data = target.getData(ModDataComponents.PLAYER_DATA.get());
        boolean nowFlying = !data.flying();

        // Turning flight on refills stamina to the maximum; turning it off leaves the current
        // stamina untouched.
        PlayerDataComponent updated = data.withFlying(nowFlying)
                .withStamina(nowFlying ? data.maxStamina() : data.stamina());
        target.setData(ModDataComponents.PLAYER_DATA.get(), updated);

        // Both `mayfly` and `flying` follow the new flag, and gravity is disabled while flying.
        // `onUpdateAbilities` then sends the changed abilities to the client, because editing the
        // fields alone is not sent.
        target.getAbilities().mayfly = nowFlying;
        target.getAbilities().flying = nowFlying;
        target.setNoGravity(nowFlying);
        target.onUpdateAbilities();
        ModNetwork.sendToPlayer(new SyncPlayerStatsPacket(updated), target);

        ctx.getSource().sendSuccess(() -> Component.translatable(
                nowFlying ? "command.invincible.fly.enabled" : "command.invincible.fly.disabled",
                target.getName()), true);
        return 1;
    }

    // ===== /invincible faction =====

    private static LiteralArgumentBuilder<CommandSourceStack> buildFaction() {
        // The bare form shows the caller's faction; `leave` passes Faction.NONE with `self` set.
        // Only `set` needs operator permission.
        return Commands.literal("faction")
                // No argument: the player's OWN faction; join and leave act on the player
                // themself, set is the operator form for another player.
                .executes(ctx -> showFaction(ctx, ctx.getSource().getPlayerOrException()))
                .then(Commands.literal("join")
                        .then(Commands.argument("faction", StringArgumentType.string())
                                .suggests(FACTION_SUGGESTIONS)
                                .executes(ctx -> joinFaction(ctx,
                                        ctx.getSource().getPlayerOrException(),
                                        StringArgumentType.getString(ctx, "faction")))))
                .then(Commands.literal("leave")
                        .executes(ctx -> setFaction(ctx, ctx.getSource().getPlayerOrException(),
                                Faction.NONE, true)))
                .then(Commands.literal("set")
                        .requires(src -> src.hasPermission(2))
                        .then(Commands.argument("player", EntityArgument.player())
                                .then(Commands.argument("faction", StringArgumentType.string())
                                        .suggests(FACTION_SUGGESTIONS)
                                        .executes(ctx -> setFaction(ctx,
                                                EntityArgument.getPlayer(ctx, "player"),
                                                Faction.byName(StringArgumentType.getString(ctx, "faction")),
                                                false)))));
    }

    /**
     * Read-only. It shows the stored faction through its translation key, so the name is localised
     * on the client.
     */
    private static int showFaction(CommandContext<CommandSourceStack> ctx, ServerPlayer target) {
        Faction faction = target.getData(ModDataComponents.FACTION_STATE.get()).faction();
        ctx.getSource().sendSuccess(() -> Component.translatable(
                "command.invincible.faction.show", target.getName(),
                Component.translatable(faction.translationKey())), false);
        return 1;
    }

    /**
     * Validates a typed faction name before a player joins by themself.
     */
    private static int joinFaction(CommandContext<CommandSourceStack> ctx, ServerPlayer target,
                                   String factionName) {
        Faction faction = Faction.byName(factionName);
        // The code treats NONE from byName as "no match" unless the text really was "none". That
        // explicit "none" is accepted and behaves exactly like `leave`.
        if (faction == Faction.NONE && !factionName.equalsIgnoreCase("none")) {
            ctx.getSource().sendFailure(Component.translatable(
                    "command.invincible.faction.unknown", factionName));
            return 0;
        }
        return setFaction(ctx, target, faction, true);
    }

    /**
     * Stores a new faction state, syncs it, and always tells the target which faction they joined
     * or left.
     */
    private static int setFaction(CommandContext<CommandSourceStack> ctx, ServerPlayer target,
                                  Faction faction, boolean self) {
        // A fresh PlayerFactionState replaces the old one, so every earlier faction data is
        // dropped, not merged.
        target.setData(ModDataComponents.FACTION_STATE.get(), new PlayerFactionState(faction));
        ModNetwork.sendFaction(target);
        target.sendSystemMessage(faction == Faction.NONE
                ? Component.translatable("command.invincible.faction.left")
                : Component.translatable("command.invincible.faction.joined",
                        Component.translatable(faction.translationKey())));
        // The `self` flag skips operator feedback when players change their own faction, so they
        // receive only the system message above. The `set` form also echoes the change to
        // operators.
        if (!self) {
            ctx.getSource().sendSuccess(() -> Component.translatable(
                    "command.invincible.faction.set", target.getName(),
                    Component.translatable(faction.translationKey())), true);
        }
        return 1;
    }

    // ===== /invincible matter =====
    // value <item> shows one item's matter value; dump writes the whole table to
    // matter_values.json; unpriced lists the items left without a value.

    private static LiteralArgumentBuilder<CommandSourceStack> buildMatter(CommandBuildContext buildContext) {
        // The whole matter branch needs permission level 2, including the read-only `value` and
        // `unpriced` views.
        return Commands.literal("matter")
                .requires(src -> src.hasPermission(2))
                .then(Commands.literal("value")
                        .then(Commands.argument("item", ItemArgument.item(buildContext))
                                .executes(ctx -> showMatterValue(ctx,
                                        ItemArgument.getItem(ctx, "item").getItem()))))
                .then(Commands.literal("dump").executes(ModCommands::dumpMatterValues))
                .then(Commands.literal("unpriced").executes(ModCommands::showUnpriced));
    }

    /**
     * Looks up one item and prints its units, food-point equivalent, tier and two flags. It
     * returns 0 when the registry has no entry.
     */
    private static int showMatterValue(CommandContext<CommandSourceStack> ctx, net.minecraft.world.item.Item item) {
        MatterValue v = MatterValueRegistry.get(item);
        String id = net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(item).toString();
        if (v == null) {
            ctx.getSource().sendFailure(Component.translatable("command.invincible.matter.outside", id));
            return 0;
        }
        // A UM unit is 1/100 of a food point — show the food points next to the raw number.
        double fp = v.um() / 100.0;
        Component message = lines(
                Component.translatable("command.invincible.matter.title", id),
                Component.translatable("command.invincible.matter.mass", v.um(), String.format(Locale.ROOT, "%.2f", fp)),
                Component.translatable("command.invincible.matter.tier", v.tier()),
                Component.translatable("command.invincible.matter.flags",
                        yesNo(v.creatable()), yesNo(v.absorbable())));
        ctx.getSource().sendSuccess(() -> message, false);
        return 1;
    }

    /**
     * Writes every registry entry to `matter_values.json` in the world folder. An empty registry
     * fails with 0 before any file is touched.
     */
    private static int dumpMatterValues(CommandContext<CommandSourceStack> ctx) {
        Map<net.minecraft.world.item.Item, MatterValue> all = MatterValueRegistry.all();
        if (all.isEmpty()) {
            ctx.getSource().sendFailure(Component.translatable("command.invincible.matter.dump.empty"));
            return 0;
        }
        JsonArray out = new JsonArray();
        // Rows are sorted by units in ascending order, with ties ordered by item id string, so the
        // same table always produces the same file order.
        all.entrySet().stream()
                .sorted(java.util.Comparator
                        .comparingLong((Map.Entry<net.minecraft.world.item.Item, MatterValue> e) -> e.getValue().um())
                        .thenComparing(e -> net.minecraft.core.registries.BuiltInRegistries.ITEM
                                .getKey(e.getKey()).toString()))
                .forEach(entry -> {
                    JsonObject row = new JsonObject();
                    row.addProperty("id", net.minecraft.core.registries.BuiltInRegistries.ITEM
                            .getKey(entry.getKey()).toString());
                    row.addProperty("um", entry.getValue().um());
                    row.addProperty("tier", entry.getValue().tier());
                    row.addProperty("creatable", entry.getValue().creatable());
                    row.addProperty("absorbable", entry.getValue().absorbable());
                    out.add(row);
                });
        // `LevelResource.ROOT` resolves to the save folder itself. `Files.writeString` with no
        // options creates or truncates the file, so each dump replaces the previous one.
        Path path = ctx.getSource().getServer().getWorldPath(LevelResource.ROOT).resolve("matter_values.json");
        try {
            Files.writeString(path, new GsonBuilder().setPrettyPrinting().create().toJson(out),
                    StandardCharsets.UTF_8);
        } catch (IOException e) {
            // An I/O error is shown to the caller with the exception message and returns 0. The
            // count line is then not sent.
            ctx.getSource().sendFailure(Component.translatable(
                    "command.invincible.matter.dump.failed", e.getMessage()));
            return 0;
        }
        // Reports the number of registry entries, which equals the number of rows written.
        int count = all.size();
        ctx.getSource().sendSuccess(() -> Component.translatable(
                "command.invincible.matter.dump.written", count, path.toString()), false);
        return 1;
    }

    /**
     * Every item left without a matter value, counted per namespace.
     */
    private static int showUnpriced(CommandContext<CommandSourceStack> ctx) {
        // Reads the registry's list of item ids that have no value. An empty list gives a "none"
        // message with a result of 1.
        java.util.List<String> missing = MatterValueRegistry.unpriced();
        if (missing.isEmpty()) {
            ctx.getSource().sendSuccess(() ->
                    Component.translatable("command.invincible.matter.unpriced.none"), false);
            return 1;
        }
        // Group by namespace so a large mod's misses read as a block, not a wall.
        java.util.Map<String, Integer> perMod = new java.util.LinkedHashMap<>();
        for (String id : missing) {
            // The namespace is the text before the first colon, and ids without a colon count
            // under "?". For example, "alpha:x", "alpha:y" and "beta:z" give alpha 2 and beta 1.
            String ns = id.contains(":") ? id.substring(0, id.indexOf(':')) : "?";
            perMod.merge(ns, 1, Integer::sum);
        }
        // The header carries the total number of unpriced items; each following line gives one
        // namespace and its count, in the order first seen, which the LinkedHashMap keeps.
        MutableComponent out = Component.translatable(
                "command.invincible.matter.unpriced.header", missing.size());
        perMod.forEach((ns, count) -> out.append("\n")
                .append(Component.translatable("command.invincible.matter.unpriced.line", ns, count)));
        ctx.getSource().sendSuccess(() -> out, false);
        return 1;
    }

    // ===== /invincible training [info|grant] =====
    // Operator commands to inspect training progress and grant practice XP; a grant goes
    // through the same award path as a session, so trainingXpMultiplier applies to it.

    private static LiteralArgumentBuilder<CommandSourceStack> buildTraining() {
        // Grant amounts must be between 0.1 and 1,000,000, so a zero or negative grant is rejected
        // at parse time.
        return Commands.literal("training")
                .requires(src -> src.hasPermission(2))
                .then(Commands.literal("info")
                        .then(Commands.argument("player", EntityArgument.player())
                                .executes(ctx -> trainingInfo(ctx, EntityArgument.getPlayer(ctx, "player")))))
                .then(Commands.literal("grant")
                        .then(Commands.argument("player", EntityArgument.player())
                                .then(Commands.argument("stat", StringArgumentType.word())
                                        .suggests(TRAINING_STAT_SUGGESTIONS)
                                        .then(Commands.argument("amount",
                                                        DoubleArgumentType.doubleArg(0.1D, 1_000_000.0D))
                                                .executes(ctx -> trainingGrant(ctx,
                                                        EntityArgument.getPlayer(ctx, "player"),
                                                        StringArgumentType.getString(ctx, "stat"),
                                                        DoubleArgumentType.getDouble(ctx, "amount")))))));
    }

    /**
     * Lists every TrainingStat for the target: its current value, banked practice XP and the
     * threshold for the next point. Players without a character get the notice and a result of 0.
     */
    private static int trainingInfo(CommandContext<CommandSourceStack> ctx, ServerPlayer target) {
        PlayerDataComponent data = target.getData(ModDataComponents.PLAYER_DATA.get());
        if (data.characterType() == null) {
            ctx.getSource().sendSuccess(() -> Component.translatable(
                    "command.invincible.no_character", target.getName()), false);
            return 0;
        }
        TrainingState state = target.getData(ModDataComponents.TRAINING_STATE.get());
        MutableComponent out = Component.translatable("command.invincible.training.title", target.getName());
        for (TrainingStat stat : TrainingStat.values()) {
            // The threshold is computed from the current value, so it shows the XP needed for the
            // next +1 of that stat.
            int current = TrainingSystem.currentValue(data, stat);
            out.append("\n").append(Component.translatable("command.invincible.training.line",
                    Component.translatable(stat.translationKey()),   // stat name
                    current,                                          // real value
                    String.format(Locale.ROOT, "%.1f", state.practiceXp(stat)), // practice xp
                    TrainingSystem.thresholdFor(current)));           // next +1 at
        }
        ctx.getSource().sendSuccess(() -> out, false);
        return 1;
    }

    /**
     * Validates the stat name and the block check, then awards practice XP as if it came from a
     * training session.
     */
    private static int trainingGrant(CommandContext<CommandSourceStack> ctx, ServerPlayer target,
                                     String statName, double amount) {
        TrainingStat stat;
        try {
            // The stat is matched by upper-casing the input against the constant names, as
            // setCharacter does. The failure message lists every stat in lower case.
            stat = TrainingStat.valueOf(statName.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            ctx.getSource().sendFailure(Component.translatable(
                    "command.invincible.training.unknown_stat", statName,
                    Arrays.stream(TrainingStat.values())
                          .map(s -> s.name().toLowerCase(Locale.ROOT))
                          .reduce((a, b) -> a + ", " + b).orElse("")));
            return 0;
        }
        // Same block check as a training session: no grant where a session would be refused.
        Optional<String> reason = TrainingSystem.blockReason(target);
        // The reason is a translation key, wrapped as translatable so the player sees localised
        // text.
        if (reason.isPresent()) {
            ctx.getSource().sendFailure(Component.translatable(
                    "command.invincible.training.blocked", Component.translatable(reason.get())));
            return 0;
        }
        // `banked` is computed only for the feedback message; awardFromSession receives the raw
        // amount. With a multiplier of 1.5, granting 10 reports 15.0 banked out of 10.0.
        double banked = amount * InvincibleConfig.trainingXpMultiplier();
        TrainingSystem.awardFromSession(target, stat, amount);
        // Broadcast to operators with `true`. The message shows the banked and requested amounts,
        // the stat and the target's name.
        ctx.getSource().sendSuccess(() -> Component.translatable(
                "command.invincible.training.granted",
                String.format(Locale.ROOT, "%.1f", banked),
                String.format(Locale.ROOT, "%.1f", amount),
                Component.translatable(stat.translationKey()),
                target.getName()), true);
        return 1;
    }
}
