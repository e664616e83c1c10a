package com.fenlatra.invincible.character;

import com.fenlatra.invincible.advancement.ModAdvancements;
import com.fenlatra.invincible.dimension.SpaceDimension;
import com.fenlatra.invincible.network.SyncAgePacket;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.mojang.logging.LogUtils;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.slf4j.Logger;

/**
 * System handling player aging over time.
 * Increments age based on game time.
 * Aging is sped up in the Space dimension.
 */
public class AgeSystem {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final ResourceLocation VILTRUMITE_AGING_LOC = ResourceLocation
            .fromNamespaceAndPath("invincible", "viltrumite_aging");
    private static final ResourceLocation AGE_SCALE_ID = ResourceLocation
            .fromNamespaceAndPath("invincible", "age_scale");

    /** Age (in years) at which the player reaches full adult size. */
    private static final int SCALE_ADULT_AGE = 18;

    /** Age (in years) at which the player is at minimum size (child). */
    private static final int SCALE_MIN_AGE = 8;

    // ===== REUSABLE AGE SCALE METHOD =====

    /**
     * Applies or updates the age-based size scale modifier on a player.
     * Ages below {@link #SCALE_ADULT_AGE} are scaled down linearly to
     * {@link #SCALE_MIN_AGE}, clamped at 50%.
     * Adults ({@code >= SCALE_ADULT_AGE}) only have the modifier removed.
     *
     * @param player the server player
     * @param age    the age in years to calculate scale from
     */
    public static void applyAgeScale(ServerPlayer player, int age) {
        AttributeInstance scaleAttr = player.getAttribute(Attributes.SCALE);
        // A player without a scale attribute is left untouched rather than failing.
        if (scaleAttr == null) {
            return;
        }
        // Always removed first so a repeat call never stacks a second modifier under the same id,
        // and adults end up with none at all.
        scaleAttr.removeModifier(AGE_SCALE_ID);
        if (age < SCALE_ADULT_AGE) {
            // Linear from 50% at SCALE_MIN_AGE to 100% at SCALE_ADULT_AGE over the 10-year span,
            // e.g. age 13 gives 0.5 + 5/10 * 0.5 = 0.75. Negative ages also clamp to 0.5.
            float scale = age <= SCALE_MIN_AGE ? 0.5f : 0.5f + (age - SCALE_MIN_AGE) / 10.0f * 0.5f;
            // ADD_VALUE of scale - 1.0 assumes a base scale of 1.0, so age 13 adds -0.25 and the
            // scale lands at 0.75.
            scaleAttr.addPermanentModifier(new AttributeModifier(AGE_SCALE_ID,
                    scale - 1.0, AttributeModifier.Operation.ADD_VALUE));
        }
    }

    /**
     * Clears all aging-related attribute modifiers (scale, speed, damage, health).
     *
     * @param player the player to clear modifiers from
     */
    public static void clearAgingModifiers(ServerPlayer player) {
        AttributeInstance scale = player.getAttribute(Attributes.SCALE);
        AttributeInstance speed = player.getAttribute(Attributes.MOVEMENT_SPEED);
        AttributeInstance damage = player.getAttribute(Attributes.ATTACK_DAMAGE);
        AttributeInstance health = player.getAttribute(Attributes.MAX_HEALTH);

        if (scale != null)
            scale.removeModifier(AGE_SCALE_ID);
        if (speed != null)
            speed.removeModifier(VILTRUMITE_AGING_LOC);
        if (damage != null) {
            damage.removeModifier(VILTRUMITE_AGING_LOC);
            // Atom Eve and Robot modifiers use their own ids, so each has to be removed by name
            // here alongside the Viltrumite one.
            damage.removeModifier(ATOM_EVE_AGING_LOC);
        }
        if (health != null) {
            health.removeModifier(VILTRUMITE_AGING_LOC);
            health.removeModifier(ROBOT_AGING_LOC);
        }
    }

