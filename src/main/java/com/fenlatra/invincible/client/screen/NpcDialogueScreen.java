package com.fenlatra.invincible.client.screen;

import com.fenlatra.invincible.client.PublicIdentityCache;
import com.fenlatra.invincible.network.NpcTalkToPacket;
import com.fenlatra.invincible.network.QuestAcceptPacket;
import com.fenlatra.invincible.npc.DialogueAudience;
import com.fenlatra.invincible.npc.NpcData;
import com.fenlatra.invincible.quest.PlayerQuestState;
import com.fenlatra.invincible.quest.QuestDataManager;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.ui.ComicStyle;
import com.fenlatra.invincible.ui.ScaledScreen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Full-screen dark overlay with a framed dialogue panel. Steps through
 * the NPC's visible dialogue lines one page at a time with a NEXT
 * button; the last page offers SHOP (when the NPC has one), an accept
 * button while a quest is offerable, and CLOSE.
 *
 * <p>
 * Dialogue text is wrapped and height-clamped so it never spills past
 * the panel. Reaching the last page sends {@code NpcTalkToPacket} once.
 */
public class NpcDialogueScreen extends ScaledScreen {

    private static final int BOX_W = 320;
    private static final int BOX_H = 100;
    private static final int BUTTON_GAP = 5;
    private static final int BOX_MARGIN = 8;

    private final NpcData npcData;
    /**
     * Index into the filtered dialogues list, not into npcData.dialogues().
     */
    private int dialogueIndex = 0;
    /** Snapshot taken at open so publicity-gated lines hide. */
    private final List<NpcData.DialogueLine> dialogues;
    /**
     * Guards sendTalkTo so the talk-to packet goes out at most once per screen instance.
     */
    private boolean talkToSent = false;

    /** Pre-wrapped dialogue body for the current page. Re-computed on click. */
    private List<String> wrappedLines = List.of();

    public NpcDialogueScreen(NpcData npcData) {
        super(Component.translatable(npcData.displayName()));
        this.npcData = npcData;
        this.dialogues = visibleDialogues(npcData);
    }

    /**
     * Publicity gate, evaluated against the PUBLIC identity so a
     * codename NPC greets a codename player.
     */
    private static List<NpcData.DialogueLine> visibleDialogues(NpcData npcData) {
        LocalPlayer player = Minecraft.getInstance().player;
        // With no player there is no identity to filter against, so every line is shown
        // unfiltered.
        if (player == null) return npcData.dialogues();
        return DialogueAudience.visibleTo(
                npcData, player, PublicIdentityCache.localIdentity(player));
    }

    // ─── ScaledScreen ─────────────────────────────────────────────

    @Override protected int minContentWidth()  { return BOX_W + BOX_MARGIN * 2 + 8; }
    @Override protected int minContentHeight() { return BOX_H + 100; }
    @Override protected void renderScreenBackdrop(GuiGraphics g) {
        g.fill(0, 0, minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight(),
                0x88000000);
    }

    @Override
    protected void initContent() {
        updateButtons();
    }

    /** Effective dialogue box width, scaled down for narrow screens. */
    private int boxWidth() {
        // With the 8 pixel margin on each side, a 300 wide screen gives a 284 wide box instead of
        // 320.
        return Math.min(BOX_W, width - BOX_MARGIN * 2);
    }

