package com.fenlatra.invincible.client.screen;

import com.fenlatra.invincible.block.ArmorWorkbenchBlockEntity;
import com.fenlatra.invincible.menu.ArmorWorkbenchMenu;
import com.fenlatra.invincible.network.StartArmorBuildPacket;
import com.fenlatra.invincible.robot.ArmorBuild;
import com.fenlatra.invincible.robot.ArmorNaming;
import com.fenlatra.invincible.robot.ArmorType;
import com.fenlatra.invincible.robot.ArmorTypeManager;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Armor workbench: pick an armour type with the arrows, the recipe shows as dim
 * "ghost" items in the five material slots along the top — a slot's ring turns green
 * once enough of that item is present. Build starts the robot; the chain toggle sits
 * beside it. Hand-painted panel.
 */
public class ArmorWorkbenchScreen extends AbstractContainerScreen<ArmorWorkbenchMenu> {

    private static final int PANEL        = 0xFF1C1C24;
    private static final int PANEL_TOP    = 0xFF262632; // title bar
    private static final int PANEL_EDGE   = 0xFF454558;
    private static final int SLOT_BG      = 0xFF0D0D12;
    private static final int SLOT_OK      = 0xFF4C9A4C; // green ring — stack on hand
    private static final int SLOT_SHORT   = 0xFF8A4444; // red ring — stack missing
    private static final int GHOST_VEIL   = 0x99101018; // dim the recipe item in a slot
    private static final int ROBOT_BLUE   = 0xFF88AACC;
    private static final int TEXT         = 0xFFE8E8E8;
    private static final int TEXT_DIM     = 0xFF8A8A96;
    private static final int SHORT        = 0xFFDD7777;

    /** Title-bar strip height and the band the armour type name sits in. */
    private static final int TITLE_BAR_H = 26;
    private static final int TYPE_Y      = 32; // top of the name band
    private static final int ARROW_W     = 14; // an arrow column either side of the name

    /** Status line, then a slim progress bar. */
    private static final int STATUS_Y    = 70;
    private static final int BAR_X       = 36;
    private static final int BAR_Y       = 82;
    private static final int BAR_W       = 104;
    private static final int BAR_H       = 8;

    /** Name box above the buttons. */
    private static final int NAME_X = 20;
    private static final int NAME_Y = 96;
    private static final int NAME_W = 136;

    /** The build button, centred; the chain toggle sits at its left. */
    private static final int BUTTON_W = 88;
    private static final int BUTTON_H = 20;
    private static final int BUTTON_Y = 118;

    private Button buildButton;
    private Button chainButton;
    private List<ArmorType> types = List.of();
    private int selected = 0;
    private EditBox nameBox;
    public ArmorWorkbenchScreen(ArmorWorkbenchMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        imageWidth = 176;
        // taller than the inventory: type band, materials row, status, name box and buttons
        imageHeight = 232;
        titleLabelY = 9;
        inventoryLabelY = 138;
    }

    @Override
    protected void init() {
        super.init();
        // Sorted by id so the arrow order and the opening index stay the same between openings,
        // whatever order the type manager returns.
        types = ArmorTypeManager.all().stream()
                .sorted(Comparator.comparing(ArmorType::id))
                .toList();
        // Runs after the list is built, because openOn() indexes into it.
        selected = openOn();

        addRenderableWidget(Button.builder(Component.literal("<"), b -> cycle(-1))
                .bounds(leftPos + NAME_X, topPos + TYPE_Y, ARROW_W, 14).build());
        addRenderableWidget(Button.builder(Component.literal(">"), b -> cycle(1))
                .bounds(leftPos + imageWidth - NAME_X - ARROW_W, topPos + TYPE_Y, ARROW_W, 14)
                .build());

        // Name for the finished robot.
        nameBox = new EditBox(font, leftPos + NAME_X, topPos + NAME_Y, NAME_W, 14,
                Component.translatable("gui.invincible.armor_workbench.name"));
        nameBox.setMaxLength(24);
        nameBox.setHint(Component.translatable("gui.invincible.armor_workbench.name_hint"));
        addRenderableWidget(nameBox);

        // Chain toggle, bottom-left. The server owns the state, so a click is sent as
        // the vanilla menu button-click with id 0.
        chainButton = Button.builder(Component.literal("⟳"), b -> {
            if (minecraft != null && minecraft.gameMode != null) {
                // Id 0 must match the id the server menu treats as the chain toggle; the screen
                // never flips the state itself and only shows what the menu reports.
                minecraft.gameMode.handleInventoryButtonClick(menu.containerId, ArmorWorkbenchMenu.BUTTON_TOGGLE_CHAIN);
            }
        }).bounds(leftPos + NAME_X, topPos + BUTTON_Y, 20, 20).build();
        addRenderableWidget(chainButton);

        buildButton = Button.builder(Component.translatable("gui.invincible.armor_workbench.build"),
                b -> PacketDistributor.sendToServer(new StartArmorBuildPacket(
                        menu.pos(), nameBox.getValue(), typeId())))
                .bounds(leftPos + (imageWidth - BUTTON_W) / 2, topPos + BUTTON_Y, BUTTON_W, BUTTON_H)
                .build();
        addRenderableWidget(buildButton);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Escape must close the screen even from inside the name box.
        if (keyCode == InputConstants.KEY_ESCAPE) return super.keyPressed(keyCode, scanCode, modifiers);
        // While the name box takes input it keeps every key, so typing doesn't trigger
        // screen shortcuts such as the inventory key closing the menu.
        if (nameBox.keyPressed(keyCode, scanCode, modifiers) || nameBox.canConsumeInput()) return true;
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // Build only while idle, with a known type and every material present.
        buildButton.active = !menu.isBuilding() && type() != null && missing().isEmpty();
    }

