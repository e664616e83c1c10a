/*
 * Tests space travel through the server test host. Flying above SPACE_ENTRY_Y moves a player into
 * the SPACE dimension, placed beside the world they left. Touching a PlanetEntity lands them in
 * that planet's dimension. Portal blocks link space and the planets both ways, and a portal
 * generator opens a Flaxan portal. Airless places drain oxygen and change gravity, and the GPS
 * item either prints a read-out or opens a planet picker. The helpers make heroes, look up
 * dimensions, teleport across dimensions, check advancements and tick until a condition holds. A
 * config value changed by a test is put back in a finally block, since the config is shared by
 * every test.
 */
package com.fenlatra.invincible.dimension;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Set;

import com.fenlatra.invincible.TestHost;
import com.fenlatra.invincible.character.CharacterType;
import com.fenlatra.invincible.character.PlayerOxygenState;
import com.fenlatra.invincible.client.screen.PlanetSelectScreen;
import com.fenlatra.invincible.client.screen.PortalSelectScreen;
import com.fenlatra.invincible.config.InvincibleConfig;
import com.fenlatra.invincible.entity.PlanetEntity;
import com.fenlatra.invincible.network.FlightInputPacket;
import com.fenlatra.invincible.network.SelectPortalPacket;
import com.fenlatra.invincible.registry.ModBlocks;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.registry.ModEntities;
import com.fenlatra.invincible.registry.ModItems;
import com.fenlatra.invincible.suit.SuitAccess;
import com.fenlatra.invincible.suit.SuitPart;
import com.fenlatra.invincible.suit.SuitState;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** Space travel: entering, planets and landing, portals, vacuum and gravity, the GPS. */
class SpaceTest {

    /**
     * Makes a test player who already has the given character type.
     */
    private static ServerPlayer as(String name, CharacterType type) {
        return TestHost.hero(name, type);
    }

    private static ServerLevel level(ResourceKey<Level> key) {
        return TestHost.server().getLevel(key);
    }

    /**
     * Cross-dimension teleport with no relative flags and zero yaw and pitch, so x, y and z are
     * absolute.
     */
    private static void put(ServerPlayer p, ResourceKey<Level> key, double x, double y, double z) {
        p.teleportTo(level(key), x, y, z, Set.of(), 0, 0);
    }

    /**
     * An advancement counts as earned once no criteria remain. getOrStartProgress creates a
     * progress record if the player has none yet.
     */
    private static boolean earned(ServerPlayer p, String path) {
        var holder = TestHost.server().getAdvancements().get(ResourceLocation.fromNamespaceAndPath("invincible", path));
        return !p.getAdvancements().getOrStartProgress(holder).getRemainingCriteria().iterator().hasNext();
    }

    /**
     * The condition is checked before each tick, and the loop stops after max ticks even if it
     * never holds. The assertion that follows then reports the failure.
     */
    private static void tickUntil(java.util.function.BooleanSupplier done, int max) {
        for (int i = 0; i < max && !done.getAsBoolean(); i++) TestHost.tick(1);
    }

    /**
     * The entity is added to the level only after its planet and position are set.
     */
    private static PlanetEntity planetAt(ServerLevel space, Planet planet, Vec3 at) {
        PlanetEntity entity = ModEntities.PLANET.get().create(space);
        entity.setPlanet(planet);
        entity.moveTo(at.x, at.y, at.z, 0, 0);
        space.addFreshEntity(entity);
        return entity;
    }

    @Test
    void flyingPastTheEntryHeightReachesSpaceBesideTheWorldLeft() {
        ServerPlayer p = as("StarBound", CharacterType.VILTRUMITE);
        // Holds flight input as the client would, so the player keeps flying while above the entry
        // height.
        PacketDistributor.sendToServer(new FlightInputPacket(true));
        p.teleportTo(p.getX(), InvincibleConfig.SPACE_ENTRY_Y.get() + 1, p.getZ());
        // Ticks at most 10 times, waiting for the move into space.
        tickUntil(() -> SpaceDimension.isSpace(p.level()), 10);
        // Coming from the overworld, the player arrives at x 26.5, beside Earth and clear of its
        // radius.
        assertEquals(26.5, p.getX(), 1e-6, "beside Earth, clear of its radius");
        assertTrue(earned(p, "power/to_the_stars"));

        put(p, SpaceDimension.VILTRUM, 50, 64, 50);
        try {
            // With space travel disabled, the same climb over Viltrum leaves the player there for
            // 10 ticks. The finally block turns it back on even if the assertion fails.
            InvincibleConfig.SPACE_DIMENSION_ENABLED.set(false);
            p.teleportTo(p.getX(), InvincibleConfig.SPACE_ENTRY_Y.get() + 1, p.getZ());
            TestHost.tick(10);
            assertTrue(SpaceDimension.isViltrum(p.level()), "space travel switched off");
        } finally {
            InvincibleConfig.SPACE_DIMENSION_ENABLED.set(true);
        }
        tickUntil(() -> SpaceDimension.isSpace(p.level()), 10);
        // Viltrum sits at x 6000.5, as planetRules checks, so arriving beside it puts the player
        // at 6000.5 + 12 + 12 = 6024.5.
        assertEquals(6000.5 + 12 + 12, p.getX(), 1e-6, "beside Viltrum, the world left");
    }

