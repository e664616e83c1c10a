/*
 * Runs the client side of the matter machine: it builds three tab views from the player's matter
 * state, the shared value cache and the inventory, and draws them and hit-tests them with the same
 * geometry. initContent creates the widgets, asks the server to analyse the inventory, then loads
 * the catalogue and food lists and applies the current tab. The catalogue is filtered into one
 * visible list that feeds both the create grid and the restitution column. Clicks only send
 * packets or change local selection, and tick and render reload the lists so they follow inventory
 * and cache changes. A single row-based scroll value serves whichever tab is open.
 */
package com.fenlatra.invincible.client.screen;

import com.fenlatra.invincible.ui.ScaledScreen;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * The Matter Restructuration machine: three modes sharing one panel.
 *
 * <p>CREATE — the catalogue of every analysed, creatable item, searchable, with
 * a ×1 ×8 ×64 quantity stepper, a tier filter and an "only affordable" toggle.
 * Entries can be pinned as favorites (persisted through
 * {@link com.fenlatra.invincible.network.MatterFavoritesPacket}).
 *
 * <p>RESTRUCTURE — absorb port (damaged absorbables → Matter, pro-rata) and
 * restitution port (Matter + energy fee → catalogue items). Transmutation link:
 * pick a source → pick a target → transmute.
 *
 * <p>METABOLIZE — the food in the inventory turned into energy, per stack or all at once.
 *
 * <p>Every mutation goes through a packet.
 */
public class MatterRestructuringScreen extends ScaledScreen {

    /**
     * Panel size in GUI pixels. Both render and click code derive rows from PANEL_H minus the
     * content margins: 200 - 44 - 46 = 110 pixels of content.
     */
    private static final int PANEL_W = 300;
    private static final int PANEL_H = 200;
    /**
     * Pitch of one grid cell. Cells are filled CELL - 2 = 20 pixels square, which leaves a 2-pixel
     * gap, and the 16-pixel item icon is inset by 2. Twelve columns take 264 pixels starting at
     * left + 8, so the grid ends at left + 272 inside the 300-pixel panel.
     */
    private static final int CELL = 22;
    private static final int COLUMNS = 12;
    // Content region starts below the gauge line; both the render offset and the
    // click math read it so they can never drift apart.
    private static final int CONTENT_TOP = 44;
    // Bottom rows below the content region (buttons and preview line).
    private static final int CONTENT_BOTTOM = 46;

    /**
     * ARGB colours for GuiGraphics.fill and drawString. The CELL_* fills share a partial alpha so
     * the panel shows through them.
     */
    private static final int PINK = 0xFFDD66CC;
    private static final int DIM = 0xFFBBBBBB;
    private static final int PANEL_BG = 0xF21A1020;
    private static final int CELL_BG = 0x88333333;
    private static final int CELL_LOCKED = 0x88662222;
    private static final int CELL_FAVORITE = 0x88AA55CC;

    /**
     * The active tab decides which buttons are visible, which render method runs, which click
     * handler is tried, which list tick reloads and how far scrolling may go.
     */
    private enum Tab { CREATE, RESTRUCTURE, METABOLIZE }

    /**
     * Kept as a field rather than reset in initContent, so a re-init reopens the same tab.
     */
    private Tab tab = Tab.CREATE;
    private int left;
    private int top;

    // Shared
    private EditBox search;
    /**
     * Item count sent with a create click and used in every grid cost. Only the three stepper
     * buttons set it, to 1, 8 or 64.
     */
    private int quantity = 1;
    private boolean affordableOnly;
    /**
     * Zero shows every tier. Values 1 to 5 keep only entries whose value tier equals the filter.
     * The filter button cycles 0, 1, ..., 5, then back to 0.
     */
    private int tierFilter; // 0 = all
    /**
     * First visible row of the active tab's list, stored as a double because wheel deltas are
     * fractional. Readers truncate it with (int), and it is held between 0 and maxScroll().
     */
    private double scroll;

    // Catalogue state (client mirror of the attachment + cache)
    private final List<Entry> catalogue = new ArrayList<>();
    /**
     * Filtered subset of catalogue in catalogue order. It is rebuilt by refilter and drawn both as
     * the create grid and as the restitution column.
     */
    private final List<Entry> visible = new ArrayList<>();

    // Metabolize
    private final List<FoodRow> food = new ArrayList<>();

    // Per-tab buttons and restructure state
    private final List<Button> createOnly = new ArrayList<>();
    private final List<Button> metabolizeOnly = new ArrayList<>();
    private final List<Button> restructureOnly = new ArrayList<>();
    private final List<AbsorbRow> absorbable = new ArrayList<>();
    /**
     * Inventory slot index chosen as the transmutation source, or -1 for none. loadAbsorbable
     * clears it when that slot is no longer in the absorbable list.
     */
    private int selectedSlot = -1; // transmutation source (inventory slot)
    private net.minecraft.world.item.Item selectedTarget; // transmutation target
    /**
     * Sum of every FoodRow energy, rebuilt by loadFood and shown as the metabolize total.
     */
    private long previewEnergy;

