package com.fenlatra.invincible.config;

import com.fenlatra.invincible.character.CharacterType;
import com.fenlatra.invincible.ui.UiTheme;

import java.util.List;
import java.util.Locale;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Central configuration for the Invincible mod, split into three sections:
 * <ul>
 *   <li><b>Common</b> — shared between client and server (e.g. isDev)</li>
 *   <li><b>Server</b> — server-only settings (invasions, difficulty, etc.)</li>
 *   <li><b>Client</b> — client-only settings (particle caps, etc.)</li>
 * </ul>
 */
public class InvincibleConfig {

    // ═══════════════════════ Common Config ═══════════════════════

    public static final ModConfigSpec COMMON_SPEC;

    /** Enable developer mode — enables debug logging and dev commands. */
    public static final ModConfigSpec.BooleanValue IS_DEV;

    /** Time acceleration multiplier for the Flaxan dimension. */
    public static final ModConfigSpec.IntValue FLAXAN_TICK_MULTIPLIER;

    /** Base probability (0.0 to 1.0) for a Flaxan invasion to attempt to start. */
    public static final ModConfigSpec.DoubleValue INVASION_PROBABILITY;

    /** Ceiling on the age-scaled invasion probability, so invasions never become certain. */
    public static final ModConfigSpec.DoubleValue INVASION_PROBABILITY_MAX;

    /** XP awarded per kill. */
    public static final ModConfigSpec.IntValue XP_PER_KILL;

    /** XP needed to level up from level N to N+1 (multiplied by current level). */
    public static final ModConfigSpec.IntValue XP_BASE_THRESHOLD;

    /** Skill points awarded per level-up. */
    public static final ModConfigSpec.IntValue SKILL_POINTS_PER_LEVEL;

    /** Maximum number of shared passives a player can have active simultaneously. */
    public static final ModConfigSpec.IntValue MAX_PASSIVE_SLOTS;

    /**
     * This list is both the spec default and the fallback used before the config loads, so
     * changing it changes both.
     */
    private static final List<String> DEFAULT_MATTER_CHARACTERS = List.of("atom_eve");

    /** Enable the Atom Eve matter-restructuring system. */
    public static final ModConfigSpec.BooleanValue MATTER_SYSTEM_ENABLED;
    /** Multiplies every matter price. */
    public static final ModConfigSpec.DoubleValue MATTER_VALUE_MULTIPLIER;
    /** Energy units gained per item-nutrition point when eating. */
    public static final ModConfigSpec.IntValue FOOD_TO_ENERGY_RATE;
    /** Energy fee, as a percentage, on a restitution. */
    public static final ModConfigSpec.IntValue RESTRUCTURING_FEE_PERCENT;
    /** Characters allowed to use matter restructuring (CharacterType names, lowercase). */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> MATTER_ALLOWED_CHARACTERS;

    /**
     * List of disabled ability IDs. Abilities in this list cannot be used by any player.
     * Default includes abilities not ready yet: force_portal (portal will become a separate power),
     * shrink_aura and toxic_touch (Monster Girl keeps only her transform ability for now).
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> DISABLED_ABILITIES;

    /**
     * List of disabled character types. Characters/abilities in this list cannot be selected.
     * Use the enum name of {@link CharacterType}, lowercased — e.g. "viltrumite", "immortal",
     * "atom_eve", "robot", "monster_girl", "human".
     * Default is empty: every character is selectable.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> DISABLED_CHARACTERS;

    /**
     * Entity IDs that may not enter the world at all (by path, no namespace).
     *
     * Covers EVERY source at once: natural spawns, spawn eggs, /summon and
     * events — because it's enforced where an entity joins the
     * level, not at any one spawner. Their spawn eggs are hidden from the
     * creative tab as well.
     *
     * Default holds back the mobs that are not finished yet.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> DISABLED_MOBS;

    /** Whether Flaxan can initiate automatic invasions. */
    public static final ModConfigSpec.BooleanValue FLAXAN_INVASIONS_ENABLED;

    // Flight config keys
    public static final ModConfigSpec.DoubleValue FLIGHT_STAMINA_DRAIN_RATE;
    public static final ModConfigSpec.DoubleValue FLIGHT_STAMINA_REGEN_RATE;
    public static final ModConfigSpec.DoubleValue SPRINT_FLY_SPEED;

    // Robot's antenna — what it reaches, and what it takes away.
    public static final ModConfigSpec.DoubleValue ANTENNA_RADIUS;
    public static final ModConfigSpec.BooleanValue ANTENNA_AFFECTS_MOBS;
    public static final ModConfigSpec.DoubleValue ANTENNA_POWER_MULTIPLIER;

    // Robot's armour self-destruct — how large the charge is allowed to be.
    public static final ModConfigSpec.IntValue SELF_DESTRUCT_MAX_TNT;

    // Combat config keys
    public static final ModConfigSpec.DoubleValue SONIC_DAMAGE_MULTIPLIER;
    // Bonus melee damage PER FORCE POINT, for the Viltrumite and the Immortal.
    public static final ModConfigSpec.DoubleValue FORCE_DAMAGE_PER_POINT;
    /**
     * These entries are full IDs including the namespace, unlike disabledMobs, which holds bare
     * paths.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> LASER_BREAKABLE_BLOCKS;
    public static final ModConfigSpec.BooleanValue SUPER_STRENGTH_BREAK_BLOCKS;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> SUPER_STRENGTH_BREAKABLE_BLOCKS;

    // Execution / finishing moves — a Viltrumite/Immortal melee strike on a target at or
    // below a HP threshold becomes an execution.
    /** Whether the melee-finisher mechanic is active at all. */
    public static final ModConfigSpec.BooleanValue EXECUTION_ENABLED;
    /** Target's current HP fraction at or below which a hit becomes an execution. */
    public static final ModConfigSpec.DoubleValue EXECUTION_HP_THRESHOLD;
    /** Damage multiplier applied by an execution hit. */
    public static final ModConfigSpec.DoubleValue EXECUTION_DAMAGE_MULTIPLIER;

