/*
 * Draws the character's skill prerequisite graph as a pannable, zoomable diagram and lets the
 * player pick a node and ask the server to unlock it. Node centres are computed once per init in a
 * fixed layout space, one row per prerequisite depth. Every draw call and hit test maps them
 * through screenX/screenY, which zoom about the screen centre and then add the pan offset. Input
 * handlers change zoom, panX, panY and selectedNodeId. Each frame, render reads those fields
 * together with the player's live skill state and points, so colours and the unlock button follow
 * server updates while the screen stays open.
 */
package com.fenlatra.invincible.ui;

import com.fenlatra.invincible.ability.AbilityData;
import com.fenlatra.invincible.ability.AbilityDataManager;
import com.fenlatra.invincible.ability.SkillNode;
import com.fenlatra.invincible.ability.SkillTree;
import com.fenlatra.invincible.ability.SkillTreeManager;
import com.fenlatra.invincible.character.PlayerDataComponent;
import com.fenlatra.invincible.character.SkillNodeState;
import com.fenlatra.invincible.network.SkillUnlockPacket;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.ui.components.ComicButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;
import org.lwjgl.glfw.GLFW;

/**
 * Skill-tree screen — prerequisite graph for the player's character.
 *
 * <p>A node is unlocked by selecting it and pressing the unlock button,
 * which sends a {@link SkillUnlockPacket} to the server.</p>
 *
 * <h2>Pan &amp; zoom</h2>
 * Drag with the mouse to pan, scroll the mouse wheel to zoom around the cursor,
 * and press {@code R} to reset the view. A keep-in-bounds clamp prevents
 * the tree from floating entirely off-screen.
 */
public class SkillTreeScreen extends Screen {

    // ── Layout ────────────────────────────────────────────────────────────────
    private static final int NODE_RADIUS  = 18;
    private static final int NODE_DIAMETER = NODE_RADIUS * 2;
    /**
     * Horizontal distance between node centres in one row; a row of three nodes spans 300 layout
     * pixels and is centred on the screen.
     */
    private static final int COL_SPACING  = 100;
    /**
     * Vertical distance between depth rows, so row k sits k * 75 pixels below row 0.
     */
    private static final int ROW_SPACING  = 75;

    // ── Zoom / pan ────────────────────────────────────────────────────────────
    private static final float MIN_ZOOM   = 0.35f;
    private static final float MAX_ZOOM   = 3.0f;
    /**
     * Zoom factor per scroll notch, raised to the power of scrollY: one notch up multiplies zoom
     * by 1.15, one notch down divides by it.
     */
    private static final float ZOOM_STEP  = 1.15f;
    /** Minimum number of content pixels that must stay visible on screen. */
    private static final int   PAN_MARGIN = 48;

    // ── State ─────────────────────────────────────────────────────────────────
    private final PlayerDataComponent data;
    /** nullable — null when no skill tree is registered for this character. */
    private final SkillTree tree;
    /**
     * Maps node id to {centreX, centreY} in layout space, before zoom and pan; filled only by
     * computeNodePositions, and cleared on every init.
     */
    private final Map<String, int[]> nodePositions = new HashMap<>();

    // ── Content bounds (layout space, before zoom/pan) ───────────────────────
    private int layoutMinX;
    /**
     * These bounds include NODE_RADIUS on every side and are read only by clampPan.
     */
    private int layoutMaxX;
    private int layoutMinY;
    private int layoutMaxY;

    // ── Zoom + pan state ──────────────────────────────────────────────────────
    private float zoom = 1.0f;
    /**
     * Pan is in screen pixels and is added after zoom, so a 10-pixel drag moves the content 10
     * pixels at any zoom level.
     */
    private double panX = 0;
    private double panY = 0;

    /**
     * Id of the clicked node; init does not reset it, so a selection survives a resize.
     */
    private String selectedNodeId = null;

    /**
     * Stays null when tree is null, because init returns before creating it; refreshUnlockButton
     * guards against that.
     */
    private Button unlockButton;

