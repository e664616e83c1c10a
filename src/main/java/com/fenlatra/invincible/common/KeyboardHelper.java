/*
 * Polls the game window directly for the modifier keys, space and the left mouse button, bypassing
 * key mappings, so rebinding controls does not change these answers.
 */
package com.fenlatra.invincible.common;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.logging.LogUtils;

import net.minecraft.client.Minecraft;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;

public class KeyboardHelper {

    protected static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Fetched once when the class is first loaded, so the client window must already exist by
     * then.
     */
    private static final long WINDOW = Minecraft.m_91087_().m_91268_().m_85439_();

    public static boolean isHoldingShift(){
        // Either shift key counts.
        return InputConstants.m_84830_(WINDOW, GLFW.GLFW_KEY_LEFT_SHIFT) || InputConstants.m_84830_(WINDOW, GLFW.GLFW_KEY_RIGHT_SHIFT);
    }

    public static boolean isHoldingControl(){
        return InputConstants.m_84830_(WINDOW, GLFW.GLFW_KEY_LEFT_CONTROL) || InputConstants.m_84830_(WINDOW, GLFW.GLFW_KEY_RIGHT_CONTROL);
    }

    public static boolean isHoldingSpace(){
        return InputConstants.m_84830_(WINDOW, GLFW.GLFW_KEY_SPACE);
    }

    public static boolean isLeftClicking() {
        return GLFW.glfwGetMouseButton(WINDOW, GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;
    }
}