    // Reputation — what the world remembers of you. The per-act table itself is
    // deliberately NOT here, it lives in the ReputationAct enum.
    public static final ModConfigSpec.BooleanValue REPUTATION_ENABLED;
    /** Multiplies every act that raises it. Zero switches gains off. */
    public static final ModConfigSpec.DoubleValue REPUTATION_GAIN_MULTIPLIER;
    /** Multiplies every act that lowers it. Zero switches losses off. */
    public static final ModConfigSpec.DoubleValue REPUTATION_LOSS_MULTIPLIER;
    /** Whether the score drifts back toward zero with idle in-game time. */
    public static final ModConfigSpec.BooleanValue REPUTATION_DECAY_ENABLED;
    /** Percent of the absolute value shed per idle in-game day, never less than one point. */
    public static final ModConfigSpec.DoubleValue REPUTATION_DECAY_PERCENT_PER_DAY;
    /** In-game days without an act before any decay starts. */
    public static final ModConfigSpec.IntValue REPUTATION_DECAY_GRACE_DAYS;
    /** Whether bystanders amplify an act — up to 2x with four witnesses in range. */
    public static final ModConfigSpec.BooleanValue REPUTATION_WITNESSES_ENABLED;
    /**
     * Whether the world responds to reputation at all: vendors refusing a villain,
     * villagers fleeing and refusing to trade, monsters hesitating, invaders picking
     * a hero.
     */
    public static final ModConfigSpec.BooleanValue REPUTATION_WORLD_REACTS;

    /**
     * How known a player must be, in either direction, before the Empire sends
     * Viltrumites into the Overworld — compared against the PUBLIC reputation
     * (absolute value, so infamy is just as noticeable as good deeds). 0 restores
     * patrols from the first day.
     */
    public static final ModConfigSpec.IntValue VILTRUMITE_PATROL_NOTORIETY;

    /**
     * Whether going bare-faced makes you anonymous. A covered head is the persona;
     * a display of power witnessed by a civilian identifies you anyway for a while.
     */
    public static final ModConfigSpec.BooleanValue IDENTITY_MASK_ENABLED;
    /** How long a witnessed display of power keeps identifying you, in seconds. */
    public static final ModConfigSpec.IntValue IDENTITY_RECOGNITION_SECONDS;

    /**
     * Whether the GDA board posts repeatable contracts. The story arc is unaffected
     * either way.
     */
    public static final ModConfigSpec.BooleanValue CONTRACTS_ENABLED;
    /** How many contracts are pinned to the board each in-game day. */
    public static final ModConfigSpec.IntValue CONTRACTS_PER_DAY;

    /**
     * Whether Cecil calls with timed crises at all.
     */
    public static final ModConfigSpec.BooleanValue DISPATCH_ENABLED;
    /**
     * Minimum ticks between two dispatches to the same player — a floor, not an
     * average. 48000 ticks is 40 minutes.
     */
    public static final ModConfigSpec.IntValue DISPATCH_INTERVAL_MIN_TICKS;
    /**
     * Probability of one being dispatched once the interval has passed, rolled
     * every 30 seconds.
     */
    public static final ModConfigSpec.DoubleValue DISPATCH_CHANCE;

    // Training — stats grow from being used, instead of being paid for only.
    /**
     * Whether training is active at all. When off, a stat can ONLY be raised with
     * skill points.
     */
    public static final ModConfigSpec.BooleanValue TRAINING_ENABLED;
    /**
     * Multiplies every practice XP as it is credited. Raise it and the same reps
     * fill the bar in fewer swings; zero stops training without switching the
     * system off.
     */
    public static final ModConfigSpec.DoubleValue TRAINING_XP_MULTIPLIER;
    /**
     * Multiplies the practice XP a stat point costs. Above 1 makes training
     * slower; below 1 makes it faster.
     */
    public static final ModConfigSpec.DoubleValue TRAINING_THRESHOLD_MULTIPLIER;
    /**
     * Character XP granted per stat point earned this way. Kept small so training
     * reaches the level gates eventually, never quickly.
     */
    public static final ModConfigSpec.IntValue TRAINING_LEVEL_XP_PER_POINT;
    /**
     * Hard ceiling a stat may reach by training, server-wide.
     *
     * Zero means no cap beyond the rising threshold, which is the default.
     */
    public static final ModConfigSpec.IntValue TRAINING_STAT_CAP;