    /**
     * The passed-in data is used only to choose the tree; point and skill values are always read
     * live from the client player.
     */
    public SkillTreeScreen(PlayerDataComponent data) {
        super(Component.translatable("screen.invincible.skill_tree"));
        this.data = data;
        // The character type's lowercase name becomes the tree key; an empty key is used when no
        // type is set.
        String charId = data.characterType() != null
                ? data.characterType().name().toLowerCase(java.util.Locale.ROOT) : "";
        this.tree = SkillTreeManager.getTree(charId);
    }

    // ── Live data sources ─────────────────────────────────────────────────────

    /** The player's live skill-node state from the client player — not the open-time snapshot. */
    private SkillNodeState getSkillState() {
        Minecraft mc = Minecraft.getInstance();
        return mc.player == null ? SkillNodeState.EMPTY
                : mc.player.getData(ModDataComponents.SKILL_NODE_STATE.get());
    }

    /** The player's live skill-point balance. */
    private int getLivePoints() {
        Minecraft mc = Minecraft.getInstance();
        // With no client player, the balance reads as 0, so no node shows as affordable.
        return mc.player == null ? 0
                : mc.player.getData(ModDataComponents.PLAYER_DATA.get()).skillPoints();
    }

    @Override
    protected void init() {
        // Screen calls init again on resize, so positions are cleared and rebuilt for the new
        // width and height.
        nodePositions.clear();
        if (tree == null) return;

        computeNodePositions();

        // Centred horizontally: left edge at width/2 - 65 with width 130, and placed 35 pixels
        // above the bottom edge.
        unlockButton = addRenderableWidget(ComicButton.of(
                width / 2 - 65, height - 35, 130, 20,
                Component.translatable("gui.invincible.unlock_node"),
                ComicStyle.GOLD,
                btn -> {
                    // The click only sends the request; ownership changes locally when the
                    // server's sync reaches the player data, and the next render's
                    // refreshUnlockButton then hides the button.
                    if (selectedNodeId != null) {
                        PacketDistributor.sendToServer(new SkillUnlockPacket(selectedNodeId));
                    }
                }));
        // The button stays hidden until a node is selected.
        unlockButton.visible = false;
    }

    /** Show/hide the unlock button based on the live selection + player state. */
    private void refreshUnlockButton() {
        if (unlockButton == null) return;
        if (selectedNodeId == null) {
            unlockButton.visible = false;
            return;
        }
        // The node is resolved through SkillTreeManager rather than this screen's tree; if the
        // lookup fails, the button hides.
        SkillNode n = SkillTreeManager.getNode(selectedNodeId);
        if (n == null) {
            unlockButton.visible = false;
            return;
        }
        SkillNodeState skillState = getSkillState();
        // The button is shown only for a node the player does not own that canUnlock accepts with
        // the live points; the label and cost are still updated while it is hidden.
        unlockButton.visible = !skillState.hasNode(selectedNodeId)
                && SkillTreeManager.canUnlock(selectedNodeId, skillState, getLivePoints());
        unlockButton.setMessage(Component.translatable("gui.invincible.unlock_node_cost",
                n.name(), SkillTreeManager.effectivePointCost(n, skillState)));
    }

