package com.fenlatra.invincible.ui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/**
 * Primitives de dessin "style bande dessinée" partagées par toutes les vues.
 *
 * <p>Les tokens de couleur ci-dessous sont des champs statiques que les autres
 * classes lisent directement ; changer de palette revient à réassigner ces
 * champs (voir {@link #setTheme}).</p>
 *
 * <p>Règles : gros contour encre ; zones pleines de couleurs plates.</p>
 *
 * <p>Utiliser {@link #isIn} pour les tests de survol, et passer par les
 * variantes {@code *Fit} pour dessiner du texte de longueur variable (chaque
 * ligne doit rester dans son cadre).</p>
 */
public final class ComicStyle {
    /**
     * Holds static helpers only, so it is never instantiated.
     */
    private ComicStyle() {
    }

    // ---- Palette (réassignée seulement par setTheme) --------------------
    public static int PAPER;
    public static int CARD;
    public static int CARD_ALT;
    public static int INK;
    public static int TEXT_MUTED;
    public static int TEXT_SUBTLE;
    public static int TRACK_BG;
    public static int DIVIDER;
    public static int RED;
    public static int BLUE;
    public static int GOLD;
    public static int PURPLE;
    public static int GREEN;
    public static int GREEN_TEXT;
    public static int GREEN_BG;
    public static int LOCKED_BG;
    public static int LOCKED_TEXT;

    static {
        // Palette claire par défaut.
        setTheme(UiTheme.LIGHT);
    }

    /** Applique une palette à tous les tokens de couleur de l'interface. */
    public static void setTheme(UiTheme newTheme) {
        // This static block runs before the theme field initializer below, which then overwrites
        // theme. Both must name the same palette, or theme() will disagree with the tokens.
        theme = newTheme;
        UiTheme.Palette p = newTheme.palette();
        PAPER = p.paper();
        CARD = p.card();
        CARD_ALT = p.cardAlt();
        INK = p.ink();
        TEXT_MUTED = p.textMuted();
        TEXT_SUBTLE = p.textSubtle();
        TRACK_BG = p.trackBg();
        DIVIDER = p.divider();
        RED = p.red();
        BLUE = p.blue();
        GOLD = p.gold();
        PURPLE = p.purple();
        GREEN = p.green();
        GREEN_TEXT = p.greenText();
        GREEN_BG = p.greenBg();
        LOCKED_BG = p.lockedBg();
        LOCKED_TEXT = p.lockedText();
    }

    /**
     * The initializer runs after the static block. See the note in setTheme.
     */
    private static UiTheme theme = UiTheme.LIGHT;

    /** Thème actif. */
    public static UiTheme theme() {
        return theme;
    }

    /**
     * Couleur de texte lisible par-dessus un aplat de couleur d'accent : celle,
     * de l'encre ou du papier de la palette courante, qui offre le plus fort
     * contraste WCAG avec l'accent.
     */
    public static int onAccent(int accentColor) {
        // On a tie, ink wins.
        return contrast(INK, accentColor) >= contrast(PAPER, accentColor) ? INK : PAPER;
    }

    private static double contrast(int a, int b) {
        double la = luminance(a);
        double lb = luminance(b);
        // WCAG contrast ratio, ranging from 1 (identical colours) to 21 (black on white).
        return (Math.max(la, lb) + 0.05) / (Math.min(la, lb) + 0.05);
    }

    // Luminance relative WCAG 2.x, canal alpha ignoré.
    private static double luminance(int argb) {
        // Extracts the red, green and blue bytes. The alpha byte above bit 24 is never read.
        return 0.2126 * channel(argb >> 16 & 0xFF) + 0.7152 * channel(argb >> 8 & 0xFF) + 0.0722 * channel(argb & 0xFF);
    }