    static {
        // All three static blocks follow the same pattern. Each push must be matched by a pop
        // before build(), and a key's path is the chain of pushed section names plus its own name,
        // e.g. "reputation.enabled".
        var builder = new ModConfigSpec.Builder();

        // Renaming or moving a key to another section changes its path in existing config files.
        // The old value is then ignored and the default is used.
        builder.comment("Common configuration — shared between client and server").push("common");

        IS_DEV = builder
                .comment("Enable developer mode (enables debug commands and logging)")
                .define("isDev", false);

        FLAXAN_TICK_MULTIPLIER = builder
                .comment("Time acceleration multiplier for the Flaxan dimension")
                .defineInRange("flaxanTickMultiplier", 5, 1, 100);

        // Whatever the age scaling produces, it is capped by invasionProbabilityMax; nothing here
        // makes the max at least the base.
        INVASION_PROBABILITY = builder
                .comment("Base probability of a Flaxan invasion passing its roll (0.0 to 1.0).",
                         "Scaled up by world age, capped by invasionProbabilityMax.")
                .defineInRange("invasionProbability", 0.03, 0.0, 1.0);

        INVASION_PROBABILITY_MAX = builder
                .comment("Ceiling on the age-scaled invasion probability, so invasions never become certain.")
                .defineInRange("invasionProbabilityMax", 0.35, 0.0, 1.0);

        XP_PER_KILL = builder
                .comment("XP awarded per kill")
                .defineInRange("xpPerKill", 10, 1, 1000);

        // The cost grows linearly with level: at the default of 100, going from level 4 to 5 costs
        // 400 XP.
        XP_BASE_THRESHOLD = builder
                .comment("XP needed to go from level N to N+1. Actual cost = xpBaseThreshold * currentLevel")
                .defineInRange("xpBaseThreshold", 100, 10, 10000);

        SKILL_POINTS_PER_LEVEL = builder
                .comment("Skill points awarded per level-up (default 3)")
                .defineInRange("skillPointsPerLevel", 3, 1, 20);

        MAX_PASSIVE_SLOTS = builder
                .comment("Maximum number of shared passives a player can have active simultaneously (default 3)")
                .defineInRange("maxPassiveSlots", 3, 1, 10);

        builder.pop();

        // Toggles
        builder.comment("Feature toggles — enable/disable powers and events").push("toggles");

        // defineListAllowEmpty accepts an empty list, and its validator only checks that each
        // element is a String. Unknown IDs are kept and simply never match.
        DISABLED_ABILITIES = builder
                .comment("Ability IDs disabled globally (players cannot use them).",
                        "Default disables powers that aren't ready yet:",
                        "  force_portal — the portal will become a power later",
                        "  shrink_aura / toxic_touch — Monster Girl keeps only her transform for now")
                .defineListAllowEmpty("disabledAbilities", List.of("force_portal", "shrink_aura", "toxic_touch"), o -> o instanceof String);

        DISABLED_CHARACTERS = builder
                .comment("Character/power IDs disabled globally (players cannot select them).",
                        "Use the CharacterType enum name, lowercased (e.g. viltrumite, immortal, atom_eve, robot, monster_girl, human).",
                        "Empty by default — every character is selectable.")
                .defineListAllowEmpty("disabledCharacters", List.of(), o -> o instanceof String);

        // These entries are bare paths. isMobDisabled compares them against the path of
        // "invincible" entity IDs only.
        DISABLED_MOBS = builder
                .comment("Entity IDs that may not enter the world, by path (no namespace).",
                        "Covers every source at once — natural spawns, spawn eggs, /summon, events —",
                        "because it is enforced where an entity joins the level rather than at any",
                        "one spawner. Their spawn eggs are also hidden from the creative tab.",
                        "Default holds back the mobs that are not finished yet.")
                .defineListAllowEmpty("disabledMobs",
                        List.of("battle_beast", "allen_the_alien", "machine_head", "titan", "mauler_twin"),
                        o -> o instanceof String);

        FLAXAN_INVASIONS_ENABLED = builder
                .comment("Whether automatic Flaxan invasions can trigger")
                .define("flaxanInvasionsEnabled", true);

        builder.pop();

        // Flight config
        builder.comment("Flight configuration").push("flight");

        FLIGHT_STAMINA_DRAIN_RATE = builder
                .comment("Stamina drained per second while flying (default 1.0)")
                .defineInRange("flightStaminaDrainRate", 1.0, 0.1, 100.0);

        FLIGHT_STAMINA_REGEN_RATE = builder
                .comment("Stamina regenerated per second while not flying (default 2.0)")
                .defineInRange("flightStaminaRegenRate", 2.0, 0.1, 100.0);

        // At the default of 1.5 blocks per tick and 20 ticks per second, this is 30 blocks per
        // second before friction, or about 27 after it.
        SPRINT_FLY_SPEED = builder
                .comment("Speed in blocks/tick during sprint-fly mode (default 1.5 ≈ 30 blocks/sec). "
                        + "Effective speed after physics friction is ~91% of this value.")
                .defineInRange("sprintFlySpeed", 1.5, 0.1, 10.0);

        builder.pop();

        builder.comment("Robot's antenna — what it reaches, and what it takes away").push("antenna");

        ANTENNA_RADIUS = builder
                .comment("How far Robot's antenna neutralises Viltrumite powers, in blocks (default 24).",
                        "The bubble IS the balance: stepping outside it returns everything at once.")
                .defineInRange("antennaRadius", 24.0, 4.0, 128.0);

        ANTENNA_AFFECTS_MOBS = builder
                .comment("Whether the antenna also silences Viltrumite mobs — Omni-Man, Conquest, the soldiers (default true).",
                        "False makes it a purely PvP tool, which is a different object: on a solo world it would do nothing at all.")
                .define("antennaAffectsMobs", true);

        ANTENNA_POWER_MULTIPLIER = builder
                .comment("What a Viltrumite's attack damage is multiplied by inside the field (default 0.5).",
                        "Flight and abilities are cut outright; this is what the antenna means for something that only ever punches.")
                .defineInRange("antennaPowerMultiplier", 0.5, 0.0, 1.0);

        // Blast reach scales with the cube root of the charge: the cube root of 100 is about 4.6,
        // and the cube root of 1 is 1.
        SELF_DESTRUCT_MAX_TNT = builder
                .comment("Largest charge an armour's self-destruct will take, in TNT (default 100).",
                        "Blast radius follows the cube root, so 100 is about two and a half times the reach of 1,",
                        "not a hundred times it. Raising this raises the top of the slider and nothing else.")
                .defineInRange("selfDestructMaxTnt", 100, 1, 1000);

        builder.pop();

        // Combat config
        builder.comment("Combat configuration").push("combat");

        // The floor of 1.0 means sonic attacks are never weaker than normal against Viltrumites.
        SONIC_DAMAGE_MULTIPLIER = builder
                .comment("Damage multiplier for sonic-type attacks against Viltrumite characters (default 3.0)")
                .defineInRange("sonicDamageMultiplier", 3.0, 1.0, 10.0);

        // The floor is 0, so Force can be made to add no damage at all.
        FORCE_DAMAGE_PER_POINT = builder
                .comment("Bonus melee damage per point of the Force stat, for Viltrumite and Immortal.",
                        "A skill point is worth this much extra damage; three points are awarded per level.",
                        "Was effectively 10.0, which one-shot a zombie at Force 2.",
                        "Unbounded: there is no ceiling on the total.")
                .defineInRange("forceDamagePerPoint", 1.5, 0.0, 50.0);

        LASER_BREAKABLE_BLOCKS = builder
                .comment("Block IDs that can be broken by laser vision")
                .defineListAllowEmpty("laserBreakableBlocks",
                        List.of("minecraft:glass", "minecraft:ice", "minecraft:leaves"),
                        o -> o instanceof String);

        SUPER_STRENGTH_BREAK_BLOCKS = builder
                .comment("Whether super strength can break weak blocks")
                .define("superStrengthBreakBlocks", true);

        SUPER_STRENGTH_BREAKABLE_BLOCKS = builder
                .comment("Block IDs breakable by super strength")
                .defineListAllowEmpty("superStrengthBreakableBlocks",
                        List.of("minecraft:dirt", "minecraft:sand", "minecraft:gravel",
                                "minecraft:oak_planks", "minecraft:glass", "minecraft:oak_leaves"),
                        o -> o instanceof String);

        EXECUTION_ENABLED = builder
                .comment("Whether Viltrumite/Immortal melee finishing-moves (executions) are enabled")
                .define("executionEnabled", true);

        // At 0.0 an execution can only happen on a target already at zero HP; at 1.0 every
        // qualifying hit is an execution.
        EXECUTION_HP_THRESHOLD = builder
                .comment("Target HP fraction at/below which a Viltrumite/Immortal melee hit becomes an execution (default 0.25)")
                .defineInRange("executionHpThreshold", 0.25, 0.0, 1.0);

        // The floor of 1.0 means an execution hit never deals less than a normal hit.
        EXECUTION_DAMAGE_MULTIPLIER = builder
                .comment("Damage multiplier applied by an execution hit (default 3.0)")
                .defineInRange("executionDamageMultiplier", 3.0, 1.0, 100.0);

        builder.pop();

        builder.comment("Reputation — what the world remembers of you").push("reputation");

        // The key is named plainly "enabled". It stays unique only because it sits under the
        // "reputation" section.
        REPUTATION_ENABLED = builder
                .comment("Whether reputation moves at all. Off freezes every score where it stands;",
                        "the HUD bar, shop prices and Atom Eve's pulse keep reading it.")
                .define("enabled", true);

        REPUTATION_GAIN_MULTIPLIER = builder
                .comment("Multiplies every act that raises reputation. The per-act table is in the",
                        "ReputationAct enum on purpose — twenty config keys are worth less than one",
                        "table that fits on a screen. This is the dial for a server that finds",
                        "heroism too slow. Zero switches gains off entirely.")
                .defineInRange("gainMultiplier", 1.0, 0.0, 100.0);

        REPUTATION_LOSS_MULTIPLIER = builder
                .comment("Multiplies every act that lowers reputation. Zero switches losses off.")
                .defineInRange("lossMultiplier", 1.0, 0.0, 100.0);

        REPUTATION_DECAY_ENABLED = builder
                .comment("Whether reputation fades toward zero when nothing keeps it alive.",
                        "Off makes every score permanent, villainy included.")
                .define("decayEnabled", true);

        // With the default of 2 percent, a score of 500 sheds 10 points per idle day, and a score
        // of 30 sheds the one-point minimum rather than 0.6.
        REPUTATION_DECAY_PERCENT_PER_DAY = builder
                .comment("Percent of the absolute value shed per idle in-game day, minimum one point.")
                .defineInRange("decayPercentPerDay", 2.0, 0.0, 100.0);

        REPUTATION_DECAY_GRACE_DAYS = builder
                .comment("In-game days without a single act before anything starts to fade.",
                        "An active player never loses a point to time, whatever their tier.")
                .defineInRange("decayGraceDays", 3, 0, 1000);

        REPUTATION_WITNESSES_ENABLED = builder
                .comment("Whether nearby civilians amplify an act (up to 2x at four witnesses).",
                        "Amplification only: an unseen act still counts, it just counts less.")
                .define("witnessesEnabled", true);

        REPUTATION_WORLD_REACTS = builder
                .comment("Whether the world behaves differently towards you: vendors refusing a villain,",
                        "villagers fleeing and refusing to trade, monsters hesitating, invaders picking",
                        "the best-regarded hero. Separate toggle because this one changes how vanilla",
                        "mobs behave, which an operator may want to refuse without losing the rest.")
                .define("worldReactsEnabled", true);

        VILTRUMITE_PATROL_NOTORIETY = builder
                .comment("How known a player must be, in either direction, before the Empire sends",
                        "Viltrumites into the Overworld at all. Compared against the absolute value of",
                        "the PUBLIC reputation, so a legend in civilian clothes draws nobody: the Empire",
                        "answers a name, not a man. 200 is the Esteemed threshold — the point at which",
                        "Earth has started talking about you. Zero restores the old behaviour, where",
                        "they patrolled every plain from the first day.")
                .defineInRange("viltrumitePatrolNotoriety", 200, 0, 1000);

        builder.pop();

        builder.comment("Identity — what the world can attribute to you").push("identity");

        IDENTITY_MASK_ENABLED = builder
                .comment("Whether going bare-faced makes you anonymous. A covered head is the persona:",
                        "a helmet, or for Robot and Tech Jacket the armour itself. Off leaves everyone",
                        "permanently recognised, which is the whole feature disabled: the world reads",
                        "the real score again and every hero name is on show. For a PvP server that",
                        "wants its players readable at a glance and has no use for a double life.")
                .define("maskEnabled", true);

        // This accessor's value is converted to milliseconds by identityRecognitionMillis. A value
        // of 0 means a witnessed display never identifies you.
        IDENTITY_RECOGNITION_SECONDS = builder
                .comment("How long a display of power witnessed by a civilian keeps identifying you",
                        "bare-faced. This is what stops the mask being an impunity switch:",
                        "flying home past a villager is as good as signing your name.")
                .defineInRange("recognitionSeconds", 180, 0, 86400);

        builder.pop();

        builder.comment("Quests").push("quests");

        CONTRACTS_ENABLED = builder
                .comment("Whether the GDA board posts repeatable contracts at all.",
                        "Off leaves the board in place and empty; the story arc is unaffected.")
                .define("contractsEnabled", true);

        // With a floor of 1, the board always shows at least one contract while contracts are
        // enabled.
        CONTRACTS_PER_DAY = builder
                .comment("How many contracts are pinned to the board each in-game day.",
                        "The selection is a pure function of the day and the world seed, so reopening",
                        "the board shows the same list and tomorrow shows another.")
                .defineInRange("contractsPerDay", 3, 1, 20);

        DISPATCH_ENABLED = builder
                .comment("Whether Cecil calls with timed crises on his own initiative.",
                        "Its own switch because it is the only part of the quest system that",
                        "interrupts the player rather than waiting to be visited.")
                .define("dispatchEnabled", true);

        // The floor of 1200 ticks keeps calls at least one minute apart. The ceiling of 720000
        // ticks is ten hours at 20 ticks per second.
        DISPATCH_INTERVAL_MIN_TICKS = builder
                .comment("Minimum ticks between two calls to the same player (default 48000 = 40 min).")
                .defineInRange("dispatchIntervalMinTicks", 48000, 1200, 720000);

        DISPATCH_CHANCE = builder
                .comment("Chance a call happens once the interval has passed, rolled every 30 seconds.",
                        "Low on purpose: a call that always comes the moment it may is a schedule,",
                        "not a crisis. With the interval above it works out at roughly one call an",
                        "hour; the two together were four or five, which reads as being pestered.")
                .defineInRange("dispatchChance", 0.05, 0.0, 1.0);

        builder.pop();

        builder.comment("Training — stats that grow from being used").push("training");

        TRAINING_ENABLED = builder
                .comment("Whether stats can grow from use at all. Off means stats are bought with skill points only.")
                .define("trainingEnabled", true);

        TRAINING_XP_MULTIPLIER = builder
                .comment("Multiplies all practice XP credited. Above 1.0 trains faster.")
                .defineInRange("trainingXpMultiplier", 1.0, 0.0, 100.0);

        // The floor of 0.1 keeps the cost of a stat point above zero. The XP multiplier above, by
        // contrast, may be 0.
        TRAINING_THRESHOLD_MULTIPLIER = builder
                .comment("Multiplies the practice XP a stat point costs. Above 1.0 trains slower.")
                .defineInRange("trainingThresholdMultiplier", 1.0, 0.1, 100.0);

        TRAINING_LEVEL_XP_PER_POINT = builder
                .comment("Character XP granted per stat point earned by training. Deliberately small:",
                        "training should reach the level gates eventually, never quickly.")
                .defineInRange("trainingLevelXpPerPoint", 5, 0, 1000);

        // Zero is inside the range and means no cap, so callers must treat 0 specially and not as
        // a ceiling of zero.
        TRAINING_STAT_CAP = builder
                .comment("Hard ceiling a stat may reach by training. 0 disables the cap, which is the default:",
                        "the rising threshold is the intended brake, not a wall.")
                .defineInRange("trainingStatCap", 0, 0, 100000);

        builder.pop();

        builder.comment("Matter restructuring — Atom Eve's creation and transmutation system").push("matter");

        MATTER_SYSTEM_ENABLED = builder
                .comment("Enable the matter creation / transmutation system")
                .define("matterSystemEnabled", true);

        // The floor of 0.01 keeps every price above zero, so matter creation can never be free.
        MATTER_VALUE_MULTIPLIER = builder
                .comment("Multiplies every matter price. Raise it to make creation harsher, lower it to be generous.")
                .defineInRange("matterValueMultiplier", 1.0, 0.01, 100.0);

        FOOD_TO_ENERGY_RATE = builder
                .comment("Energy units gained per point of food nutrition (default 100, so one food point = 100 UM)")
                .defineInRange("foodToEnergyRate", 100, 1, 10000);

        // At 0 a restitution carries no fee; at 100 the fee equals the whole value restituted.
        RESTRUCTURING_FEE_PERCENT = builder
                .comment("Energy fee on a restitution, as a percentage of the value restituted")
                .defineInRange("restructuringFeePercent", 10, 0, 100);

        MATTER_ALLOWED_CHARACTERS = builder
                .comment("Characters allowed to use the matter system (lowercased CharacterType names)")
                .defineListAllowEmpty("matterAllowedCharacters",
                        DEFAULT_MATTER_CHARACTERS, o -> o instanceof String);

        builder.pop();

        builder.comment("Space dimension configuration").push("space");

        // SPACE_FLIGHT_MULTIPLIER is declared among the server fields but is built here, so it
        // lives in the common spec under the "space" section and not in the server file.
        SPACE_FLIGHT_MULTIPLIER = builder
                .comment("Flight speed multiplier for Viltrumites in the Space dimension (no air resistance). Default 3.0×")
                .defineInRange("spaceFlightMultiplier", 3.0, 1.0, 20.0);

        builder.pop();

        COMMON_SPEC = builder.build();
    }

