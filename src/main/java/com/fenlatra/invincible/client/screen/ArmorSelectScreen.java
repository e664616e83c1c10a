package com.fenlatra.invincible.client.screen;

import com.fenlatra.invincible.network.OpenArmorSelectPacket;
import com.fenlatra.invincible.network.ReturnToBodyPacket;
import com.fenlatra.invincible.network.SelectArmorPacket;
import com.fenlatra.invincible.robot.ArmorTypeManager;
import com.fenlatra.invincible.ui.ScaledScreen;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The call wheel: armour pieces fan out around a central core, the whole wheel serving one
 * {@link OpenArmorSelectPacket.Purpose}. Pieces in orbit are drawn dimmed over a small star field
 * with an orbit ring.
 *
 * <p>Click a branch: PILOT, SATELLITE, RECALL and ESCORT send the choice to the server,
 * SELF_DESTRUCT opens the charge screen on it. While piloting in PILOT mode the core becomes a
 * "return to body" button; otherwise it only shows the title. Geometry constants are scaled-frame
 * units.
 */
public class ArmorSelectScreen extends ScaledScreen {

    /** Branch distance from the core centre. */
    private static final int WHEEL_RADIUS = 78;
    /** Branch tile half-size. */
    private static final int SLOT_HALF = 20;
    /** Palette. */
    private static final int ROBOT_BLUE = 0xFF88AACC;
    private static final int SLOT_IDLE = 0x99222A33;
    private static final int SLOT_HOVER = 0xCC3D5872;
    private static final int TEXT = 0xFFFFFFFF;
    private static final int TEXT_DIM = 0xFFA8B4C0;
    private static final int TEXT_FAINT = 0xFF74808C;
    /** Colours for pieces in orbit. */
    private static final int ORBIT_IDLE = 0x99101A33;
    private static final int ORBIT_HOVER = 0xCC1E2E5A;
    private static final int ORBIT_ACCENT = 0xFFD9C27A;
    private static final int STAR = 0xFFE8E8F0;
    private static final int ELSEWHERE = 0xFFB48CD9;

    private final OpenArmorSelectPacket.Purpose purpose;
    private final List<OpenArmorSelectPacket.Entry> entries;
    /** Branch index under the mouse in the last rendered frame, or -1. */
    private int hovered = -1;
    private final boolean piloting;

    public ArmorSelectScreen(OpenArmorSelectPacket.Purpose purpose,
                              List<OpenArmorSelectPacket.Entry> entries, boolean piloting) {
        super(Component.translatable(titleKey(purpose)));
        this.purpose = purpose;
        this.entries = entries;
        this.piloting = piloting;
    }

    private static String titleKey(OpenArmorSelectPacket.Purpose purpose) {
        return switch (purpose) {
            case PILOT -> "gui.invincible.armor_select";
            case SATELLITE -> "gui.invincible.armor_select.satellite";
            case RECALL -> "gui.invincible.armor_select.recall";
            case ESCORT -> "gui.invincible.armor_select.escort";
            case SELF_DESTRUCT -> "gui.invincible.armor_select.self_destruct";
        };
    }

    @Override
    protected int minContentWidth() { return 296; }

    @Override
    protected int minContentHeight() { return 266; }

    /** See-through: no panel, just a translucent dark fill over the whole window. */
    @Override
    protected void renderScreenBackdrop(GuiGraphics g) {
        g.fill(0, 0, minecraft.getWindow().getGuiScaledWidth(),
                minecraft.getWindow().getGuiScaledHeight(), 0x99000000);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while the wheel is open.
        return false;
    }

    @Override
    protected void initContent() { }

