/*
 * Exercises the client renderers against registered content: every mod entity type and block
 * entity is drawn once, each dimension type's JSON effects name is looked up in
 * DimensionSpecialEffects, and player layers, the camera and fog are checked as character state
 * changes. Frames are rendered on the shared Minecraft instance and the results read back from the
 * buffer source's requested render types. Players come from ClientKeysTest's helpers, so the same
 * server-then-sync path sets their state.
 */
package com.fenlatra.invincible.client;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStreamReader;
import java.util.List;
import java.util.Objects;

import com.fenlatra.invincible.TestHost;
import com.fenlatra.invincible.character.CharacterType;
import com.fenlatra.invincible.dimension.SpaceDimension;
import com.fenlatra.invincible.network.AssignAbilityPacket;
import com.fenlatra.invincible.network.FlightInputPacket;
import com.fenlatra.invincible.network.ModNetwork;
import com.fenlatra.invincible.registry.ModBlockEntities;
import com.fenlatra.invincible.suit.SuitAccess;
import com.fenlatra.invincible.suit.SuitPart;
import com.fenlatra.invincible.suit.SuitState;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

/** Renderers, player layers and dimension effects: registered at load and run when a frame is drawn. */
class ClientRenderTest {

    /** The textures the next frame draws with. */
    static List<String> drawnTextures() {
        Minecraft mc = Minecraft.getInstance();
        // One render fills the buffer source with the render types requested this frame.
        mc.render();
        // Untextured types, such as lines, have no texture and are filtered out; only paths are
        // kept.
        return mc.renderBuffers().bufferSource().requested().stream().map(t -> t.texture).filter(Objects::nonNull)
                .map(ResourceLocation::getPath).toList();
    }

    static PlayerModel<?> playerModel() {
        Minecraft mc = Minecraft.getInstance();
        // The casts rely on the local player's renderer being a LivingEntityRenderer whose model
        // is a PlayerModel.
        return (PlayerModel<?>) ((LivingEntityRenderer<?, ?>) mc.getEntityRenderDispatcher().getRenderer(mc.player)).getModel();
    }

    static void use(String abilityId) {
        // The ability is put in slot 1 first, since the key uses whatever that slot holds.
        PacketDistributor.sendToServer(new AssignAbilityPacket(0, abilityId));
        Minecraft.getInstance().pressKey("key.invincible.ability_1");
        TestHost.tick(1);
    }

    /** Each draw reads the GeckoLib model, texture and animation clips its renderer names, so a missing file fails here. */
    @Test
    @SuppressWarnings("unchecked")
    void everyEntityTypeHasARendererThatDraws() {
        Minecraft mc = Minecraft.getInstance();
        // A hero gives the client a player and a level to create entities in.
        ClientKeysTest.hero("RenderTypes", CharacterType.VILTRUMITE, 0);
        int types = 0;
        for (ResourceLocation id : BuiltInRegistries.ENTITY_TYPE.keySet()) {
            // Only the mod's own entity types are checked.
            if (!id.getNamespace().equals("invincible")) continue;
            var entity = BuiltInRegistries.ENTITY_TYPE.get(id).create(mc.level);
            var renderer = mc.getEntityRenderDispatcher().getRenderer(entity);
            assertNotNull(renderer, id.toString());
            assertNotNull(renderer.getTextureLocation(entity), id.toString());
            // 0xF000F0 is Minecraft's packed full block and sky light.
            renderer.render(entity, 0, 1, new PoseStack(), mc.renderBuffers().bufferSource(), 0xF000F0);
            types++;
        }
        // The mod registers 26 entity types; this count changes with each one added or removed.
        assertEquals(26, types);
        var drawn = new java.util.HashSet<BlockEntityType<?>>();
        for (Block block : BuiltInRegistries.BLOCK) {
            // Skips blocks without a block entity and blocks from other namespaces.
            if (!(block instanceof EntityBlock eb) || !BuiltInRegistries.BLOCK.getKey(block).getNamespace().equals("invincible")) continue;
            BlockEntity be = eb.newBlockEntity(BlockPos.ZERO, block.defaultBlockState());
            var provider = (BlockEntityRendererProvider<BlockEntity>) EntityRenderDispatcher.BLOCK_PROVIDERS.get(be.getType());
            // Block entities without a renderer are skipped; the set below lists the ones that do
            // draw.
            if (provider == null) continue;
            provider.create(new BlockEntityRendererProvider.Context()).render(be, 1, new PoseStack(), mc.renderBuffers().bufferSource(), 0xF000F0, 0);
            drawn.add(be.getType());
        }
        assertEquals(java.util.Set.of(ModBlockEntities.FLAXAN_PORTAL_BE.get(), ModBlockEntities.MODEL_3D_BE.get(),
                ModBlockEntities.ARMOR_WORKBENCH_BE.get(), ModBlockEntities.OXYGEN_GENERATOR_BE.get()), drawn);
    }