    /** Computes fixed layout-space positions for each node and the overall content bounds. */
    private void computeNodePositions() {
        if (tree == null) return;
        List<SkillNode> nodes = tree.nodes();

        // Depth = length of the longest prerequisite chain, relaxed over repeated passes
        Map<String, Integer> depth = new HashMap<>();
        // Every node starts at depth 0, so a node with no prerequisites lands in row 0.
        for (SkillNode n : nodes) depth.put(n.id(), 0);

        // Each pass pushes depths at least one more link down every chain, so nodes.size() passes
        // cover the longest chain in any order. Example, listed C, B, A with C needing B and B
        // needing A: pass 1 sets C=1 and B=1, and pass 2 sets C=2.
        for (int pass = 0; pass < nodes.size(); pass++) {
            for (SkillNode n : nodes) {
                for (String prereqId : n.prerequisites()) {
                    // An id that is not in the tree counts as depth 0, which puts its dependant in
                    // row 1.
                    int prereqDepth = depth.getOrDefault(prereqId, 0);
                    // Depth only ever rises, to one more than the deepest prerequisite seen so
                    // far.
                    if (depth.get(n.id()) <= prereqDepth) depth.put(n.id(), prereqDepth + 1);
                }
            }
        }

        // Groups ids by depth, keeping the order of tree.nodes() within each row; that order
        // becomes column order.
        Map<Integer, List<String>> rowMap = new HashMap<>();
        for (SkillNode n : nodes) {
            rowMap.computeIfAbsent(depth.get(n.id()), k -> new ArrayList<>()).add(n.id());
        }

        // With no nodes, maxRow falls back to 0.
        int maxRow = rowMap.keySet().stream().mapToInt(Integer::intValue).max().orElse(0);
        int treeH = (maxRow + 1) * ROW_SPACING;
        // Centres the tree vertically, then shifts it down by NODE_RADIUS + 20 to clear the title.
        // Example: height 300 with 3 rows gives treeH 225 and startY 37 + 18 + 20 = 75.
        int startY = (height - treeH) / 2 + NODE_RADIUS + 20;

        for (Map.Entry<Integer, List<String>> entry : rowMap.entrySet()) {
            int row = entry.getKey();
            List<String> rowNodes = entry.getValue();
            int rowW = rowNodes.size() * COL_SPACING;
            // Centres each row on its own. Example: width 400 with 2 nodes gives rowW 200 and
            // startX 150, so the centres are 150 and 250, symmetric about 200.
            int startX = (width - rowW) / 2 + COL_SPACING / 2;
            for (int col = 0; col < rowNodes.size(); col++) {
                int cx = startX + col * COL_SPACING;
                int cy = startY + row * ROW_SPACING;
                nodePositions.put(rowNodes.get(col), new int[]{cx, cy});
            }
        }

        // The bounds depend on the positions just stored, so they must be computed after them.
        computeLayoutBounds();
    }

    /** Computes the bounding box of all nodes in layout space. */
    private void computeLayoutBounds() {
        // The extremes start at the opposite limits so the first node sets every bound.
        layoutMinX = Integer.MAX_VALUE;
        layoutMinY = Integer.MAX_VALUE;
        layoutMaxX = Integer.MIN_VALUE;
        layoutMaxY = Integer.MIN_VALUE;
        for (int[] pos : nodePositions.values()) {
            layoutMinX = Math.min(layoutMinX, pos[0] - NODE_RADIUS);
            layoutMaxX = Math.max(layoutMaxX, pos[0] + NODE_RADIUS);
            layoutMinY = Math.min(layoutMinY, pos[1] - NODE_RADIUS);
            layoutMaxY = Math.max(layoutMaxY, pos[1] + NODE_RADIUS);
        }
        // With no nodes, the bounds collapse to the screen centre, so clampPan still works with
        // finite edges.
        if (nodePositions.isEmpty()) {
            layoutMinX = layoutMaxX = width / 2;
            layoutMinY = layoutMaxY = height / 2;
        }
    }

    // ── Coordinate transforms ─────────────────────────────────────────────────

    /** Transforms a layout X to screen X using the current zoom and pan. */
    private double screenX(double layoutX) {
        // Zooms about the screen centre, then adds the pan. Example: width 400, layoutX 300, zoom
        // 2 and panX 0 gives (300 - 200) * 2 + 200 = 400.
        return (layoutX - width / 2.0) * zoom + width / 2.0 + panX;
    }

    /** Transforms a layout Y to screen Y using the current zoom and pan. */
    private double screenY(double layoutY) {
        return (layoutY - height / 2.0) * zoom + height / 2.0 + panY;
    }