    // ═══════════════════════ Server Config ═══════════════════════

    public static final ModConfigSpec SERVER_SPEC;

    /**
     * Difficulty level for Flaxan invasions.
     * Options: "easy", "normal", "hard"
     */
    public static final ModConfigSpec.ConfigValue<String> INVASION_DIFFICULTY;

    /**
     * Death mode for players.
     * Options: "classic" (stat reduction on death), "soft" (no penalty on death)
     */
    public static final ModConfigSpec.ConfigValue<String> DEATH_MODE;

    /**
     * Duration of the resurrection animation in ticks (20 ticks = 1 second).
     */
    public static final ModConfigSpec.IntValue RESURRECTION_DURATION_TICKS;

    /**
     * Minimum number of ticks between Flaxan invasions (default 24000 = 20 minutes).
     */
    public static final ModConfigSpec.IntValue INVASION_MIN_INTERVAL_TICKS;

    /**
     * How long a Flaxan portal lasts before disappearing (in ticks). Default 12000 = 10 minutes.
     */
    public static final ModConfigSpec.IntValue PORTAL_LIFESPAN_TICKS;

    /**
     * Whether villagers are periodically killed during Flaxan invasions.
     */
    public static final ModConfigSpec.BooleanValue VILLAGER_ATTRITION_ENABLED;