    @Override
    protected void renderContent(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int cx = width / 2;
        int cy = height / 2;

        // With no entries, hovered is never reassigned and keeps its last value. The core is still
        // drawn so a piloting player can return to their body.
        if (entries.isEmpty()) {
            g.drawCenteredString(font, Component.translatable(switch (purpose) {
                        case PILOT -> "gui.invincible.armor_select.empty";
                        case SATELLITE -> "gui.invincible.armor_select.satellite_empty";
                        case RECALL, ESCORT -> "gui.invincible.armor_select.recall_empty";
                        case SELF_DESTRUCT -> "gui.invincible.armor_select.self_destruct_empty";
                    }), cx, cy - 26, ROBOT_BLUE);
            renderCore(g, cx, cy, mouseX, mouseY);
            renderWidgets(g, mouseX, mouseY, partialTick);
            return;
        }

        // This is the same slotAt geometry that contentMouseClicked uses, so the highlighted
        // branch is the one a click selects.
        hovered = slotAt(mouseX - cx, mouseY - cy, entries.size());

        for (int i = 0; i < entries.size(); i++) {
            double angle = angleOf(i, entries.size());
            int x = cx + (int) (Math.cos(angle) * WHEEL_RADIUS);
            int y = cy + (int) (Math.sin(angle) * WHEEL_RADIUS);
            renderBranch(g, entries.get(i), x, y, i == hovered);
        }

        renderCore(g, cx, cy, mouseX, mouseY);

        // Spell out what clicking the hovered branch does.
        if (hovered >= 0) {
            g.drawCenteredString(this.font, actionFor(entries.get(hovered)), cx, cy + 10, TEXT_DIM);
        }

        renderWidgets(g, mouseX, mouseY, partialTick);
    }

    /** What clicking this branch does, in the purpose's own verb. */
    private Component actionFor(OpenArmorSelectPacket.Entry entry) {
        return Component.translatable(switch (purpose) {
            case PILOT -> "gui.invincible.armor_select.action.pilot";
            case SATELLITE -> entry.inOrbit()
                    ? "gui.invincible.armor_select.action.bring_down"
                    : "gui.invincible.armor_select.action.send_up";
            case RECALL -> "gui.invincible.armor_select.action.call";
            case ESCORT -> "gui.invincible.armor_select.action.escort";
            case SELF_DESTRUCT -> "gui.invincible.armor_select.action.self_destruct";
        });
    }

    /** Side i sits at angle i*(2π/count) from the top (−π/2), clockwise. */
    private static double angleOf(int i, int count) {
        // The count must be above zero. renderContent only reaches this loop with a non-empty
        // list. For 3 entries the branches sit at −90°, 30° and 150°. Screen y grows downward, so
        // increasing angle runs clockwise.
        return (2 * Math.PI / count) * i - Math.PI / 2;
    }

    /**
     * The branch under a point relative to the core centre, or -1 for the core or the space
     * outside the wheel.
     */
    static int slotAt(double dx, double dy, int count) {
        // This guards the division by count below; an empty wheel has no branches to hit.
        if (count <= 0) {
            return -1;
        }
        double distance = Math.sqrt(dx * dx + dy * dy);
        // Hits count only in the ring between the core and 123 units out. 123 is WHEEL_RADIUS plus
        // a tile's corner reach (78 + about 28.3 for the diagonal of a 20 half-size tile) plus the
        // name and status lines below it.
        if (distance < CORE_RADIUS || distance > 123.0) {
            return -1;
        }
        double step = (2 * Math.PI) / count;
        // Shifting by half a step centres each branch's sector on its angle, so the boundaries
        // fall halfway between neighbours. With 4 entries the step is π/2 and a point straight up
        // gives atan2 = −π/2, which becomes π/4 and lands in slot 0.
        double angle = Math.atan2(dy, dx) + Math.PI / 2 + step * 0.5;
        // Java's % keeps the sign of the dividend, so a negative remainder still has to be lifted
        // into [0, 2π) below.
        angle %= 2 * Math.PI;
        if (angle < 0) {
            angle += 2 * Math.PI;
        }
        // The final modulo is a guard for an angle that rounds to exactly one full turn, which
        // would otherwise give an index equal to count.
        return (int) (angle / step) % count;
    }

