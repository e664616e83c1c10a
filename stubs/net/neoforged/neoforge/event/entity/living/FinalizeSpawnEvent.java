// Stand-in for NeoForge's net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent: not the real NeoForge.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;

/** Fired before a mob spawned by the game is finalized; setSpawnCancelled(true) keeps it out of the level. */
public class FinalizeSpawnEvent extends LivingEvent {
    private final MobSpawnType spawnType;
    private boolean spawnCancelled;

    public FinalizeSpawnEvent(Mob mob, MobSpawnType spawnType) {
        super(mob);
        this.spawnType = spawnType;
    }

    @Override public Mob getEntity() { return (Mob) super.getEntity(); }

    public MobSpawnType getSpawnType() { return spawnType; }

    public boolean isSpawnCancelled() { return spawnCancelled; }

    public void setSpawnCancelled(boolean cancel) { this.spawnCancelled = cancel; }
}
