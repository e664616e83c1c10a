/*
 * Draws a bottom-right HUD strip with one cooldown bar per assigned ability slot that holds a
 * known ability, framed in a bordered panel. Each frame it reads the player's assigned ability
 * ids, looks each up in AbilityDataManager for its name and total cooldown, and takes the
 * remaining ticks from ClientCooldownTracker. The default position goes through HudLayout.place,
 * and the returned point anchors both the panel and the bars.
 */
package com.fenlatra.invincible.client.overlay;

import com.fenlatra.invincible.ability.AbilityData;
import com.fenlatra.invincible.ability.AbilityDataManager;
import com.fenlatra.invincible.character.PlayerDataComponent;
import com.fenlatra.invincible.client.ClientCooldownTracker;
import com.fenlatra.invincible.client.ModKeybinds;
import com.fenlatra.invincible.client.hud.HudElement;
import com.fenlatra.invincible.client.hud.HudLayout;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.ui.components.CooldownBar;

import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class CooldownHudOverlay implements LayeredDraw.Layer {

    public static final CooldownHudOverlay INSTANCE = new CooldownHudOverlay();

    private static final int SPACING = 4;
    // Default placement: distance from right/bottom screen edge
    private static final int MARGIN_RIGHT = 10;
    private static final int MARGIN_BOTTOM = 23;

    /**
     * Indexed by slot number, so slot 0 shows the key bound to ability 1; slots past the fifth
     * fall back to their 1-based number as the label.
     */
    private static final KeyMapping[] ABILITY_KEYS = {
            ModKeybinds.KEY_ABILITY_1, ModKeybinds.KEY_ABILITY_2,
            ModKeybinds.KEY_ABILITY_3, ModKeybinds.KEY_ABILITY_4,
            ModKeybinds.KEY_ABILITY_5
    };

    @Override
    public void render(GuiGraphics g, DeltaTracker deltaTracker) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || HudLayout.hiddenByScreen()) return;

        PlayerDataComponent data = mc.player.getData(ModDataComponents.PLAYER_DATA.get());
        // Players with no character type get no strip at all.
        if (data.characterType() == null) return;

        List<String> slots = data.assignedAbilityIds();
        int width = mc.getWindow().getGuiScaledWidth();
        int height = mc.getWindow().getGuiScaledHeight();

        // Applies the same null, empty and unknown-id tests as the drawing loop, so the panel
        // width matches the number of bars actually drawn.
        long filledCount = slots.stream()
                .filter(id -> id != null && !id.isEmpty() && AbilityDataManager.get(id) != null)
                .count();

        int barW = 40;
        int barH = 28;

        // Position: bars laid out side by side in the bottom-right
        int totalW = (int) (filledCount * barW + Math.max(0L, filledCount - 1) * SPACING);
        // Three bars give totalW = 3*40 + 2*4 = 128, so on a 480-wide screen startX is 480 - 10 -
        // 128 = 342; with no bars totalW is 0.
        int startX = width - MARGIN_RIGHT - totalW;
        int startY = height - MARGIN_BOTTOM - barH;

        var placed = HudLayout.place(HudElement.COOLDOWNS, startX, startY, totalW, barH, width, height);
        int placedX = placed.x(), placedY = placed.y();

        // Background panel
        if (filledCount > 0) {
            // The panel extends 5 pixels past the bars on every side, with a one-pixel border
            // drawn as four thin fills around it.
            int pad = 5;
            g.fill(placedX - pad, placedY - pad, placedX + totalW + pad, placedY + barH + pad, 0x8C000000);
            g.fill(placedX - pad - 1, placedY - pad - 1, placedX + totalW + pad + 1, placedY - pad, 0xFFFFFFFF);
            g.fill(placedX - pad - 1, placedY + barH + pad, placedX + totalW + pad + 1, placedY + barH + pad + 1, 0xFFFFFFFF);
            g.fill(placedX - pad - 1, placedY - pad - 1, placedX - pad, placedY + barH + pad + 1, 0xFFFFFFFF);
            g.fill(placedX + totalW + pad, placedY - pad - 1, placedX + totalW + pad + 1, placedY + barH + pad + 1, 0xFFFFFFFF);
        }

        int x = placedX;
        for (int slot = 0; slot < slots.size(); slot++) {
            String abilityId = slots.get(slot);
            if (abilityId == null || abilityId.isEmpty()) continue;

            AbilityData def = AbilityDataManager.get(abilityId);
            if (def == null) continue;

            int remaining = ClientCooldownTracker.get(abilityId);
            int total = def.cooldownTicks();

            String key = slot < ABILITY_KEYS.length
                    ? ABILITY_KEYS[slot].getKey().getDisplayName().getString()
                    : String.valueOf(slot + 1);

            new CooldownBar(def.name(), remaining, total, x, placedY, key).render(g, mc.font);
            // x advances only after a drawn bar, so skipped slots leave no gaps, while the slot
            // index still picks the key label.
            x += barW + SPACING;
        }
    }
}