    /**
     * The type this bench is currently building, else "mark_one", else the first entry.
     */
    private int openOn() {
        // With no types the result is 0, and type() then returns null rather than indexing an
        // empty list.
        if (types.isEmpty()) return 0;
        String wanted = ArmorWorkbenchBlockEntity.DEFAULT_TYPE_ID;
        if (minecraft != null && minecraft.level != null
                && minecraft.level.getBlockEntity(menu.pos()) instanceof ArmorWorkbenchBlockEntity wb
                && wb.isBuilding()) {
            // Only a running build overrides the default; an idle bench opens on "mark_one" or,
            // when that id is absent, on entry 0.
            wanted = wb.buildTypeId();
        }
        for (int i = 0; i < types.size(); i++) {
            if (types.get(i).id().equals(wanted)) return i;
        }
        return 0;
    }

    private ArmorType type() {
        // floorMod keeps the index within 0..size-1 even if selected is negative or past the end.
        return types.isEmpty() ? null : types.get(Math.floorMod(selected, types.size()));
    }

    private String typeId() {
        ArmorType t = type();
        // Falls back to "mark_one" only for the packet; the build button stays inactive while
        // type() is null.
        return t == null ? ArmorWorkbenchBlockEntity.DEFAULT_TYPE_ID : t.id();
    }

    private void cycle(int by) {
        // Cycling is locked during a build so the shown recipe keeps matching the running build.
        if (menu.isBuilding() || types.isEmpty()) return;
        selected = Math.floorMod(selected + by, types.size());
    }

    private List<ArmorType.Ingredient> missing() {
        ArmorType t = type();
        if (t == null) return List.of();
        // shortfall of ONE robot against what's on hand — the follow-on affordability
        // count lives in {@link #affordable}.
        return ArmorBuild.shortfall(t.buildCost(), menu.materialCounts());
    }

    // --- rendering ----------------------------------------------------------

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Filled before the panel so the dimmed world sits behind the hand-painted body.
        g.fill(0, 0, width, height, 0xC0000000); // dim the world
        renderBg(g, partialTick, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = leftPos;
        int y = topPos;
        // border + body + title bar
        g.fill(x - 1, y - 1, x + imageWidth + 1, y + imageHeight + 1, PANEL_EDGE);
        g.fill(x, y, x + imageWidth, y + imageHeight, PANEL);
        g.fill(x, y, x + imageWidth, y + TITLE_BAR_H, PANEL_TOP);
        g.fill(x, y + TITLE_BAR_H, x + imageWidth, y + TITLE_BAR_H + 1, PANEL_EDGE);

        renderTypeName(g, x, y);
        renderChainState(g, x, y);
        renderMaterialSlots(g, x, y);
        // the remaining slots get a plain backing; slots 0-4 are the material slots drawn above
        for (Slot slot : menu.slots) {
            // Slots 0-4 are skipped because renderMaterialSlots already painted their rings and
            // backing.
            if (slot.index < ArmorWorkbenchBlockEntity.MATERIAL_SLOTS) continue;
            g.fill(x + slot.x - 1, y + slot.y - 1, x + slot.x + 17, y + slot.y + 17, SLOT_BG);
        }
        renderStatus(g, x, y);
        renderProgress(g, x, y);
    }

