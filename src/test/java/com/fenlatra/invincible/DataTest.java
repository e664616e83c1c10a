/*
 * Checks that the loaders and registries hold the entries the mod's resources should supply once
 * the test host is running. One test spot-checks known ids across the ability, skill tree, armour
 * type, quest, NPC, rumour, adaptation and matter loaders. The other walks every dimension,
 * dimension type, damage type and advancement JSON and checks that each one resolves to a loaded
 * entry.
 */
package com.fenlatra.invincible;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenlatra.invincible.ability.AbilityRegistry;
import com.fenlatra.invincible.ability.SkillTreeManager;
import com.fenlatra.invincible.matter.MatterValueRegistry;
import com.fenlatra.invincible.npc.NpcDataManager;
import com.fenlatra.invincible.quest.QuestDataManager;
import com.fenlatra.invincible.robot.ArmorTypeManager;
import com.fenlatra.invincible.rumour.RumourManager;
import com.fenlatra.invincible.suit.adapt.AdaptationManager;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** Each loader finds the data the mod ships. */
class DataTest {

    @Test
    void everyLoaderFindsItsShippedEntries() {
        // Brings up the test host with a player before any loader is queried.
        TestHost.player("Reader");
        // Every id the ability registry reports must resolve, and that id is the failure message.
        AbilityRegistry.knownIds().forEach(id -> assertNotNull(AbilityRegistry.get(id), id));
        for (String character : new String[] {"viltrumite", "immortal", "atom_eve", "robot", "monster_girl", "tech_jacket"}) {
            assertNotNull(SkillTreeManager.getTree(character), character);
        }
        for (String node : new String[] {"rob_satellite", "tj_emergency_deploy", "tj_enchant_reconfig", "eve_matter_unbound"}) {
            assertNotNull(SkillTreeManager.getNode(node), node);
        }
        assertNotNull(ArmorTypeManager.get("mark_one"));
        // At least one loaded quest must be marked repeatable.
        assertTrue(QuestDataManager.getAll().values().stream().anyMatch(q -> q.repeatable()));
        assertTrue(NpcDataManager.exists("cecil") && NpcDataManager.exists("art"));
        assertFalse(RumourManager.all().isEmpty());
        assertFalse(AdaptationManager.all().isEmpty());
        assertNotNull(MatterValueRegistry.get(Items.DIAMOND));
    }

    /** Each dimension (type), damage type and advancement file passes the readers' required-field checks. */
    @Test
    void everyDimensionDamageTypeAndAdvancementFileIsAccepted() {
        MinecraftServer server = TestHost.server();
        for (String folder : new String[] {"dimension", "dimension_type", "damage_type", "advancement"}) {
            server.getResourceManager().listResources(folder, f -> f.getPath().endsWith(".json")).keySet().forEach(f -> {
                // Strips the leading folder and the .json suffix. For example,
                // advancement/story/root.json in namespace invincible becomes
                // invincible:story/root, and nested folders below the first stay in the id.
                ResourceLocation id = ResourceLocation.fromNamespaceAndPath(f.getNamespace(), f.getPath().replaceAll("^[a-z_]+/|\\.json$", ""));
                // The file's location is the failure message.
                assertTrue(switch (folder) {
                    case "damage_type" -> server.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE).containsKey(id);
                    case "advancement" -> server.getAdvancements().get(id) != null;
                    // Both dimension and dimension_type files are checked against a loaded level
                    // of the same id, so each type file needs a dimension with its name.
                    default -> server.getLevel(ResourceKey.create(Registries.DIMENSION, id)) != null; // each type serves its namesake
                }, f.toString());
            });
        }
    }
}
