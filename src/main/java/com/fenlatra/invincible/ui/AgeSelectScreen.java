/*
 * Lets the player pick an age from 8 to 30, starting at 18, and draws everything by hand instead
 * of using widgets. renderContent recomputes the panel, arrow and confirm positions each frame and
 * stores them in fields that contentMouseClicked hit-tests, so clicks match whatever the last
 * frame drew. Arrow clicks and the scroll wheel each step the age by one within the range.
 * Confirming sends the age to the server in a SelectAgePacket and opens CharacterSelectScreen.
 */
package com.fenlatra.invincible.ui;

import com.fenlatra.invincible.network.SelectAgePacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Age selection screen with scrolling picker. Ages 8–30.
 * Displays two upright side-by-side bars to compare adult size vs the selected age,
 * plus a scale percentage label.
 */
@OnlyIn(Dist.CLIENT)
public class AgeSelectScreen extends ScaledScreen {

    // Selectable age range; from ADULT_AGE on the scale is full
    static final int MIN_AGE = 8;
    static final int MAX_AGE = 30;
    static final int ADULT_AGE = 18;

    /**
     * Starting at ADULT_AGE means confirming without any change selects full scale.
     */
    private int selectedAge = ADULT_AGE;

    /**
     * These are written by renderContent and read by contentMouseClicked; before the first frame
     * they are all zero.
     */
    private int arrowLeftX, arrowRightX, arrowY;
    private int confirmX, confirmY;
    private int panelX, panelY, panelW, panelH;

    private static final int ARROW_W = 28, ARROW_H = 22;
    private static final int CONFIRM_W = 200, CONFIRM_H = 26;

    public AgeSelectScreen() {
        super(Component.translatable("screen.invincible.age_select"));
    }

    @Override
    protected void initContent() {
        // No widgets needed — custom rendering + mouse input handled via contentMouseClicked/Scrolled.
    }

    @Override
    protected int minContentWidth() { return 480; }

    @Override
    protected int minContentHeight() { return 460; }

    @Override
    protected void renderContent(GuiGraphics g, int mx, int my, float partial) {
        ComicStyle.paperBackground(g, width, height);

        int cx = width / 2;
        // On narrow screens the panel shrinks to keep a 30-pixel margin on each side, and it is
        // never wider than 420.
        panelW = Math.min(420, width - 60);
        panelH = 300;
        panelX = cx - panelW / 2;
        panelY = height / 2 - panelH / 2;
        ComicStyle.panel(g, panelX, panelY, panelW, panelH);

        int titleY = panelY + 20;
        ComicStyle.titleCentered(g, font, title, cx, titleY, ComicStyle.RED);
        ComicStyle.textCentered(g, font, Component.translatable("gui.invincible.age_subtitle"), cx, titleY + 22, ComicStyle.TEXT_MUTED);

        // ── Dual bar comparison visualization ────────────────────────────────
        int barMaxH = 58, barW = 18;
        int baseY = panelY + 128;

        // One value drives both the bar height and the percentage label; for example, age 13 gives
        // 0.75, a three-quarter bar and a partial label showing 75.
        float scale = computeScale(selectedAge);

        // Adult bar (always max height, muted color)
        int adultBarL = cx - 45;
        ComicStyle.verticalBar(g, adultBarL, baseY, barW, barMaxH, 1f, ComicStyle.TEXT_SUBTLE);
        ComicStyle.textCentered(g, font, Component.translatable("gui.invincible.age.adult"), adultBarL + barW / 2, baseY + 5, ComicStyle.TEXT_MUTED);

        // Selected age bar (colored by scale)
        int selfBarL = cx + 20;
        int barColor = ageBarColor(selectedAge);
        ComicStyle.verticalBar(g, selfBarL, baseY, barW, barMaxH, scale, barColor);
        ComicStyle.textCentered(g, font, Component.translatable("gui.invincible.age.you"), selfBarL + barW / 2, baseY + 5, barColor);

        // Scale percentage label
        int pct = Math.round(scale * 100);
        // Any age below ADULT_AGE rounds to less than 100 and gets the partial label with the
        // number; ages 18 and above get the full-size label.
        Component scaleStr = (pct < 100)
                ? Component.translatable("gui.invincible.age.scale_partial", pct)
                : Component.translatable("gui.invincible.age.scale_full");
        ComicStyle.textCentered(g, font, scaleStr, cx, baseY + 18, ComicStyle.TEXT_MUTED);

        // Age picker
        int pickerY = panelY + 232;
        arrowY = pickerY - ARROW_H / 2;
        arrowLeftX = cx - 82;
        // The left arrow starts 82 left of centre and the 28-wide right arrow ends 82 right of it,
        // so the pair is symmetric around the age text.
        arrowRightX = cx + 54;

        boolean hovL = ComicStyle.isIn(mx, my, arrowLeftX, arrowY, ARROW_W, ARROW_H);
        boolean hovR = ComicStyle.isIn(mx, my, arrowRightX, arrowY, ARROW_W, ARROW_H);

        // The enabled flag is false at each range limit, matching the guards in
        // contentMouseClicked.
        ComicStyle.button(g, font, arrowLeftX, arrowY, ARROW_W, ARROW_H, Component.literal("<"), hovL, selectedAge > MIN_AGE, ComicStyle.BLUE);
        ComicStyle.button(g, font, arrowRightX, arrowY, ARROW_W, ARROW_H, Component.literal(">"), hovR, selectedAge < MAX_AGE, ComicStyle.BLUE);

        ComicStyle.textCentered(g, font, Component.literal(selectedAge + " ans"), cx, pickerY - 5, ComicStyle.INK);
        ComicStyle.textCentered(g, font, Component.literal(getAgeGroupLabel(selectedAge)), cx, pickerY + 12, ComicStyle.TEXT_SUBTLE);

        // Confirm
        confirmX = cx - CONFIRM_W / 2;
        // The confirm button sits 26 pixels below the panel's bottom edge, outside the panel.
        confirmY = panelY + panelH + 26;
        boolean hovC = ComicStyle.isIn(mx, my, confirmX, confirmY, CONFIRM_W, CONFIRM_H);
        ComicStyle.button(g, font, confirmX, confirmY, CONFIRM_W, CONFIRM_H, Component.translatable("gui.invincible.confirm"), hovC, true, ComicStyle.RED);

        ComicStyle.textCentered(g, font, Component.translatable("gui.invincible.age.scroll_hint"), cx, height - 16, ComicStyle.TEXT_SUBTLE);
    }

