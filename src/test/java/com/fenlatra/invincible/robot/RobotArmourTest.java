/*
 * Tests the Robot's armour fleet on a TestHost server. Armours are built at the workbench through
 * its menu and screen, or placed directly with ArmorTransitions. They are then recalled, piloted,
 * sent as escorts, stored in orbit or detonated: an ability is slotted in slot 1, its key is
 * pressed, and the ArmorSelectScreen wheel is answered with a SelectArmorPacket. Checks read the
 * player's ARMOR_FLEET attachment, the armour entity looked up by its record id, attributes,
 * effects and TestHost's chat log. Chunk tickets are probed by reflection, and the final tests
 * check the pure cost, deployment, grant, charge and ticket rules.
 */
package com.fenlatra.invincible.robot;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import com.fenlatra.invincible.TestHost;
import com.fenlatra.invincible.ability.AbilityRegistry;
import com.fenlatra.invincible.block.ArmorWorkbenchBlockEntity;
import com.fenlatra.invincible.character.CharacterType;
import com.fenlatra.invincible.client.screen.ArmorSelectScreen;
import com.fenlatra.invincible.client.screen.ArmorWorkbenchScreen;
import com.fenlatra.invincible.entity.ArmorEntity;
import com.fenlatra.invincible.entity.PilotBodyEntity;
import com.fenlatra.invincible.flight.FlightSystem;
import com.fenlatra.invincible.menu.ArmorWorkbenchMenu;
import com.fenlatra.invincible.network.AbilityActivatePacket;
import com.fenlatra.invincible.network.AssignAbilityPacket;
import com.fenlatra.invincible.network.DetonateArmorPacket;
import com.fenlatra.invincible.network.FlightInputPacket;
import com.fenlatra.invincible.network.OpenArmorSelectPacket.Purpose;
import com.fenlatra.invincible.network.ReturnToBodyPacket;
import com.fenlatra.invincible.network.SelectArmorPacket;
import com.fenlatra.invincible.network.SelectCharacterPacket;
import com.fenlatra.invincible.network.SkillUnlockPacket;
import com.fenlatra.invincible.network.StartArmorBuildPacket;
import com.fenlatra.invincible.registry.ModBlocks;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.registry.ModEntities;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.world.chunk.TicketController;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** The Robot's armours: built at the workbench, then driven through the ability keys and the wheel payloads. */
public class RobotArmourTest {

    /** A Robot standing on a stone floor, with these skill nodes unlocked. */
    private static ServerPlayer robot(String name, String... nodes) {
        ServerPlayer p = TestHost.player(name);
        // Clearing the client screen after the character pick means later screen checks see only
        // the screens the test itself opens.
        PacketDistributor.sendToServer(new SelectCharacterPacket(CharacterType.ROBOT));
        Minecraft.getInstance().setScreen(null);
        for (String node : nodes) {
            // Ten skill points are granted before each unlock, so every listed node can be
            // unlocked in order.
            p.setData(ModDataComponents.PLAYER_DATA.get(), p.getData(ModDataComponents.PLAYER_DATA.get()).withSkillPoints(10));
            PacketDistributor.sendToServer(new SkillUnlockPacket(node));
        }
        BlockPos under = p.blockPosition().below();
        // Lays a 49-by-49 stone square (offsets -24 to 24) under the player, so armours and foes
        // placed up to 20 blocks away have ground to stand on.
        for (int dx = -24; dx <= 24; dx++) {
            for (int dz = -24; dz <= 24; dz++) {
                p.level().setBlockAndUpdate(under.offset(dx, 0, dz), Blocks.STONE.defaultBlockState());
            }
        }
        return p;
    }

    private static ArmorFleet fleet(ServerPlayer p) {
        return p.getData(ModDataComponents.ARMOR_FLEET.get());
    }

    /** An armour of this type standing dz blocks in front of the player (who looks along +Z). */
    private static ArmorRecord park(ServerPlayer p, String type, int dz) {
        // deployNew is given an empty name and the spot dz blocks along +Z; the helper then adds
        // the returned record to the fleet itself.
        ArmorRecord record = ArmorTransitions.deployNew(p, p.serverLevel(), type, "", p.blockPosition().offset(0, 0, dz));
        p.setData(ModDataComponents.ARMOR_FLEET.get(), fleet(p).with(record));
        return record;
    }