    /**
     * Starts at -1, which no cache size can equal. The first rendered frame therefore always
     * reloads the catalogue, and later frames reload it only when the cache size changes.
     */
    private int lastCacheSize = -1;

    public MatterRestructuringScreen() {
        super(Component.translatable("gui.invincible.matter.title"));
    }

    /**
     * 332 is the 300-pixel panel plus 32. The height adds 54 to the panel to make room for the tab
     * row drawn 22 pixels above it.
     */
    @Override
    protected int minContentWidth() { return 332; }
    @Override
    protected int minContentHeight() { return PANEL_H + 54; }

    /** Dark veil so the panel sits clearly above the world. */
    @Override
    protected void renderScreenBackdrop(net.minecraft.client.gui.GuiGraphics g) {
        // Covers the whole scaled window with a mostly opaque black before any content is drawn.
        g.fill(0, 0, this.minecraft.getWindow().getGuiScaledWidth(),
                this.minecraft.getWindow().getGuiScaledHeight(), 0xBB000000);
    }

    @Override
    protected void initContent() {
        // Centres the panel. Every widget bound and all hit-test math below are offsets from left
        // and top.
        left = (width - PANEL_W) / 2;
        top = (height - PANEL_H) / 2;

        // Tabs.
        addRenderableWidget(Button.builder(Component.translatable("gui.invincible.matter.tab.create"),
                b -> switchTo(Tab.CREATE)).bounds(left, top - 22, 90, 20).build());
        // Tab buttons sit in a row above the panel (top - 22). Each one only calls switchTo, which
        // shows and hides the tab's own controls.
        addRenderableWidget(Button.builder(Component.translatable("gui.invincible.matter.tab.restructure"),
                b -> switchTo(Tab.RESTRUCTURE)).bounds(left + 94, top - 22, 100, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.invincible.matter.tab.metabolize"),
                b -> switchTo(Tab.METABOLIZE)).bounds(left + 198, top - 22, 102, 20).build());

        // Shared search bar.
        search = new EditBox(font, left + 8, top + 8, 150, 16,
                Component.translatable("gui.invincible.matter.search"));
        // Each keystroke in the search box rebuilds the visible list and resets the scroll to the
        // first row.
        search.setHint(Component.translatable("gui.invincible.matter.search"));
        search.setResponder(text -> refilter());
        addRenderableWidget(search);

        // CREATE-only controls.
        createOnly.clear();
        // The three per-tab lists are cleared first so that repeated initContent calls do not keep
        // references to buttons from an earlier layout.
        metabolizeOnly.clear();
        restructureOnly.clear();
        createOnly.add(addRenderableWidget(Button.builder(Component.literal("×1"),
                b -> quantity = 1).bounds(left + 164, top + 6, 24, 20).build()));
        createOnly.add(addRenderableWidget(Button.builder(Component.literal("×8"),
                b -> quantity = 8).bounds(left + 190, top + 6, 24, 20).build()));
        createOnly.add(addRenderableWidget(Button.builder(Component.literal("×64"),
                b -> quantity = 64).bounds(left + 216, top + 6, 28, 20).build()));
        createOnly.add(addRenderableWidget(Button.builder(Component.translatable("gui.invincible.matter.affordable"),
                b -> { affordableOnly = !affordableOnly; refilter(); })
                .bounds(left + 248, top + 6, 44, 20).build()));
        // The modulo wraps the filter back to 0 (all tiers) after tier 5. The result is applied at
        // once through refilter.
        createOnly.add(addRenderableWidget(Button.builder(Component.translatable("gui.invincible.matter.tier_filter"),
                b -> { tierFilter = (tierFilter + 1) % 6; refilter(); })
                .bounds(left + 8, top + PANEL_H - 26, 70, 20).build()));

        // METABOLIZE-only.
        metabolizeOnly.add(addRenderableWidget(Button.builder(Component.translatable("gui.invincible.matter.metabolize_all"),
                b -> net.neoforged.neoforge.network.PacketDistributor.sendToServer(
                        new com.fenlatra.invincible.network.MatterMetabolizeAllPacket()))
                .bounds(left + PANEL_W - 130, top + PANEL_H - 26, 122, 20).build()));

        // RESTRUCTURE-only: link launcher.
        restructureOnly.add(addRenderableWidget(Button.builder(
                        Component.translatable("gui.invincible.matter.transmute"), b -> transmute())
                .bounds(left + PANEL_W - 96, top + PANEL_H - 26, 88, 20).build()));

        // Requests an inventory analysis each time initContent runs, before the local lists are
        // built from the current client state.
        net.neoforged.neoforge.network.PacketDistributor.sendToServer(
                new com.fenlatra.invincible.network.MatterAnalyseInventoryPacket());

        // Order matters: the search box and tab buttons must exist before loadCatalogue calls
        // refilter and before switchTo toggles visibility.
        loadCatalogue();
        loadFood();
        switchTo(tab);
    }