    @SubscribeEvent
    public void onPlayerTick(PlayerTickEvent.Post event) {
        // Aging runs on the server only; the client receives the new age through the sync packet.
        if (event.getEntity().level().isClientSide()) {
            return;
        }

        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // Only tick every 20 ticks
        if (player.tickCount % 20 != 0) {
            return;
        }

        try {
            // Data with no character type means there is nothing to age yet, so the tick does
            // nothing.
            PlayerDataComponent data = player.getData(ModDataComponents.PLAYER_DATA);
            if (data.characterType() == null)
                return;

            // Monster Girls don't age this way — their aging is handled by
            // AgingSystem.
            if (data.characterType() == CharacterType.MONSTER_GIRL)
                return;

            // Read before writing so the old and new year can be compared below.
            PlayerAgeState state = player.getData(ModDataComponents.PLAYER_AGE);

            // Calculate multiplier based on dimension
            long increment = Math.round(20.0f * getDimensionMultiplier(player));
            // In space the increment is 40 rather than 20, so a year passes in half the real time;
            // ticks are still counted in whole steps.
            PlayerAgeState newState = state.withIncrementedTicks(increment);
            player.setData(ModDataComponents.PLAYER_AGE, newState);

            // Bonuses, messages and advancements fire only on the check where the year count
            // rises, not every second; if one increment crosses two years, the skipped year gets
            // no message of its own.
            if (newState.ageYears() > state.ageYears()) {
                // New year reached!
                PacketDistributor.sendToPlayer(player,
                        new SyncAgePacket(newState.ageYears(), newState.ticksPlayed()));

                // The child scale follows the new age; an 18th birthday brings full size.
                applyAgeScale(player, newState.ageYears());
                // Apply aging bonuses/effects based on character type
                applyAgingBonuses(player, newState, data);

                // Send step-based message to player
                sendYearMessage(player, newState, data);

                // Grant aging advancements
                grantAgeAdvancements(player, newState.ageYears());
            }
        } catch (Exception e) {
            // Only the message is logged, not the stack trace, and the tick is abandoned for this
            // player until the next 20-tick step.
            LOGGER.error("Error in AgeSystem tick for player {}: {}",
                    player.getName().getString(), e.getMessage());
        }
    }

    /**
     * Aging speed multiplier for the player's current dimension.
     *
     * @param player the server player
     */
    private static float getDimensionMultiplier(ServerPlayer player) {
        Level level = player.level();
        if (SpaceDimension.isSpace(level)) {
            return 2.0f; // Double speed in space
        }
        return 1.0f;
    }

    /**
     * Grant advancements based on the player's age in years.
     *
     * @param player the server player
     * @param years  the player's current age in years
     */
    private static void grantAgeAdvancements(ServerPlayer player, int years) {
        ModAdvancements.grant(player, "age/another_year");
        // Checks are not exclusive, so reaching 500 also grants any lower milestones still
        // missing, and each new year re-grants the yearly one.
        if (years >= 50) {
            ModAdvancements.grant(player, "age/half_century");
        }
        if (years >= 100) {
            ModAdvancements.grant(player, "age/centenarian");
        }
        if (years >= 500) {
            ModAdvancements.grant(player, "age/ancient");
        }
    }

    /**
     * Apply gameplay effects based on character type.
     */
    private static void applyAgingBonuses(ServerPlayer player, PlayerAgeState state, PlayerDataComponent data) {
        CharacterType type = data.characterType();
        if (type == null)
            return;

        switch (type) {
            case VILTRUMITE -> {
                int tier = state.getViltrumitePowerTier();
                applyViltrumiteAging(player, tier);
            }
            case IMMORTAL -> {
                // Immortals get no tiered Viltrumite bonus.
                applyViltrumiteAging(player, 0);
            }
            case ATOM_EVE -> {
                applyAtomEveAging(player, state);
            }
            case ROBOT -> {
                // Robots upgrade every 10 years.
                if (state.ageYears() % 10 == 0) {
                    applyRobotAging(player, state);
                }
            }
            default -> {
                // MONSTER_GIRL and others handled elsewhere
            }
        }
    }

    /**
     * Send age milestone messages to the player based on their current stage.
     */
    private static void sendYearMessage(ServerPlayer player, PlayerAgeState state, PlayerDataComponent data) {
        int years = state.ageYears();
        CharacterType type = data.characterType();
        if (type == null)
            return;

        switch (type) {
            case VILTRUMITE -> {
                int tier = state.getViltrumitePowerTier();
                // Tiers above 4 share the tier-4 message key, matching the tier-4 stat values used
                // by the default branches below.
                int shown = Math.min(tier, 4); // Cap at 4
                player.sendSystemMessage(
                        Component.translatable("message.invincible.age.viltrumite." + shown, years));
            }
            case IMMORTAL -> {
                player.sendSystemMessage(
                        Component.translatable("message.invincible.age.immortal", years));
            }
            case ATOM_EVE -> {
                // Atom Eve gains damage every year but is only told about it every fifth year.
                if (years % 5 == 0) {
                    player.sendSystemMessage(
                            Component.translatable("message.invincible.age.atom_eve_stronger", years));
                }
            }
            case ROBOT -> {
                if (years % 10 == 0) {
                    player.sendSystemMessage(
                            Component.translatable("message.invincible.age.robot_upgraded", years));
                }
            }
            default -> {
                // MONSTER_GIRL and others handled elsewhere
            }
        }
    }

