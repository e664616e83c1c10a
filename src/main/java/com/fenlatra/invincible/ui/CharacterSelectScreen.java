package com.fenlatra.invincible.ui;

import com.fenlatra.invincible.character.CharacterType;
import com.fenlatra.invincible.config.InvincibleConfig;
import com.fenlatra.invincible.network.SelectCharacterPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.network.PacketDistributor;
import org.lwjgl.glfw.GLFW;

/**
 * The carousel shows only the cards that fit on screen, so the column count and card width are
 * recomputed from the current resolution on every call rather than cached. This keeps layout, hit
 * tests and animation consistent after a resize.
 */
public class CharacterSelectScreen extends Screen {
    // Carrousel : une page ne montre que les cartes qui tiennent dans l'écran ;
    // les autres sont accessibles via les flèches / la molette / les
    // touches fléchées. Le nombre de colonnes s'adapte donc à la résolution.
    private static final int CARD_W_TARGET = 136;
    private static final int CARD_H = 210;
    private static final int SPACING = 12;
    // Bandeau de pied : points de page + choix aléatoire + rappel ESC.
    private static final int TOP_MARGIN = 58;
    private static final int BOTTOM_MARGIN = 82;
    private static final int SIDE_MARGIN = 16;
    private static final int ARROW_W = 22;

    /**
     * Index of the target page, always kept within 0..pages-1 by turn().
     */
    private int page = 0;
    /**
     * Current horizontal scroll in pixels. tick() eases it toward page * stride, and cardX()
     * subtracts it from every card.
     */
    private float slide = 0f;

    public CharacterSelectScreen() {
        super(Component.translatable("screen.invincible.character_select"));
    }

    @Override
    protected void init() {
        this.page = Mth.clamp(this.page, 0, carousel().pages() - 1);
    }

