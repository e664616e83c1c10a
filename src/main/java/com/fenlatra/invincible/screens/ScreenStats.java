/*
 * Shows the local player's super power stats in a screen and lets the player raise the power level
 * and edit a hero name. Setup builds a "+" button and a name box. Each frame, the drawing method
 * reads the player's power and level from SuperPowerData, refreshes the button tooltip, and lays
 * out the level, power name and passive abilities as text. The level request goes to the server on
 * click. The hero name is written locally and sent to the server only when the screen closes.
 */
package com.fenlatra.invincible.screens;

import com.fenlatra.invincible.abilities.PassiveAbility;
import com.fenlatra.invincible.client.SuperPowerData;
import com.fenlatra.invincible.networking.Network;
import com.fenlatra.invincible.networking.clientToServer.SetSuperHeroName;
import com.fenlatra.invincible.networking.clientToServer.SetSuperPowerLevel;
import com.fenlatra.invincible.superPowers.BaseSuperPower;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class ScreenStats extends Screen {
    /**
     * Kept in a field so the drawing method can replace its tooltip every frame with the current
     * cost.
     */
    private Button levelUpButton;
    /**
     * Kept in a field so the close handler can read the typed name.
     */
    private EditBox superHeroNameEditBox;

    public ScreenStats() {
        super(Component.m_237115_("gui.powerStat.title"));
    }
    @Override
    protected void m_7856_() {
        super.m_7856_();
        Player player = Minecraft.m_91087_().f_91074_;
        // The click reads the level at click time and asks the server for one more. With a width
        // of 640, the 20x20 button sits at x 60, at one third of the height minus 20.
        levelUpButton = this.m_142416_(new Button.Builder( Component.m_237113_("+"),
                (button) -> Network.sendToServer(new SetSuperPowerLevel(SuperPowerData.getLevel(player.m_20148_())+1, true))
        ).m_252794_(this.f_96543_ / 2 - 260, this.f_96544_ / 3 - 20).m_253046_(20, 20).m_253136_());
        superHeroNameEditBox = new EditBox(this.f_96547_, this.f_96543_ / 2 + 260, this.f_96544_ / 3 -20, 60, 15, Component.m_237113_("PLOP"));
        // Prefilled with the stored hero name, which is an empty string until one is set.
        superHeroNameEditBox.m_94144_(SuperPowerData.getSuperPower(player.m_20148_()).getHeroName());
        superHeroNameEditBox.m_257544_(Tooltip.m_257550_(Component.m_237115_("gui.powerStat.superHeroName.tooltip")));
        this.m_142416_(superHeroNameEditBox);
    }
    @Override
    public void m_7379_() {
        Player player = Minecraft.m_91087_().f_91074_;
        // The name is set on the local power before the server request is sent, so the client copy
        // already matches. The super call runs last.
        String newHeroName = superHeroNameEditBox.m_94155_();
        SuperPowerData.getSuperPower(player.m_20148_()).setHeroName(newHeroName);
        Network.sendToServer(new SetSuperHeroName(newHeroName));
        super.m_7379_();
    }
    @Override
    public void m_88315_(GuiGraphics pGuiGraphics, int pMouseX, int pMouseY, float pPartialTick) {
        int lastY = 0;
        this.m_280273_(pGuiGraphics);
        super.m_88315_(pGuiGraphics, pMouseX, pMouseY, pPartialTick);

        Player player = Minecraft.m_91087_().f_91074_;
        BaseSuperPower superPower = SuperPowerData.getSuperPower(player.m_20148_());
        int superPowerLevel = SuperPowerData.getLevel(player.m_20148_());

        // The cost is ten times the current level, so level 3 shows 30.
        Component levelUpComponent = Component.m_237110_("levelUp.cost", 10*superPowerLevel);

        // The tooltip is rebuilt on every frame, so it follows level changes without reopening the
        // screen.
        levelUpButton.m_257544_(Tooltip.m_257550_(levelUpComponent));

        pGuiGraphics.m_280430_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, this.f_96544_ / 4, 0xFFFFFF);
        // Rows advance lastY by 25: the level sits at one third of the height, the power name 25
        // below it, and the passive title 50 below it.
        pGuiGraphics.m_280430_(this.f_96547_, Component.m_237110_("gui.powerStat.level", superPowerLevel), this.f_96543_ / 2 - 200, this.f_96544_ / 3 + lastY, 0xFFFFFF);
        lastY += 25;
        pGuiGraphics.m_280430_(this.f_96547_, Component.m_237110_("gui.powerStat.power", superPower.name), this.f_96543_ / 2 - 200, this.f_96544_ / 3 + lastY , 0xFFFFFF);
        lastY += 25;
        if(superPower.hasPassiveAbilities()) {
            pGuiGraphics.m_280430_(this.f_96547_, Component.m_237115_("abilities.passive.title"), this.f_96543_ / 2 - 150, this.f_96544_ / 3 + lastY, 0xFFFFFF);
            List<PassiveAbility> abilities = superPower.getPassiveAbilities();
            for(int i = 0; i < abilities.size(); i++) {
                // Ability i is drawn 20*(i+1) below the title row, so the first one sits 70 below
                // the level row.
                pGuiGraphics.m_280488_(this.f_96547_, abilities.get(i).name, this.f_96543_ / 2 - 200, this.f_96544_ / 3 + lastY + 20 * (i+1), 0xFFFFFF);
            }
        }
        lastY+= Math.max(superPower.getPassiveAbilities().size(), superPower.getActiveAbilities().size()) * 20;

    }
}