    /**
     * How many robot armours a player may have standing in the world at once. Each one
     * force-loads its chunk, so this bounds how much ticket load a single player can put
     * on the server.
     */
    public static final ModConfigSpec.IntValue ROBOT_MAX_DEPLOYED_ARMORS;

    /**
     * Whether the Space dimension is enabled.
     */
    public static final ModConfigSpec.BooleanValue SPACE_DIMENSION_ENABLED;

    /**
     * Damage per tick applied when oxygen reaches 0 in Space (for non-immune players).
     */
    public static final ModConfigSpec.DoubleValue SPACE_VACUUM_DAMAGE;

    /**
     * Maximum oxygen ticks for non-immune players in Space (default 300 = 15 seconds at 20 TPS).
     */
    public static final ModConfigSpec.IntValue SPACE_OXYGEN_MAX_TICKS;

    /**
     * Flight speed multiplier for Viltrumites in Space (no air resistance). Default 3.0×
     */
    public static final ModConfigSpec.DoubleValue SPACE_FLIGHT_MULTIPLIER;

    /** Y altitude at which a flying Viltrumite/Immortal enters the Space dimension. */
    public static final ModConfigSpec.IntValue SPACE_ENTRY_Y;

    /**
     * Whether all players can fly freely (no stamina) while in Space.
     */
    public static final ModConfigSpec.BooleanValue SPACE_FREE_MOVEMENT;