    private void updateButtons() {
        clearWidgets();

        // Re-wrap text for the current page (text changes on NEXT click).
        if (dialogueIndex < dialogues.size()) {
            // Translated first, then placeholders are replaced, so {player} may sit inside the
            // translated text.
            String text = substitutePlaceholders(
                    Component.translatable(dialogues.get(dialogueIndex).text()).getString());
            // The 16 leaves 8 pixels of padding on each side, matching the boxX + 8 text origin in
            // renderContent.
            wrappedLines = ComicStyle.wrap(font, text, boxWidth() - 16);
        }

        int btnY = height - 40;
        int centerX = width / 2;

        // Every page but the last gets only NEXT, so with zero visible lines the else branch runs
        // at once and the end buttons show on an empty box.
        if (dialogueIndex < dialogues.size() - 1) {
            addRenderableWidget(Button.builder(
                    Component.translatable("gui.invincible.dialogue.next"),
                    b -> {
                        dialogueIndex++;
                        updateButtons();
                    })
                    .pos(centerX - 50, btnY).size(100, 20).build());
        } else {
            // This runs on every rebuild of the last page, including resizes; the talkToSent flag
            // keeps the packet to one per screen instance.
            sendTalkTo();

            List<Button> row = new ArrayList<>();
            if (npcData.shop().isPresent()) {
                row.add(Button.builder(
                        Component.translatable("gui.invincible.dialogue.shop"),
                        b -> minecraft.setScreen(new NpcShopScreen(npcData)))
                        .pos(0, btnY).size(100, 20).build());
            }
            String offered = resolveOfferedQuest();
            if (offered != null) {
                row.add(Button.builder(
                        Component.translatable("gui.invincible.quest.accept"),
                        b -> {
                            PacketDistributor.sendToServer(new QuestAcceptPacket(offered));
                            // Closing right after accepting stops a second click from sending
                            // another accept packet from this screen.
                            onClose();
                        }).pos(0, btnY).size(120, 20).build());
            }
            row.add(Button.builder(Component.translatable("gui.close"),
                    b -> onClose()).pos(0, btnY).size(80, 20).build());

            // Buttons are built at x 0 and placed afterwards, because the row width depends on
            // which optional buttons made it in. Example: shop, accept and close give 100 + 120 +
            // 80 + 2 * 5 = 310.
            int total = row.stream().mapToInt(AbstractWidget::getWidth).sum()
                    + BUTTON_GAP * (row.size() - 1);
            int x = centerX - total / 2;
            for (Button button : row) {
                button.setX(x);
                x += button.getWidth() + BUTTON_GAP;
                addRenderableWidget(button);
            }
        }
    }

    private void sendTalkTo() {
        if (!talkToSent) {
            talkToSent = true;
            PacketDistributor.sendToServer(new NpcTalkToPacket(npcData.id()));
        }
    }

    /**
     * Picks the quest this vendor should offer — always via
     * {@link QuestDataManager#nextOfferableFrom}, starting from the
     * NPC's own quest hint.
     */
    private String resolveOfferedQuest() {
        String own = npcData.questId().orElse(null);
        Minecraft mc = Minecraft.getInstance();
        // With no player the NPC's own quest id is offered as is, without any offerability check.
        if (mc.player == null) return own;
        PlayerQuestState state = mc.player.getData(ModDataComponents.QUEST_STATE.get());
        return QuestDataManager.nextOfferableFrom(own, state,
                DialogueAudience.of(mc.player, PublicIdentityCache.localIdentity(mc.player)));
    }

    // ─── Painting ─────────────────────────────────────────────────

    @Override
    protected void renderContent(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, width, height, 0x88000000);

        // Widgets are drawn before the box, so the box is painted over anything that overlaps it.
        renderWidgets(graphics, mouseX, mouseY, partialTick);

        int boxW = boxWidth();
        int boxX = width / 2 - boxW / 2;
        int boxY = height / 2 - 40;
        // Frame: lighter border around a dark inner panel.
        graphics.fill(boxX - 2, boxY - 2, boxX + boxW + 2, boxY + BOX_H + 2, 0xFF444444);
        graphics.fill(boxX, boxY, boxX + boxW, boxY + BOX_H, 0xFF1A1A2E);

        // Speaker name in yellow.
        String name = ComicStyle.fit(font,
                Component.translatable(npcData.displayName()).getString(), boxW - 16);
        graphics.drawCenteredString(font, "§e" + name, width / 2, boxY + 6, 0xFFFFFF);

        // Body, height-clamped so even long lines can't run under the
        // page indicator.
        int textY = boxY + 22;
        // The last line may start no lower than one line height (11) above the page indicator row
        // at BOX_H - 14. Example: boxY 100 gives a limit of 175.
        int textBottomLimit = boxY + BOX_H - 14 - 11;
        for (String line : wrappedLines) {
            // Lines that don't fit are dropped without any ellipsis, so very long text is cut off.
            if (textY > textBottomLimit) break;
            graphics.drawString(font, line, boxX + 8, textY, 0xDDDDDD);
            textY += 11;
        }

        // Page indicator at lower-right.
        if (dialogues.size() > 1) {
            String pageStr = (dialogueIndex + 1) + "/" + dialogues.size();
            graphics.drawString(font, "§7" + pageStr,
                    boxX + boxW - 30,
                    boxY + BOX_H - 14,
                    0xAAAAAA);
        }
    }

    /** Replaces {@code {player}} with the local player's name. */
    private String substitutePlaceholders(String text) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null) {
            text = text.replace("{player}", mc.player.getName().getString());
        }
        return text;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