    /** Keeps the chain toggle's tooltip in step with the menu's chain state. */
    private void renderChainState(GuiGraphics g, int x, int y) {
        boolean on = menu.isChained();
        chainButton.setTooltip(Tooltip.create(Component.translatable(on
                ? "gui.invincible.armor_workbench.chain_on"
                : "gui.invincible.armor_workbench.chain_off")));
    }

    /** How many robots the current materials cover, capped at 99. */
    private int affordable(ArmorType type) {
        // Works on a copy so the subtraction below never changes the menu's counts.
        Map<String, Integer> left = new HashMap<>(menu.materialCounts());
        int count = 0;
        // The cap of 99 also stops the loop when a cost needs nothing, where canStart would never
        // fail.
        while (ArmorBuild.canStart(type.buildCost(), left) && count < 99) {
            // Costs are merged first so an item listed twice is taken off once with its total,
            // matching the check in canStart.
            for (Map.Entry<String, Integer> need : ArmorBuild.merge(type.buildCost()).entrySet()) {
                left.merge(need.getKey(), -need.getValue(), Integer::sum);
            }
            count++;
        }
        return count;
    }

    /** The selected armour type's name, dimmed while a build runs. */
    private void renderTypeName(GuiGraphics g, int x, int y) {
        ArmorType t = type();
        String label = t == null
                ? Component.translatable("gui.invincible.armor_workbench.unknown_type").getString()
                : ArmorNaming.prettyTypeName(t.id());
        drawCentered(g, Component.literal(label), x, y + TYPE_Y + 3, menu.isBuilding() ? TEXT_DIM : ROBOT_BLUE);
    }

    /**
     * Draw the recipe over the material row: a slot's ring reads green once enough of
     * that item is present, red while it's short.
     */
    private void renderMaterialSlots(GuiGraphics g, int x, int y) {
        ArmorType t = type();
        List<ArmorType.Ingredient> recipe = t == null ? List.of() : ArmorBuild.mergedList(t.buildCost());
        Map<String, Integer> have = menu.materialCounts();
        for (int i = 0; i < ArmorWorkbenchBlockEntity.MATERIAL_SLOTS; i++) {
            // Five 18-px slots from x 43 span 43..131, centred in the 176-px panel; these must
            // match the slot positions set by the menu.
            int sx = x + ArmorWorkbenchMenu.MATERIAL_X + i * 18;
            int sy = y + ArmorWorkbenchMenu.MATERIAL_Y;
            ArmorType.Ingredient ing = i < recipe.size() ? recipe.get(i) : null;
            // A ring in the slot's own background colour draws no visible ring.
            int ring = SLOT_BG; // no coloured ring around a slot the recipe doesn't use
            if (ing != null) {
                // An item absent from the counts reads as 0, so it shows red.
                boolean ok = have.getOrDefault(ing.item(), 0) >= ing.count();
                ring = ok ? SLOT_OK : SLOT_SHORT;
            }
            g.fill(sx - 1, sy - 1, sx + 17, sy + 17, ring);
            g.fill(sx, sy, sx + 16, sy + 16, SLOT_BG);
            // ghost: dim the recipe item over empty slots so you know what goes there;
            // once a stack is in, the slot shows it and the ring carries status
            if (ing != null && menu.getSlot(i).getItem().isEmpty()) {
                renderGhost(g, ing, sx, sy);
            }
        }
    }

    private void renderGhost(GuiGraphics g, ArmorType.Ingredient ing, int sx, int sy) {
        ItemStack ghost = hintStack(ing);
        // An id that won't parse or isn't registered draws no ghost rather than an air item.
        if (ghost.isEmpty()) return;
        g.renderItem(ghost, sx, sy);
        // The veil goes over the item but under the count, so the needed number stays readable.
        g.fill(sx, sy, sx + 16, sy + 16, GHOST_VEIL);
        g.renderItemDecorations(font, ghost, sx, sy, String.valueOf(ing.count())); // needed count
    }