    /** A stylised armour tile: plate, coloured body, hover bracket, name, status. */
    private void renderBranch(GuiGraphics g, OpenArmorSelectPacket.Entry entry, int x, int y, boolean hot) {
        boolean orbit = entry.inOrbit();
        int background = orbit ? (hot ? ORBIT_HOVER : ORBIT_IDLE) : (hot ? SLOT_HOVER : SLOT_IDLE);
        int accent = orbit ? ORBIT_ACCENT : ROBOT_BLUE;
        g.fill(x - SLOT_HALF, y - SLOT_HALF, x + SLOT_HALF, y + SLOT_HALF, background);
        if (hot) {
            g.fill(x - SLOT_HALF - 1, y - SLOT_HALF - 1, x + SLOT_HALF + 1, y - SLOT_HALF, accent);
            g.fill(x - SLOT_HALF - 1, y + SLOT_HALF, x + SLOT_HALF + 1, y + SLOT_HALF + 1, accent);
            g.fill(x - SLOT_HALF - 1, y - SLOT_HALF, x - SLOT_HALF, y + SLOT_HALF, accent);
            g.fill(x + SLOT_HALF, y - SLOT_HALF, x + SLOT_HALF + 1, y + SLOT_HALF, accent);
        }

        // A piece in orbit gets a small star field behind its body.
        if (orbit) {
            renderStars(g, x, y);
        }

        // The "figure": the piece's own tint as a generic blocky silhouette (slimmer than a tile).
        int tint = 0xFF000000 | tintOf(entry.typeId());
        // The silhouette is 18×26, inside the 40×40 tile. A piece in orbit is darkened by dim so
        // the star field and ring read over it.
        g.fill(x - 9, y - 13, x + 9, y + 13, orbit ? dim(tint) : tint);
        if (orbit) {
            renderOrbitRing(g, x, y);
        }

        g.drawCenteredString(font, entry.name(), x, y + SLOT_HALF + 4, hot ? TEXT : TEXT_DIM);
        // The status line names where the piece is: worn, in orbit, the world's name for one
        // elsewhere, or the distance otherwise.
        g.drawCenteredString(font, whereabouts(entry), x, y + SLOT_HALF + 15,
                orbit ? ORBIT_ACCENT : (entry.elsewhere() ? ELSEWHERE : TEXT_FAINT));
    }

    /** Worn > in orbit > elsewhere > distance — one line, the most useful fact first. */
    private static Component whereabouts(OpenArmorSelectPacket.Entry entry) {
        // The checks are ordered, so an entry flagged both worn and in orbit shows only "worn".
        if (entry.worn()) {
            return Component.translatable("gui.invincible.armor_select.worn");
        }
        if (entry.inOrbit()) {
            return Component.translatable("gui.invincible.armor_select.in_orbit");
        }
        if (entry.elsewhere()) {
            return Component.literal(entry.world());
        }
        return Component.translatable("gui.invincible.armor_select.distance", entry.distance());
    }

    /** A faint elliptical orbit line across a satellite branch. */
    private static void renderOrbitRing(GuiGraphics g, int cx, int cy) {
        int radiusX = 15;
        int radiusY = 6;
        // The 48 single pixels approximate the ellipse. The ring is centred 6 units below the tile
        // centre, so it crosses the lower half of the figure.
        for (int i = 0; i < 48; i++) {
            double t = (2 * Math.PI / 48) * i;
            int px = cx + (int) Math.round(Math.cos(t) * radiusX);
            int py = cy + 6 + (int) Math.round(Math.sin(t) * radiusY);
            g.fill(px, py, px + 1, py + 1, ORBIT_ACCENT);
        }
    }

