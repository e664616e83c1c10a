/*
 * Server half of AtomicCreation, built under the same AtomicCreation name. Its empty toggleActive
 * override means toggling never changes the active flag on this side.
 */
package com.fenlatra.invincible.abilities.actives;

import com.fenlatra.invincible.abilities.ActiveAbility;

public class AtomicCreationServer extends ActiveAbility {
    public AtomicCreationServer() {
        super("AtomicCreation");
    }

    @Override
    public void toggleActive() {
    }
}
