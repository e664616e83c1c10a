/*
 * Builds a screen of material tabs unlocked by the local player's level in SuperPowerData.
 * Choosing a tab lays out one button per item stack of that material, and clicking an item sends
 * an AtomicCreation packet with the stack and the tab's cost to the server. Tab buttons are
 * created once when the layout is set up. Item buttons are added on each tab click and tracked in
 * the buttons list so the next tab can hide them.
 */
package com.fenlatra.invincible.screens;

import com.fenlatra.invincible.client.SuperPowerData;
import com.fenlatra.invincible.networking.Network;
import com.fenlatra.invincible.networking.clientToServer.AtomicCreation;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class AtomicCreationScreen extends Screen {

    /**
     * Holds every item button that draw has ever added. The list only grows, and tab buttons are
     * never put in it, so hiding its contents leaves the tabs visible.
     */
    List<Button> buttons = new ArrayList<>();

    public AtomicCreationScreen() {
        super(Component.m_237115_("gui.power.atomic_title"));
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Tab buttons are added once per layout, not on every frame
        drawSelectionButtons();
    }

    @Override
    public void m_88315_(GuiGraphics matrices, int mouseX, int mouseY, float delta) {
        // m_280273_ runs before the superclass call, so whatever it paints lies under what the
        // superclass paints.
        this.m_280273_(matrices);
        super.m_88315_(matrices, mouseX, mouseY, delta);
    }

    private void drawSelectionButtons() {
        Player player = Minecraft.m_91087_().f_91074_;

        // With a null f_91074_ the method returns before adding any tab.
        if (player == null) {
            return;
        }

        int powerLevel = SuperPowerData.getLevel(player.m_20148_());
        int buttonWidth = 60;
        // The first tab starts half the default 60 width left of the quarter mark: with f_96543_
        // of 400 that is 100 - 30 = 70.
        int xPos = this.f_96543_ / 4 - buttonWidth / 2;

        // The thresholds are cumulative. Level 12 passes the 1, 5 and 10 checks and gets wood,
        // stone and iron tabs in that order, while level 0 gets none.
        if (powerLevel >= 1) {
            // The width of 60 only affects the first tab's start; each tab's own width comes from
            // its label string.
            buttonWidth = f_96547_.m_92895_(Component.m_237115_("gui.atomicCreation.tabs.wood").getString());
            m_142416_(new Button.Builder(Component.m_237115_("gui.atomicCreation.tabs.wood"), button -> this.drawWoods())
                    .m_252794_(xPos, this.f_96544_ / 4)
                    .m_253046_(buttonWidth, 20)
                    .m_253136_());
            // The next tab starts 15 past this one's right edge, so a 40-wide tab at 70 moves xPos
            // to 125.
            xPos = xPos + buttonWidth + 15;
        }

        if (powerLevel >= 5) {
            buttonWidth = f_96547_.m_92895_(Component.m_237115_("gui.atomicCreation.tabs.stone").getString());
            m_142416_(new Button.Builder(Component.m_237115_("gui.atomicCreation.tabs.stone"), button -> this.drawStone())
                    .m_252794_(xPos, this.f_96544_ / 4)
                    .m_253046_(buttonWidth, 20)
                    .m_253136_());
            xPos = xPos + buttonWidth + 15;
        }


        if (powerLevel >= 10) {
            buttonWidth = f_96547_.m_92895_(Component.m_237115_("gui.atomicCreation.tabs.iron").getString());
            m_142416_(new Button.Builder(Component.m_237115_("gui.atomicCreation.tabs.iron"), button -> this.drawIron())
                    .m_252794_(xPos, this.f_96544_ / 4)
                    .m_253046_(buttonWidth, 20)
                    .m_253136_());
            xPos = xPos + buttonWidth + 15;
        }

        if (powerLevel >= 15) {
            buttonWidth = f_96547_.m_92895_(Component.m_237115_("gui.atomicCreation.tabs.gold").getString());
            m_142416_(new Button.Builder(Component.m_237115_("gui.atomicCreation.tabs.gold"), button -> this.drawGold())
                    .m_252794_(xPos, this.f_96544_ / 4)
                    .m_253046_(buttonWidth, 20)
                    .m_253136_());
            xPos = xPos + buttonWidth + 15;
        }

        // The last tab does not advance xPos, since nothing follows it.
        if (powerLevel >= 20) {
            buttonWidth = f_96547_.m_92895_(Component.m_237115_("gui.atomicCreation.tabs.diamond").getString());
            m_142416_(new Button.Builder(Component.m_237115_("gui.atomicCreation.tabs.diamond"), button -> this.drawDiamond())
                    .m_252794_(xPos, this.f_96544_ / 4)
                    .m_253046_(buttonWidth, 20)
                    .m_253136_());
        }
    }

    /**
     * Nine stacks, each sent with a cost of 10.
     */
    private void drawWoods() {
        List<ItemStack> woodItems = new ArrayList<>();
        woodItems.add(Items.f_41837_.m_7968_());
        woodItems.add(Items.f_41841_.m_7968_());
        woodItems.add(Items.f_41839_.m_7968_());
        woodItems.add(Items.f_41911_.m_7968_());
        woodItems.add(Items.f_42422_.m_7968_());
        woodItems.add(Items.f_42423_.m_7968_());
        woodItems.add(Items.f_42424_.m_7968_());
        woodItems.add(Items.f_42421_.m_7968_());

        woodItems.add(Items.f_42420_.m_7968_());
        draw(woodItems, 10);
    }

    /**
     * Fourteen stacks, each sent with a cost of 15.
     */
    private void drawStone() {
        List<ItemStack> stoneItems = new ArrayList<>();

        stoneItems.add(Items.f_41905_.m_7968_());
        stoneItems.add(Items.f_42594_.m_7968_());
        stoneItems.add(Items.f_151034_.m_7968_());
        stoneItems.add(Items.f_41856_.m_7968_());
        stoneItems.add(Items.f_42427_.m_7968_());
        stoneItems.add(Items.f_42428_.m_7968_());
        stoneItems.add(Items.f_42429_.m_7968_());
        stoneItems.add(Items.f_42426_.m_7968_());
        stoneItems.add(Items.f_42425_.m_7968_());
        stoneItems.add(Items.f_42054_.m_7968_());

        stoneItems.add(Items.f_42170_.m_7968_());
        stoneItems.add(Items.f_42755_.m_7968_());
        stoneItems.add(Items.f_41983_.m_7968_());
        stoneItems.add(Items.f_42192_.m_7968_());

        draw(stoneItems, 15);
    }

    /**
     * Ten stacks with a cost of 30. Gold and diamond follow the same pattern, with costs of 50 and
     * 100.
     */
    private void drawIron() {
        List<ItemStack> ironItems = new ArrayList<>();
        ironItems.add(Items.f_42416_.m_7968_());
        ironItems.add(Items.f_42386_.m_7968_());
        ironItems.add(Items.f_42383_.m_7968_());
        ironItems.add(Items.f_42387_.m_7968_());
        ironItems.add(Items.f_42385_.m_7968_());
        ironItems.add(Items.f_42384_.m_7968_());
        ironItems.add(Items.f_42471_.m_7968_());
        ironItems.add(Items.f_42469_.m_7968_());
        ironItems.add(Items.f_42468_.m_7968_());
        ironItems.add(Items.f_42470_.m_7968_());
        draw(ironItems, 30);
    }

    private void drawGold() {
        List<ItemStack> goldItems = new ArrayList<>();
        goldItems.add(Items.f_42417_.m_7968_());
        goldItems.add(Items.f_42433_.m_7968_());
        goldItems.add(Items.f_42430_.m_7968_());
        goldItems.add(Items.f_42434_.m_7968_());
        goldItems.add(Items.f_42432_.m_7968_());
        goldItems.add(Items.f_42431_.m_7968_());
        goldItems.add(Items.f_42479_.m_7968_());
        goldItems.add(Items.f_42477_.m_7968_());
        goldItems.add(Items.f_42476_.m_7968_());
        goldItems.add(Items.f_42478_.m_7968_());
        draw(goldItems, 50);
    }

    private void drawDiamond() {
        List<ItemStack> diamondItems = new ArrayList<>();
        diamondItems.add(Items.f_42415_.m_7968_());
        diamondItems.add(Items.f_42391_.m_7968_());
        diamondItems.add(Items.f_42388_.m_7968_());
        diamondItems.add(Items.f_42392_.m_7968_());
        diamondItems.add(Items.f_42390_.m_7968_());
        diamondItems.add(Items.f_42389_.m_7968_());
        diamondItems.add(Items.f_42475_.m_7968_());
        diamondItems.add(Items.f_42473_.m_7968_());
        diamondItems.add(Items.f_42472_.m_7968_());
        diamondItems.add(Items.f_42474_.m_7968_());
        draw(diamondItems, 100);
    }

    /**
     * Lays the items out left to right, starting at a quarter of f_96543_ and 25 below the tab row
     * at f_96544_ / 4. Rows wrap at three quarters of f_96543_.
     */
    private void draw(List<ItemStack> items, int cost) {
        int buttonHeight = 20;
        int xPos = this.f_96543_ / 4;
        int yPos = this.f_96544_ / 4 + 25;
        int xPadding = 5;
        int yPadding = 15;

        // Hides the previous tab's item buttons by clearing f_93624_. They stay in the list and in
        // the screen, so switching tabs repeatedly adds new buttons each time.
        for (Button button : buttons) {
            button.f_93624_ = false;
        }

        for (ItemStack item : items) {
            int buttonWidth = f_96547_.m_92895_(item.m_41611_().getString());

            // The click handler captures this item and this cost, so each button always sends its
            // own stack with its tab's cost.
            Button itemButton = this.m_142416_(new Button.Builder(item.m_41611_(), button -> Network.sendToServer(new AtomicCreation(item, cost)))
                    .m_252794_(xPos, yPos)
                    .m_253046_(buttonWidth, buttonHeight)
                    .m_253136_());
            buttons.add(itemButton);
            xPos = xPos + buttonWidth + xPadding;

            // The check runs after a button is placed, so a wide button may reach past the limit
            // before the wrap. With f_96543_ of 400 the limit is 300, and 80-wide buttons sit at
            // 100, 185 and 270. After the third, xPos hits 355, and the next row starts at 100, 35
            // lower.
            if (xPos >= this.f_96543_ - (this.f_96543_ / 4)) {
                xPos = this.f_96543_ / 4;
                yPos = yPos + buttonHeight + yPadding;
            }
        }
    }
}
