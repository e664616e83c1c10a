package com.fenlatra.invincible.robot;

import com.fenlatra.invincible.character.CharacterType;

import javax.annotation.Nullable;

// The admission rule for deploying an armor, kept as pure logic so the check
// is testable without a fleet or a server behind it.
public final class ArmorDeployment {

    /**
     * Lists the deploy results for callers to act on.
     */
    public enum Outcome {
        ALLOWED,
        WRONG_CHARACTER,
        FLEET_FULL
    }

    private ArmorDeployment() {
    }

    // Only the robot character holds armors, and no more than the fleet cap
    // may ever stand deployed at once.
    public static Outcome check(@Nullable CharacterType character, ArmorFleet fleet, int cap) {
        // The character is checked first, so a null character reports WRONG_CHARACTER even when
        // the fleet is full.
        if (character != CharacterType.ROBOT) {
            return Outcome.WRONG_CHARACTER;
        }
        if (!fleet.hasRoomToDeploy(cap)) {
            return Outcome.FLEET_FULL;
        }
        return Outcome.ALLOWED;
    }
}