    @Test
    void planetsAreKeptInSpaceAndLandWhoTouchesThem() {
        ServerLevel space = level(SpaceDimension.SPACE);
        // Waits until just past the next multiple of 600 ticks. For example, at game time 1250
        // this ticks (600 - 50) + 1 = 551 times and reaches 1801.
        TestHost.tick((int) (600 - space.getGameTime() % 600) + 1);
        for (Planet planet : Planet.values()) {
            // Each planet must have an entity of that planet inside a box around its current
            // position, grown by 32 plus its orbit radius.
            assertFalse(space.getEntitiesOfClass(PlanetEntity.class, new net.minecraft.world.phys.AABB(
                    BlockPos.containing(planet.positionAt(space.getGameTime()))).inflate(32 + planet.orbitRadius()),
                    e -> e.planet() == planet).isEmpty(), planet.id());
        }

        ServerPlayer p = as("Lander", CharacterType.VILTRUMITE);
        // A Thraxa entity is placed far from every planet, with the player 5 blocks away. One tick
        // is enough for contact to send the player to Thraxa at x 0.5.
        planetAt(space, Planet.THRAXA, new Vec3(-20_000, 100, 0));
        put(p, SpaceDimension.SPACE, -20_000 + 5, 100, 0);
        TestHost.tick(1);
        assertTrue(SpaceDimension.isThraxa(p.level()));
        assertEquals(0.5, p.getX(), 1e-6, "planets are entered at their origin");

        SpaceDimension.enterSpace(p);
        Vec3 earth = Planet.EARTH.positionAt(space.getGameTime());
        // Earth moves with game time, so its position is read at the current tick before the
        // player is placed 3 blocks from it.
        p.teleportTo(earth.x + 3, earth.y, earth.z);
        TestHost.tick(1);
        assertTrue(SpaceDimension.isSpace(p.level()), "ignored during the arrival grace");
        // After the grace period ends, contact with Earth returns the player to the overworld at
        // about y 250.5, with a tolerance of 1.
        TestHost.tick(100);
        assertEquals(Level.OVERWORLD, p.level().dimension(), "Earth leads home");
        assertEquals(250.5, p.getY(), 1.0);
    }

    @Test
    void planetPortalsAreRegisteredAndLeadToThePlanetAndBack() {
        // The registry lookup by id must return the same block instance that ModBlocks holds.
        assertSame(ModBlocks.PLANET_PORTAL_VILTRUM.get(),
                BuiltInRegistries.BLOCK.get(ResourceLocation.parse("invincible:planet_portal_viltrum")));
        assertSame(ModBlocks.SPACE_PORTAL.get(),
                BuiltInRegistries.BLOCK.get(ResourceLocation.parse("invincible:space_portal")));

        ServerPlayer p = as("PortalWalker", CharacterType.VILTRUMITE);
        ServerLevel space = level(SpaceDimension.SPACE);
        SpaceDimension.enterSpace(p);
        BlockPos portal = p.blockPosition().offset(0, 0, 3); // the world's planet portals stand beside the arrival
        // The Thraxa portal stands 3 blocks on the opposite side of the arrival point from the
        // Viltrum portal.
        assertSame(ModBlocks.PLANET_PORTAL_THRAXA.get(), space.getBlockState(p.blockPosition().offset(0, 0, -3)).getBlock());
        assertInstanceOf(FlaxanPortalBlockEntity.class, space.getBlockEntity(portal));

        // Using the portal moves the player to Viltrum, standing above the return portal at 0, 70,
        // 0.
        ServerPlayerGameMode.useItemOn(p, InteractionHand.MAIN_HAND, portal);
        assertTrue(SpaceDimension.isViltrum(p.level()));
        assertEquals(new Vec3(0.5, 71.5, 0.5), p.position());
        BlockPos home = new BlockPos(0, 70, 0);
        assertSame(ModBlocks.PLANET_PORTAL_VILTRUM.get(), p.level().getBlockState(home).getBlock());

        // The return trip puts the player above the position they left from. Truncation toward
        // zero turns -7.7 into -7 where floor would give -8, and with the half-block offset x
        // becomes -6.5. z 3.2 becomes 3.5, and y is 101.5 above a space portal at y 100.
        p.teleportTo(-7.7, 71, 3.2);
        ServerPlayerGameMode.useItemOn(p, InteractionHand.MAIN_HAND, home);
        assertTrue(SpaceDimension.isSpace(p.level()));
        assertEquals(new Vec3(-6.5, 101.5, 3.5), p.position(), "above where they left, x truncated to -7");
        assertSame(ModBlocks.SPACE_PORTAL.get(), space.getBlockState(new BlockPos(-7, 100, 3)).getBlock());
    }

