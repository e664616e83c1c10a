/*
 * Checks the mod's items by driving server interactions with TestHost players, calling item bar
 * and hover-text methods directly, and equipping curios through the Curios API. Players are made
 * with a chosen CharacterType through the as helper, and the tooltip helper turns hover text into
 * plain strings so whole tooltips can be compared as lists. The cape check also renders one client
 * frame to see the worn cape requested as a texture.
 */
package com.fenlatra.invincible.equipment;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import com.fenlatra.invincible.TestHost;
import com.fenlatra.invincible.character.CharacterType;
import com.fenlatra.invincible.character.MonsterGirlState;
import com.fenlatra.invincible.dimension.air.AirGear;
import com.fenlatra.invincible.dimension.air.OxygenBottleContents;
import com.fenlatra.invincible.entity.projectile.LaserBeamEntity;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.registry.ModEffects;
import com.fenlatra.invincible.registry.ModEntities;
import com.fenlatra.invincible.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import top.theillusivec4.curios.api.CuriosApi;

/** Equipment: the elixir, the vial, the blaster, oxygen containers, capes and costumes. */
class EquipmentTest {

    /**
     * Shorthand for TestHost.hero, which makes a player of the given character type.
     */
    private static ServerPlayer as(String name, CharacterType type) {
        return TestHost.hero(name, type);
    }