    @Test
    void everyDimensionTypeFindsItsSkyAndFog() throws Exception {
        // Starting the server loads the data the dimension files belong to.
        TestHost.server();
        for (String dim : List.of("space", "viltrum", "thraxa", "geldar", "moon", "talescria", "flaxan")) {
            try (var in = getClass().getResourceAsStream("/data/invincible/dimension_type/" + dim + ".json")) {
                // The "effects" field names the DimensionSpecialEffects entry the dimension type
                // uses.
                String effects = JsonParser.parseReader(new InputStreamReader(in)).getAsJsonObject().get("effects").getAsString();
                assertTrue(DimensionSpecialEffects.EFFECTS.containsKey(ResourceLocation.parse(effects)), dim);
            }
        }
        DimensionSpecialEffects space = DimensionSpecialEffects.EFFECTS.get(ResourceLocation.parse("invincible:space"));
        DimensionSpecialEffects flaxan = DimensionSpecialEffects.EFFECTS.get(ResourceLocation.parse("invincible:flaxan"));
        // Returning true tells the game the vanilla sky is replaced.
        assertTrue(space.renderSky(null, 0, 1f, new Matrix4f(), new Camera(), new Matrix4f(), false, () -> {}), "space draws its own sky");
        assertEquals(Vec3.ZERO, space.getBrightnessDependentFogColor(new Vec3(0.5, 0.6, 0.7), 1f), "no air, no fog colour");
        assertTrue(flaxan.isFoggyAt(0, 0));
        // Flaxan's fog keeps its own colour whatever colour comes in.
        assertEquals(new Vec3(0.60, 0.28, 0.05), flaxan.getBrightnessDependentFogColor(new Vec3(0.5, 0.6, 0.7), 1f));
    }

    @Test
    void playerLayersAndRenderHooksDrawWhileTheirStateHolds() {
        Minecraft mc = Minecraft.getInstance();
        ClientKeysTest.heroWith("RenderMonster", CharacterType.MONSTER_GIRL, "mg_monster_transform");
        // Before the transform no layer texture is drawn.
        assertEquals(List.of(), drawnTextures());
        use("monster_transform");
        assertEquals(List.of("textures/entity/layer/monster_girl_transformed.png"), drawnTextures());
        // The head is hidden while the transformed body is drawn.
        assertFalse(playerModel().head.visible, "the monster body replaces the player's");

        ServerPlayer eve = ClientKeysTest.hero("RenderEve", CharacterType.ATOM_EVE, 0);
        // Flight switched on makes Atom Eve's field layer draw.
        PacketDistributor.sendToServer(new FlightInputPacket(true));
        TestHost.tick(1);
        assertEquals(List.of("textures/effects/atom_eve_field.png"), drawnTextures(), "her flight field");
        assertTrue(playerModel().head.visible, "each frame shows the body again before hiding");
        PacketDistributor.sendToServer(new FlightInputPacket(false));
        // 1000 damage brings her down, so the revive key can start the resurrection.
        eve.hurt(eve.damageSources().generic(), 1000f);
        mc.pressKey("key.invincible.downed_revive");
        TestHost.tick(1);
        assertEquals(List.of("textures/entity/layer/resurrection_aura.png"), drawnTextures(), "the resurrection aura");

        ServerPlayer tj = ClientKeysTest.hero("RenderJacket", CharacterType.TECH_JACKET, 0);
        SuitAccess.set(tj, SuitState.EMPTY.withEnergy(500).withDeployed(java.util.Set.of(SuitPart.TORSO, SuitPart.HELMET)));
        // The suit state is sent to the client explicitly before the frame.
        ModNetwork.sendSuitState(tj);
        mc.render();
        assertFalse(playerModel().head.visible || playerModel().body.visible, "the suit covers head and torso");
        // With arms not deployed, the player's own arm stays visible.
        assertTrue(playerModel().leftArm.visible);

        ClientKeysTest.heroWith("RenderLaser", CharacterType.VILTRUMITE, "vil_laser_vision");
        use("laser_vision");
        mc.render();
        // The laser is drawn with the lines render type in the level.
        assertTrue(mc.renderBuffers().bufferSource().requested().contains(RenderType.lines()), "the beam is drawn in the level");
    }

