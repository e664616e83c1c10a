/*
 * Shows an NPC's shop entries in a scrollable list and sends a buy request to the server for the
 * picked entry. The constructor fixes the shop data and the refusal flag once, so a reputation
 * change while the screen is open only shows after it is reopened. initContent builds the list,
 * the buy button and a back button that returns to the dialogue. Selecting an entry enables buy
 * unless the vendor refuses. The server receives the NPC id and the selected row index, so the row
 * order must follow the order of the shop's items.
 */
package com.fenlatra.invincible.client.screen;

import com.fenlatra.invincible.character.reputation.ReputationTier;
import com.fenlatra.invincible.client.PublicIdentityCache;
import com.fenlatra.invincible.client.screen.widget.ScrollableListWidget;
import com.fenlatra.invincible.config.InvincibleConfig;
import com.fenlatra.invincible.network.NpcBuyPacket;
import com.fenlatra.invincible.npc.NpcData;
import com.fenlatra.invincible.ui.ScaledScreen;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Scrollable NPC shop. The buy button activates once an item is
 * selected, unless the vendor refuses to trade, in which case it stays
 * inactive and carries a tooltip explaining why.
 */
public class NpcShopScreen extends ScaledScreen {

    private final NpcData npcData;
    private final NpcData.ShopData shop;
    /** True when the vendor refuses to trade because of reputation. */
    private final boolean refused;

    private ScrollableListWidget<NpcData.ShopEntry> itemList;
    private Button buyButton;

    public NpcShopScreen(NpcData npcData) {
        super(Component.translatable("screen.invincible.shop",
                Component.translatable(npcData.displayName())));
        this.npcData = npcData;
        // An NPC without a shop gets an empty item list, so the screen still opens, just with
        // nothing to select or buy.
        this.shop = npcData.shop().orElse(new NpcData.ShopData(List.of()));
        // Evaluated once here; initContent and renderContent both read this flag, so the tooltip,
        // the red message and the button state always agree.
        this.refused = vendorRefuses();
    }

    /** Refuse gate for shops — public reputation at VILLAIN or worse. */
    private static boolean vendorRefuses() {
        LocalPlayer player = Minecraft.getInstance().player;
        // With no local player there is no identity to judge, so trading is allowed.
        if (player == null) return false;
        // Both conditions must hold: the world-reaction config switch is on, and the public tier
        // is VILLAIN or worse; with the switch off the tier is never read.
        return InvincibleConfig.reputationWorldReacts()
                && PublicIdentityCache.localIdentity(player)
                        .socialTier().isAtMost(ReputationTier.VILLAIN);
    }

    // ─── ScaledScreen ─────────────────────────────────────────────

    @Override protected int minContentWidth()  { return 272; }
    @Override protected int minContentHeight() { return 200; }
    @Override protected void renderScreenBackdrop(GuiGraphics g) {
        g.fill(0, 0, minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight(),
                0xAA000000);
    }

    @Override
    protected void initContent() {
        // The list is 240 wide, centred, and runs from y 40 down to 60 pixels above the bottom,
        // leaving room for the title above and the buttons at height - 50.
        int listX = width / 2 - 120;
        int listY = 40;
        int listW = 240;
        int listH = height - 100;

        itemList = new ScrollableListWidget<>(listX, listY, listW, listH, 28);
        for (NpcData.ShopEntry entry : shop.items()) {
            // A negative stock is shown as an infinity sign; zero or any positive count is shown
            // as the number itself.
            String stockStr = entry.stock() < 0 ? "∞" : String.valueOf(entry.stock());
            itemList.addEntry(entry.itemId(),
                    Component.translatable("gui.invincible.shop.entry",
                            entry.price(), stockStr).getString(),
                    entry);
        }
        // Selecting only ever switches the button on, never off; the null check covers a selection
        // before the buy button is assigned, and a refusing vendor keeps it inactive.
        itemList.setOnSelect(entry -> {
            if (buyButton != null && !refused) buyButton.active = true;
        });
        addRenderableWidget(itemList);

        buyButton = Button.builder(
                Component.translatable("gui.invincible.shop.buy"),
                b -> {
                    ScrollableListWidget.Entry<NpcData.ShopEntry> selected =
                            itemList.getSelected();
                    if (selected != null) {
                        // The row index equals the position in shop.items() because rows were
                        // added in that order above.
                        PacketDistributor.sendToServer(new NpcBuyPacket(
                                npcData.id(), itemList.getSelectedIndex()));
                    }
                })
                .pos(width / 2 - 55, height - 50)
                .size(50, 20)
                .build();
        // Starts inactive until a row is picked; for a refusing vendor it stays inactive and the
        // tooltip gives the reason.
        buyButton.active = false;
        if (refused) {
            buyButton.setTooltip(Tooltip.create(Component.translatable(
                    "message.invincible.reputation.refused.shop")));
        }
        addRenderableWidget(buyButton);

        // Back builds a fresh dialogue screen, which recomputes the visible lines and starts again
        // at the first page.
        addRenderableWidget(Button.builder(
                Component.translatable("gui.invincible.back"),
                b -> minecraft.setScreen(new NpcDialogueScreen(npcData)))
                .pos(width / 2 + 5, height - 50)
                .size(50, 20)
                .build());
    }

    @Override
    protected void renderContent(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, width, height, 0xAA000000);
        renderWidgets(graphics, mouseX, mouseY, partialTick);
        // Vendor name in gold.
        graphics.drawCenteredString(font,
                "§6" + Component.translatable("screen.invincible.shop",
                        Component.translatable(npcData.displayName())).getString(),
                width / 2, 20, 0xFFFFFF);
        // The refusal line sits just above the button row, in red, so it is visible even without
        // hovering the buy button.
        if (refused) {
            graphics.drawCenteredString(font,
                    Component.translatable("message.invincible.reputation.refused.shop").getString(),
                    width / 2, height - 64, 0xFFE03030);
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