    /**
     * Resets scrolling because the three tabs scroll different lists. The search box stays visible
     * on CREATE and RESTRUCTURE because both read the visible list. The absorbable list is rebuilt
     * on entering RESTRUCTURE so it reflects the inventory at that moment.
     */
    private void switchTo(Tab target) {
        tab = target;
        scroll = 0;
        search.setVisible(tab != Tab.METABOLIZE);
        createOnly.forEach(b -> b.visible = tab == Tab.CREATE);
        restructureOnly.forEach(b -> b.visible = tab == Tab.RESTRUCTURE);
        metabolizeOnly.forEach(b -> b.visible = tab == Tab.METABOLIZE);
        if (tab == Tab.RESTRUCTURE) {
            loadAbsorbable();
        }
    }

    // ------------------------------------------------------------------- data

    private void loadCatalogue() {
        // Clears first, so without a player the catalogue stays empty and the visible list
        // follows.
        catalogue.clear();
        if (minecraft == null || minecraft.player == null) {
            return;
        }
        com.fenlatra.invincible.matter.MatterState state =
                com.fenlatra.invincible.matter.MatterAccess.get(minecraft.player);
        for (String id : state.analysed()) {
            // Ids that do not parse as resource locations are skipped instead of failing the whole
            // load.
            ResourceLocation key = ResourceLocation.tryParse(id);
            if (key == null) {
                continue;
            }
            var item = BuiltInRegistries.ITEM.get(key);
            var value = com.fenlatra.invincible.client.MatterValueCache.get(item);
            // Only items the client value cache knows and marks creatable become entries. Analysed
            // items with no cached value yet appear on a later reload when the cache grows.
            if (value == null || !value.creatable()) {
                continue;
            }
            catalogue.add(new Entry(item, value,
                    state.favorites().contains(id), id));
        }
        // Sorts by matter value ascending, with the translation key breaking ties. The explicit
        // <Entry, Long> type arguments let the chained thenComparing infer its lambda type.
        catalogue.sort(Comparator.<Entry, Long>comparing(e -> e.value().um())
                .thenComparing(e -> e.item().getDescriptionId()));
        // The visible list is derived from the new catalogue at once, so favourite flags and new
        // entries show without further input.
        refilter();
    }

    private void loadFood() {
        // Resets both the rows and the running total, so a repeated call, as from tick, does not
        // add to stale values.
        food.clear();
        previewEnergy = 0;
        if (minecraft == null || minecraft.player == null) {
            return;
        }
        long rate = com.fenlatra.invincible.config.InvincibleConfig.foodToEnergyRate();
        for (int slot = 0; slot < minecraft.player.getInventory().getContainerSize(); slot++) {
            ItemStack stack = minecraft.player.getInventory().getItem(slot);
            // Named, enchanted and tag-protected stacks are left out of the list entirely, so
            // neither per-row nor total previews include them.
            if (stack.isEmpty() || stack.has(net.minecraft.core.component.DataComponents.CUSTOM_NAME)
                    || stack.isEnchanted()
                    || stack.is(com.fenlatra.invincible.matter.MatterTags.METABOLIZE_PROTECTED)) {
                continue;
            }
            net.minecraft.world.food.FoodProperties foodProps = stack.get(net.minecraft.core.component.DataComponents.FOOD);
            if (foodProps == null) {
                continue;
            }
            // The cast to long before multiplying keeps the product in long arithmetic. Nutrition
            // 4, a stack of 16 and a rate of 10 give 4 × 16 × 10 = 640 energy.
            long energy = (long) foodProps.nutrition() * stack.getCount() * rate;
            // Copies the stack so later inventory changes do not alter what this row shows.
            this.food.add(new FoodRow(slot, stack.copy(), energy));
            previewEnergy += energy;
        }
        // Lowest first so the player can back out before committing the big ones.
        food.sort(Comparator.comparingLong(FoodRow::energy));
    }