    private static double channel(int v) {
        double c = v / 255.0;
        // sRGB linearisation. For example, v = 255 gives 1.0 and v = 0 gives 0.
        return c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4);
    }

    // ---- Surfaces --------------------------------------------------------

    /** Fond papier d'arrière-plan couvrant tout l'écran. */
    public static void paperBackground(GuiGraphics g, int width, int height) {
        g.fill(0, 0, width, height, PAPER);
    }

    /** Case encadrée d'encre, fond carte. */
    public static void panel(GuiGraphics g, int x, int y, int w, int h) {
        panel(g, x, y, w, h, CARD, INK);
    }

    public static void panel(GuiGraphics g, int x, int y, int w, int h, int bg, int borderColor) {
        // The border is drawn outside the given box, so the content area stays exactly w by h.
        g.fill(x - BORDER_W, y - BORDER_W, x + w + BORDER_W, y + h + BORDER_W, borderColor);
        g.fill(x, y, x + w, y + h, bg);
    }

    /** Une carte BD; un bord d'accent annonce la sélection. */
    public static void card(GuiGraphics g, int x, int y, int w, int h, boolean highlighted, int accentColor) {
        // Highlighted cards swap to the accent border and the lighter card fill.
        int border = highlighted ? accentColor : INK;
        int bg = highlighted ? CARD : CARD_ALT;
        g.fill(x - BORDER_W, y - BORDER_W, x + w + BORDER_W, y + h + BORDER_W, border);
        g.fill(x, y, x + w, y + h, bg);
    }

    /** Une carte grisée (état verrouillé). */
    public static void cardDisabled(GuiGraphics g, int x, int y, int w, int h) {
        g.fill(x - BORDER_W, y - BORDER_W, x + w + BORDER_W, y + h + BORDER_W, LOCKED_TEXT);
        g.fill(x, y, x + w, y + h, LOCKED_BG);
    }

    // ---- Texte ----------------------------------------------------------

    public static void text(GuiGraphics g, Font font, Component text, int x, int y, int color) {
        g.drawString(font, text, x, y, color, false);
    }

    public static void textCentered(GuiGraphics g, Font font, Component text, int centerX, int y, int color) {
        int w = font.width(text);
        // Integer halving can shift odd-width text half a pixel to the left.
        g.drawString(font, text, centerX - w / 2, y, color, false);
    }

    /** Variantes String. */
    public static void text(GuiGraphics g, Font font, String text, int x, int y, int color) {
        g.drawString(font, text, x, y, color, false);
    }

    public static void textCentered(GuiGraphics g, Font font, String text, int centerX, int y, int color) {
        int w = font.width(text);
        g.drawString(font, text, centerX - w / 2, y, color, false);
    }

    /** Bloc de texte découpé sur plusieurs lignes. */
    public static void wordWrap(GuiGraphics g, Font font, Component text, int x, int y, int maxWidth, int color) {
        int ly = y;
        for (FormattedCharSequence line : font.split(text, maxWidth)) {
            g.drawString(font, line, x, ly, color, false);
            ly += font.lineHeight;
        }
    }

    /** Point de suspension ajouté aux textes tronqués. */
    private static final String ELLIPSIS = "…";

    /**
     * {@code text} s'il tient en {@code maxWidth} pixels, sinon son plus long
     * préfixe qui y tient avec un point de suspension ajouté.
     */
    public static String fit(Font font, String text, int maxWidth) {
        if (font.width(text) <= maxWidth) {
            return text;
        }
        int ellipsisWidth = font.width(ELLIPSIS);
        // Leaves room for the ellipsis. If maxWidth is narrower than the ellipsis, the budget is 0
        // and the cut is empty.
        String cut = font.plainSubstrByWidth(text, Math.max(0, maxWidth - ellipsisWidth));
        // When nothing fits, the result is the bare ellipsis, even if it is wider than maxWidth.
        return cut.isEmpty() ? ELLIPSIS : cut + ELLIPSIS;
    }

    /**
     * Comme {@link #fit(Font, String, int)}, appliqué au texte brut du
     * composant (le style n'est pas conservé).
     */
    public static String fit(Font font, Component text, int maxWidth) {
        return fit(font, text.getString(), maxWidth);
    }

    /** Texte à une ligne clampé à la largeur utile, tronquant avec {@code …}. */
    public static void textFit(GuiGraphics g, Font font, String text, int x, int y, int maxWidth, int color) {
        text(g, font, fit(font, text, maxWidth), x, y, color);
    }

    /** Comme {@link #textCentered(GuiGraphics, Font, Component, int, int, int)}, mais clampé. */
    public static void textCenteredFit(GuiGraphics g, Font font, Component text, int centerX, int y, int maxWidth, int color) {
        // Keeps the component's style when it fits. Only the truncated path falls back to plain
        // text.
        if (font.width(text) <= maxWidth) {
            textCentered(g, font, text, centerX, y, color);
        } else {
            textCentered(g, font, fit(font, text, maxWidth), centerX, y, color);
        }
    }

    /** Texte à une ligne clampé ; garde le style du composant s'il tient sur la ligne. */
    public static void textFit(GuiGraphics g, Font font, Component text, int x, int y, int maxWidth, int color) {
        if (font.width(text) <= maxWidth) {
            text(g, font, text, x, y, color);
        } else {
            text(g, font, fit(font, text, maxWidth), x, y, color);
        }
    }

    /** Découpage (word-wrap) en lignes qui tiennent dans {@code maxWidth}. */
    public static List<String> wrap(Font font, String text, int maxWidth) {
        return wrap(font, text, maxWidth, Integer.MAX_VALUE);
    }

    /**
     * Comme {@link #wrap(Font, String, int)}, mais plafonné à {@code maxLines}:
     * si le texte en compte davantage, la dernière ligne conservée se termine
     * par un point de suspension.
     */
    public static List<String> wrap(Font font, String text, int maxWidth, int maxLines) {
        List<String> lines = new ArrayList<>();
        // Zero or negative maxLines draws nothing.
        if (maxLines <= 0) {
            return lines;
        }
        for (FormattedText line : font.getSplitter().splitLines(text, maxWidth, Style.EMPTY)) {
            // A line beyond the cap means text was dropped. The last kept line gets the ellipsis,
            // and fit() trims it again so it stays within maxWidth.
            if (lines.size() == maxLines) {
                // Il reste du texte : on marque la dernière ligne conservée,
                // retronquée pour tenir dans maxWidth une fois suffixée.
                int last = maxLines - 1;
                lines.set(last, fit(font, lines.get(last) + ELLIPSIS, maxWidth));
                break;
            }
            lines.add(line.getString());
        }
        return lines;
    }

    /**
     * {@link #wrap(Font, String, int, int)} puis rendu; renvoie le {@code y}
     * situé sous la dernière ligne tracée. Recommandé sur
     * {@link #wordWrap(GuiGraphics, Font, Component, int, int, int, int)} pour
     * tout texte d'une longueur inconnue placé dans un cadre de hauteur finie.
     */
    public static int wordWrapFit(GuiGraphics g, Font font, String text, int x, int y, int maxWidth, int maxLines, int color) {
        int lineY = y;
        for (String line : wrap(font, text, maxWidth, maxLines)) {
            text(g, font, line, x, lineY, color);
            // Advances by the font line height, which is 9 px for the vanilla font.
            lineY += font.lineHeight;
        }
        return lineY;
    }

    // ---- Interactifs ---------------------------------------------------

    /**
     * Case d'action, conçue pour un libellé de longueur variable: son texte est
     * clampé pour rester dans {@code w} pixels (troncature via point de
     * suspension) au lieu de déborder du cadre.
     */
    public static void button(GuiGraphics g, Font font, int x, int y, int w, int h, Component label, boolean hovered, boolean active, int accentColor) {
        int border = !active ? LOCKED_TEXT : hovered ? accentColor : INK;
        int bg = !active ? LOCKED_BG : hovered ? accentColor : CARD;
        // The label colour is chosen for contrast with the accent fill it sits on when hovered.
        int fg = !active ? LOCKED_TEXT : hovered ? onAccent(accentColor) : INK;
        g.fill(x - BORDER_W, y - BORDER_W, x + w + BORDER_W, y + h + BORDER_W, border);
        g.fill(x, y, x + w, y + h, bg);
        // The label is vertically centred, and its width budget leaves 3 px on each side.
        textCenteredFit(g, font, label, x + w / 2, y + (h - font.lineHeight) / 2 + 1, w - 6, fg);
    }

    /**
     * A progress bar with an ink border over a track.
     */
    public static void progressBar(GuiGraphics g, int x, int y, int w, int h, float pct, int fillColor) {
        g.fill(x - BORDER_W, y - BORDER_W, x + w + BORDER_W, y + h + BORDER_W, INK);
        g.fill(x, y, x + w, y + h, TRACK_BG);
        // pct is clamped to 0..1, so over- or under-range values draw an empty or full bar.
        int fillW = Math.round(w * Math.max(0f, Math.min(1f, pct)));
        if (fillW > 0) {
            g.fill(x, y, x + fillW, y + h, fillColor);
        }
    }

    /**
     * Vertical (bottom-up) bar with an ink border.
     */
    public static void verticalBar(GuiGraphics g, int x, int bottomY, int w, int maxH, float pct, int fillColor) {
        int topY = bottomY - maxH;
        g.fill(x - BORDER_W, topY - BORDER_W, x + w + BORDER_W, bottomY + BORDER_W, INK);
        g.fill(x, topY, x + w, bottomY, TRACK_BG);
        // Grows upward from bottomY. For example, maxH 40 at pct 0.5 fills 20 px.
        int fillH = Math.round(maxH * Math.max(0f, Math.min(1f, pct)));
        if (fillH > 0) {
            g.fill(x, bottomY - fillH, x + w, bottomY, fillColor);
        }
    }

    /**
     * Filled label rectangle centered on {@code centerX}.
     */
    public static void badge(GuiGraphics g, Font font, int centerX, int y, Component text, int bg, int fg) {
        // 6 px padding on each side, at a fixed 12 px height.
        int w = font.width(text) + 12;
        int x = centerX - w / 2;
        g.fill(x, y, x + w, y + 12, bg);
        textCentered(g, font, text, centerX, y + 2, fg);
    }

    /**
     * Bloc-titre avec soulignement comic.
     */
    public static void title(GuiGraphics g, Font font, Component text, int x, int y, int accentColor) {
        title(g, font, text, x, y, accentColor, TITLE_SCALE);
    }

    /**
     * Bloc-titre avec soulignement comic, à l'échelle demandée (1.6f par
     * défaut).
     */
    public static void title(GuiGraphics g, Font font, Component text, int x, int y, int accentColor, float scale) {
        // Drawn twice, one pixel apart, for a bold look.
        g.pose().pushPose();
        g.pose().translate(x, y, 0f);
        g.pose().scale(scale, scale, 1f);
        // Drawn twice, one pixel apart, for a bold look. Coordinates are in the scaled space,
        // after the translate.
        g.drawString(font, text, 1, 0, INK, false);
        g.drawString(font, text, 0, 0, INK, false);
        g.pose().popPose();

        // Converted back to screen pixels. At scale 1.6 with a 9 px line height, textH is
        // round(14.4) = 14.
        int w = Math.round(font.width(text) * scale);
        int textH = Math.round(font.lineHeight * scale);
        int underlineY = y + textH + 2;
        g.fill(x, underlineY, x + w, underlineY + 2, accentColor);
    }

    /**
     * {@link #title(GuiGraphics, Font, Component, int, int, int)} mais centré
     * sur {@code centerX}.
     */
    public static void titleCentered(GuiGraphics g, Font font, Component text, int centerX, int y, int accentColor) {
        titleCentered(g, font, text, centerX, y, accentColor, TITLE_SCALE);
    }

    /**
     * Comme {@link #titleCentered} mais à l'échelle demandée (1.6f par
     * défaut).
     */
    public static void titleCentered(GuiGraphics g, Font font, Component text, int centerX, int y, int accentColor, float scale) {
        int w = font.width(text);
        // Uses the scaled width, so the text is centred at its drawn size rather than its raw
        // size.
        title(g, font, text, Math.round(centerX - w * scale / 2f), y, accentColor, scale);
    }

    // ---- Input ----------------------------------------------------------

    /**
     * Inclusive-left/top, exclusive-right/bottom containment test (mouse x, y
     * versus a {@code (x, y, w, h)} box).
     */
    public static boolean isIn(int mx, int my, int x, int y, int w, int h) {
        // Left and top edges are inclusive, right and bottom edges exclusive, so adjacent boxes
        // never both match one pixel.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    // ---- Constantes de géométrie -------------------------------------------

    public static final int HUD_PANEL_BG = 0x8C000000;
    public static final int HUD_BORDER = 0xFFFFFFFF;
    public static final int HUD_TRACK_BG = 0x99202020;
    /**
     * The width of the outline drawn outside every panel, card, button and bar.
     */
    public static final int BORDER_W = 2;
    private static final float TITLE_SCALE = 1.6f;
}
