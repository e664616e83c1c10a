// Stand-in for Minecraft's net.minecraft.client.player.AbstractClientPlayer: not the real game class.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    public boolean swinging;

    protected AbstractClientPlayer(ClientLevel level, GameProfile profile) { super(level, profile); }

    /**
     * Snaps to 0 or 1 here; the game eases it over ticks.
     */
    public float getSwimAmount(float partialTick) { return getPose() == Pose.SWIMMING ? 1 : 0; }
    public boolean isFallFlying() { return getPose() == Pose.FALL_FLYING; }
    public int getFallFlyingTicks() { return 0; }
    public boolean isAutoSpinAttack() { return getPose() == Pose.SPIN_ATTACK; }
    public float getViewXRot(float partialTick) { return getXRot(); }
}