    private void loadAbsorbable() {
        absorbable.clear();
        if (minecraft == null || minecraft.player == null) {
            // Without a player there is no inventory to hold a source slot, so the selection is
            // dropped along with the list.
            selectedSlot = -1;
            return;
        }
        for (int slot = 0; slot < minecraft.player.getInventory().getContainerSize(); slot++) {
            ItemStack stack = minecraft.player.getInventory().getItem(slot);
            // Stacks carrying any component change other than damage are skipped before the value
            // cache is consulted.
            if (stack.isEmpty() || !patchIsDamageOnly(stack)) {
                continue;
            }
            var value = com.fenlatra.invincible.client.MatterValueCache.get(stack.getItem());
            if (value == null || !value.absorbable()) {
                continue;
            }
            // Value per item is scaled by durability through proRata. A stack whose unit value
            // comes out zero or negative gets no row.
            long unit = com.fenlatra.invincible.matter.core.AbsorbValue.proRata(
                    value.um(), stack.getMaxDamage(), stack.getDamageValue());
            if (unit <= 0) {
                continue;
            }
            // Row gain is the per-item value times the stack count.
            absorbable.add(new AbsorbRow(slot, stack.copy(), unit * stack.getCount()));
        }
        // Largest gain first, the reverse of the food list's order.
        absorbable.sort(Comparator.comparingLong(AbsorbRow::gain).reversed());
        // Keeps the transmutation source valid as the inventory changes. If its slot no longer has
        // a row, the selection goes back to -1.
        if (selectedSlot >= 0 && absorbable.stream().noneMatch(r -> r.slot() == selectedSlot)) {
            selectedSlot = -1;
        }
    }

    /** Absorbable = the patch touches nothing but the damage component. */
    private static boolean patchIsDamageOnly(ItemStack stack) {
        // Compares component types by identity. A stack with an empty patch passes, so an item
        // with no changes at all counts as damage-only.
        for (var entry : stack.getComponentsPatch().entrySet()) {
            if (entry.getKey() != net.minecraft.core.component.DataComponents.DAMAGE) {
                return false;
            }
        }
        return true;
    }

    /**
     * The filters stack: tier, then name substring, then affordability. An entry must pass every
     * active filter to stay in the visible list.
     */
    private void refilter() {
        visible.clear();
        if (minecraft == null || minecraft.player == null) {
            return;
        }
        // The null check covers calls made before the search box exists. Lowercasing with
        // Locale.ROOT keeps the match the same whatever the system language is.
        String needle = search == null ? "" : search.getValue().toLowerCase(java.util.Locale.ROOT).trim();
        int playerTier = com.fenlatra.invincible.matter.MatterAccess.tier(minecraft.player);
        long energy = com.fenlatra.invincible.matter.MatterAccess.get(minecraft.player).energy();
        for (Entry entry : catalogue) {
            if (tierFilter > 0 && entry.value().tier() != tierFilter) {
                continue;
            }
            if (!needle.isEmpty()
                    && !name(entry.item()).toLowerCase(java.util.Locale.ROOT).contains(needle)) {
                continue;
            }
            // The affordable filter prices a single item at the player's tier. The grid's locked
            // colour uses the current quantity instead, so an entry can pass this filter yet still
            // show as locked at ×8 or ×64.
            if (affordableOnly && com.fenlatra.invincible.matter.core.MatterCost.creationCost(
                    entry.value().um(), 1, playerTier) > energy) {
                continue;
            }
            visible.add(entry);
        }
        // Any change to the list sends the view back to its first row, so the scroll cannot point
        // past a shorter list.
        scroll = 0;
    }

    private String name(net.minecraft.world.item.Item item) {
        // Matching uses the translated display name, so the search follows the client language
        // rather than the registry id.
        return Component.translatable(item.getDescriptionId()).getString();
    }

    // --------------------------------------------------------------- rendering

    @Override
    protected void renderContent(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, width, height, 0xBB000000);
        int x0 = left;
        int y0 = top;
        graphics.fill(x0, y0, x0 + PANEL_W, y0 + PANEL_H, PANEL_BG);
        graphics.fill(x0, y0, x0 + PANEL_W, y0 + 1, PINK);
        graphics.fill(x0, y0 + PANEL_H - 1, x0 + PANEL_W, y0 + PANEL_H, PINK);

        // Without a player only the panel frame and widgets are drawn. Every tab renderer below
        // reads player state.
        if (minecraft == null || minecraft.player == null) {
            renderWidgets(graphics, mouseX, mouseY, partialTick);
            return;
        }

        // Refresh from the shared cache once it fills (sync can lag the open).
        if (com.fenlatra.invincible.client.MatterValueCache.all().size() != lastCacheSize) {
            lastCacheSize = com.fenlatra.invincible.client.MatterValueCache.all().size();
            loadCatalogue();
        }

        var state = com.fenlatra.invincible.matter.MatterAccess.get(minecraft.player);
        // Top line shows current energy against the player's cap, then the stored matter.
        String gauges = "✦ " + state.energy() + " / "
                + com.fenlatra.invincible.matter.MatterAccess.energyCap(minecraft.player)
                + "    ◆ " + state.matter();
        // Drawn 14 pixels above the content region, between the search row and the first grid row.
        graphics.drawString(font, gauges, x0 + 8, y0 + CONTENT_TOP - 14, PINK, true);

        switch (tab) {
            case CREATE -> renderCreate(graphics, mouseX, mouseY);
            case RESTRUCTURE -> renderRestructure(graphics, mouseX, mouseY);
            case METABOLIZE -> renderMetabolize(graphics, mouseX, mouseY);
        }