    private static void wear(ServerPlayer p, String type) {
        ArmorRecord record = park(p, type, 2);
        // The record is worn from the fleet as it is after park has stored it.
        ArmorTransitions.wear(p, p.serverLevel(), fleet(p), record);
    }

    /** Builds a Mark Two at a workbench beside the Robot through its screen, then recalls it to be worn (needs rob_armor_recall). */
    public static void wearBuiltMarkTwo(ServerPlayer p) {
        // The bench is 2 blocks along +X, stocked through the player's inventory with 32 iron and
        // 4 diamonds.
        BlockPos bench = p.blockPosition().offset(2, 0, 0);
        p.level().setBlockAndUpdate(bench, ModBlocks.ARMOR_WORKBENCH.get().defaultBlockState());
        p.getInventory().add(new ItemStack(Items.IRON_INGOT, 32));
        p.getInventory().add(new ItemStack(Items.DIAMOND, 4));
        ServerPlayerGameMode.useItemOn(p, InteractionHand.MAIN_HAND, bench);
        // Player slots follow the bench's material slots; offsets 27 and 28 are hotbar slots 1 and
        // 2, where the iron and diamonds were added, and shift-clicking moves them into the bench.
        p.containerMenu.quickMoveStack(p, ArmorWorkbenchBlockEntity.MATERIAL_SLOTS + 27);
        p.containerMenu.quickMoveStack(p, ArmorWorkbenchBlockEntity.MATERIAL_SLOTS + 28);
        // ">" switches the chosen type, and the final assertion confirms it is mark_two. A tick
        // lets the choice settle before Build.
        Minecraft.getInstance().click(">");
        TestHost.tick(1);
        Minecraft.getInstance().click("Build");
        // 200 ticks is enough for the build to finish, as the workbench test also shows.
        TestHost.tick(200);
        Minecraft.getInstance().setScreen(null);
        useKey("armor_recall");
        // The fleet's first and only record is chosen from the recall wheel, and 20 ticks let the
        // recall complete.
        PacketDistributor.sendToServer(new SelectArmorPacket(Purpose.RECALL, fleet(p).all().getFirst().id()));
        TestHost.tick(20);
        assertEquals("mark_two", fleet(p).worn().orElseThrow().typeId());
    }

    /** Slots the ability in slot 1 and taps its key. */
    private static void useKey(String abilityId) {
        // Slot index 0 is the one bound to key.invincible.ability_1; a tick follows so the key
        // press is handled.
        PacketDistributor.sendToServer(new AssignAbilityPacket(0, abilityId));
        Minecraft.getInstance().pressKey("key.invincible.ability_1");
        TestHost.tick(1);
    }

    /** The wheel the key opened, by its title. */
    private static String wheel() {
        assertInstanceOf(ArmorSelectScreen.class, Minecraft.getInstance().screen);
        // The title is read before the screen is closed, so the next key press starts with no
        // screen open.
        String title = Minecraft.getInstance().screen.getTitle().getString();
        Minecraft.getInstance().setScreen(null);
        return title;
    }