    public static final ModConfigSpec.IntValue SPACE_AIR_MAX_VOLUME;
    public static final ModConfigSpec.IntValue SPACE_AIR_SCAN_INTERVAL;
    public static final ModConfigSpec.IntValue SPACE_AIR_PRESSURE_RISE_TICKS;
    public static final ModConfigSpec.IntValue SPACE_AIR_PRESSURE_FALL_TICKS;
    public static final ModConfigSpec.DoubleValue SPACE_AIR_BREATHABLE_PRESSURE;
    public static final ModConfigSpec.IntValue SPACE_AIR_WATER_CAPACITY_MB;
    public static final ModConfigSpec.IntValue SPACE_AIR_WATER_VOLUME_DIVISOR;

    static {
        var builder = new ModConfigSpec.Builder();

        builder.comment("Server-only configuration").push("server");

        // This is a free string with no range or validation; any text is accepted and stored as
        // written.
        INVASION_DIFFICULTY = builder
                .comment("Difficulty level for Flaxan invasions: easy, normal, hard")
                .define("invasionDifficulty", "normal");

        // This is also unvalidated; a value other than "classic" or "soft" is kept as written.
        DEATH_MODE = builder
                .comment("Death mode: classic (stat reduction) or soft (no penalty)")
                .define("deathMode", "classic");

        RESURRECTION_DURATION_TICKS = builder
                .comment("Duration of resurrection animation in ticks (20 = 1 second)")
                .defineInRange("resurrectionDurationTicks", 100, 20, 600);

        INVASION_MIN_INTERVAL_TICKS = builder
                .comment("Minimum number of ticks between Flaxan invasions (default 24000 = 20 min)")
                .defineInRange("invasionMinIntervalTicks", 24000, 1200, 144000);

        PORTAL_LIFESPAN_TICKS = builder
                .comment("How long a Flaxan portal lasts before disappearing (default 12000 = 10 min)")
                .defineInRange("portalLifespanTicks", 12000, 200, 144000);

        VILLAGER_ATTRITION_ENABLED = builder
                .comment("Whether villagers are periodically killed during Flaxan invasions")
                .define("villagerAttritionEnabled", true);

        // The ceiling of 32 bounds how many force-loaded chunks a single player can hold.
        ROBOT_MAX_DEPLOYED_ARMORS = builder
                .comment("How many armours a Robot player may have standing in the world at once. "
                        + "Each one force-loads its chunk, so this bounds that cost. Default 5")
                .defineInRange("robotMaxDeployedArmors", 5, 1, 32);

        SPACE_DIMENSION_ENABLED = builder
                .comment("Enable the Space dimension and portal blocks")
                .define("spaceDimensionEnabled", true);

        // The floor of 100 is below typical build limits, so a low setting can put the entry
        // altitude inside buildable height.
        SPACE_ENTRY_Y = builder
                .comment("Y altitude at which a flying Viltrumite/Immortal enters the Space dimension (default 1000).",
                        "Well above every world's build limit, and deliberately so: a build limit caps where blocks",
                        "may go, not how high an entity may fly. Leaving a world is a climb, not a step over a line.")
                .defineInRange("spaceEntryY", 1000, 100, 4000);

        SPACE_VACUUM_DAMAGE = builder
                .comment("Damage per tick applied when oxygen reaches 0 in Space. Default 1.0")
                .defineInRange("spaceVacuumDamage", 1.0, 0.1, 20.0);

        SPACE_OXYGEN_MAX_TICKS = builder
                .comment("Maximum oxygen ticks for non-immune players in Space. Default 300 (15 seconds at 20 TPS)")
                .defineInRange("spaceOxygenMaxTicks", 300, 20, 6000);

        SPACE_FREE_MOVEMENT = builder
                .comment("Allow ALL players to move freely (creative-style flight, no stamina) while in the Space dimension")
                .define("spaceFreeMovement", true);

        // At the default of 2048, a flood fill of up to 2048 blocks runs every 40 ticks.
        SPACE_AIR_MAX_VOLUME = builder
                .comment("Largest sealed room an oxygen generator will pressurise, in blocks. Default 2048 (roughly 12x12x14). Above this the room counts as unsealed.",
                         "Pushing this toward its ceiling while spaceAirScanInterval is near its floor asks the server thread for a large flood fill several times a second — the defaults are safe, that combination is not.")
                .defineInRange("spaceAirMaxVolume", 2048, 64, 32768);

        SPACE_AIR_SCAN_INTERVAL = builder
                .comment("Ticks between two safety-net room scans. Default 40 (2 seconds).",
                         "A block change touching the generator itself rescans immediately; a breach anywhere else in the shell waits for this periodic scan to notice it.",
                         "Also the cadence water is drawn on — see spaceAirWaterVolumeDivisor.")
                .defineInRange("spaceAirScanInterval", 40, 5, 400);

        SPACE_AIR_PRESSURE_RISE_TICKS = builder
                .comment("Ticks for a sealed room to go from empty to fully pressurised. Default 60 (3 seconds)")
                .defineInRange("spaceAirPressureRiseTicks", 60, 1, 1200);

        // The floor of 20 is kept on purpose; lowering it reopens instant loss of air on a breach.
        SPACE_AIR_PRESSURE_FALL_TICKS = builder
                .comment("Ticks for a breached room to lose all its air. Default 100 (5 seconds) — long enough to shut the door you just opened.",
                         "Floor of 20 (1 second) is deliberate: AirPressure exists so a breach isn't instant death, and a lower value would let an admin configure exactly the instant-death door this system was built to avoid.")
                .defineInRange("spaceAirPressureFallTicks", 100, 20, 1200);

        SPACE_AIR_BREATHABLE_PRESSURE = builder
                .comment("Pressure at or above which a room can be breathed in. Default 0.2")
                .defineInRange("spaceAirBreathablePressure", 0.2, 0.0, 1.0);

        SPACE_AIR_WATER_CAPACITY_MB = builder
                .comment("Water an oxygen generator holds, in millibuckets. Default 8000 (8 buckets)")
                .defineInRange("spaceAirWaterCapacityMb", 8000, 1000, 256000);

        // The water drawn is volume / divisor, at least 1 mB. With the defaults, a 2048-block room
        // draws 2048/512 = 4 mB every 40 ticks. That is 8000 mB in 80,000 ticks, about 67 minutes
        // at 20 ticks per second.
        SPACE_AIR_WATER_VOLUME_DIVISOR = builder
                .comment("Water is drawn every spaceAirScanInterval ticks, independent of how often a rescan actually runs — the amount is volume/this, minimum 1 mB. Lower means a bigger room costs more. Default 512")
                .defineInRange("spaceAirWaterVolumeDivisor", 512, 16, 8192);

        builder.pop();

        SERVER_SPEC = builder.build();
    }

