/*
 * Checks two calculations on their own, without flying anyone: the flight level a speed falls into
 * for a character's flight profile, and the angle helpers that turn motion into lean, bank and
 * pitch. The level test starts the test server before it reads the profile registry. The pose test
 * calls the static maths directly.
 */
package com.fenlatra.invincible.flight;

import static org.junit.jupiter.api.Assertions.*;

import com.fenlatra.invincible.TestHost;
import com.fenlatra.invincible.character.CharacterType;
import com.fenlatra.invincible.character.PlayerDataComponent;

import org.junit.jupiter.api.Test;

/** The flight levels a speed falls in, and the body-pose maths the flight pose is built from. */
class FlightPhysicsTest {

    @Test
    void aSpeedFallsInItsFlightLevel() {
        TestHost.server();
        FlightProfile vil = FlightProfileRegistry.get(CharacterType.VILTRUMITE);
        float sprintMax = vil.sprint().maxSpeed();
        assertEquals(FlightPhysics.FlightLevel.HOVER, FlightPhysics.levelFor(0, vil, true));
        // Three tenths of the sprint maximum is below sprint, so it reads as slow. At sprint speed
        // the boolean decides between the two top levels: false gives SPRINT and true gives BOOST.
        assertEquals(FlightPhysics.FlightLevel.SLOW, FlightPhysics.levelFor(sprintMax * 0.3, vil, true));
        assertEquals(FlightPhysics.FlightLevel.SPRINT, FlightPhysics.levelFor(sprintMax, vil, false));
        assertEquals(FlightPhysics.FlightLevel.BOOST, FlightPhysics.levelFor(sprintMax, vil, true));
        assertEquals(FlightPhysics.FlightLevel.SLOW, FlightPhysics.levelFor(5, FlightProfileRegistry.get(null), true),
                "who cannot fly never reaches sprint");
    }

    @Test
    void eachFlyerIsCalibratedAtTheFlyingSpeedItIsCreatedWith() {
        TestHost.server();
        for (CharacterType type : CharacterType.values()) {
            FlightProfile profile = FlightProfileRegistry.get(type);
            // Only profiles that can fly are compared, and the type name is the failure message,
            // so a mismatch shows which character is miscalibrated.
            if (profile.canFly()) assertEquals(PlayerDataComponent.baseStatsFor(type).flyingSpeed(), profile.baseFlyingSpeed(), type.name());
        }
    }

    @Test
    void leanBankAndPitchFollowTheMotionWithinTheirCaps() {
        assertEquals(45f, FlightPose.elevationDeg(1f, 1f), 1e-3f);
        assertEquals(90f, FlightPose.elevationDeg(1f, 0f), 0.1f, "straight up");
        // -29 matches 10 minus 1.3 × 30. With 90 the same sum gives -107, which the -40 minimum
        // clamps.
        assertEquals(-29f, FlightPose.leanFromElevation(10f, 0f, 30f, 1.3f, -40f, 170f), 1e-3f);
        assertEquals(-40f, FlightPose.leanFromElevation(10f, 0f, 90f, 1.3f, -40f, 170f), "clamped to the minimum");
        assertEquals(-22f, FlightPose.bankFromStrafe(-0.5, 0, 0f, 22f), 1e-3f, "full bank past 0.25 of strafe, capped");
        // 0.125 is half of the 0.25 strafe at which the bank is full, so the result is half of the
        // 22 cap: 11.
        assertEquals(11f, FlightPose.bankFromStrafe(0.125, 0, 0f, 22f), 1e-3f);
        assertEquals(0f, FlightPose.bankFromStrafe(0, 1, 0f, 22f), 1e-3f, "straight ahead does not bank");
        // Going from -178 to 178 is treated as a 4 degree step across the seam rather than 356, so
        // the bank stays small.
        assertEquals(-4f, FlightPose.bankFromYawRate(-178f, 178f, 1f, 22f), 1e-3f, "across the ±180 seam it is a small turn");
        // -14 matches 0.5 × 28 with its sign flipped, which is inside the 25 cap.
        assertEquals(-14f, FlightPose.pitchFromVerticalVelocity(0.5, 28f, 25f), 1e-3f);
    }
}