    @Test
    void aFastStrafingFlightRollsTheCameraAndViltrumFogsIt() {
        Minecraft mc = Minecraft.getInstance();
        ServerPlayer p = ClientKeysTest.hero("CameraRoll", CharacterType.VILTRUMITE, 0);
        PacketDistributor.sendToServer(new FlightInputPacket(true));
        // 50 ticks of sprinting forward; only the last 10 strafe left.
        for (int i = 0; i < 50; i++) {
            mc.pressKey("key.forward");
            mc.pressKey("key.sprint");
            if (i >= 40) mc.pressKey("key.left");
            TestHost.tick(1);
        }
        mc.render();
        // Ten strafing ticks ease toward a -24° bank, keeping 0.85 of the gap each tick: -24 × (1
        // - 0.85^10) ≈ -19.3.
        assertEquals(-0.8f * 30 * (1 - Math.pow(0.85, 10)), mc.camera().getRoll(), 0.5, "banks toward the strafe");
        assertNotEquals(0.42f, mc.camera().fogColor()[0], "no dust off Viltrum");

        PacketDistributor.sendToServer(new FlightInputPacket(false));
        ServerLevel viltrum = p.getServer().getLevel(SpaceDimension.VILTRUM);
        // On Viltrum with rain turned on, the storm dust fog applies.
        p.teleportTo(viltrum, 0.5, 80, 0.5, 0, 0);
        viltrum.setWeatherParameters(0, 6000, true, false);
        // finally restores clear weather even when the tick or render throws, so later tests see a
        // calm Viltrum.
        try {
            TestHost.tick(1);
            mc.render();
        } finally {
            viltrum.setWeatherParameters(0, 0, false, false);
        }
        assertArrayEquals(new float[] {0.42f, 0.20f, 0.13f}, mc.camera().fogColor(), "storm dust");
        // The storm fog runs from 24 to 132.
        assertArrayEquals(new float[] {24f, 132f}, mc.camera().fog());
    }

    @Test
    void theSuitArmIsDrawnInFirstPersonOnceTheArmsAreOut() {
        Minecraft mc = Minecraft.getInstance();
        String jacket = "textures/entity/tech_jacket.png";
        ServerPlayer tj = ClientKeysTest.hero("FirstPersonArm", CharacterType.TECH_JACKET, 0);
        SuitAccess.set(tj, SuitState.EMPTY.withEnergy(500).withDeployed(java.util.Set.of(SuitPart.TORSO)));
        ModNetwork.sendSuitState(tj);
        // With only the torso out, the jacket texture is drawn once, for the body.
        assertEquals(List.of(jacket), drawnTextures(), "the suit on the body, no suit arm");
        SuitAccess.set(tj, SuitState.EMPTY.withEnergy(500).withDeployed(java.util.Set.of(SuitPart.TORSO, SuitPart.ARMS)));
        ModNetwork.sendSuitState(tj);
        // With arms out it is drawn a second time, for the first-person arm.
        assertEquals(List.of(jacket, jacket), drawnTextures(), "the body, then once in first person");
    }
}
