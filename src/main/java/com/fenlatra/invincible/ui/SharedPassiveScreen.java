/*
 * Lists passives the player's character may use or already has equipped, one button each, and
 * sends an equip or unequip packet to the server when one is clicked. initContent builds the rows
 * from PassiveRegistry.ALL on each init, while renderContent rewrites every button's label and
 * enabled state each frame from the player's current XP, slot use and passive state, then draws
 * widgets and headers. The content height grows with the number of listed rows, so the
 * ScaledScreen base shrinks the view when the rows would not fit the window.
 */
package com.fenlatra.invincible.ui;

import com.fenlatra.invincible.ability.PassiveRegistry;
import com.fenlatra.invincible.character.CharacterType;
import com.fenlatra.invincible.character.PlayerDataComponent;
import com.fenlatra.invincible.character.PlayerPassiveState;
import com.fenlatra.invincible.config.InvincibleConfig;
import com.fenlatra.invincible.network.PassiveEquipPacket;
import com.fenlatra.invincible.network.PassiveUnequipPacket;
import com.fenlatra.invincible.registry.ModDataComponents;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Screen for managing passives: view equipped passives, equip new ones for XP,
 * and unequip them.
 */
public class SharedPassiveScreen extends ScaledScreen {

    /**
     * Content-space y of the first row; rows are ROW_H apart, so 20-pixel buttons leave an 8-pixel
     * gap, and the third row sits at 70 + 2 * 28 = 126.
     */
    private static final int START_Y = 70;
    private static final int ROW_H = 28;

    /**
     * Keeps each definition with its button so renderContent can relabel and enable it per frame.
     */
    private record PassiveRow(PassiveRegistry.PassiveDefinition def, Button btn) {}

    /**
     * Rows in display order. Which passives this list shows depends on the player's
     * character and equipped passives, so it is rebuilt on every init.
     */
    private final List<PassiveRow> rows = new ArrayList<>();

    public SharedPassiveScreen() {
        super(Component.translatable("screen.invincible.shared_passives"));
    }

    /** A passive is listed when its character fits or it is already equipped. */
    private static boolean listed(PassiveRegistry.PassiveDefinition def, CharacterType type, PlayerPassiveState passives) {
        // Equipped passives stay listed even when the character no longer fits, which keeps their
        // unequip button reachable; renderContent marks those as inert.
        return PassiveRegistry.isAllowedFor(def.id(), type) || passives.hasPassive(def.id());
    }

    private static CharacterType characterType() {
        Minecraft mc = Minecraft.getInstance();
        // Returns null when no client player exists.
        return mc.player == null ? null : mc.player.getData(ModDataComponents.PLAYER_DATA.get()).characterType();
    }

    private static PlayerPassiveState passiveState() {
        Minecraft mc = Minecraft.getInstance();
        // Falls back to EMPTY so callers can call hasPassive without a null check.
        return mc.player == null ? PlayerPassiveState.EMPTY : mc.player.getData(ModDataComponents.PASSIVE_STATE.get());
    }

    /**
     * Uses the same filter as initContent, so the height reserved matches the buttons actually
     * built.
     */
    private int visibleRowCount() {
        CharacterType type = characterType();
        PlayerPassiveState passives = passiveState();
        return (int) PassiveRegistry.ALL.values().stream()
                .filter(def -> listed(def, type, passives))
                .count();
    }

    @Override
    protected int minContentWidth() {
        return 240;
    }

    @Override
    protected int minContentHeight() {
        // With 3 listed rows this is 70 + 84 + 40 = 194; with none, one row is still reserved for
        // the empty-state message, and the 40 leaves room for the close button at height - 30.
        return START_Y + Math.max(visibleRowCount(), 1) * ROW_H + 40;
    }

    @Override
    protected void initContent() {
        rows.clear();
        // width is already the content width, set by the base init before initContent runs.
        int cx = this.width / 2;

        CharacterType type = characterType();
        PlayerPassiveState passives = passiveState();

        for (PassiveRegistry.PassiveDefinition def : PassiveRegistry.ALL.values()) {
            if (!listed(def, type, passives)) continue;
            // Position comes from rows.size(), so skipped passives leave no gap between buttons.
            int y = START_Y + rows.size() * ROW_H;
            Button btn = Button.builder(
                            Component.translatable(def.nameKey()),
                            b -> onPassiveClick(def)
                    )
                    .bounds(cx - 80, y, 160, 20)
                    .tooltip(Tooltip.create(Component.translatable(def.descriptionKey())))
                    .build();
            addRenderableWidget(btn);
            rows.add(new PassiveRow(def, btn));
        }

        // Close button
        addRenderableWidget(Button.builder(
                        Component.translatable("gui.close"),
                        btn -> onClose()
                )
                .bounds(cx - 50, this.height - 30, 100, 20)
                .build());
    }