    @Test
    void portalGeneratorOpensAFlaxanPortalThatTeleports() {
        ServerPlayer p = as("PortalMaker", CharacterType.VILTRUMITE);
        ServerLevel overworld = p.serverLevel();
        // The generator is placed two blocks south of the player, and using it opens
        // PortalSelectScreen on the client.
        BlockPos gen = p.blockPosition().relative(Direction.SOUTH, 2);
        overworld.setBlockAndUpdate(gen, ModBlocks.PORTAL_GENERATOR.get().defaultBlockState());
        ServerPlayerGameMode.useItemOn(p, InteractionHand.MAIN_HAND, gen);
        assertInstanceOf(PortalSelectScreen.class, Minecraft.getInstance().screen);
        Minecraft.getInstance().setScreen(null);

        // Selecting a position 20 blocks east, where no generator stands, must not open a portal.
        PacketDistributor.sendToServer(new SelectPortalPacket(gen.offset(20, 0, 0), 0));
        assertFalse(TestHost.told(p).contains("The portal opens."), "no generator there");

        // The portal is expected 10 blocks from the generator in the direction the player faces,
        // at the WORLD_SURFACE height of that column.
        BlockPos base = gen.relative(p.getDirection(), 10);
        BlockPos portal = new BlockPos(base.getX(), overworld.getHeight(
                net.minecraft.world.level.levelgen.Heightmap.Types.WORLD_SURFACE, base.getX(), base.getZ()), base.getZ());
        PacketDistributor.sendToServer(new SelectPortalPacket(gen, 0));
        assertEquals("The portal opens.", TestHost.lastTold(p));
        assertSame(ModBlocks.FLAXAN_PORTAL.get(), overworld.getBlockState(portal).getBlock());

        // Stepping into the portal's block centre for one tick moves the player to Flaxan, four
        // blocks south of the home portal there.
        p.teleportTo(portal.getX() + 0.5, portal.getY(), portal.getZ() + 0.5);
        TestHost.tick(1);
        assertTrue(SpaceDimension.isFlaxan(p.level()));
        assertSame(ModBlocks.FLAXAN_PORTAL.get(), p.level().getBlockState(
                p.blockPosition().relative(Direction.NORTH, 4)).getBlock(), "landed four blocks from the home portal");
    }