    private static LivingEntity foe(ServerPlayer p, BlockPos at) {
        LivingEntity mob = ModEntities.FLAXAN_SOLDIER.get().create(p.level());
        // Adding 0.5 to X and Z centres the soldier on its block.
        mob.moveTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, 0, 0);
        p.level().addFreshEntity(mob);
        return mob;
    }

    /** Whether the armour chunk-ticket owner holds a ticket on that chunk (the probe leaves none behind). */
    private static boolean ticketed(ServerLevel level, BlockPos at) throws ReflectiveOperationException {
        // The ticket controller and owner are private statics, so reflection reads them.
        Field controller = ArmorChunkTickets.class.getDeclaredField("CONTROLLER");
        Field owner = ArmorChunkTickets.class.getDeclaredField("OWNER");
        controller.setAccessible(true);
        owner.setAccessible(true);
        ChunkPos chunk = new ChunkPos(at);
        // forceChunk with add set to true reports whether it added a new ticket. If it did, the
        // chunk held none before; the probe releases it again and returns false. If it added none,
        // a ticket was already there and the result is true.
        boolean added = ((TicketController) controller.get(null)).forceChunk(level, (UUID) owner.get(null), chunk.x, chunk.z, true, true);
        if (added) ArmorChunkTickets.release(level, chunk);
        return !added;
    }

    @Test
    void theWorkbenchBuildsANamedArmourBesideItAndTicketsItsChunk() throws Exception {
        // This Robot needs no skill nodes, because building at the bench needs none.
        ServerPlayer p = robot("Builder");
        BlockPos bench = p.blockPosition().offset(2, 0, 0);
        p.level().setBlockAndUpdate(bench, ModBlocks.ARMOR_WORKBENCH.get().defaultBlockState());
        p.getInventory().add(new ItemStack(Items.IRON_INGOT, 16));
        ServerPlayerGameMode.useItemOn(p, InteractionHand.MAIN_HAND, bench);
        assertInstanceOf(ArmorWorkbenchMenu.class, p.containerMenu);
        assertInstanceOf(ArmorWorkbenchScreen.class, Minecraft.getInstance().screen);
        // The 16 iron in hotbar slot 1 become the bench's materials; the name "Rex" is typed, and
        // a tick follows before Build.
        p.containerMenu.quickMoveStack(p, ArmorWorkbenchBlockEntity.MATERIAL_SLOTS + 27); // shift-click hotbar slot 1
        Minecraft.getInstance().typeText("Rex");
        TestHost.tick(1);
        Minecraft.getInstance().click("Build");
        ArmorWorkbenchBlockEntity be = (ArmorWorkbenchBlockEntity) p.level().getBlockEntity(bench);
        assertTrue(be.isBuilding());
        // Right after Build the bench is already empty, so the cost is taken when the build
        // starts.
        assertTrue(be.contents().isEmpty(), "the cost is taken at the start");

        TestHost.tick(200);
        assertFalse(be.isBuilding());
        ArmorRecord built = fleet(p).all().getFirst();
        // The finished armour keeps the typed name, is of the default type mark_one, and stands
        // deployed as an entity whose id is the record id.
        assertEquals(List.of("Rex", "mark_one", ArmorState.DEPLOYED), List.of(built.name(), built.typeId(), built.state()));
        assertInstanceOf(ArmorEntity.class, p.serverLevel().getEntity(built.id()));
        assertEquals("Your armour is ready.", TestHost.lastTold(p));
        // The chunk where the armour is parked holds the armour owner's ticket.
        assertTrue(ticketed(p.serverLevel(), built.parkedAt().pos()));

        PacketDistributor.sendToServer(new StartArmorBuildPacket(bench, "Two", "mark_one"));
        // The bench is now empty, so a second build of mark_one is refused for lack of materials.
        assertEquals("Materials missing.", TestHost.lastTold(p));
        PacketDistributor.sendToServer(new StartArmorBuildPacket(bench, "Two", "mark_zero"));
        // An unknown type is reported even though materials are also missing, so the type is
        // checked before the materials.
        assertEquals("Unknown armour type.", TestHost.lastTold(p));
    }

    @Test
    void aWorkbenchRefusesWhoIsNotARobot() {
        ServerPlayer p = TestHost.player("BenchHuman");
        // Atom Eve stands in for a player who is not a Robot.
        PacketDistributor.sendToServer(new SelectCharacterPacket(CharacterType.ATOM_EVE));
        BlockPos bench = p.blockPosition().offset(2, 0, 0);
        p.level().setBlockAndUpdate(bench, ModBlocks.ARMOR_WORKBENCH.get().defaultBlockState());
        PacketDistributor.sendToServer(new StartArmorBuildPacket(bench, "", "mark_one"));
        assertEquals("Only a Robot can do that.", TestHost.lastTold(p));
    }

    @Test
    void recallCallsAnArmourOverToBeWornAndAgainStepsOutOfIt() throws Exception {
        ServerPlayer p = robot("Recaller", "rob_armor_recall");
        useKey("armor_recall");
        // With an empty fleet, the recall key replies at once instead of opening the wheel.
        assertEquals("No armour to recall.", TestHost.lastTold(p));
        // The armour is parked 6 blocks ahead, and its spot is kept to check the ticket later; 20
        // ticks pass before the key is used again.
        ArmorRecord rex = park(p, "mark_one", 6);
        BlockPos parked = rex.parkedAt().pos();
        TestHost.tick(20);
        useKey("armor_recall");
        assertEquals("Recall an armour", wheel());
        PacketDistributor.sendToServer(new SelectArmorPacket(Purpose.RECALL, rex.id()));
        // 20 ticks let the recall complete. The armour is then worn, its entity is gone, and
        // mark_one adds 8 points of the ARMOR attribute.
        TestHost.tick(20);
        assertEquals(Optional.of(rex.id()), fleet(p).worn().map(ArmorRecord::id));
        assertNull(p.serverLevel().getEntity(rex.id()));
        assertEquals(8, p.getAttributeValue(Attributes.ARMOR), 0.01);
        assertFalse(ticketed(p.serverLevel(), parked), "the empty spot's ticket is released");

        TestHost.tick(20);
        // Pressing recall while wearing an armour steps out of it: the record returns to DEPLOYED,
        // the entity is back, and the armour bonus drops to 0.
        useKey("armor_recall");
        assertEquals(ArmorState.DEPLOYED, fleet(p).byId(rex.id()).orElseThrow().state());
        assertInstanceOf(ArmorEntity.class, p.serverLevel().getEntity(rex.id()));
        assertEquals(0, p.getAttributeValue(Attributes.ARMOR), 0.01);
    }

    @Test
    void pilotingMovesIntoAnArmourLeavingTheBodyAndReturnBringsItBack() {
        ServerPlayer p = robot("Pilot", "rob_armor_control");
        // The armour is parked 20 blocks ahead. The 30-block inflate below therefore covers the
        // body left at home from the armour's spot.
        ArmorRecord rex = park(p, "mark_one", 20);
        BlockPos home = p.blockPosition();
        useKey("armor_control");
        assertEquals("Pilot an armour", wheel());
        PacketDistributor.sendToServer(new SelectArmorPacket(Purpose.PILOT, rex.id()));
        assertTrue(ArmorPiloting.isPiloting(p));
        // Piloting moves the player to the armour's spot and marks that armour as worn, leaving
        // exactly one PilotBodyEntity behind.
        assertEquals(rex.parkedAt().pos(), p.blockPosition());
        assertEquals(Optional.of(rex.id()), fleet(p).worn().map(ArmorRecord::id));
        assertEquals(1, p.level().getEntitiesOfClass(PilotBodyEntity.class, p.getBoundingBox().inflate(30)).size());

        // Returning puts the player back at home, parks the armour as DEPLOYED and removes the
        // body.
        PacketDistributor.sendToServer(new ReturnToBodyPacket());
        assertFalse(ArmorPiloting.isPiloting(p));
        assertEquals(home, p.blockPosition());
        assertEquals(ArmorState.DEPLOYED, fleet(p).byId(rex.id()).orElseThrow().state());
        assertTrue(p.level().getEntitiesOfClass(PilotBodyEntity.class, p.getBoundingBox().inflate(30)).isEmpty());

        // A random id matches no record, and the reply calls the armour not the player's.
        PacketDistributor.sendToServer(new SelectArmorPacket(Purpose.PILOT, UUID.randomUUID()));
        assertEquals("That armour is not yours.", TestHost.lastTold(p));
    }

    @Test
    void anEscortWalksUpAndFightsWhatThreatensTheRobot() {
        ServerPlayer p = robot("Escorted", "rob_armor_escort");
        // The armour is parked 12 blocks ahead; within 40 ticks of the escort order it has to
        // close to under 5 blocks.
        ArmorRecord rex = park(p, "mark_one", 12);
        useKey("armor_escort");
        assertEquals("Send an escort", wheel());
        PacketDistributor.sendToServer(new SelectArmorPacket(Purpose.ESCORT, rex.id()));
        assertTrue(ArmorEscort.isEscorting(p, rex.id()));
        TestHost.tick(40);
        ArmorEntity armour = (ArmorEntity) p.serverLevel().getEntity(rex.id());
        assertTrue(armour.distanceTo(p) < 5, "followed to " + armour.distanceTo(p));
        // The soldier is placed 2 blocks along +X from the armour, and within 30 ticks it has to
        // lose health.
        LivingEntity foe = foe(p, armour.blockPosition().offset(2, 0, 0));
        TestHost.tick(30);
        assertTrue(foe.getHealth() < foe.getMaxHealth());

        // Choosing the same armour again ends the escort and re-parks the record where the entity
        // stands.
        PacketDistributor.sendToServer(new SelectArmorPacket(Purpose.ESCORT, rex.id()));
        assertFalse(ArmorEscort.isEscorting(p, rex.id()));
        assertEquals(armour.blockPosition(), fleet(p).byId(rex.id()).orElseThrow().parkedAt().pos(), "re-parked where it stands");
    }

    @Test
    void theOrbitalBaySendsAnArmourUpAndBringsItDownInFront() {
        ServerPlayer p = robot("Orbiter", "rob_satellite");
        ArmorRecord rex = park(p, "mark_one", 8);
        useKey("armor_satellite");
        assertEquals("Orbital bay", wheel());
        // The first choice stores the armour: the record turns STORED and its entity leaves the
        // level.
        PacketDistributor.sendToServer(new SelectArmorPacket(Purpose.SATELLITE, rex.id()));
        assertEquals(ArmorState.STORED, fleet(p).byId(rex.id()).orElseThrow().state());
        assertNull(p.serverLevel().getEntity(rex.id()));
        // The second choice brings it down 2 blocks along +Z from the player, the way the player
        // faces, as a deployed entity.
        PacketDistributor.sendToServer(new SelectArmorPacket(Purpose.SATELLITE, rex.id()));
        ArmorRecord down = fleet(p).byId(rex.id()).orElseThrow();
        assertEquals(ArmorState.DEPLOYED, down.state());
        assertEquals(p.blockPosition().offset(0, 0, 2), down.parkedAt().pos());
        assertInstanceOf(ArmorEntity.class, p.serverLevel().getEntity(rex.id()));

        ServerLevel overworld = p.serverLevel();
        // The player moves to the Moon at (0.5, 64, 0.5). Storing from there must still remove the
        // entity from the Overworld, where it stands.
        p.teleportTo(p.getServer().getLevel(com.fenlatra.invincible.dimension.SpaceDimension.MOON), 0.5, 64, 0.5, 0, 0);
        PacketDistributor.sendToServer(new SelectArmorPacket(Purpose.SATELLITE, rex.id()));
        assertEquals(ArmorState.STORED, fleet(p).byId(rex.id()).orElseThrow().state());
        assertNull(overworld.getEntity(rex.id()), "stored from the Moon, it leaves the Overworld too");
    }

    @Test
    void selfDestructBlowsUpAnArmourAndWhatStandsByIt() {
        ServerPlayer p = robot("Bomber", "rob_armor_self_destruct");
        // The armour is parked 20 blocks away so the player stays outside the blast, and a soldier
        // stands 2 blocks beside it.
        ArmorRecord rex = park(p, "mark_one", 20);
        LivingEntity foe = foe(p, rex.parkedAt().pos().offset(2, 0, 0));
        useKey("armor_self_destruct");
        assertEquals("Self-destruct", wheel());
        // Detonating at charge 4 removes the record and the entity, hurts the soldier and leaves
        // the player at full health.
        PacketDistributor.sendToServer(new DetonateArmorPacket(rex.id(), 4));
        assertTrue(fleet(p).all().isEmpty());
        assertNull(p.serverLevel().getEntity(rex.id()));
        assertTrue(foe.getHealth() < foe.getMaxHealth());
        assertEquals(p.getMaxHealth(), p.getHealth());
        // The record is already gone, so a second detonation with its id is refused as not the
        // player's.
        PacketDistributor.sendToServer(new DetonateArmorPacket(rex.id(), 4));
        assertEquals("That armour is not yours.", TestHost.lastTold(p));
        wear(p, "mark_one");
        // Detonating the worn armour empties the fleet as well, and the player standing inside the
        // blast still keeps full health.
        PacketDistributor.sendToServer(new DetonateArmorPacket(fleet(p).all().getFirst().id(), 4));
        assertTrue(fleet(p).all().isEmpty());
        assertEquals(p.getMaxHealth(), p.getHealth(), "the blast of the armour worn spares its wearer");
    }

    @Test
    void wornArmourGrantsItsAbilities() {
        ServerPlayer p = robot("Granted", "rob_tactical_armor", "rob_drone_strike");
        useKey("tactical_armor");
        // tactical_armor refuses to run until an armour is worn.
        assertEquals("Wear an armour first.", TestHost.lastTold(p));
        wear(p, "mark_one");
        // Slot 0 still holds tactical_armor, and with mark_one worn it grants resistance and
        // strength.
        PacketDistributor.sendToServer(new AbilityActivatePacket(0));
        assertTrue(p.hasEffect(MobEffects.DAMAGE_RESISTANCE) && p.hasEffect(MobEffects.DAMAGE_BOOST));
        useKey("drone_strike");
        // drone_strike is refused because mark_one does not grant it, naming the type id in the
        // reply.
        assertEquals("Your mark_one armour does not give that ability.", TestHost.lastTold(p));
    }

    @Test
    void droneStrikeBlowsUpWhereTheRobotLooks() {
        ServerPlayer p = robot("Drone", "rob_drone_strike");
        wear(p, "mark_two");
        // The soldier stands 14 blocks along +Z, where the player looks, and the strike lands
        // there.
        LivingEntity foe = foe(p, p.blockPosition().offset(0, 0, 14));
        useKey("drone_strike");
        assertTrue(foe.getHealth() < foe.getMaxHealth());
        // Using the strike records a cooldown of 100 under its ability id.
        assertEquals(100, p.getData(ModDataComponents.PLAYER_DATA.get()).cooldowns().get("drone_strike"));
    }

    @Test
    void theAntennaJamsViltrumitesAroundTheRobot() {
        ServerPlayer p = robot("Jammer", "rob_viltrumite_antenna");
        wear(p, "mark_two");
        // The second player logs in through the server and is made a Viltrumite by setting the
        // data directly, 3 blocks away from the Robot.
        ServerPlayer victim = TestHost.server().login("Jammed");
        victim.teleportTo(p.getX() + 3, p.getY(), p.getZ());
        victim.setData(ModDataComponents.PLAYER_DATA.get(),
                victim.getData(ModDataComponents.PLAYER_DATA.get()).withCharacterType(CharacterType.VILTRUMITE));
        // Attack damage is recorded before jamming so that both the drop and the exact restore can
        // be checked.
        double attack = victim.getAttributeValue(Attributes.ATTACK_DAMAGE);
        useKey("viltrumite_antenna");
        assertTrue(TestHost.told(p).contains("Antenna on."));
        // After 20 ticks the victim is jammed. The strike ability cannot be used, a flight input
        // does not start flight, and attack damage is lower.
        TestHost.tick(20);
        assertTrue(ViltrumiteAntenna.isJammed(victim));
        assertFalse(AbilityRegistry.get("strike").canUse(victim));
        FlightSystem.handleClientInput(victim, new FlightInputPacket(true));
        assertFalse(victim.getData(ModDataComponents.PLAYER_DATA.get()).flying());
        assertTrue(victim.getAttributeValue(Attributes.ATTACK_DAMAGE) < attack);

        // Slot 0 still holds the antenna, so activating it again switches it off. After 20 ticks
        // the jam is gone and attack damage is back to its recorded value.
        PacketDistributor.sendToServer(new AbilityActivatePacket(0));
        assertTrue(TestHost.told(p).contains("Antenna off."));
        TestHost.tick(20);
        assertFalse(ViltrumiteAntenna.isJammed(victim));
        assertEquals(attack, victim.getAttributeValue(Attributes.ATTACK_DAMAGE), 0.01);
    }

    @Test
    void traitsOfTheWornArmourWork() {
        // rob_armor_recall is unlocked because wearBuiltMarkTwo recalls the built armour in order
        // to wear it.
        ServerPlayer p = robot("Traits", "rob_armor_recall");
        // Without armour the player keeps burning after a tick, has no night vision, and fire
        // damage lands.
        p.igniteForSeconds(5);
        TestHost.tick(1);
        assertTrue(p.isOnFire());
        assertFalse(p.hasEffect(MobEffects.NIGHT_VISION));
        assertTrue(p.hurt(p.damageSources().source(DamageTypes.IN_FIRE), 2f), "burns without the armour");
        wearBuiltMarkTwo(p);
        // With Mark Two worn, a fresh fire goes out within a tick and night vision is applied.
        p.igniteForSeconds(5);
        TestHost.tick(1);
        assertFalse(p.isOnFire());
        assertTrue(p.hasEffect(MobEffects.NIGHT_VISION));
        float health = p.getHealth();
        for (var type : List.of(DamageTypes.IN_FIRE, DamageTypes.ON_FIRE, DamageTypes.FALL))
            assertFalse(p.hurt(p.damageSources().source(type), 2f), type.location().toString());
        assertEquals(health, p.getHealth());
        assertTrue(p.hurt(p.damageSources().generic(), 2f), "other damage still lands");
    }

    @Test
    void aMiningArmourDigsFasterAndHarvestsUpToItsTier() {
        ServerPlayer p = robot("Miner", "rob_armor_recall");
        var obsidian = Blocks.OBSIDIAN.defaultBlockState();
        // Without armour, a base break speed of 1 on obsidian is left unchanged.
        assertEquals(1f, NeoForge.EVENT_BUS.post(new PlayerEvent.BreakSpeed(p, obsidian, 1f)).getNewSpeed());
        wearBuiltMarkTwo(p);
        // With Mark Two worn, a base of 1 becomes 8 while a base of 40 stays 40, so the armour
        // does not multiply every speed by eight; obsidian also becomes harvestable.
        assertEquals(8f, NeoForge.EVENT_BUS.post(new PlayerEvent.BreakSpeed(p, obsidian, 1f)).getNewSpeed());
        assertEquals(40f, NeoForge.EVENT_BUS.post(new PlayerEvent.BreakSpeed(p, obsidian, 40f)).getNewSpeed());
        assertTrue(NeoForge.EVENT_BUS.post(new PlayerEvent.HarvestCheck(p, obsidian, BlockPos.ZERO, false)).canHarvest());
    }

    // --- rules ------------------------------------------------------------------------------

    private static ArmorType.Ingredient ing(String item, int count) {
        return new ArmorType.Ingredient(item, count);
    }

    @Test
    void buildCostRules() {
        // Iron appears twice, 10 and 6, which merge into 16.
        List<ArmorType.Ingredient> cost = List.of(ing("minecraft:iron_ingot", 10), ing("minecraft:diamond", 2), ing("minecraft:iron_ingot", 6));
        assertEquals(Map.of("minecraft:iron_ingot", 16, "minecraft:diamond", 2), ArmorBuild.merge(cost));
        // With 12 iron held, the shortfall is 4 iron plus both diamonds, listed in the cost's
        // order.
        assertEquals(List.of(ing("minecraft:iron_ingot", 4), ing("minecraft:diamond", 2)),
                ArmorBuild.shortfall(cost, Map.of("minecraft:iron_ingot", 12)));
        // One diamond short blocks the start, while surplus iron (20 of 16) is allowed; an empty
        // cost can start with nothing held.
        assertFalse(ArmorBuild.canStart(cost, Map.of("minecraft:iron_ingot", 16, "minecraft:diamond", 1)));
        assertTrue(ArmorBuild.canStart(cost, Map.of("minecraft:iron_ingot", 20, "minecraft:diamond", 2)));
        assertTrue(ArmorBuild.canStart(List.of(), Map.of()));
    }

    @Test
    void deploymentGrantAndFleetRules() {
        // a is deployed at the Overworld origin, and b is worn with no parked position.
        ArmorRecord a = new ArmorRecord(UUID.randomUUID(), "A", "mark_one", ArmorState.DEPLOYED, GlobalPos.of(Level.OVERWORLD, BlockPos.ZERO));
        ArmorRecord b = new ArmorRecord(UUID.randomUUID(), "B", "mark_two", ArmorState.WORN, null);
        ArmorFleet fleet = ArmorFleet.EMPTY.with(a).with(b);
        // A non-Robot or missing character is refused before the fleet size matters.
        assertEquals(ArmorDeployment.Outcome.WRONG_CHARACTER, ArmorDeployment.check(CharacterType.ATOM_EVE, fleet, 5));
        assertEquals(ArmorDeployment.Outcome.WRONG_CHARACTER, ArmorDeployment.check(null, fleet, 5));
        // With two records, a limit of 1 gives FLEET_FULL and a limit of 2 gives ALLOWED.
        assertEquals(ArmorDeployment.Outcome.FLEET_FULL, ArmorDeployment.check(CharacterType.ROBOT, fleet, 1));
        assertEquals(ArmorDeployment.Outcome.ALLOWED, ArmorDeployment.check(CharacterType.ROBOT, fleet, 2));

        // Making a worn moves b back to DEPLOYED.
        ArmorFleet swapped = fleet.replace(a.withState(ArmorState.WORN));
        assertEquals(a.id(), swapped.worn().orElseThrow().id(), "only one armour is worn at a time");
        assertEquals(ArmorState.DEPLOYED, swapped.byId(b.id()).orElseThrow().state());
        // Replacing a record whose id is not in the fleet returns the same fleet instance.
        assertSame(fleet, fleet.replace(new ArmorRecord(UUID.randomUUID(), "", "x", ArmorState.WORN, null)));

        ArmorType two = ArmorTypeManager.get("mark_two");
        // armor_recall needs no worn armour; drone_strike needs one worn (NOT_WORN when none is),
        // and it must be mark_two, not mark_one (NOT_GRANTED).
        assertEquals(ArmorGrants.Refusal.NONE, ArmorGrants.refusalFor("armor_recall", null));
        assertEquals(ArmorGrants.Refusal.NOT_WORN, ArmorGrants.refusalFor("drone_strike", null));
        assertEquals(ArmorGrants.Refusal.NONE, ArmorGrants.refusalFor("drone_strike", two));
        assertEquals(ArmorGrants.Refusal.NOT_GRANTED, ArmorGrants.refusalFor("drone_strike", ArmorTypeManager.get("mark_one")));
        // An unknown type id looks up as null.
        assertNull(ArmorTypeManager.get("mark_zero"));
    }

    @Test
    void selfDestructChargeAndTicketRules() {
        int max = ArmorSelfDestruct.maxCharge();
        // -3 clamps up to MIN_CHARGE, and max + 10 clamps down to max.
        assertEquals(ArmorSelfDestruct.MIN_CHARGE, ArmorSelfDestruct.clamp(-3));
        assertEquals(max, ArmorSelfDestruct.clamp(max + 10));
        // Charge 1 gives power 4 and charge 8 gives power 8; the damage radius is twice the power.
        assertEquals(4f, ArmorSelfDestruct.powerFor(1), 1e-4);
        assertEquals(8f, ArmorSelfDestruct.powerFor(8), 1e-4);
        assertEquals(2 * ArmorSelfDestruct.powerFor(8), ArmorSelfDestruct.damageRadiusFor(8), 1e-4);

        ChunkPos a = new ChunkPos(0, 0), b = new ChunkPos(1, 0), c = new ChunkPos(2, 0);
        // The first set is the chunks wanted and the second the ones held: a is wanted only, so it
        // is forced; c is held only, so it is released; b is left as it is.
        ArmorChunkTickets.Reconciliation r = ArmorChunkTickets.reconcile(Set.of(a, b), Set.of(b, c));
        assertEquals(Set.of(a), r.toForce());
        assertEquals(Set.of(c), r.toRelease());

        // Only the deployed record has a position. Its block (3, 64, 3) lies in chunk (0, 0),
        // which is a. The stored and worn records add no chunk.
        ArmorFleet fleet = ArmorFleet.EMPTY
                .with(new ArmorRecord(UUID.randomUUID(), "", "mark_one", ArmorState.DEPLOYED, GlobalPos.of(Level.OVERWORLD, new BlockPos(3, 64, 3))))
                .with(new ArmorRecord(UUID.randomUUID(), "", "mark_one", ArmorState.STORED, null))
                .with(new ArmorRecord(UUID.randomUUID(), "", "mark_one", ArmorState.WORN, null));
        assertEquals(Map.of(Level.OVERWORLD, Set.of(a)), ArmorChunkTickets.wantedChunksOf(fleet));
    }
}
