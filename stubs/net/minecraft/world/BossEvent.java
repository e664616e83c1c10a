// Stand-in for Minecraft's net.minecraft.world.BossEvent: not the real game class.
package net.minecraft.world;

import net.minecraft.network.chat.Component;

/** A boss bar; its name and progress are kept. */
public abstract class BossEvent {
    public enum BossBarColor { PINK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE }
    public enum BossBarOverlay { PROGRESS, NOTCHED_6, NOTCHED_10, NOTCHED_12, NOTCHED_20 }

    protected Component name;

    /**
     * Colour and overlay are dropped here; the game's BossEvent keeps and returns them.
     */
    protected BossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        this.name = name;
    }

    public Component getName() { return name; }
    public void setName(Component name) { this.name = name; }
    protected float progress = 1f;
    public void setProgress(float progress) { this.progress = progress; }
    public float getProgress() { return progress; }
}
