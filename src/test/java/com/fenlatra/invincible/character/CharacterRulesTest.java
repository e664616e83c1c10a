/*
 * Checks the plain rules behind the character jobs by calling their helpers with chosen numbers:
 * the speed refund, health carried across a max-health change, stat amplification and its floor,
 * XP level thresholds, child scale and power tier by age, and the monster girl stage bounds and
 * scale. Most checks need no world. The XP and scale tests use a TestHost player and read its
 * attached data or attributes back after each call.
 */
package com.fenlatra.invincible.character;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.fenlatra.invincible.TestHost;
import com.fenlatra.invincible.network.SelectCharacterPacket;
import com.fenlatra.invincible.registry.ModDataComponents;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** The rules the character jobs rest on. */
class CharacterRulesTest {

    @Test
    void vitesseRefundBanksOnlyWhatIsAboveTheFreeValue() {
        // Viltrumite speed 20 banks 5 and 10 banks 0, which fits a free value of 15. Tech Jacket
        // keeps all 7, Monster Girl keeps 2 of 10, and a null type banks nothing.
        assertEquals(5, VitesseRefund.pointsFor(CharacterType.VILTRUMITE, 20));
        assertEquals(0, VitesseRefund.pointsFor(CharacterType.VILTRUMITE, 10));
        assertEquals(7, VitesseRefund.pointsFor(CharacterType.TECH_JACKET, 7));
        assertEquals(2, VitesseRefund.pointsFor(CharacterType.MONSTER_GIRL, 10));
        assertEquals(0, VitesseRefund.pointsFor(null, 50));
    }

    @Test
    void healthRescaleKeepsTheShareAndAtLeastOnePoint() {
        // The share of health carries over: 10 of 20 becomes 20 of 40. A share of 0.2 of 100 is
        // lifted to 1 point, but never above the new maximum of 0.5. Zero health stays zero, and
        // an old maximum of 0 leaves the 7 unchanged.
        assertEquals(20f, HealthRescale.carried(10f, 20f, 40f));
        assertEquals(1f, HealthRescale.carried(0.2f, 100f, 20f));
        assertEquals(0.5f, HealthRescale.carried(0.5f, 100f, 0.5f));
        assertEquals(0f, HealthRescale.carried(0f, 20f, 40f));
        assertEquals(7f, HealthRescale.carried(7f, 0f, 40f));
    }

    @Test
    void effectiveStatsAmplifyAllButFlyingSpeedAndNeverBelowZero() {
        // Amplified Viltrumite base stats give force 200, durability 180 and endurance 50, while
        // flying speed stays 10.
        PlayerDataComponent amplified = EffectiveStats.amplify(PlayerDataComponent.baseStatsFor(CharacterType.VILTRUMITE));
        assertEquals(200, amplified.force());
        assertEquals(180, amplified.durabilite());
        assertEquals(50, amplified.endurance());
        assertEquals(10, amplified.flyingSpeed());
        // A stat pushed to -3 comes back as 0 even after amplifying by 900.
        assertEquals(0, PlayerDataComponent.baseStatsFor(CharacterType.HUMAN).withStat("force", -3).withAmplifiedStats(900).force());
        // Spending a point into force on Robot base stats yields null.
        assertNull(PlayerDataComponent.baseStatsFor(CharacterType.ROBOT).withStatSpent("force"));
    }

    @Test
    void xpThresholdsGrowWithTheLevelAndNeedACharacter() {
        ServerPlayer p = TestHost.player("Thresholds");
        // With no character chosen, awarded XP is dropped and the data stays EMPTY.
        XpSystem.awardXp(p, 500);
        assertEquals(PlayerDataComponent.EMPTY, p.getData(ModDataComponents.PLAYER_DATA.get()));

        PacketDistributor.sendToServer(new SelectCharacterPacket(CharacterType.ATOM_EVE));
        // 99 XP leaves level 1 and the 100th point reaches level 2 with xp back at 0. The next
        // four levels take 200, 300, 400 and 500, reaching level 6 with 15 skill points after five
        // level-ups.
        XpSystem.awardXp(p, 99);
        assertEquals(1, p.getData(ModDataComponents.PLAYER_DATA.get()).level());
        XpSystem.awardXp(p, 1);
        assertEquals(2, p.getData(ModDataComponents.PLAYER_DATA.get()).level());
        assertEquals(0, p.getData(ModDataComponents.PLAYER_DATA.get()).xp());
        XpSystem.awardXp(p, 200 + 300 + 400 + 500);
        PlayerDataComponent d = p.getData(ModDataComponents.PLAYER_DATA.get());
        assertEquals(6, d.level());
        assertEquals(15, d.skillPoints());
    }

    @Test
    void childScaleRunsFromHalfAtEightToFullAtEighteen() {
        ServerPlayer p = TestHost.player("Scales");
        // Scale runs linearly from 0.5 at age 8 to 1.0 at 18, so 13 gives 0.75. Age 5 is clamped
        // to 0.5.
        AgeSystem.applyAgeScale(p, 13);
        assertEquals(0.75, p.getAttribute(Attributes.SCALE).getValue(), 1e-6);
        AgeSystem.applyAgeScale(p, 5);
        assertEquals(0.5, p.getAttribute(Attributes.SCALE).getValue(), 1e-6);
        AgeSystem.applyAgeScale(p, 18);
        assertEquals(1.0, p.getAttribute(Attributes.SCALE).getValue(), 1e-6);
        // One year of ticks moves age 18 to 19. The power tier is 1 below 50 years, 2 at 50 and 4
        // at 500.
        assertEquals(19, new PlayerAgeState(18, 18 * PlayerAgeState.TICKS_PER_YEAR).withIncrementedTicks(PlayerAgeState.TICKS_PER_YEAR).ageYears());
        assertEquals(1, new PlayerAgeState(49, 0).getViltrumitePowerTier());
        assertEquals(2, new PlayerAgeState(50, 0).getViltrumitePowerTier());
        assertEquals(4, new PlayerAgeState(500, 0).getViltrumitePowerTier());
    }

    @Test
    void monsterGirlStageStaysBetweenZeroAndFive() {
        // The stage is clamped to 0..5, and at stage 0 the state cannot transform.
        assertEquals(0, new MonsterGirlState(false, 0).withDecrementedAge().agingStage());
        assertEquals(5, new MonsterGirlState(false, 5).withIncrementedAge().agingStage());
        assertFalse(new MonsterGirlState(false, 1).withDecrementedAge().canTransform());
        // Scale falls as the argument rises: 1.9 at 10 and 1.15 at 40.
        assertEquals(1.9f, MonsterGirlScaling.scaleFor(10), 1e-6f);
        assertEquals(1.15f, MonsterGirlScaling.scaleFor(40), 1e-6f);
    }
}
