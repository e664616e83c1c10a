package com.fenlatra.invincible.ui;

import com.fenlatra.invincible.ability.AbilityData;
import com.fenlatra.invincible.ability.AbilityDataManager;
import com.fenlatra.invincible.ability.SkillTreeManager;
import com.fenlatra.invincible.character.PlayerDataComponent;
import com.fenlatra.invincible.character.SkillNodeState;
import com.fenlatra.invincible.network.AssignAbilityPacket;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.ui.components.ComicButton;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Two-section ability assignment screen:
 * 1. Slot header — one button per assigned-ability slot, wrapping 3 per row.
 *    Click a slot label to select which slot you're assigning to.
 * 2. Ability catalog — all abilities matching the player's character.
 *    Click a name to assign it to the selected slot, or "Clear slot" to unbind.
 */
public class AbilityAssignScreen extends ScaledScreen {

    private static final int SLOT_Y     = 44;
    private static final int LIST_LEFT  = 20;

    private static final int SLOTS_PER_ROW = 3;
    private static final int SLOT_W = 122;
    private static final int SLOT_H = 20;
    private static final int SLOT_GAP = 6;
    private static final int SLOT_ROW_H = SLOT_H + 4;

    /** Data the screen was opened with — fallback when there is no client player. */
    private final PlayerDataComponent openedWith;
    /**
     * -1 means no slot is selected, which disables the assign buttons and makes the clear button a
     * no-op. It is kept across rebuildWidgets so the selection survives a refresh.
     */
    private int selectedSlot = -1;
    /**
     * Cached from the last initContent so renderContent sizes the panel without filtering the
     * catalog again each frame.
     */
    private int abilityCount = 0;

    public AbilityAssignScreen(PlayerDataComponent data) {
        super(Component.translatable("screen.invincible.ability_assign"));
        this.openedWith = data;
    }

    /** Live attachment data of the client player (falls back to openedWith). */
    private PlayerDataComponent data() {
        // Live data is read on every call, so the layout follows attachment updates from the
        // server after refresh.
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        return (mc.player == null) ? openedWith
                : mc.player.getData(ModDataComponents.PLAYER_DATA.get());
    }

    /** Re-initializes widgets so current slot assignments are reflected without losing the selected slot. */
    public void refresh() {
        rebuildWidgets();
    }

    /** Multi-line tooltip for an ability — name, a blank line, description, cooldown. */
    private static Component abilityTooltip(AbilityData ability) {
        return Component.empty()
                .append(Component.literal(ability.name())).append(CommonComponents.NEW_LINE)
                .append(CommonComponents.NEW_LINE)
                .append(Component.literal(ability.description())).append(CommonComponents.NEW_LINE)
                .append(Component.translatable("gui.invincible.ability_cooldown",
                        String.format("%.1f", ability.cooldownTicks() / 20f)));
    }

    /**
     * Returns the ability catalog filtered to what the player's character can currently use.
     *
     * <p>Only abilities this character is allowed to use AND that {@link SkillTreeManager}
     * permits to assign with the current skill node state are offered as assign buttons.
     */
    private List<AbilityData> availableAbilities() {
        PlayerDataComponent data = data();
        // With no character, an empty id is passed to SkillTreeManager; allows still receives the
        // null character type.
        String charId = (data.characterType() != null) ? data.characterType().name().toLowerCase(java.util.Locale.ROOT) : "";
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        // Without a client player, an empty skill state is used, so only abilities allowed with no
        // unlocked nodes remain.
        SkillNodeState skillState = (mc.player != null)
                ? mc.player.getData(ModDataComponents.SKILL_NODE_STATE.get())
                : SkillNodeState.EMPTY;

        return AbilityDataManager.getAll().stream()
                .filter(a -> a.allows(data.characterType()))
                .filter(a -> SkillTreeManager.canAssignAbility(charId, a.id(), skillState))
                .collect(Collectors.toList());
    }

    /** Rows of ability slots — {@link #SLOTS_PER_ROW} per row, never below 1. */
    private int slotRows() {
        int slots = data().assignedAbilityIds().size();
        // Ceiling division, e.g. 4 slots make 2 rows, while 0 slots still reserve 1 row.
        return Math.max(1, (slots + SLOTS_PER_ROW - 1) / SLOTS_PER_ROW);
    }

    private int listTop() {
        // The 16-pixel gap leaves room below the slot rows before the ability list starts.
        return SLOT_Y + slotRows() * SLOT_ROW_H + 16;
    }

    @Override
    protected int minContentWidth() {
        // Wide enough for one full row of slot buttons.
        int perRow = Math.min(data().assignedAbilityIds().size(), SLOTS_PER_ROW);
        // At least 420 wide; 3 slots need 20 + 3*128 + 20 = 424.
        return Math.max(420, LIST_LEFT + perRow * (SLOT_W + SLOT_GAP) + LIST_LEFT);
    }

    @Override
    protected int minContentHeight() {
        // Mirrors the initContent layout: rows of 24 pixels each, an 8-pixel gap, the 20-pixel
        // clear button, then a 16-pixel margin. At least one row is counted, to match the panel
        // drawn in renderContent.
        int listTop = listTop();
        // + the "Clear slot" button row
        return listTop + Math.max(availableAbilities().size(), 1) * 24 + 8 + 20 + 16;
    }

