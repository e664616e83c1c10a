// Stand-in for NeoForge's client hooks (net.neoforged.neoforge.client.ClientHooks): not the real NeoForge.
package net.neoforged.neoforge.client;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class ClientHooks {
    /**
     * Loader entry, after FMLClientSetupEvent: fires the client registration events on the mod bus,
     * runs the client reload listeners once, and fires RegisterClientCommandsEvent on the game bus.
     */
    public static void loadClient(IEventBus modBus) {
        Minecraft mc = Minecraft.getInstance();
        modBus.post(new RegisterKeyMappingsEvent());
        modBus.post(new RegisterGuiLayersEvent(mc.guiLayers));
        modBus.post(new RegisterMenuScreensEvent());
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        modBus.post(new EntityRenderersEvent.AddLayers(mc.getEntityRenderDispatcher().getSkinMap()));
        modBus.post(new RegisterDimensionSpecialEffectsEvent());
        modBus.post(new RegisterParticleProvidersEvent());
        List<PreparableReloadListener> listeners = new ArrayList<>();
        modBus.post(new RegisterClientReloadListenersEvent(listeners));
        // Listeners run once, at once, on this thread; in NeoForge they run on each client
        // resource reload, with work on background threads as well as the main one.
        for (PreparableReloadListener l : listeners) l.reload(mc.getResourceManager());
        NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(mc.clientCommands));
    }
}
