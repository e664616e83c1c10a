// Stand-in for NeoForge's net.neoforged.neoforge.client.event.RenderGuiLayerEvent: not the real NeoForge.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class RenderGuiLayerEvent extends Event {
    private final GuiGraphics guiGraphics;
    private final DeltaTracker partialTick;
    private final ResourceLocation name;

    protected RenderGuiLayerEvent(GuiGraphics guiGraphics, DeltaTracker partialTick, ResourceLocation name) {
        this.guiGraphics = guiGraphics; this.partialTick = partialTick; this.name = name;
    }

    public GuiGraphics getGuiGraphics() { return guiGraphics; }
    public DeltaTracker getPartialTick() { return partialTick; }
    public ResourceLocation getName() { return name; }

    public static class Pre extends RenderGuiLayerEvent implements ICancellableEvent {
        public Pre(GuiGraphics g, DeltaTracker d, ResourceLocation name) { super(g, d, name); }
    }

    public static class Post extends RenderGuiLayerEvent {
        public Post(GuiGraphics g, DeltaTracker d, ResourceLocation name) { super(g, d, name); }
    }
}