    /** A dummy stack for the ghost render — never inserted, so counts are irrelevant. */
    private static ItemStack hintStack(ArmorType.Ingredient ing) {
        ResourceLocation key = ResourceLocation.tryParse(ing.item());
        if (key == null) return ItemStack.EMPTY;
        net.minecraft.world.item.Item item = BuiltInRegistries.ITEM.get(key);
        // The check for air covers the registry's default when the key is unknown.
        return item == null || item == Items.AIR ? ItemStack.EMPTY : new ItemStack(item);
    }

    private void renderStatus(GuiGraphics g, int x, int y) {
        int lineY = y + STATUS_Y;
        if (menu.isBuilding()) {
            drawCentered(g, Component.translatable("gui.invincible.armor_workbench.building"), x, lineY, ROBOT_BLUE);
            return;
        }
        // With materials for more than one robot, say how many can be built.
        if (type() != null && affordable(type()) > 1) {
            drawCentered(g, Component.translatable("gui.invincible.armor_workbench.chain_left",
                    affordable(type())), x, lineY, ROBOT_BLUE);
            return;
        }
        if (type() == null) {
            drawCentered(g, Component.translatable("gui.invincible.armor_workbench.unknown_type"), x, lineY, SHORT);
        } else if (missing().isEmpty()) {
            drawCentered(g, Component.translatable("gui.invincible.armor_workbench.ready"), x, lineY, ROBOT_BLUE);
        } else {
            drawCentered(g, Component.translatable("gui.invincible.armor_workbench.missing"), x, lineY, SHORT);
        }
    }

    private void renderProgress(GuiGraphics g, int x, int y) {
        int barX = x + BAR_X;
        int barY = y + BAR_Y;
        g.fill(barX - 1, barY - 1, barX + BAR_W + 1, barY + BAR_H + 1, PANEL_EDGE);
        g.fill(barX, barY, barX + BAR_W, barY + BAR_H, SLOT_BG);
        // framed channel, filled by the menu's build fraction
        float fraction = menu.buildFraction();
        // A zero fraction leaves the bar empty; a fraction above 1 would draw past BAR_W, so the
        // menu is relied on for the 0..1 range.
        if (fraction > 0f) {
            // For example a fraction of 0.5 fills round(104 × 0.5) = 52 px.
            int filled = Math.round(BAR_W * fraction);
            g.fill(barX, barY, barX + filled, barY + BAR_H, ROBOT_BLUE);
        }
    }

    private void drawCentered(GuiGraphics g, Component text, int x, int y, int color) {
        g.drawString(font, text, x + (imageWidth - font.width(text)) / 2, y, color, false);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        // Drawn before the vanilla tooltip; on a filled slot it returns early, so the two never
        // overlap.
        renderMaterialTooltip(g, mouseX, mouseY);
        renderTooltip(g, mouseX, mouseY);
    }

    /**
     * Hovering an empty material slot shows the exact requirement — the per-slot red/green
     * ring tells you WHICH stack is short, and this tells you how much.
     */
    private void renderMaterialTooltip(GuiGraphics g, int mouseX, int mouseY) {
        ArmorType t = type();
        if (t == null || hoveredSlot == null || !hoveredSlot.getItem().isEmpty()) return;
        // Only the five material slots have recipe entries; indexes 5 and up are other slots.
        if (hoveredSlot.index >= ArmorWorkbenchBlockEntity.MATERIAL_SLOTS) return;
        List<ArmorType.Ingredient> recipe = ArmorBuild.mergedList(t.buildCost());
        // A material slot past the merged recipe's length has no requirement to show.
        if (hoveredSlot.index >= recipe.size()) return;
        ArmorType.Ingredient ing = recipe.get(hoveredSlot.index);
        int have = menu.materialCounts().getOrDefault(ing.item(), 0);
        g.renderComponentTooltip(font, List.of(
                displayName(ing.item()),
                Component.literal(have + " / " + ing.count())
                        .withStyle(s -> s.withColor(have >= ing.count()
                                ? 0x77DD77 : 0xDD7777))),
                mouseX, mouseY);
    }

    private static Component displayName(String itemId) {
        ResourceLocation key = ResourceLocation.tryParse(itemId);
        if (key == null) return Component.literal(itemId);
        net.minecraft.world.item.Item item = BuiltInRegistries.ITEM.get(key);
        // An unknown id falls back to the raw string, so the tooltip still names the item.
        return item == null || item == Items.AIR ? Component.literal(itemId) : item.getDescription();
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        g.drawString(font, title, titleLabelX, titleLabelY, TEXT, false);
        g.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, TEXT_DIM, false);
    }
}