    /** A small fixed star field: a handful of pixel offsets around the tile centre. */
    private static void renderStars(GuiGraphics g, int cx, int cy) {
        int[][] stars = {{-14, -14}, {-6, -16}, {9, -12}, {14, -5}, {-15, 2}, {11, 8}, {-10, 12}};
        for (int[] star : stars) {
            g.fill(cx + star[0], cy + star[1], cx + star[0] + 1, cy + star[1] + 1, STAR);
        }
    }

    /** Halve a colour's brightness, forcing full alpha — for a piece that's out in space. */
    private static int dim(int argb) {
        // Each channel is halved independently and any input alpha is discarded. For example,
        // 0xFF88AACC becomes 0xFF446566.
        int r = ((argb >> 16) & 0xff) / 2;
        int gr = ((argb >> 8) & 0xff) / 2;
        int b = (argb & 0xff) / 2;
        return 0xFF000000 | (r << 16) | (gr << 8) | b;
    }

    private static int tintOf(String typeId) {
        var type = ArmorTypeManager.get(typeId);
        return type == null ? 0x999999 : type.tint();
    }

    @Override
    protected boolean contentMouseClicked(double mouseX, double mouseY, int button) {
        // The centre is computed in doubles here, while rendering uses integer width / 2. On odd
        // widths the hit centre can differ from the drawn centre by half a unit.
        double dx = mouseX - width / 2.0;
        double dy = mouseY - height / 2.0;
        // While remote-piloting, the core is how you return to your body.
        if (piloting && purpose == OpenArmorSelectPacket.Purpose.PILOT && overCore(dx, dy)) {
            PacketDistributor.sendToServer(new ReturnToBodyPacket());
            onClose();
            return true;
        }
        int slot = slotAt(dx, dy, entries.size());
        // Returning false lets the click fall through to the base screen's widgets.
        if (slot < 0) {
            return false;
        }
        // Self-destruct opens the charge screen for the chosen piece instead of sending a packet.
        if (purpose == OpenArmorSelectPacket.Purpose.SELF_DESTRUCT) {
            // The wheel is replaced rather than closed, so no SelectArmorPacket is sent for this
            // purpose.
            minecraft.setScreen(new ArmorChargeScreen(entries.get(slot)));
            return true;
        }
        PacketDistributor.sendToServer(new SelectArmorPacket(purpose, entries.get(slot).id()));
        onClose();
        return true;
    }

    // While piloting in PILOT mode the core of the wheel is the "return to body" button;
    // otherwise it just shows the title.

    /** The core's radius, scaled-frame units (see {@link #overCore}). */
    private static final int CORE_RADIUS = 24;

    private void renderCore(GuiGraphics g, int cx, int cy, int mouseX, int mouseY) {
        if (piloting && purpose == OpenArmorSelectPacket.Purpose.PILOT) {
            boolean over = overCore(mouseX - cx, mouseY - cy);
            int edge = over ? ROBOT_BLUE : TEXT_DIM;
            // The drawn button is a 48×20 bar, but overCore hit-tests a circle of radius 24. The
            // bar's corners fall outside the clickable area.
            g.fill(cx - CORE_RADIUS, cy - 10, cx + CORE_RADIUS, cy + 10, over ? 0xCC1C2A3A : 0xAA12141C);
            g.fill(cx - CORE_RADIUS, cy - 11, cx + CORE_RADIUS, cy - 10, edge);
            g.fill(cx - CORE_RADIUS, cy + 10, cx + CORE_RADIUS, cy + 11, edge);
            g.drawCenteredString(font, Component.translatable("gui.invincible.armor_select.return_body"),
                    cx, cy - 4, over ? TEXT : ROBOT_BLUE);
            return;
        }
        g.drawCenteredString(font, title, cx, cy - 4, ROBOT_BLUE);
    }

    private static boolean overCore(double dx, double dy) {
        return Math.sqrt(dx * dx + dy * dy) < CORE_RADIUS;
    }
}