    // Fond papier uni à la place du fond par défaut.
    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float partial) {
        ComicStyle.paperBackground(g, this.width, this.height);
    }

    /** Géométrie du carrousel pour la résolution courante. */
    private record Carousel(int perPage, int cardW, int startX, int startY, int stride, int pages) {
    }

    private Carousel carousel() {
        int n = CharacterType.values().length;
        // The floor of one target card width keeps perPage at least 1 on very narrow windows.
        int availW = Math.max(CARD_W_TARGET, this.width - 2 * SIDE_MARGIN - 2 * ARROW_W);
        int availH = Math.max(CARD_H, this.height - TOP_MARGIN - BOTTOM_MARGIN);
        // Counts how many target-width cards plus gaps fit, capped at the number of characters.
        // For a 480 px window, availW is 480 - 32 - 44 = 404, so perPage is (404 + 12) / 148 = 2.
        int perPage = Mth.clamp((availW + SPACING) / (CARD_W_TARGET + SPACING), 1, n);
        // The leftover width is shared out, so cards widen beyond the target. With the numbers
        // above, (404 - 12) / 2 gives 196.
        int cardW = (availW - (perPage - 1) * SPACING) / perPage;
        int rowW = perPage * cardW + (perPage - 1) * SPACING;
        // Centres the row. With the numbers above, rowW is 404 and startX is (480 - 404) / 2 = 38.
        int startX = (this.width - rowW) / 2;
        // Centres the row vertically in the free band, and never places it above TOP_MARGIN.
        int startY = TOP_MARGIN + Math.max(0, (availH - CARD_H) / 2);
        // One page scrolls by a whole row of cards plus their gaps: 2 * (196 + 12) = 416 in the
        // example.
        int stride = perPage * (cardW + SPACING);
        // Ceiling division, so a partly filled last page still counts as a page.
        int pages = (n + perPage - 1) / perPage;
        return new Carousel(perPage, cardW, startX, startY, stride, pages);
    }

    /** X d'une carte une fois le défilement animé appliqué. */
    private int cardX(Carousel c, int i) {
        // Cards are laid out in one continuous strip, and scrolling shifts all of them together.
        return c.startX() + i * (c.cardW() + SPACING) - Math.round(this.slide);
    }

    /** Zone cliquable d'une flèche de carrousel, ou null s'il n'y a qu'une page. */
    private int[] arrowRect(Carousel c, boolean left) {
        // With a single page there is nowhere to go, so no arrow is drawn or clickable.
        if (c.pages() <= 1) {
            return null;
        }
        // A 40 px tall hit box centred on the card row.
        int rowY = c.startY() + CARD_H / 2 - 20;
        int x = left ? SIDE_MARGIN - 8 : this.width - SIDE_MARGIN + 8 - ARROW_W;
        return new int[]{x, rowY, ARROW_W, 40};
    }

    /** Zone du bouton de choix aléatoire (bas du bandeau). */
    private int[] randomButtonRect() {
        int bw = Math.min(210, this.width - 2 * SIDE_MARGIN);
        int bh = 26;
        // Sits inside the bottom band, 48 px above the bottom edge. Its width shrinks on narrow
        // windows so it stays within the side margins.
        return new int[]{(this.width - bw) / 2, this.height - 48, bw, bh};
    }

    @Override
    public void tick() {
        // Interpolation exponentielle vers la cible, puis calage final sous
        // le demi-pixel.
        float wanted = this.page * (float) carousel().stride();
        // Each tick covers 35% of the remaining distance. Without the snap below, slide would
        // approach the target without ever equalling it.
        this.slide = Mth.lerp(0.35f, this.slide, wanted);
        if (Math.abs(this.slide - wanted) < 0.5f) {
            this.slide = wanted;
        }
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float partial) {
        ComicStyle.paperBackground(g, this.width, this.height);

        // Titre en couverture de BD.
        ComicStyle.titleCentered(g, this.font, this.title, this.width / 2, 18, ComicStyle.RED);
        ComicStyle.textCentered(g, this.font,
                Component.translatable("gui.invincible.choose_character"), this.width / 2, 40, ComicStyle.TEXT_MUTED);

        CharacterType[] types = CharacterType.values();
        Carousel c = carousel();

        // Les cartes glissent à l'intérieur d'un cadre rogné.
        Clip.push(g, SIDE_MARGIN - 8 + ARROW_W, TOP_MARGIN, this.width - SIDE_MARGIN + 8 - ARROW_W, this.height - BOTTOM_MARGIN);
        for (int i = 0; i < types.length; i++) {
            int cx = cardX(c, i);
            // Cards entirely off screen are skipped. Cards partly outside the frame are cut by the
            // clip.
            if (cx + c.cardW() < 0 || cx > this.width) {
                continue; // hors cadre : inutile de dessiner
            }
            boolean disabled = InvincibleConfig.isCharacterDisabled(types[i]);
            // Locked cards never show the hover state.
            boolean hov = !disabled && overCard(c, i, mx, my);
            renderCard(g, cx, c.startY(), c.cardW(), types[i], hov, disabled);
        }
        // Must match the Clip.push above, otherwise later drawing stays clipped.
        Clip.pop(g);

        renderArrows(g, c, mx, my);
        renderPageDots(g, c);

        // Choix fait pour moi : au tirage, seuls les personnages actifs
        // participent (jamais ceux sous verrou).
        int[] rb = randomButtonRect();
        // Hover is only a visual cue here. The click is handled separately in mouseClicked.
        boolean rbHov = mx >= rb[0] && mx < rb[0] + rb[2] && my >= rb[1] && my < rb[1] + rb[3];
        ComicStyle.button(g, this.font, rb[0], rb[1], rb[2], rb[3],
                Component.translatable("gui.invincible.random_button"), rbHov, true, ComicStyle.GOLD);

        ComicStyle.textCentered(g, this.font, Component.translatable("gui.invincible.press_esc"),
                this.width / 2, this.height - 14, ComicStyle.TEXT_SUBTLE);
    }

    private void renderArrows(GuiGraphics g, Carousel c, int mx, int my) {
        for (boolean left : new boolean[]{true, false}) {
            int[] r = arrowRect(c, left);
            if (r == null) {
                // Both arrows exist or neither does, so returning on the first null skips both.
                return; // une seule page : aucune flèche
            }
            // An arrow at the first or last page is still drawn, but dimmed and without hover.
            boolean usable = left ? this.page > 0 : this.page < c.pages() - 1;
            boolean hov = usable && mx >= r[0] && mx < r[0] + r[2] && my >= r[1] && my < r[1] + r[3];
            g.fill(r[0], r[1], r[0] + r[2], r[1] + r[3], hov ? ComicStyle.CARD_ALT : ComicStyle.CARD);
            ComicStyle.textCentered(g, this.font, Component.literal(left ? "<" : ">"),
                    r[0] + r[2] / 2, r[1] + r[3] / 2 - 4,
                    usable ? ComicStyle.INK : ComicStyle.TEXT_SUBTLE);
        }
    }

    private void renderPageDots(GuiGraphics g, Carousel c) {
        if (c.pages() <= 1) {
            return;
        }
        int dot = 6;
        int gap = 5;
        // Total width of the dot row, used to centre it. For example, 3 pages give 3*6 + 2*5 = 28
        // px.
        int total = c.pages() * dot + (c.pages() - 1) * gap;
        int x = (this.width - total) / 2;
        int y = this.height - BOTTOM_MARGIN + 12;
        for (int i = 0; i < c.pages(); i++) {
            int px = x + i * (dot + gap);
            g.fill(px, y, px + dot, y + dot, i == this.page ? ComicStyle.RED : ComicStyle.TEXT_SUBTLE);
        }
    }

    /** Vrai si la souris survole la carte i du carrousel. */
    private boolean overCard(Carousel c, int i, double mx, double my) {
        int cx = cardX(c, i);
        // The last four conditions reject points outside the clipped frame. Without them, a card
        // scrolled under the header, footer or side margins could still be clicked.
        return mx >= cx && mx < cx + c.cardW()
                && my >= c.startY() && my < c.startY() + CARD_H
                && my >= TOP_MARGIN && my <= this.height - BOTTOM_MARGIN
                && mx >= SIDE_MARGIN - 8 + ARROW_W && mx < this.width - SIDE_MARGIN + 8 - ARROW_W;
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        if (button == 0) {
            // Choix aléatoire ? Seul un personnage actif peut être tiré.
            int[] rb = randomButtonRect();
            // Checked first, because the button sits outside the card band and always takes
            // priority.
            if (mx >= rb[0] && mx < rb[0] + rb[2] && my >= rb[1] && my < rb[1] + rb[3]) {
                List<CharacterType> pool = new ArrayList<>();
                for (CharacterType ct : CharacterType.values()) {
                    if (!InvincibleConfig.isCharacterDisabled(ct)) {
                        pool.add(ct);
                    }
                }
                // If every character is locked, the click is consumed and nothing is sent.
                if (!pool.isEmpty()) {
                    // Math.random() is below 1, so the index stays within 0..size-1.
                    onCharacterSelected(pool.get((int) (Math.random() * pool.size())));
                }
                return true;
            }

            Carousel c = carousel();
            // Flèches prioritaires sur les cartes (elles les recouvrent).
            for (boolean left : new boolean[]{true, false}) {
                int[] r = arrowRect(c, left);
                if (r != null && mx >= r[0] && mx < r[0] + r[2] && my >= r[1] && my < r[1] + r[3]) {
                    turn(left ? -1 : 1, c);
                    return true;
                }
            }

            CharacterType[] types = CharacterType.values();
            for (int i = 0; i < types.length; i++) {
                if (overCard(c, i, mx, my)) {
                    if (!InvincibleConfig.isCharacterDisabled(types[i])) {
                        onCharacterSelected(types[i]);
                    }
                    // A click on a locked card is consumed, so it does not reach the parent
                    // screen.
                    return true;
                }
            }
        }
        return super.mouseClicked(mx, my, button);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double scrollX, double scrollY) {
        Carousel c = carousel();
        if (c.pages() > 1 && scrollY != 0) {
            // Scrolling up (positive) goes to the previous page, and scrolling down goes to the
            // next.
            turn(scrollY > 0 ? -1 : 1, c);
            return true;
        }
        return super.mouseScrolled(mx, my, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(int key, int scan, int modifiers) {
        Carousel c = carousel();
        // GLFW key codes for the arrow keys.
        if (key == GLFW.GLFW_KEY_LEFT) {
            turn(-1, c);
            return true;
        }
        if (key == GLFW.GLFW_KEY_RIGHT) {
            turn(1, c);
            return true;
        }
        return super.keyPressed(key, scan, modifiers);
    }

    private void turn(int by, Carousel c) {
        // The clamp absorbs presses at either end. With a single page, the page stays at 0.
        this.page = Mth.clamp(this.page + by, 0, c.pages() - 1);
    }

    private void onCharacterSelected(CharacterType ct) {
        // Sent before closing so the choice is not lost when the screen goes away.
        PacketDistributor.sendToServer(new SelectCharacterPacket(ct));
        this.onClose();
    }

    // Empêche Minecraft de mettre le jeu en pause quand on ouvre cet écran
    @Override
    public boolean isPauseScreen() {
        return false;
    }

    private void renderCard(GuiGraphics g, int x, int y, int w, CharacterType ct, boolean hovered, boolean disabled) {
        // Carte style BD : contour encre, ou couleur du perso au survol.
        if (disabled) {
            ComicStyle.cardDisabled(g, x, y, w, CARD_H);
        } else {
            ComicStyle.card(g, x, y, w, CARD_H, hovered, ct.getColor());
        }

        // Carré aplat portant une initiale, dans le style planche de BD
        int color = disabled ? ComicStyle.LOCKED_TEXT : ct.getColor();
        // Shrinks on narrow cards to leave a 12 px margin on each side.
        int avatarSize = Math.min(56, w - 24);
        int avatarX = x + (w - avatarSize) / 2;
        int avatarY = y + 20;
        // Gros contour encre + remplissage de couleur sans dégradé.
        g.fill(avatarX - 2, avatarY - 2, avatarX + avatarSize + 2, avatarY + avatarSize + 2, ComicStyle.INK);
        g.fill(avatarX, avatarY, avatarX + avatarSize, avatarY + avatarSize, color);
        String name = Component.translatable(ct.getTranslationKey()).getString();
        // The first character of the translated name. An empty translation falls back to "?".
        String initialLetter = name.isEmpty() ? "?" : name.substring(0, 1).toUpperCase(Locale.ROOT);
        // L'initiale se détache en aplat contrasté sur son carré.
        ComicStyle.textCentered(g, this.font, Component.literal(initialLetter),
                avatarX + avatarSize / 2, avatarY + avatarSize / 2 - 4,
                disabled ? ComicStyle.LOCKED_BG : ComicStyle.CARD);

        // Nom sur le carton
        int nameY = avatarY + avatarSize + 10;
        ComicStyle.textCenteredFit(g, this.font, Component.literal(name),
                x + w / 2, nameY, w - 12, disabled ? ComicStyle.LOCKED_TEXT : ComicStyle.INK);

        // Texte descriptif, borné à la place entre le nom et le bouton :
        // quel que soit le nombre de lignes, rien ne déborde de la carte.
        int btnY = y + CARD_H - 26;
        int descY = nameY + 14;
        String desc = Component.translatable(ct.getDescriptionKey()).getString();
        // Lines available between the description and the button, at 9 px each. With CARD_H 210
        // and a 56 px avatar, descY is y+100 and btnY is y+184, so (184 - 4 - 100) / 9 = 8 lines.
        ComicStyle.wordWrapFit(g, this.font, desc, x + 8, descY, w - 16, Math.max(0, (btnY - 4 - descY) / 9),
                disabled ? ComicStyle.LOCKED_TEXT : ComicStyle.TEXT_MUTED);

        // Case d'action : bloc plein, style bouton de BD ; grisée si verrouillée.
        if (disabled) {
            g.fill(x + 8, btnY, x + w - 8, btnY + 16, ComicStyle.LOCKED_BG);
            ComicStyle.textCenteredFit(g, this.font, Component.translatable("gui.invincible.unavailable_button"),
                    x + w / 2, btnY + 4, w - 20, ComicStyle.LOCKED_TEXT);
        } else {
            int btnBg = hovered ? color : ComicStyle.CARD_ALT;
            // Picks ink or paper, whichever contrasts more with the character colour.
            int btnFg = hovered ? ComicStyle.onAccent(color) : ComicStyle.INK;
            g.fill(x + 8, btnY, x + w - 8, btnY + 16, btnBg);
            ComicStyle.textCenteredFit(g, this.font, Component.translatable("gui.invincible.select_button"),
                    x + w / 2, btnY + 4, w - 20, btnFg);
        }
    }

}
