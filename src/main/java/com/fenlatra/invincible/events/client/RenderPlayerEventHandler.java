/*
 * Receives the pre and post player-render events; both overloads have empty bodies, so rendering
 * proceeds unchanged.
 */
package com.fenlatra.invincible.events.client;

import net.minecraftforge.client.event.RenderPlayerEvent;

public class RenderPlayerEventHandler {
    public static void init(RenderPlayerEvent.Pre event){
    }
    public static void init(RenderPlayerEvent.Post event){
    }
}