    private static void applyViltrumiteAging(ServerPlayer player, int tier) {
        AttributeInstance speedAttr = player.getAttribute(Attributes.MOVEMENT_SPEED);
        AttributeInstance damageAttr = player.getAttribute(Attributes.ATTACK_DAMAGE);
        AttributeInstance healthAttr = player.getAttribute(Attributes.MAX_HEALTH);

        if (speedAttr != null)
            speedAttr.removeModifier(VILTRUMITE_AGING_LOC);
        if (damageAttr != null)
            damageAttr.removeModifier(VILTRUMITE_AGING_LOC);
        if (healthAttr != null)
            healthAttr.removeModifier(VILTRUMITE_AGING_LOC);

        // The old modifiers are already cleared above, so tier 0 (including every Immortal) ends
        // with no Viltrumite bonus at all.
        if (tier == 0)
            return; // Tier 0 doesn't get extra physical stats

        // Tier 1: +10% damage
        // Tier 2: +25% damage, +10% speed
        // Tier 3: +45% damage, +18% speed, +15% health
        // Tier 4: +70% damage, +28% speed, +30% health

        double damageBonus = switch (tier) {
            case 1 -> 0.1;
            case 2 -> 0.25;
            case 3 -> 0.45;
            // Any tier above 3 falls into default and gets the tier-4 values.
            default -> 0.7;
        };

        double speedBonus = switch (tier) {
            case 1 -> 0.0;
            case 2 -> 0.1;
            case 3 -> 0.18;
            default -> 0.28;
        };

        double healthBonus = switch (tier) {
            case 1 -> 0.0;
            case 2 -> 0.0;
            case 3 -> 0.15;
            default -> 0.3;
        };

        // ADD_MULTIPLIED_TOTAL scales the final value after other modifiers, so tier 4 turns 10
        // total damage into 17.
        if (damageAttr != null) {
            damageAttr.addPermanentModifier(new AttributeModifier(VILTRUMITE_AGING_LOC,
                    damageBonus, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }
        // A zero bonus is skipped rather than adding an empty modifier.
        if (speedAttr != null && speedBonus > 0) {
            speedAttr.addPermanentModifier(new AttributeModifier(VILTRUMITE_AGING_LOC,
                    speedBonus, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }
        if (healthAttr != null && healthBonus > 0) {
            healthAttr.addPermanentModifier(new AttributeModifier(VILTRUMITE_AGING_LOC,
                    healthBonus, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }
    }

    private static final ResourceLocation ATOM_EVE_AGING_LOC = ResourceLocation
            .fromNamespaceAndPath("invincible", "atom_eve_aging");

    private static void applyAtomEveAging(ServerPlayer player, PlayerAgeState state) {
        // Linear growth: +2% base damage per year up to year 50
        int yearsForBonus = Math.min(state.ageYears(), 50);
        // Age 0 returns before the remove, so any modifier already present is kept.
        if (yearsForBonus <= 0)
            return;

        AttributeInstance damageAttr = player.getAttribute(Attributes.ATTACK_DAMAGE);
        if (damageAttr != null) {
            damageAttr.removeModifier(ATOM_EVE_AGING_LOC);
            double bonus = yearsForBonus * 0.02;
            damageAttr.addPermanentModifier(new AttributeModifier(ATOM_EVE_AGING_LOC,
                    bonus, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        }
    }

    private static final ResourceLocation ROBOT_AGING_LOC = ResourceLocation
            .fromNamespaceAndPath("invincible", "robot_aging");

    private static void applyRobotAging(ServerPlayer player, PlayerAgeState state) {
        // Armor upgrade: +2 health per 10-year cycle (up to 80 years)
        int decades = Math.min(state.ageYears() / 10, 8);
        // Under ten years nothing is added, and any modifier already present is left in place.
        if (decades <= 0)
            return;

        AttributeInstance healthAttr = player.getAttribute(Attributes.MAX_HEALTH);
        if (healthAttr != null) {
            healthAttr.removeModifier(ROBOT_AGING_LOC);
            double bonus = decades * 2.0; // Flat +2 HP per update cycle
            healthAttr.addPermanentModifier(new AttributeModifier(ROBOT_AGING_LOC,
                    bonus, AttributeModifier.Operation.ADD_VALUE));
        }
    }

    /**
     * Re-applies all aging-related attribute modifiers and scale from persisted
     * {@link PlayerAgeState}. Called on player login.
     */
    public static void reapplyOnLogin(ServerPlayer player) {
        try {
            PlayerAgeState ageState = player.getData(ModDataComponents.PLAYER_AGE);

            // Scale applies to every character type, including Monster Girls and players without a
            // type, before the type checks below.
            applyAgeScale(player, ageState.ageYears());

            PlayerDataComponent data = player.getData(ModDataComponents.PLAYER_DATA);
            if (data.characterType() == null)
                return;
            if (data.characterType() == CharacterType.MONSTER_GIRL)
                return;

            // Mirrors applyAgingBonuses, except Robots are reapplied at any age, not only on
            // decade birthdays.
            switch (data.characterType()) {
                case VILTRUMITE:
                    applyViltrumiteAging(player, ageState.getViltrumitePowerTier());
                    break;
                case IMMORTAL:
                    applyViltrumiteAging(player, 0);
                    break;
                case ATOM_EVE:
                    applyAtomEveAging(player, ageState);
                    break;
                case ROBOT:
                    applyRobotAging(player, ageState);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            LogUtils.getLogger().error(
                    "Error reapplying aging on login for {}: {}",
                    player.getName().getString(), e.getMessage());
        }
    }
}