    // ═══════════════════════ Client Config ═══════════════════════

    public static final ModConfigSpec CLIENT_SPEC;

    /**
     * Maximum particles spawned per entity.
     */
    public static final ModConfigSpec.IntValue MAX_PARTICLES_PER_ENTITY;

    /** The palette the mod's menu screens are drawn in. HUD overlays ignore it. */
    public static final ModConfigSpec.EnumValue<UiTheme> UI_THEME;

    static {
        var builder = new ModConfigSpec.Builder();

        builder.comment("Client-only configuration").push("client");

        MAX_PARTICLES_PER_ENTITY = builder
                .comment("Maximum number of particles spawned per entity (reduce for better performance)")
                .defineInRange("maxParticlesPerEntity", 50, 1, 500);

        // defineEnum stores the constant's name, so renaming a UiTheme constant invalidates saved
        // values.
        UI_THEME = builder
                .comment("Palette for the mod's menu screens: DARK or LIGHT (the original comic paper).",
                        "HUD overlays are unaffected — they sit over gameplay and are already dark.")
                .defineEnum("uiTheme", UiTheme.DARK);

        builder.pop();

        CLIENT_SPEC = builder.build();
    }

    // ═══════════════════════ Registration ═══════════════════════

    /**
     * Registers all config specs.
     */
    public static void register(ModContainer modContainer) {
        // Each spec is registered under its own type. COMMON is loaded on both sides, SERVER per
        // world on the server, and CLIENT only on the client, so values read from SERVER_SPEC on a
        // client are unavailable until a world is joined.
        modContainer.registerConfig(ModConfig.Type.COMMON, COMMON_SPEC);
        modContainer.registerConfig(ModConfig.Type.SERVER, SERVER_SPEC);
        modContainer.registerConfig(ModConfig.Type.CLIENT, CLIENT_SPEC);
    }

    // ═══════════════════════ Convenience Accessors ═══════════════════════

    public static boolean isDev() {
        return IS_DEV.get();
    }

