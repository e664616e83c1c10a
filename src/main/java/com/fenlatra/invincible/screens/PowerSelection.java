/*
 * Shows one button per SuperPowers constant. Clicking one sends a SetSuperPower packet for that
 * power to the server and then calls m_7379_ on the screen.
 */
package com.fenlatra.invincible.screens;

import com.fenlatra.invincible.networking.Network;
import com.fenlatra.invincible.networking.clientToServer.SetSuperPower;
import com.fenlatra.invincible.superPowers.SuperPowers;
import com.mojang.logging.LogUtils;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.slf4j.Logger;

public class PowerSelection extends Screen {
    private static final Logger LOGGER = LogUtils.getLogger();

    public PowerSelection() {
        super(Component.m_237115_("gui.powerSelection.title"));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        SuperPowers[] powers = SuperPowers.values();

        for (int i = 0; i < powers.length; i++) {
            SuperPowers power = powers[i];

            // The label key is built from the constant's toString, and the button width comes from
            // that same label string.
            int buttonWidth = f_96547_.m_92895_(Component.m_237115_("gui.powerSelection." + power + ".name").getString());

            // Each button is centered on half of f_96543_. Its y value is f_96544_ divided by the
            // number of powers, minus 25 per index. With f_96544_ of 300 and four powers, the
            // buttons sit at 75, 50, 25 and 0, so later constants are placed higher up.
            Button.Builder builder =
                    new Button.Builder(Component.m_237115_("gui.powerSelection." + power + ".name"), (button) -> {
                                Network.sendToServer(new SetSuperPower(power));

                                this.m_7379_();
                            })
                            .m_252794_(this.f_96543_ / 2 - buttonWidth / 2, (this.f_96544_ / powers.length) - (25 * i))
                            .m_253046_(buttonWidth, 20);
            m_142416_(builder.m_253136_());
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, delta);
    }
}