    /**
     * Collects the lines that appendHoverText adds, in order, as plain strings. The context and
     * tooltip flag arguments are passed as null.
     */
    private static List<String> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        stack.getItem().appendHoverText(stack, null, lines, null);
        return lines.stream().map(Component::getString).toList();
    }

    @Test
    void elixirGivesAMonsterGirlBackAStage() {
        ServerPlayer p = as("Rejuvenated", CharacterType.MONSTER_GIRL);
        // Starting at stage 2, one elixir brings the player to stage 3 and uses one of the two in
        // the stack. The speed modifier left is -0.10, which the assertion message puts at two
        // stages lost at 5 % each.
        p.setData(ModDataComponents.MONSTER_GIRL_STATE, new MonsterGirlState(false, 2));
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.REJUVENATION_ELIXIR.get(), 2));
        ServerPlayerGameMode.useItem(p, InteractionHand.MAIN_HAND);
        assertEquals(3, p.getData(ModDataComponents.MONSTER_GIRL_STATE).agingStage());
        assertEquals(1, p.getMainHandItem().getCount());
        assertEquals(-0.10, p.getAttribute(Attributes.MOVEMENT_SPEED).getModifier(
                ResourceLocation.parse("invincible:monster_girl_aging_speed")).amount(), 1e-9, "two stages lost, 5 % each");
    }

    @Test
    void vialInfectsTheCreatureItIsUsedOn() {
        ServerPlayer p = as("Infector", CharacterType.HUMAN);
        Mob soldier = ModEntities.FLAXAN_SOLDIER.get().create(p.level());
        soldier.moveTo(p.getX() + 2, p.getY(), p.getZ(), 0, 0);
        p.level().addFreshEntity(soldier);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.SCOURGE_VIAL.get(), 3));
        // Using the vial on the soldier gives it 20 * 60 = 1200 ticks, one minute, of the Scourge
        // virus and uses one of the three vials.
        ServerPlayerGameMode.interact(p, soldier, InteractionHand.MAIN_HAND);
        assertEquals(20 * 60, soldier.getEffect(ModEffects.SCOURGE_VIRUS).getDuration());
        assertEquals(2, p.getMainHandItem().getCount());
    }

    @Test
    void blasterFiresABeamAlongTheLook() {
        ServerPlayer p = as("Gunner", CharacterType.HUMAN);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.LASER_BLASTER.get()));
        // One use spawns exactly one beam within 4 blocks, owned by the player and moving at speed
        // 3.
        ServerPlayerGameMode.useItem(p, InteractionHand.MAIN_HAND);
        List<LaserBeamEntity> beams = p.level().getEntitiesOfClass(LaserBeamEntity.class, p.getBoundingBox().inflate(4));
        assertEquals(1, beams.size());
        assertSame(p, beams.getFirst().getOwner());
        assertEquals(3.0, beams.getFirst().getDeltaMovement().length(), 1e-3);
    }

    @Test
    void oxygenContainersShowTheirAir() {
        // A new tank holds 0 of 6000 air ticks and the heavy tank holds 12000, so an empty tank
        // shows a zero-width bar.
        ItemStack tank = new ItemStack(ModItems.OXYGEN_TANK.get());
        assertEquals(new OxygenBottleContents(0, 6000), AirGear.contents(tank));
        assertEquals(12000, AirGear.contents(new ItemStack(ModItems.OXYGEN_TANK_HEAVY.get())).maxAirTicks());
        assertEquals(0, tank.getItem().getBarWidth(tank));
        assertEquals(0xFFA0E0, tank.getItem().getBarColor(tank));
        // At 3000 of 6000 the bar is 7 wide, half of the 13-pixel item bar rounded up from 6.5.
        // The tooltip divides ticks by 20, giving 150 of 300 seconds.
        AirGear.setContents(tank, new OxygenBottleContents(3000, 6000));
        assertEquals(7, tank.getItem().getBarWidth(tank));
        assertEquals(List.of("Air: 150 / 300 s"), tooltip(tank));
    }

    @Test
    void capesAndCostumes() {
        ItemStack cape = new ItemStack(ModItems.CAPE_INVINCIBLE.get());
        assertEquals(List.of("Worn in the back slot.", "A hero's cape."), tooltip(cape));
        ServerPlayer caped = as("Caped", CharacterType.HUMAN);
        // The cape goes in the first back slot. One rendered frame must request a render type that
        // uses the cape's texture.
        CuriosApi.getCuriosInventory(caped).orElseThrow().setEquippedCurio("back", 0, cape);
        Minecraft mc = Minecraft.getInstance();
        mc.render();
        assertTrue(mc.renderBuffers().bufferSource().requested().stream().anyMatch(t -> t.texture != null
                && t.texture.getPath().equals("textures/item/cape/cape_invincible.png")), "the worn cape is drawn on the client");

        ItemStack costume = new ItemStack(ModItems.COSTUME_INVINCIBLE.get());
        ServerPlayer human = as("CostumeHuman", CharacterType.HUMAN);
        var humanSlots = CuriosApi.getCuriosInventory(human).orElseThrow();
        // The body slot refuses the costume for a human, so it cannot be found there afterwards.
        humanSlots.setEquippedCurio("body", 0, costume);
        assertTrue(humanSlots.findFirstCurio(s -> s == costume).isEmpty(), "for Viltrumites only");
        ServerPlayer viltrumite = as("CostumeViltrumite", CharacterType.VILTRUMITE);
        double force = viltrumite.getAttributeValue(Attributes.ATTACK_DAMAGE);
        double health = viltrumite.getAttributeValue(Attributes.MAX_HEALTH);
        double speed = viltrumite.getAttributeValue(Attributes.MOVEMENT_SPEED);
        // For a Viltrumite the costume adds 2 attack damage, 6 maximum health (3 durability at 2
        // health each) and 0.02 speed, which the tooltip shows as +1 speed.
        CuriosApi.getCuriosInventory(viltrumite).orElseThrow().setEquippedCurio("body", 0, costume);
        assertEquals(force + 2, viltrumite.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-9);
        assertEquals(health + 6, viltrumite.getAttributeValue(Attributes.MAX_HEALTH), 1e-9, "each durability point is 2 health");
        assertEquals(speed + 0.02, viltrumite.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
        assertEquals(List.of("For VILTRUMITE only", "+2 force", "+3 durability", "+1 speed"), tooltip(costume));
    }
}