    /**
     * Keeps at least {@link #PAN_MARGIN} content pixels visible so the tree
     * can never drift fully off-screen.
     */
    private void clampPan() {
        // Content edges after zoom, without the current pan
        double left   = (layoutMinX - width / 2.0) * zoom + width / 2.0;
        double right  = (layoutMaxX - width / 2.0) * zoom + width / 2.0;
        double top    = (layoutMinY - height / 2.0) * zoom + height / 2.0;
        double bottom = (layoutMaxY - height / 2.0) * zoom + height / 2.0;
        // Limits the pan so the right edge stays at least PAN_MARGIN past the left side of the
        // screen, and the left edge at least PAN_MARGIN before the right side. Example: width 400
        // with edges at 100 and 300 gives panX in [-252, 252].
        panX = Math.max(PAN_MARGIN - right,  Math.min(width  - PAN_MARGIN - left, panX));
        panY = Math.max(PAN_MARGIN - bottom, Math.min(height - PAN_MARGIN - top,  panY));
    }

    /** Resets the view to the default 1× zoom, panned to the origin. */
    private void resetView() {
        zoom = 1.0f;
        panX = 0;
        panY = 0;
    }

    // ── Input ─────────────────────────────────────────────────────────────────

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Without a tree there is no canvas, so only the default widget handling runs.
        if (tree == null) return super.mouseClicked(mouseX, mouseY, button);

        // Buttons get first chance
        if (super.mouseClicked(mouseX, mouseY, button)) return true;

        // Hit detection in screen space (clicks must target rendered positions)
        String hit = nodeAt(mouseX, mouseY);
        // The selection changes on a node hit with any mouse button.
        if (hit != null) {
            selectedNodeId = hit;
            refreshUnlockButton();
            return true;
        }

