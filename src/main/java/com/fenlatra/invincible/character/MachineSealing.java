package com.fenlatra.invincible.character;

import com.fenlatra.invincible.robot.ArmorSuit;
import com.fenlatra.invincible.suit.SuitAccess;

import net.minecraft.world.entity.player.Player;

/**
 * Whether a player is sealed inside a machine: either wearing a robot armor
 * suit or in a sealed suit.
 */
public final class MachineSealing {

    private MachineSealing() {}

    /** Is this player sealed inside a suit? */
    public static boolean around(Player player) {
        // Either condition alone is enough.
        return ArmorSuit.isWearing(player) || SuitAccess.sealed(player);
    }
}