    /** Whether an entity type is on the {@link #DISABLED_MOBS} list. */
    public static boolean isMobDisabled(EntityType<?> type) {
        // ENTITY_TYPE.getKey and DISABLED_MOBS.get() run inside one try, so reading the list
        // before the config loads answers "not disabled" instead of throwing.
        try {
            ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
            // Only entities in the "invincible" namespace are matched. A vanilla or other-mod
            // entity whose path equals a listed name, for example "titan", is never blocked. This
            // is why the list holds bare paths and no namespaces.
            return id != null && "invincible".equals(id.getNamespace())
                    && DISABLED_MOBS.get().contains(id.getPath());
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /**
     * Checks if an ability is disabled in the config.
     *
     * @param abilityId the ability ID to check
     * @return true if the ability is disabled
     */
    public static boolean isAbilityDisabled(String abilityId) {
        try {
            // The match is exact and case-sensitive; an entry in the config file that differs only
            // in case will not disable the ability.
            return DISABLED_ABILITIES.get().contains(abilityId);
        } catch (IllegalStateException e) {
            // Before the config loads every ability counts as enabled; a caller that runs this
            // early sees nothing disabled.
            return false; // Config not loaded yet
        }
    }

    /**
     * Checks if a character type is disabled in the config.
     *
     * @param type the character type to check
     * @return true if the character is disabled
     */
    public static boolean isCharacterDisabled(CharacterType type) {
        try {
            // The enum name is lowercased with Locale.ROOT so that a default locale such as
            // Turkish cannot change the letter "I" and break the match against the lowercase
            // config entries, e.g. MONSTER_GIRL becomes "monster_girl".
            return DISABLED_CHARACTERS.get().contains(type.name().toLowerCase(Locale.ROOT));
        } catch (IllegalStateException e) {
            return false; // Config not loaded yet
        }
    }

    public static UiTheme uiTheme() {
        try {
            // When the config is not loaded this returns LIGHT, while the spec's default is DARK,
            // so a screen drawn before loading uses a different palette from an untouched config.
            return UI_THEME.get();
        } catch (IllegalStateException e) {
            return UiTheme.LIGHT;
        }
    }

    /**
     * This is unguarded as well, like the other plain accessors: it throws if called before the
     * config loads.
     */
    public static int xpPerKill() {
        return XP_PER_KILL.get();
    }

    public static double forceDamagePerPoint() {
        return FORCE_DAMAGE_PER_POINT.get();
    }

    public static int xpBaseThreshold() {
        return XP_BASE_THRESHOLD.get();
    }

    public static int skillPointsPerLevel() {
        return SKILL_POINTS_PER_LEVEL.get();
    }

    public static boolean executionEnabled() {
        try {
            return EXECUTION_ENABLED.get();
        } catch (IllegalStateException e) {
            // Before loading, executions report as off, even though the spec default is true.
            return false;
        }
    }

    public static double executionHpThreshold() {
        return EXECUTION_HP_THRESHOLD.get();
    }

    public static double executionDamageMultiplier() {
        return EXECUTION_DAMAGE_MULTIPLIER.get();
    }

    public static boolean reputationEnabled() {
        try {
            return REPUTATION_ENABLED.get();
        } catch (IllegalStateException e) {
            // This fallback and the others in the reputation section equal their spec defaults, so
            // behaviour before loading matches an untouched config.
            return true;
        }
    }

    public static double reputationGainMultiplier() {
        try {
            return REPUTATION_GAIN_MULTIPLIER.get();
        } catch (IllegalStateException e) {
            return 1.0;
        }
    }

    public static double reputationLossMultiplier() {
        try {
            return REPUTATION_LOSS_MULTIPLIER.get();
        } catch (IllegalStateException e) {
            return 1.0;
        }
    }

    public static boolean reputationDecayEnabled() {
        try {
            return REPUTATION_DECAY_ENABLED.get();
        } catch (IllegalStateException e) {
            return true;
        }
    }

    public static double reputationDecayPercentPerDay() {
        try {
            return REPUTATION_DECAY_PERCENT_PER_DAY.get();
        } catch (IllegalStateException e) {
            return 2.0;
        }
    }

    public static int reputationDecayGraceDays() {
        try {
            return REPUTATION_DECAY_GRACE_DAYS.get();
        } catch (IllegalStateException e) {
            return 3;
        }
    }

    public static boolean reputationWitnessesEnabled() {
        try {
            return REPUTATION_WITNESSES_ENABLED.get();
        } catch (IllegalStateException e) {
            return true;
        }
    }

    public static boolean reputationWorldReacts() {
        try {
            return REPUTATION_WORLD_REACTS.get();
        } catch (IllegalStateException e) {
            return true;
        }
    }

    public static int viltrumitePatrolNotoriety() {
        try {
            return VILTRUMITE_PATROL_NOTORIETY.get();
        } catch (IllegalStateException e) {
            // This equals the spec default of 200, the same threshold used when the config is
            // read.
            return 200;
        }
    }

    public static boolean identityMaskEnabled() {
        try {
            return IDENTITY_MASK_ENABLED.get();
        } catch (IllegalStateException e) {
            return true;
        }
    }

    public static long identityRecognitionMillis() {
        try {
            // The multiplication uses 1000L so it runs in long. The ceiling of 86400 seconds gives
            // 86,400,000 ms, and the default 180 gives 180,000, the same value as the fallback.
            return IDENTITY_RECOGNITION_SECONDS.get() * 1000L;
        } catch (IllegalStateException e) {
            return 180_000L;
        }
    }

    public static boolean contractsEnabled() {
        try {
            return CONTRACTS_ENABLED.get();
        } catch (IllegalStateException e) {
            return true;
        }
    }

    public static int contractsPerDay() {
        try {
            return CONTRACTS_PER_DAY.get();
        } catch (IllegalStateException e) {
            return 3;
        }
    }


    public static boolean dispatchEnabled() {
        try {
            return DISPATCH_ENABLED.get();
        } catch (IllegalStateException e) {
            return true;
        }
    }

    public static int dispatchIntervalMinTicks() {
        try {
            return DISPATCH_INTERVAL_MIN_TICKS.get();
        } catch (IllegalStateException e) {
            // This fallback, 12000 ticks, is a quarter of the spec default of 48000. Before the
            // config loads, dispatches can come four times as often as the configured floor.
            return 12000;
        }
    }

    public static double dispatchChance() {
        try {
            return DISPATCH_CHANCE.get();
        } catch (IllegalStateException e) {
            // This fallback, 0.15, is three times the spec default of 0.05.
            return 0.15;
        }
    }

    public static boolean trainingEnabled() {
        try {
            return TRAINING_ENABLED.get();
        } catch (IllegalStateException e) {
            // Before loading, training reports as off, even though the spec default is true.
            return false;
        }
    }

    /**
     * Unlike the guarded accessors, this one and the three after it have no fallback. Calling them
     * before the config loads throws IllegalStateException to the caller.
     */
    public static double trainingXpMultiplier() {
        return TRAINING_XP_MULTIPLIER.get();
    }

    public static double trainingThresholdMultiplier() {
        return TRAINING_THRESHOLD_MULTIPLIER.get();
    }

    public static int trainingLevelXpPerPoint() {
        return TRAINING_LEVEL_XP_PER_POINT.get();
    }

    public static int trainingStatCap() {
        return TRAINING_STAT_CAP.get();
    }

    public static boolean matterSystemEnabled() {
        try {
            return MATTER_SYSTEM_ENABLED.get();
        } catch (IllegalStateException e) {
            return true;
        }
    }

    public static double matterValueMultiplier() {
        try {
            return MATTER_VALUE_MULTIPLIER.get();
        } catch (IllegalStateException e) {
            return 1.0;
        }
    }

    public static int foodToEnergyRate() {
        try {
            return FOOD_TO_ENERGY_RATE.get();
        } catch (IllegalStateException e) {
            return 100;
        }
    }

    public static int restructuringFeePercent() {
        try {
            return RESTRUCTURING_FEE_PERCENT.get();
        } catch (IllegalStateException e) {
            return 10;
        }
    }

    /**
     * Whether a character type may use the matter system. Falls back to the default
     * allow-list while the config is not loaded.
     */
    public static boolean isMatterCharacterAllowed(CharacterType type) {
        // A null type is never allowed; the check comes before the lowercase conversion, which
        // would otherwise dereference it.
        if (type == null) return false;
        String id = type.name().toLowerCase(Locale.ROOT);
        // Before the config loads, get() throws IllegalStateException, so the lookup falls back to
        // the same default list the spec was built from and the answer matches an untouched
        // config.
        try {
            return MATTER_ALLOWED_CHARACTERS.get().contains(id);
        } catch (IllegalStateException e) {
            // This fallback reads DEFAULT_MATTER_CHARACTERS, the same list object passed as the
            // default of MATTER_ALLOWED_CHARACTERS, so the two cannot drift apart.
            return DEFAULT_MATTER_CHARACTERS.contains(id);
        }
    }
}