        // Widgets are drawn after the tab content so buttons stay on top of cell fills.
        renderWidgets(graphics, mouseX, mouseY, partialTick);
    }

    private void renderCreate(GuiGraphics graphics, int mouseX, int mouseY) {
        if (visible.isEmpty()) {
            graphics.drawCenteredString(font, Component.translatable("gui.invincible.matter.catalogue_empty"),
                    left + PANEL_W / 2, top + PANEL_H / 2, DIM);
            return;
        }
        int playerTier = com.fenlatra.invincible.matter.MatterAccess.tier(minecraft.player);
        long energy = com.fenlatra.invincible.matter.MatterAccess.get(minecraft.player).energy();
        int gridLeft = left + 8;
        int gridTop = top + CONTENT_TOP;
        // (200 - 44 - 46) / 22 = 5 rows of 12 cells, so at most 60 entries are shown at once.
        int rows = (PANEL_H - CONTENT_TOP - CONTENT_BOTTOM) / CELL;
        int firstRow = (int) scroll;
        Entry hovered = null;
        // Starts at the first cell of the scrolled-to row. At scroll 2 the loop begins at visible
        // index 24, which is drawn at row 0, column 0.
        for (int i = firstRow * COLUMNS; i < visible.size(); i++) {
            int index = i - firstRow * COLUMNS;
            int col = index % COLUMNS;
            int row = index / COLUMNS;
            if (row >= rows) {
                break;
            }
            Entry entry = visible.get(i);
            int x = gridLeft + col * CELL;
            int y = gridTop + row * CELL;
            long cost = com.fenlatra.invincible.matter.core.MatterCost.creationCost(
                    entry.value().um(), quantity, playerTier);
            // A cell counts as locked when its tier is above the player's, or when the cost of the
            // current quantity is more than the current energy. The favourite colour takes
            // precedence over the locked colour.
            boolean locked = entry.value().tier() > playerTier || cost > energy;
            graphics.fill(x, y, x + CELL - 2, y + CELL - 2,
                    entry.favorite() ? CELL_FAVORITE : (locked ? CELL_LOCKED : CELL_BG));
            graphics.renderItem(new ItemStack(entry.item()), x + 2, y + 2);
            // The hover box excludes the 2-pixel gap, matching the hit test in clickCreateGrid.
            if (mouseX >= x && mouseX < x + CELL - 2 && mouseY >= y && mouseY < y + CELL - 2) {
                hovered = entry;
            }
        }

        graphics.drawString(font,
                Component.translatable("gui.invincible.matter.quantity", quantity),
                left + 84, top + PANEL_H - 20, 0xFFFFFFFF, true);
        graphics.drawString(font,
                Component.translatable("gui.invincible.matter.tier_shown",
                        tierFilter == 0 ? "—" : ("T" + tierFilter)),
                left + 176, top + PANEL_H - 20, DIM, true);

        // Cost is recomputed for the hovered entry so the tooltip matches the current quantity.
        // The tooltip is drawn after the grid so it sits above every cell.
        if (hovered != null) {
            long cost = com.fenlatra.invincible.matter.core.MatterCost.creationCost(
                    hovered.value().um(), quantity, playerTier);
            graphics.renderTooltip(font, java.util.List.of(
                    Component.translatable(hovered.item().getDescriptionId()),
                    Component.translatable("gui.invincible.matter.tooltip.price",
                            hovered.value().um(), "T" + hovered.value().tier()),
                    Component.translatable("gui.invincible.matter.tooltip.cost", quantity, cost),
                    Component.translatable(hovered.favorite()
                            ? "gui.invincible.matter.tooltip.unpin"
                            : "gui.invincible.matter.tooltip.pin")), java.util.Optional.empty(), mouseX, mouseY);
        }
    }

    private void renderRestructure(GuiGraphics graphics, int mouseX, int mouseY) {
        int playerTier = com.fenlatra.invincible.matter.MatterAccess.tier(minecraft.player);
        var state = com.fenlatra.invincible.matter.MatterAccess.get(minecraft.player);
        int colW = 138;
        int rightLeft = left + 16 + colW;
        int rowH = 18;
        // 110 / 18 = 6 rows per column. Both columns share firstRow, so one scroll moves them
        // together.
        int rows = (PANEL_H - CONTENT_TOP - CONTENT_BOTTOM) / rowH;
        int firstRow = (int) scroll;

        graphics.drawString(font, Component.translatable("gui.invincible.matter.absorb"),
                left + 8, top + CONTENT_TOP - 12, PINK, true);
        graphics.drawString(font, Component.translatable("gui.invincible.matter.restitute"),
                rightLeft, top + CONTENT_TOP - 12, PINK, true);

        // Only the absorb column shows a placeholder. The restitution column is left blank when
        // the visible list is empty.
        if (absorbable.isEmpty()) {
            graphics.drawString(font, Component.translatable("gui.invincible.matter.no_absorbable"),
                    left + 8, top + CONTENT_TOP + 6, DIM, true);
        }
        for (int i = firstRow; i < absorbable.size() && i - firstRow < rows; i++) {
            AbsorbRow row = absorbable.get(i);
            int y = top + CONTENT_TOP + (i - firstRow) * rowH;
            boolean hover = mouseX >= left + 8 && mouseX < left + 8 + colW
                    && mouseY >= y && mouseY < y + rowH - 2;
            graphics.fill(left + 8, y, left + 8 + colW, y + rowH - 2,
                    row.slot() == selectedSlot ? CELL_FAVORITE : (hover ? CELL_BG : 0x55222222));
            graphics.renderItem(row.stack(), left + 10, y);
            graphics.drawString(font, String.valueOf(row.stack().getCount()),
                    left + 30, y + 4, 0xFFFFFF, true);
            String gain = "✦ +" + row.gain();
            graphics.drawString(font, gain, left + 8 + colW - 4 - font.width(gain), y + 4, PINK, true);
        }

        for (int i = firstRow; i < visible.size() && i - firstRow < rows; i++) {
            Entry entry = visible.get(i);
            int y = top + CONTENT_TOP + (i - firstRow) * rowH;
            boolean hover = mouseX >= rightLeft && mouseX < rightLeft + colW
                    && mouseY >= y && mouseY < y + rowH - 2;
            // Restitution prices one item. The energy fee is derived from that matter cost and the
            // configured fee percentage.
            long cost = com.fenlatra.invincible.matter.core.MatterCost.restitutionMatter(
                    entry.value().um(), 1, playerTier);
            long fee = com.fenlatra.invincible.matter.core.MatterCost.restitutionFee(
                    cost, com.fenlatra.invincible.config.InvincibleConfig.restructuringFeePercent());
            // A target row is usable only when the matter and the energy fee are both covered and
            // the tier is within the player's.
            boolean ok = state.matter() >= cost && state.energy() >= fee && entry.value().tier() <= playerTier;
            graphics.fill(rightLeft, y, rightLeft + colW, y + rowH - 2,
                    entry.item() == selectedTarget ? CELL_FAVORITE
                            : (ok ? (hover ? CELL_BG : 0x55222222) : CELL_LOCKED));
            graphics.renderItem(new ItemStack(entry.item()), rightLeft + 2, y);
            String costLabel = "✦ " + cost + "  ⚡ " + fee;
            graphics.drawString(font, costLabel, rightLeft + colW - 4 - font.width(costLabel),
                    y + 4, ok ? 0xFFDDAAEE : 0xFFFF6666, true);
        }

        graphics.drawString(font, transmutePreview(playerTier, state),
                left + 8, top + PANEL_H - 20, 0xFFFFFFFF, true);
    }

    /**
     * Both a source slot and a target item must be chosen, and both must still resolve: the source
     * in the absorbable list and the target in the value cache. Otherwise the hint is shown.
     */
    private Component transmutePreview(int playerTier, com.fenlatra.invincible.matter.MatterState state) {
        if (selectedSlot < 0 || selectedTarget == null) {
            return Component.translatable("gui.invincible.matter.transmute_hint");
        }
        AbsorbRow source = absorbable.stream().filter(r -> r.slot() == selectedSlot).findFirst().orElse(null);
        var value = com.fenlatra.invincible.client.MatterValueCache.get(selectedTarget);
        if (source == null || value == null) {
            return Component.translatable("gui.invincible.matter.transmute_hint");
        }
        // Preview counts the source's absorb gain as if it were already added to the stored
        // matter. The affordable count, its cost and the fee are then worked out from that pool.
        long pool = state.matter() + source.gain();
        int count = com.fenlatra.invincible.matter.core.MatterCost.affordableCount(pool, value.um(), playerTier);
        if (count <= 0) {
            return Component.translatable("gui.invincible.matter.reservoir_short");
        }
        long cost = com.fenlatra.invincible.matter.core.MatterCost.restitutionMatter(value.um(), count, playerTier);
        return Component.translatable("gui.invincible.matter.preview_transmute", count,
                Component.translatable(selectedTarget.getDescriptionId()), cost,
                com.fenlatra.invincible.matter.core.MatterCost.restitutionFee(cost,
                        com.fenlatra.invincible.config.InvincibleConfig.restructuringFeePercent()));
    }

    private void transmute() {
        // The button does nothing until a source and a target are both selected. The server gets
        // the slot index and target item only.
        if (selectedSlot < 0 || selectedTarget == null) {
            return;
        }
        net.neoforged.neoforge.network.PacketDistributor.sendToServer(
                new com.fenlatra.invincible.network.MatterTransmutePacket(selectedSlot, selectedTarget));
    }

    private void renderMetabolize(GuiGraphics graphics, int mouseX, int mouseY) {
        if (food.isEmpty()) {
            graphics.drawCenteredString(font, Component.translatable("gui.invincible.matter.no_food"),
                    left + PANEL_W / 2, top + PANEL_H / 2, DIM);
            return;
        }
        int rowH = 18;
        int rowTop = top + CONTENT_TOP;
        // Same six-row window as the restructure lists.
        int rows = (PANEL_H - CONTENT_TOP - CONTENT_BOTTOM) / rowH;
        int firstRow = (int) scroll;
        for (int i = firstRow; i < food.size() && i - firstRow < rows; i++) {
            FoodRow row = food.get(i);
            int y = rowTop + (i - firstRow) * rowH;
            boolean hover = mouseX >= left + 8 && mouseX < left + PANEL_W - 8
                    && mouseY >= y && mouseY < y + rowH - 2;
            // Every row uses the hover colour under the cursor, because any left-click on a row
            // metabolizes it.
            graphics.fill(left + 8, y, left + PANEL_W - 8, y + rowH - 2, hover ? CELL_FAVORITE : CELL_BG);
            graphics.renderItem(row.stack(), left + 10, y);
            graphics.drawString(font, row.stack().getCount() + "× " + Component
                            .translatable(row.stack().getDescriptionId()).getString(),
                    left + 30, y + 4, 0xFFFFFF, true);
            String gain = "✦ +" + row.energy();
            graphics.drawString(font, gain, left + PANEL_W - 12 - font.width(gain), y + 4, PINK, true);
        }
        // Total and count cover every listed row, including those scrolled out of view.
        graphics.drawString(font,
                Component.translatable("gui.invincible.matter.preview_total", previewEnergy, food.size()),
                left + 8, top + PANEL_H - 20, PINK, true);
    }

    @Override
    protected boolean contentMouseClicked(double x, double y, int button) {
        // Only the handler for the open tab is tried. A click that hits no row or cell falls
        // through to the superclass handler.
        if (tab == Tab.CREATE && clickCreateGrid(x, y, button)) {
            return true;
        }
        if (tab == Tab.RESTRUCTURE && clickRestructure(x, y, button)) {
            return true;
        }
        if (tab == Tab.METABOLIZE && clickFoodRow(x, y, button)) {
            return true;
        }
        return super.contentMouseClicked(x, y, button);
    }

    private boolean clickCreateGrid(double x, double y, int button) {
        int gridTop = top + CONTENT_TOP;
        int rows = (PANEL_H - CONTENT_TOP - CONTENT_BOTTOM) / CELL;
        int firstRow = (int) scroll;
        for (int i = firstRow * COLUMNS; i < visible.size(); i++) {
            int index = i - firstRow * COLUMNS;
            int col = index % COLUMNS;
            int row = index / COLUMNS;
            if (row >= rows) {
                break;
            }
            int cx = left + 8 + col * CELL;
            int cy = gridTop + row * CELL;
            // Uses the same geometry and gap exclusion as renderCreate, so a click lands on
            // exactly the cell drawn under the cursor.
            if (x < cx || x >= cx + CELL - 2 || y < cy || y >= cy + CELL - 2) {
                continue;
            }
            Entry entry = visible.get(i);
            // Right button toggles the pin, left button requests creation at the current quantity.
            // Any other button on a cell is still consumed.
            if (button == 1) {
                togglePin(entry);
            } else if (button == 0) {
                net.neoforged.neoforge.network.PacketDistributor.sendToServer(
                        new com.fenlatra.invincible.network.MatterCreatePacket(entry.item(), quantity));
            }
            return true;
        }
        return false;
    }

    private boolean clickRestructure(double x, double y, int button) {
        int colW = 138;
        int rowTop = top + CONTENT_TOP;
        int rowH = 18;
        int rows = (PANEL_H - CONTENT_TOP - CONTENT_BOTTOM) / rowH;
        int firstRow = (int) scroll;
        // Absorb column: select as transmutation source on right-click / absorb on left-click.
        for (int i = firstRow; i < absorbable.size() && i - firstRow < rows; i++) {
            int y0 = rowTop + (i - firstRow) * rowH;
            if (x < left + 8 || x >= left + 8 + colW || y < y0 || y >= y0 + rowH - 2) {
                continue;
            }
            AbsorbRow row = absorbable.get(i);
            if (button == 1) {
                // Right-clicking the selected row again clears it. Right-clicking another row
                // moves the selection there.
                selectedSlot = row.slot() == selectedSlot ? -1 : row.slot();
            } else if (button == 0) {
                net.neoforged.neoforge.network.PacketDistributor.sendToServer(
                        new com.fenlatra.invincible.network.MatterAbsorbPacket(row.slot(), row.stack().getCount()));
            }
            return true;
        }
        // Restitute column: select as transmutation target on right-click / restitute on left-click.
        int rightLeft = left + 16 + colW;
        for (int i = firstRow; i < visible.size() && i - firstRow < rows; i++) {
            int y0 = rowTop + (i - firstRow) * rowH;
            if (x < rightLeft || x >= rightLeft + colW || y < y0 || y >= y0 + rowH - 2) {
                continue;
            }
            Entry entry = visible.get(i);
            if (button == 1) {
                // Compared by item identity, so a second right-click on the same target clears it.
                selectedTarget = entry.item() == selectedTarget ? null : entry.item();
            } else if (button == 0) {
                net.neoforged.neoforge.network.PacketDistributor.sendToServer(
                        new com.fenlatra.invincible.network.MatterRestitutePacket(entry.item(), 1));
            }
            return true;
        }
        return false;
    }

    private boolean clickFoodRow(double x, double y, int button) {
        // Only a left click is handled here. Other buttons fall through to the superclass.
        if (button != 0) {
            return false;
        }
        int rowH = 18;
        int rowTop = top + CONTENT_TOP;
        int rows = (PANEL_H - CONTENT_TOP - CONTENT_BOTTOM) / rowH;
        int firstRow = (int) scroll;
        for (int i = firstRow; i < food.size() && i - firstRow < rows; i++) {
            int y0 = rowTop + (i - firstRow) * rowH;
            if (x < left + 8 || x >= left + PANEL_W - 8 || y < y0 || y >= y0 + rowH - 2) {
                continue;
            }
            net.neoforged.neoforge.network.PacketDistributor.sendToServer(
                    new com.fenlatra.invincible.network.MatterMetabolizePacket(food.get(i).slot()));
            return true;
        }
        return false;
    }

    private void togglePin(Entry entry) {
        if (minecraft == null || minecraft.player == null) {
            return;
        }
        com.fenlatra.invincible.matter.MatterState state =
                com.fenlatra.invincible.matter.MatterAccess.get(minecraft.player);
        // The toggle gets the current favourites, the entry's analysed id and the slot limit from
        // MatterState.
        var updated = com.fenlatra.invincible.matter.core.FavoriteList.toggle(
                state.favorites(), entry.id(), com.fenlatra.invincible.matter.MatterState.FAVORITE_SLOTS);
        // Writes the new favourites to the local state before sending the packet, so the next
        // reload shows the pin right away.
        com.fenlatra.invincible.matter.MatterAccess.set(minecraft.player, state.withFavorites(updated));
        net.neoforged.neoforge.network.PacketDistributor.sendToServer(
                new com.fenlatra.invincible.network.MatterFavoritesPacket(updated));
        // Rebuilds entries because each Entry captures its favourite flag when it is created.
        loadCatalogue();
    }

    @Override
    public void tick() {
        super.tick();
        // Keep restructure/metabolize lists live as the inventory changes.
        if (minecraft != null && minecraft.player != null) {
            // Reloads the tab's inventory-based list every tick. The create catalogue depends on
            // the analysed state and the cache instead, and those are refreshed by render.
            switch (tab) {
                case RESTRUCTURE -> loadAbsorbable();
                case METABOLIZE -> loadFood();
                default -> {}
            }
            // Inventory shifts must never strand the scroll past the new content.
            scroll = Math.min(scroll, maxScroll());
        }
    }

    /** Rows the active tab can scroll by (0 = everything fits). */
    private int maxScroll() {
        // Uses the same content height as the renderers, so the scroll limit matches the number of
        // rows drawn.
        int height = PANEL_H - CONTENT_TOP - CONTENT_BOTTOM;
        return switch (tab) {
            // Entries are rounded up to whole rows, then the five visible rows are subtracted.
            // With 70 entries, (70 + 11) / 12 = 6 rows, so one row of scrolling.
            case CREATE -> Math.max(0, (visible.size() + COLUMNS - 1) / COLUMNS - height / CELL);
            // One scroll position covers both columns at once.
            case RESTRUCTURE -> Math.max(0, Math.max(absorbable.size(), visible.size()) - height / 18);
            case METABOLIZE -> Math.max(0, food.size() - height / 18);
        };
    }

    /** Mouse-wheel paging for every tab, clamped to the content actually present. */
    @Override
    protected boolean contentMouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        // A wheel step up (positive deltaY) moves toward row 0. Clamping keeps the value between 0
        // and maxScroll(), so from scroll 3 a delta of -1 gives 4 unless the limit is lower.
        scroll = Math.max(0, Math.min(maxScroll(), scroll - deltaY));
        return true;
    }

    @Override
    public boolean isPauseScreen() {
        // The screen does not request a game pause while open.
        return false;
    }

    /**
     * Entry keeps the original analysed id string so pin toggling works on the same key stored in
     * the favourites list.
     */
    private record Entry(net.minecraft.world.item.Item item, com.fenlatra.invincible.matter.MatterValue value,
                         boolean favorite, String id) {}
    /**
     * FoodRow and AbsorbRow keep the inventory slot for the packets and a copied stack for
     * display.
     */
    private record FoodRow(int slot, ItemStack stack, long energy) {}
    private record AbsorbRow(int slot, ItemStack stack, long gain) {}
}