        // Clicked empty canvas → deselect
        selectedNodeId = null;
        // The button is hidden at once instead of waiting for the next render.
        if (unlockButton != null) unlockButton.visible = false;
        // Returning false leaves an empty-canvas click unconsumed.
        return false;
    }

    /** Returns the id of the node under the given screen position, or {@code null}. */
    private String nodeAt(double mouseX, double mouseY) {
        if (tree == null) return null;
        // The hit area is a circle whose radius scales with zoom, inscribed in the drawn square.
        double r = NODE_RADIUS * zoom;
        // Nodes are tested in tree order and the first match is returned.
        for (SkillNode node : tree.nodes()) {
            int[] pos = nodePositions.get(node.id());
            if (pos == null) continue;
            double dx = mouseX - screenX(pos[0]);
            double dy = mouseY - screenY(pos[1]);
            if (dx * dx + dy * dy <= r * r) return node.id();
        }
        return null;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button,
                                double dragX, double dragY) {
        // Widgets get the drag first; after that, a drag with any mouse button pans.
        if (super.mouseDragged(mouseX, mouseY, button, dragX, dragY)) return true;
        if (tree == null) return false;
        // Drag deltas are already in screen pixels, so they are added to the pan unscaled.
        panX += dragX;
        panY += dragY;
        clampPan();
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY,
                                 double scrollX, double scrollY) {
        if (super.mouseScrolled(mouseX, mouseY, scrollX, scrollY)) return true;
        if (tree == null || scrollY == 0) return false;

        float oldZoom = zoom;
        // Fractional scroll amounts work too: scrollY 2 gives 1.15² = 1.3225.
        float factor  = (float) Math.pow(ZOOM_STEP, scrollY);
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom * factor));
        // At a zoom limit, the pan stays unchanged but the event is still consumed.
        if (zoom == oldZoom) return true;

        // Keep the content point under the cursor stationary during zoom
        panX += (mouseX - width  / 2.0 - panX) * (1.0f - zoom / oldZoom);
        panY += (mouseY - height / 2.0 - panY) * (1.0f - zoom / oldZoom);
        clampPan();
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // R resets the view and consumes the key even when no tree is shown.
        if (keyCode == GLFW.GLFW_KEY_R) {
            resetView();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    // ── Rendering ─────────────────────────────────────────────────────────────

    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float pt) {
        // Replaces the default screen background with the paper fill.
        ComicStyle.paperBackground(g, width, height);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Runs before super.render so that this frame's widgets already show the live visibility
        // and cost label.
        refreshUnlockButton();
        super.render(g, mouseX, mouseY, partialTick);

        ComicStyle.titleCentered(g, font, title, width / 2, 8, ComicStyle.RED);

        if (tree == null) {
            ComicStyle.textCentered(g, font,
                    Component.translatable("gui.invincible.no_skill_tree"),
                    width / 2, height / 2, ComicStyle.TEXT_SUBTLE);
            return;
        }

        // The skill state is read once per frame and shared by the drawing steps below.
        SkillNodeState skillState = getSkillState();
        // Connections are drawn before nodes so the node squares cover the line ends.
        drawConnections(g, skillState);
        drawLegend(g);
        drawNodes(g, skillState, mouseX, mouseY);
        drawSelectedInfo(g, skillState);
        drawPointsDisplay(g);

        ComicStyle.text(g, font,
                Component.translatable("gui.invincible.tree_navigation_hint"),
                10, height - 20, ComicStyle.TEXT_SUBTLE);
    }

    /**
     * This relies on render having returned early when tree is null.
     */
    private void drawConnections(GuiGraphics g, SkillNodeState skillState) {
        for (SkillNode node : tree.nodes()) {
            int[] toPos = nodePositions.get(node.id());
            if (toPos == null) continue;
            for (String prereqId : node.prerequisites()) {
                int[] fromPos = nodePositions.get(prereqId);
                if (fromPos == null) continue;
                // An edge turns green once its prerequisite is owned, whatever the state of the
                // dependent node.
                int color = skillState.hasNode(prereqId) ? ComicStyle.GREEN_TEXT : ComicStyle.DIVIDER;
                drawLine(g, screenX(fromPos[0]), screenY(fromPos[1]),
                              screenX(toPos[0]),   screenY(toPos[1]), color);
            }
        }
    }

    /** Draws a thick line with floating-point endpoints (screen space). */
    private void drawLine(GuiGraphics g, double x1, double y1,
                          double x2, double y2, int color) {
        // One stamp per pixel along the longer axis: (0,0) to (30,10) takes 30 steps.
        int steps = (int) Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1));
        // A zero-length line is skipped, which also avoids dividing by zero below.
        if (steps == 0) return;
        // Line thickness scales with zoom but stays readable
        int half = Math.max(1, Math.round(zoom));
        for (int i = 0; i <= steps; i++) {
            int px = (int) Math.round(x1 + (x2 - x1) * i / steps);
            int py = (int) Math.round(y1 + (y2 - y1) * i / steps);
            g.fill(px - half, py - half, px + half, py + half, color);
        }
    }

    /**
     * Hover is resolved once per frame with the same circular hit test as clicks.
     */
    private void drawNodes(GuiGraphics g, SkillNodeState skillState, int mouseX, int mouseY) {
        String hovered = nodeAt(mouseX, mouseY);

        for (SkillNode node : tree.nodes()) {
            int[] pos = nodePositions.get(node.id());
            if (pos == null) continue;

            boolean unlocked     = skillState.hasNode(node.id());
            // The result of the two-argument canUnlock, together with canAfford, decides whether a
            // node takes the gold colour.
            boolean prereqsMet   = SkillTreeManager.canUnlock(node.id(), skillState);
            // Points are read afresh for each node; with no client player, every unowned node with
            // a non-zero cost reads as unaffordable.
            boolean canAfford    = getLivePoints() >= SkillTreeManager.effectivePointCost(node, skillState);
            boolean isSelected   = node.id().equals(selectedNodeId);

            // Node colours by state
            int bg, text;
            if (unlocked) {
                bg = ComicStyle.GREEN_BG; text = ComicStyle.GREEN_TEXT;
            } else if (prereqsMet && canAfford) {
                bg = ComicStyle.GOLD; text = ComicStyle.INK;
            } else {
                bg = ComicStyle.LOCKED_BG; text = ComicStyle.LOCKED_TEXT;
            }
            // A red border marks the selected node whatever its state.
            int border = isSelected ? ComicStyle.RED : ComicStyle.INK;

            // Screen-space node geometry
            int cx = (int) Math.round(screenX(pos[0]));
            int cy = (int) Math.round(screenY(pos[1]));
            // Example: zoom 0.5 gives half 9, an 18-pixel square.
            int half = Math.max(1, Math.round(NODE_RADIUS * zoom));
            int borderHalf = Math.max(1, Math.round(2 * zoom));
            // x and y are the square's top-left corner, and size is its full width.
            int x = cx - half, y = cy - half, size = half * 2;

            // Cull nodes fully off-screen to save fill calls
            if (x + size + borderHalf < 0 || x - borderHalf > width
                    || y + size + borderHalf < 0 || y - borderHalf > height) {
                continue;
            }

            // The border is a larger fill drawn first; the background fill covers all of it except
            // a borderHalf rim.
            g.fill(x - borderHalf, y - borderHalf,
                    x + size + borderHalf, y + size + borderHalf, border);
            g.fill(x, y, x + size, y + size, bg);

            // Inside text — check mark when unlocked, otherwise the cost
            String nodeText = unlocked ? "✔" : String.valueOf(
                    SkillTreeManager.effectivePointCost(node, skillState));
            // The centre text is drawn in a pose moved to the node centre and scaled by zoom, so
            // the glyphs grow with the node; the y offset of half a line height centres it
            // vertically.
            g.pose().pushPose();
            g.pose().translate(cx, cy, 0);
            g.pose().scale(zoom, zoom, 1.0f);
            ComicStyle.textCentered(g, font, nodeText, 0, -font.lineHeight / 2, text);
            g.pose().popPose();

            // Node name label below
            String label = ComicStyle.fit(font, node.name(), 90);
            // The width limit of 90 given to fit is in unscaled text units, because the zoom scale
            // is applied by the pose afterwards.
            g.pose().pushPose();
            // The label starts 3 * zoom pixels below the square's bottom edge.
            g.pose().translate(cx, cy + half + Math.round(3 * zoom), 0);
            g.pose().scale(zoom, zoom, 1.0f);
            ComicStyle.textCentered(g, font, label, 0, 0,
                    unlocked ? ComicStyle.GREEN_TEXT
                            : (prereqsMet && canAfford ? ComicStyle.INK : ComicStyle.TEXT_SUBTLE));
            g.pose().popPose();

            // Tooltip for the hovered node
            if (node.id().equals(hovered)) {
                // The tooltip lists the name, then any ability details, the cost, and either the
                // unlocked mark or each prerequisite coloured by ownership.
                List<Component> tooltip = new ArrayList<>();
                tooltip.add(Component.literal(node.name()).withStyle(net.minecraft.ChatFormatting.YELLOW));
                if (node.hasAbility()) {
                    AbilityData ad = AbilityDataManager.get(node.abilityId());
                    if (ad != null) {
                        tooltip.add(Component.literal(ad.description()).withStyle(net.minecraft.ChatFormatting.GRAY));
                        // Cooldown ticks are shown as seconds at 20 ticks per second: 50 ticks
                        // becomes "2.5".
                        tooltip.add(Component.translatable("gui.invincible.ability_cooldown",
                                String.format("%.1f", ad.cooldownTicks() / 20.0f))
                                .withStyle(net.minecraft.ChatFormatting.DARK_GRAY));
                    }
                }
                tooltip.add(Component.translatable("gui.invincible.node_cost",
                        SkillTreeManager.effectivePointCost(node, skillState)));
                if (unlocked) {
                    tooltip.add(Component.translatable("gui.invincible.node_unlocked")
                            .withStyle(net.minecraft.ChatFormatting.GREEN));
                } else if (!node.prerequisites().isEmpty()) {
                    // Names are shown through nodeName, so a prerequisite id missing from the tree
                    // appears as the raw id.
                    for (String prereqId : node.prerequisites()) {
                        boolean met = skillState.hasNode(prereqId);
                        tooltip.add(Component.translatable("gui.invincible.node_prereq_entry",
                                nodeName(prereqId))
                                .withStyle(met ? net.minecraft.ChatFormatting.GREEN
                                               : net.minecraft.ChatFormatting.RED));
                    }
                }
                // Optional.empty means the tooltip has no image component.
                g.renderTooltip(font, tooltip, java.util.Optional.empty(), mouseX, mouseY);
            }
        }
    }

    private void drawLegend(GuiGraphics g) {
        // The legend is right-aligned 10 pixels from the edge and starts at y 26, below the points
        // line at y 10.
        int x = width - 10;
        int y = 26;
        for (var entry : List.of(
                new Object[]{ComicStyle.GREEN_BG,  "gui.invincible.legend_unlocked"},
                new Object[]{ComicStyle.GOLD,      "gui.invincible.legend_available"},
                new Object[]{ComicStyle.LOCKED_BG, "gui.invincible.legend_locked"})) {
            Component label = Component.translatable((String) entry[1]);
            int lw = font.width(label);
            ComicStyle.text(g, font, label, x - lw, y, ComicStyle.TEXT_SUBTLE);
            // Swatch
            int sx = x - lw - 12;
            // Each swatch is an 8-pixel square inside a 1-pixel ink frame, 12 pixels left of its
            // label's start.
            g.fill(sx - 1, y - 1, sx + 9, y + 9, ComicStyle.INK);
            g.fill(sx, y, sx + 8, y + 8, (int) entry[0]);
            // Legend rows are 12 pixels apart.
            y += 12;
        }
    }

    /** Displays a line of text with the selected skill node's name and status. */
    private void drawSelectedInfo(GuiGraphics g, SkillNodeState skillState) {
        if (selectedNodeId == null) return;
        SkillNode node = SkillTreeManager.getNode(selectedNodeId);
        if (node == null) return;

        String status;
        int color;
        // The checks run in priority order: owned, prerequisites, points, then affordable; only
        // the first match sets the text and colour.
        if (skillState.hasNode(selectedNodeId)) {
            status = Component.translatable("gui.invincible.node_unlocked").getString();
            color = ComicStyle.GREEN_TEXT;
        } else if (!SkillTreeManager.canUnlock(selectedNodeId, skillState)) {
            status = Component.translatable("gui.invincible.node_locked_prereq").getString();
            color = ComicStyle.TEXT_SUBTLE;
        } else if (getLivePoints() < SkillTreeManager.effectivePointCost(node, skillState)) {
            status = Component.translatable("gui.invincible.node_locked_points").getString();
            color = ComicStyle.RED;
        } else {
            status = Component.translatable("gui.invincible.node_affordable").getString();
            color = ComicStyle.GOLD;
        }
        ComicStyle.text(g, font,
                Component.translatable("gui.invincible.node_line", node.name(), status).getString(),
                10, height - 55, color);
    }

    /**
     * Linear search through this tree; returns the id itself when no node matches or there is no
     * tree.
     */
    private String nodeName(String nodeId) {
        if (tree != null) {
            for (SkillNode n : tree.nodes()) {
                if (n.id().equals(nodeId)) return n.name();
            }
        }
        return nodeId;
    }

    private void drawPointsDisplay(GuiGraphics g) {
        String pts = Component.translatable("gui.invincible.skill_points_available",
                getLivePoints()).getString();
        // Right-aligned 10 pixels from the screen's right edge.
        ComicStyle.text(g, font, pts, width - font.width(pts) - 10, 10, ComicStyle.GOLD);
    }

    /**
     * Returning false keeps the game running while the screen is open.
     */
    @Override
    public boolean isPauseScreen() { return false; }
}