    private void onPassiveClick(PassiveRegistry.PassiveDefinition def) {
        var mc = Minecraft.getInstance();
        if (mc.player == null) return;
        // State is read at click time, not cached in the row, so the packet matches the current
        // equip status; nothing changes locally and later frames show whatever the player data
        // then holds.
        PlayerPassiveState passiveState = mc.player.getData(ModDataComponents.PASSIVE_STATE.get());
        if (passiveState.hasPassive(def.id())) {
            PacketDistributor.sendToServer(new PassiveUnequipPacket(def.id()));
        } else {
            PacketDistributor.sendToServer(new PassiveEquipPacket(def.id()));
        }
    }

    @Override
    protected void renderContent(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Paints the content box itself, on top of the full-window backdrop.
        ComicStyle.paperBackground(g, width, height);

        var mc = Minecraft.getInstance();
        if (mc.player == null) {
            // Without a player the buttons keep their previous labels and enabled state.
            renderWidgets(g, mouseX, mouseY, partialTick);
            return;
        }

        PlayerDataComponent data = mc.player.getData(ModDataComponents.PLAYER_DATA.get());
        PlayerPassiveState passiveState = mc.player.getData(ModDataComponents.PASSIVE_STATE.get());
        int maxSlots = InvincibleConfig.MAX_PASSIVE_SLOTS.get();
        // Counts every equipped passive, inert ones included, toward the slot limit.
        int usedSlots = passiveState.unlockedPassives().size();

        int cx = this.width / 2;

        for (PassiveRow row : rows) {
            PassiveRegistry.PassiveDefinition def = row.def();
            Button btn = row.btn();

            boolean equipped = passiveState.hasPassive(def.id());

            if (equipped) {
                // Inert means equipped but not allowed for the current character; the label wraps
                // the name to show it.
                boolean inert = !PassiveRegistry.isAllowedFor(def.id(), data.characterType());
                Component name = inert
                        ? Component.translatable("gui.invincible.passive.inert", Component.translatable(def.nameKey()))
                        : Component.translatable(def.nameKey());
                btn.setMessage(Component.translatable(
                        "gui.invincible.passive.equipped", name, PassiveRegistry.XP_UNEQUIP_COST));
                // Unequipping costs the fixed XP_UNEQUIP_COST, so the button is disabled while XP
                // is below it.
                btn.active = data.xp() >= PassiveRegistry.XP_UNEQUIP_COST;
            } else {
                boolean slotsAvail = usedSlots < maxSlots;
                boolean xpAvail = data.xp() >= def.xpEquipCost();
                btn.setMessage(Component.translatable(
                        "gui.invincible.passive.available",
                        Component.translatable(def.nameKey()), def.xpEquipCost()));
                // Both checks must pass: with 3 of 3 slots used the button stays disabled however
                // much XP the player has.
                btn.active = slotsAvail && xpAvail;
            }
        }

        // Widget rewrites ran above for this frame; now draw them.
        renderWidgets(g, mouseX, mouseY, partialTick);

        // Header
        g.drawCenteredString(this.font, this.title, cx, 20, 0xFFD700);
        // The slot line turns red once used slots reach the maximum, green otherwise.
        g.drawCenteredString(this.font, Component.translatable(
                        "gui.invincible.passive_slots", usedSlots, maxSlots).getString(), cx, 38,
                usedSlots >= maxSlots ? 0xFF5555 : 0x55FF55);
        g.drawCenteredString(this.font, "XP: " + data.xp(), cx, 52, 0xAAAAAA);

        // Empty state
        if (rows.isEmpty()) {
            // Drawn where the first row would sit, in the row space minContentHeight reserves.
            g.drawCenteredString(this.font, Component.translatable(
                    "gui.invincible.passive.none_for_character").getString(), cx, START_Y + 10, 0xFF7777);
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Keeps the game running while the screen is open.
        return false;
    }
}