    @Test
    void vacuumDrainsOxygenAndSpaceFloats() {
        ServerPlayer p = as("Breathless", CharacterType.HUMAN);
        put(p, SpaceDimension.SPACE, 500.5, 100, 500.5);
        // In space a Human loses one oxygen tick per tick, so 10 ticks leave DEFAULT_MAX - 10, and
        // the player floats without gravity.
        TestHost.tick(10);
        assertEquals(PlayerOxygenState.DEFAULT_MAX - 10, p.getData(ModDataComponents.OXYGEN_STATE.get()).oxygenTicks());
        assertTrue(p.isNoGravity());
        // Oxygen is set to 1, so within 3 ticks the lungs are empty and health must drop.
        p.setData(ModDataComponents.OXYGEN_STATE.get(), new PlayerOxygenState(1, PlayerOxygenState.DEFAULT_MAX));
        float before = p.getHealth();
        TestHost.tick(3);
        assertTrue(p.getHealth() < before, "empty lungs take vacuum damage");

        put(p, SpaceDimension.MOON, 0, 80, 0);
        // The refill is checked straight after the teleport, before any tick.
        assertEquals(PlayerOxygenState.FULL, p.getData(ModDataComponents.OXYGEN_STATE.get()), "leaving Space refills");
        TestHost.tick(1);
        assertFalse(p.isNoGravity());
        // On the Moon gravity returns with the moon_gravity modifier, and back in the overworld
        // that modifier is removed.
        assertNotNull(p.getAttribute(Attributes.GRAVITY).getModifier(ResourceLocation.parse("invincible:moon_gravity")));
        put(p, Level.OVERWORLD, 0, 80, 0);
        TestHost.tick(1);
        assertNull(p.getAttribute(Attributes.GRAVITY).getModifier(ResourceLocation.parse("invincible:moon_gravity")));

        ServerPlayer viltrumite = as("SpaceBorn", CharacterType.VILTRUMITE);
        put(viltrumite, SpaceDimension.SPACE, 500.5, 100, 500.5);
        TestHost.tick(10);
        // A Viltrumite in space keeps full oxygen.
        assertEquals(PlayerOxygenState.FULL, viltrumite.getData(ModDataComponents.OXYGEN_STATE.get()));

        ServerPlayer jacket = as("SealedJacket", CharacterType.TECH_JACKET);
        // A Tech Jacket with every suit part deployed and energy 1000 also keeps full oxygen in
        // space.
        SuitAccess.set(jacket, SuitState.EMPTY.withDeployed(Set.of(SuitPart.values())).withEnergy(1000));
        put(jacket, SpaceDimension.SPACE, 500.5, 100, 500.5);
        TestHost.tick(10);
        assertEquals(PlayerOxygenState.FULL, jacket.getData(ModDataComponents.OXYGEN_STATE.get()), "the sealed machine holds");
    }

    @Test
    void gpsReadsOutOnEarthAndOpensThePlanetPickerInSpace() {
        ServerPlayer p = as("Navigator", CharacterType.HUMAN);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.GPS_LOCATOR.get()));
        ServerPlayerGameMode.useItem(p, InteractionHand.MAIN_HAND);
        var told = TestHost.told(p);
        BlockPos at = p.blockPosition();
        assertTrue(told.contains("Position: " + at.getX() + ", " + at.getY() + ", " + at.getZ()), told.toString());
        assertTrue(told.contains("You are on Earth."));
        // The Earth read-out includes the block position, the current world and each planet's
        // place, such as Viltrum at 6000, 100, 0. It ends with the landing hint.
        assertTrue(told.stream().anyMatch(line -> line.contains(": 6000, 100, 0")), "Viltrum's place in space");
        assertEquals("Fly into a planet to land on it.", TestHost.lastTold(p));

        put(p, SpaceDimension.SPACE, 0.5, 300, 0.5);
        // The message count is taken before use, so the check after it proves that nothing new was
        // told in space.
        int before = TestHost.told(p).size();
        ServerPlayerGameMode.useItem(p, InteractionHand.MAIN_HAND);
        assertInstanceOf(PlanetSelectScreen.class, Minecraft.getInstance().screen);
        assertEquals(before, TestHost.told(p).size(), "no read-out in space");
        Minecraft.getInstance().setScreen(null);
    }

    @Test
    void planetRules() {
        // At game time 30000 the Moon is exactly at 0.5, 100, 120.5. Viltrum reads 6000.5, 100,
        // 0.5 at time 12345.
        assertEquals(0, new Vec3(0.5, 100, 120.5).distanceTo(Planet.MOON.positionAt(30_000)), 1e-9);
        assertEquals(new Vec3(6000.5, 100, 0.5), Planet.VILTRUM.positionAt(12_345));
        assertTrue(Planet.MOON.orbits());
        assertSame(Planet.EARTH, Planet.MOON.orbitsAround());
        // byId matches the upper-case enum name and returns null for an unknown id.
        assertSame(Planet.THRAXA, Planet.byId("THRAXA"));
        assertNull(Planet.byId("pluto"));
        // ofDimension maps a planet's level to its planet, and the SPACE level gives null.
        assertSame(Planet.GELDAR, Planet.ofDimension(level(SpaceDimension.GELDAR)));
        assertNull(Planet.ofDimension(level(SpaceDimension.SPACE)));
        // The Moon counts as space or planet, but the overworld and Flaxan do not. The Moon is
        // airless, while Viltrum is not.
        assertTrue(SpaceDimension.isSpaceOrPlanet(level(SpaceDimension.MOON)));
        assertFalse(SpaceDimension.isSpaceOrPlanet(level(Level.OVERWORLD)));
        assertFalse(SpaceDimension.isSpaceOrPlanet(level(SpaceDimension.FLAXAN)));
        assertTrue(SpaceDimension.isAirless(level(SpaceDimension.MOON)));
        assertFalse(SpaceDimension.isAirless(level(SpaceDimension.VILTRUM)));
    }
}