    @Override
    protected boolean contentMouseClicked(double mx, double my, int button) {
        if (button == 0) {
            if (ComicStyle.isIn((int) mx, (int) my, arrowLeftX, arrowY, ARROW_W, ARROW_H)) {
                // A click on an arrow at the limit changes nothing but still returns true, so the
                // click is consumed.
                if (selectedAge > MIN_AGE) selectedAge--;
                return true;
            }
            if (ComicStyle.isIn((int) mx, (int) my, arrowRightX, arrowY, ARROW_W, ARROW_H)) {
                if (selectedAge < MAX_AGE) selectedAge++;
                return true;
            }
            if (ComicStyle.isIn((int) mx, (int) my, confirmX, confirmY, CONFIRM_W, CONFIRM_H)) {
                confirm();
                return true;
            }
        }
        // Non-left clicks, and left clicks outside the three targets, are passed to the base
        // handler.
        return super.contentMouseClicked(mx, my, button);
    }

    @Override
    protected boolean contentMouseScrolled(double mx, double my, double scrollX, double scrollY) {
        // Scrolling up raises the age and scrolling down lowers it, both clamped to the range;
        // returning true consumes the scroll even at a limit.
        if (scrollY > 0 && selectedAge < MAX_AGE) selectedAge++;
        if (scrollY < 0 && selectedAge > MIN_AGE) selectedAge--;
        return true;
    }

    /**
     * The age is sent before the screen switches, and nothing here waits for a server reply.
     */
    private void confirm() {
        PacketDistributor.sendToServer(new SelectAgePacket(selectedAge));
        Minecraft.getInstance().setScreen(new CharacterSelectScreen());
    }

    @Override
    public boolean isPauseScreen() { return false; }

    /**
     * Maps age linearly from half size at MIN_AGE to full size at ADULT_AGE, clamped at both ends;
     * for example, age 13 gives 0.5 + (5 / 10) * 0.5 = 0.75.
     */
    static float computeScale(int age) {
        if (age >= ADULT_AGE) return 1.0f;
        if (age <= MIN_AGE) return 0.5f;
        return 0.5f + ((age - MIN_AGE) / (float)(ADULT_AGE - MIN_AGE)) * 0.5f;
    }

    /** Bar color shifts from comic blue (full size) down to comic red (smallest). */
    private static int ageBarColor(int age) {
        float s = computeScale(age);
        // Thresholds are tested from largest down: age 16 (0.9) is GOLD, age 13 (0.75) is PURPLE
        // and age 9 (0.55) is RED.
        if (s >= 1.0f)  return ComicStyle.BLUE;
        if (s >= 0.8f)  return ComicStyle.GOLD;
        if (s >= 0.6f)  return ComicStyle.PURPLE;
        return ComicStyle.RED;
    }

    private static String getAgeGroupLabel(int age) {
        // The brackets are 8–10 child, 11–13 preteen, 14–17 teen, 18–25 young_adult and 26–30
        // adult; the bracket name ends the translation key.
        String group = age <= 10 ? "child" : age <= 13 ? "preteen" : age <= 17 ? "teen" : age <= 25 ? "young_adult" : "adult";
        return Component.translatable("gui.invincible.age.group." + group).getString();
    }

}