    @Override
    protected void initContent() {
        PlayerDataComponent data = data();
        int slotCount = data.assignedAbilityIds().size();

        // Default selection to the first slot on first open so the ability list is assign-ready.
        if (selectedSlot < 0 && slotCount > 0) selectedSlot = 0;

        // ── Slot buttons (wrapping) ────────────────────────────────────────────
        for (int i = 0; i < slotCount; i++) {
            final int slot = i;
            String slotId = data.assignedAbilityIds().get(i);
            AbilityData assigned = AbilityDataManager.get(slotId);

            // A blank id or an id no longer known to AbilityDataManager both display as an empty
            // slot.
            boolean empty = slotId.isEmpty() || assigned == null;
            String slotName = empty ? Component.translatable("gui.invincible.slot_empty").getString() : assigned.name();
            String full = Component.translatable("gui.invincible.slot_label", i + 1, slotName).getString();
            // Fit the label to the slot width so even a long ability name stays inside the slot.
            String label = ComicStyle.fit(font, full, SLOT_W - 10);

            int col = i % SLOTS_PER_ROW;
            int row = i / SLOTS_PER_ROW;
            ComicButton btn = ComicButton.of(LIST_LEFT + col * (SLOT_W + SLOT_GAP), SLOT_Y + row * SLOT_ROW_H,
                    SLOT_W, SLOT_H, Component.literal(label),
                    slot == selectedSlot ? ComicStyle.GOLD : ComicStyle.INK,
                    b -> { selectedSlot = slot; rebuildWidgets(); });
            btn.setTooltip(Tooltip.create(empty ? Component.literal(full) : abilityTooltip(assigned)));
            addRenderableWidget(btn);
        }

        // ── Ability assign buttons (one per line, full description as tooltip) ──
        List<AbilityData> abilities = availableAbilities();
        abilityCount = abilities.size();
        int listTop = listTop();
        for (int i = 0; i < abilities.size(); i++) {
            AbilityData ability = abilities.get(i);
            String abilityId = ability.id();
            int y = listTop + i * 24;

            // Marks an ability assigned to any slot, including the selected one; the button still
            // sends the assignment.
            boolean alreadyAssigned = data.assignedAbilityIds().contains(abilityId);
            Component label = alreadyAssigned
                    ? Component.translatable("gui.invincible.ability_assigned_marker", ability.name())
                    : Component.literal(ability.name());
            ComicButton btn = ComicButton.of(LIST_LEFT, y, 220, 20, label,
                    alreadyAssigned ? ComicStyle.GREEN : ComicStyle.BLUE,
                    b -> {
                        if (selectedSlot >= 0) {
                            // Only a request is sent; the screen does not change local data, and
                            // the new assignment appears after refresh.
                            PacketDistributor.sendToServer(new AssignAbilityPacket(selectedSlot, abilityId));
                        }
                    });
            btn.setTooltip(Tooltip.create(abilityTooltip(ability)));
            btn.active = selectedSlot >= 0;
            addRenderableWidget(btn);
        }

        // ── Clear slot ─────────────────────────────────────────────────────────
        int clearY = listTop + abilities.size() * 24 + 8;
        addRenderableWidget(ComicButton.of(LIST_LEFT, clearY, 170, 20, Component.translatable("gui.invincible.clear_slot"), ComicStyle.RED,
                b -> {
                    if (selectedSlot >= 0) {
                        // An empty ability id is sent to clear the slot.
                        PacketDistributor.sendToServer(new AssignAbilityPacket(selectedSlot, ""));
                    }
                }));
    }

    @Override
    protected void renderContent(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        ComicStyle.paperBackground(g, width, height);

        int listTop = listTop();
        // 34 = 8-pixel gap + 20-pixel clear button + 6-pixel padding, so the panel encloses the
        // clear button.
        int panelBottom = listTop + Math.max(abilityCount, 1) * 24 + 34;
        ComicStyle.panel(g, 12, listTop - 8, 236, panelBottom - listTop + 8);
        // Widgets are drawn after the panel so the buttons appear on top of it.
        renderWidgets(g, mouseX, mouseY, partialTick);

        ComicStyle.titleCentered(g, font, title, width / 2, 14, ComicStyle.RED);

        // Section header
        ComicStyle.text(g, font, Component.translatable("gui.invincible.slots_header"), LIST_LEFT, 32, ComicStyle.TEXT_SUBTLE);

        // Selected-slot hint — placed to the RIGHT of the ability panel (which ends at x=248)
        // so it never overlaps the panel or the buttons ending at LIST_LEFT+220=240.
        int hintX = 12 + 236 + 16;  // panel right edge + a gap = 264
        if (selectedSlot >= 0) {
            ComicStyle.text(g, font, Component.translatable("gui.invincible.selected_slot", selectedSlot + 1), hintX, listTop - 4, ComicStyle.GOLD);
        } else {
            ComicStyle.text(g, font, Component.translatable("gui.invincible.click_to_select"), hintX, listTop - 4, ComicStyle.TEXT_SUBTLE);
        }
    }

    @Override
    public boolean isPauseScreen() { return false; }
}
