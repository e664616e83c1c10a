// Stand-in for Minecraft's net.minecraft.client.Minecraft: not the real game class.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import com.mojang.brigadier.CommandDispatcher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ClasspathResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * The one client of the stand-in host. Host entries: {@link #connect}, {@link #tick},
 * {@link #pressKey}, {@link #typeText}, {@link #render}, {@link #click}, {@link #runClientCommand}.
 */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public MultiPlayerGameMode gameMode;
    public final Font font = new Font();
    public final Options options = new Options();
    /** GUI layers in registration (draw) order, filled by RegisterGuiLayersEvent. */
    public final Map<ResourceLocation, LayeredDraw.Layer> guiLayers = new LinkedHashMap<>();
    /** Client-side command tree, filled by RegisterClientCommandsEvent. */
    public final CommandDispatcher<CommandSourceStack> clientCommands = new CommandDispatcher<>();
    private final Window window = new Window(640, 360);
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    /**
     * Partial tick is always 1 here; the game's varies with the frame's place between ticks.
     */
    private final DeltaTracker timer = ignoreFrozen -> 1f;
    private final ClientPacketListener connection = new ClientPacketListener();
    private final ResourceManager resourceManager = new ClasspathResourceManager("assets");
    private final Camera camera = new Camera();
    private ServerPlayer serverPlayer;

    public static Minecraft getInstance() { return INSTANCE; }

    public Window getWindow() { return window; }
    public DeltaTracker getTimer() { return timer; }
    /**
     * Always the local player; the game returns whatever entity the camera follows, as when
     * spectating.
     */
    public Entity getCameraEntity() { return player; }
    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }
    public RenderBuffers renderBuffers() { return renderBuffers; }
    /**
     * A new dispatcher per call; the game returns the one it keeps.
     */
    public BlockRenderDispatcher getBlockRenderer() { return new BlockRenderDispatcher(); }
    public ResourceManager getResourceManager() { return resourceManager; }
    public ClientPacketListener getConnection() { return player == null ? null : connection; }
    /** Host: the frame's camera, with what the last {@link #render}'s viewport events left on it. */
    public Camera camera() { return camera; }

    /**
     * No ScreenEvent.Opening or Closing is posted here; NeoForge's setScreen posts them.
     */
    public void setScreen(Screen next) {
        Screen old = screen;
        screen = next;
        if (old != null) old.removed();
        if (next != null) next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    /** Host: connects this client to the server's player (same id and UUID), in a client level of its dimension. */
    public void connect(ServerPlayer sp) {
        if (sp == serverPlayer) return;
        serverPlayer = sp;
        level = new ClientLevel(sp.level().dimension(), sp.level().registryAccess());
        player = new LocalPlayer(level, sp.getGameProfile());
        player.setUUID(sp.getUUID());
        attach(sp);
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
    }

    /** Follows the server player (a respawn replaces it; a dimension change gives a new client level). */
    private void attach(ServerPlayer sp) {
        serverPlayer = sp;
        if (!sp.level().dimension().equals(level.dimension())) {
            level = new ClientLevel(sp.level().dimension(), sp.level().registryAccess());
            player.setLevel(level);
        }
        player.setId(sp.getId());
        level.addPlayer(player);
        gameMode = new MultiPlayerGameMode(sp);
        sync();
    }

    /** Host: disconnects, firing LoggingOut. */
    public void disconnect() {
        if (player != null) NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        setScreen(null);
        player = null; level = null; gameMode = null; serverPlayer = null;
    }

    /** Host: one client tick (movement, attribute and inventory sync from the server player, the attack key, input, tick events; releases held keys after). */
    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (player != null) {
            ServerPlayer now = serverPlayer.server.getPlayerList().getPlayer(serverPlayer.getUUID());
            if (now != null && (now != serverPlayer || !now.level().dimension().equals(level.dimension()))) attach(now);
            sync();
            level.setGameTime(serverPlayer.level().getGameTime());
            if (screen == null) while (options.keyAttack.consumeClick()) startAttack();
            readInput();
            NeoForge.EVENT_BUS.post(new MovementInputUpdateEvent(player.input));
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(player));
            player.tickCount++;
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
        }
        if (screen != null) screen.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        KeyMapping.releaseAll();
    }

    /** The attack key: the server player attacks the nearest pickable entity under the crosshair within its reach (as the game's packet would). */
    private void startAttack() {
        // Blocks are not checked, so an entity behind a wall can be hit; the game's crosshair pick
        // stops at blocks.
        Vec3 eye = player.getEyePosition(), to = eye.add(player.getLookAngle().scale(serverPlayer.getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE)));
        Entity target = null;
        double best = Double.MAX_VALUE;
        for (Entity e : serverPlayer.level().getEntities(serverPlayer, new AABB(eye, to).inflate(1), Entity::isPickable)) {
            Vec3 at = e.getBoundingBox().clip(eye, to).orElse(null);
            if (at != null && at.distanceToSqr(eye) < best) { target = e; best = at.distanceToSqr(eye); }
        }
        if (target != null) serverPlayer.attack(target);
    }

    private void readInput() {
        var in = player.input;
        boolean g = screen == null;
        in.up = g && options.keyUp.isDown(); in.down = g && options.keyDown.isDown();
        in.left = g && options.keyLeft.isDown(); in.right = g && options.keyRight.isDown();
        in.jumping = g && options.keyJump.isDown(); in.shiftKeyDown = g && options.keyShift.isDown();
        in.forwardImpulse = in.up == in.down ? 0 : in.up ? 1 : -1;
        in.leftImpulse = in.left == in.right ? 0 : in.left ? 1 : -1;
    }

    private void sync() {
        ServerPlayer sp = serverPlayer;
        player.setPos(sp.getX(), sp.getY(), sp.getZ());
        player.setYRot(sp.getYRot());
        player.setXRot(sp.getXRot());
        player.setDeltaMovement(sp.getDeltaMovement());
        player.setOnGround(sp.onGround());
        player.getAttributes().assignAllValues(sp.getAttributes());
        player.setHealth(sp.getHealth());
        player.setPose(sp.getPose());
        for (int i = 0; i < sp.getInventory().getContainerSize(); i++) player.getInventory().setItem(i, sp.getInventory().getItem(i).copy());
        player.getInventory().selected = sp.getInventory().selected;
    }

    /**
     * Host: presses the key mapping with this name (e.g. {@code key.invincible.character_stats}) for the
     * next tick. With a screen open the key goes to the screen instead. False when no mapping has it.
     */
    public boolean pressKey(String name) {
        KeyMapping key = KeyMapping.byName(name);
        if (key == null) return false;
        int code = key.getKey().getValue();
        NeoForge.EVENT_BUS.post(new InputEvent.Key(code, InputConstants.PRESS));
        if (screen != null) screen.keyPressed(code, 0, 0);
        else key.press();
        return true;
    }

    /** Host: types text into the open screen's focused widget (its first edit box when none has focus). */
    public void typeText(String text) {
        if (screen == null) return;
        if (screen.getFocused() == null)
            for (var c : screen.children()) if (c instanceof EditBox box && box.visible) { screen.setFocused(box); break; }
        for (char c : text.toCharArray()) screen.charTyped(c, 0);
    }

    /**
     * Host: renders a frame: the camera's viewport events (roll, fog colour, fog), the client level's
     * players (RenderPlayerEvent, their layers) and the after-translucent level stage into
     * {@link #renderBuffers()} (cleared first), the local player's empty main-hand arm (RenderArmEvent),
     * then every GUI layer and the open screen; returns every string drawn.
     */
    public List<GuiGraphics.Text> render() {
        renderBuffers.bufferSource().requested().clear();
        if (level != null) {
            if (player != null) setupCamera();
            // Full-bright light for every player; the game uses the light at each entity.
            for (var p : List.copyOf(level.players())) entityRenderDispatcher.getRenderer(p).render(p, p.getYRot(), 1f, new com.mojang.blaze3d.vertex.PoseStack(), renderBuffers.bufferSource(), 0xF000F0);
            NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.client.event.RenderLevelStageEvent(
                    net.neoforged.neoforge.client.event.RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS, new com.mojang.blaze3d.vertex.PoseStack(), camera));
            if (player != null && player.getMainHandItem().isEmpty())
                NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.client.event.RenderArmEvent(new com.mojang.blaze3d.vertex.PoseStack(), renderBuffers.bufferSource(), 0xF000F0, player, player.getMainArm()));
        }
        GuiGraphics g = new GuiGraphics(this);
        for (Map.Entry<ResourceLocation, LayeredDraw.Layer> e : guiLayers.entrySet()) {
            // Only Pre is posted; NeoForge also posts RenderGuiLayerEvent.Post after each layer.
            if (NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(e.getKey())).isCanceled()) continue;
            e.getValue().render(g, timer);
        }
        if (screen != null) screen.render(g, -1, -1, 1f);
        return g.drawn();
    }

    /** The viewport events; the camera keeps the roll and fog colour the handlers leave, and RenderFog's distances only when cancelled. */
    private void setupCamera() {
        var angles = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(camera, 1f));
        camera.roll = angles.getRoll();
        var colour = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFogColor(camera, 1f, 0.7f, 0.8f, 1f));
        camera.fogColor[0] = colour.getRed(); camera.fogColor[1] = colour.getGreen(); camera.fogColor[2] = colour.getBlue();
        float far = 192f; // a 12-chunk view
        var fog = NeoForge.EVENT_BUS.post(new ViewportEvent.RenderFog(camera, 1f, far * 0.9f, far));
        camera.fog[0] = fog.isCanceled() ? fog.getNearPlaneDistance() : far * 0.9f;
        camera.fog[1] = fog.isCanceled() ? fog.getFarPlaneDistance() : far;
    }

    /**
     * Host: clicks the middle of the open screen's first active widget shown with this message (as
     * {@link #render} placed it); else the middle of the first string drawn with this text, as a person
     * would for a button the screen draws itself. False when the text is not shown.
     */
    public boolean click(String text) {
        if (screen == null) return false;
        List<GuiGraphics.Text> shown = render();
        double x = Double.NaN, y = 0;
        for (var child : screen.children())
            if (child instanceof AbstractWidget w && w.shownAt != null && w.active && w.getMessage().getString().equals(text)) {
                x = w.shownAt.x; y = w.shownAt.y;
                break;
            }
        if (Double.isNaN(x)) {
            GuiGraphics.Text t = shown.stream().filter(s -> s.text().equals(text)).findFirst().orElse(null);
            if (t == null) return false;
            x = t.x() + font.width(text) / 2.0; y = t.y() + 4;
        }
        screen.render(new GuiGraphics(this), (int) x, (int) y, 1f); // a frame with the pointer there, as before a real click
        screen.mouseClicked(x, y, 0);
        if (screen != null) screen.mouseReleased(x, y, 0);
        return true;
    }

    /**
     * Host: runs a chat command on the client-side dispatcher when its first word is a client command
     * (as the game does before sending it). False when it is not one.
     */
    public boolean runClientCommand(String command) {
        String root = command.split(" ", 2)[0];
        if (clientCommands.getRoot().getChild(root) == null) return false;
        CommandSourceStack source = serverPlayer.createCommandSourceStack();
        try {
            clientCommands.execute(command, source);
        } catch (Exception e) {
            source.sendFailure(net.minecraft.network.chat.Component.literal(e.getMessage()));
        }
        return true;
    }
}
