/*
 * Exercises HudLayout's static offsets for each element. It covers placing an element from its
 * default rectangle and the screen size, clamping the result onto the screen, deciding which open
 * screens hide the HUD, and saving and loading the offsets as JSON in the config folder. Offsets
 * are shared global state, so the tests reset them in finally.
 */
package com.fenlatra.invincible.client.hud;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import com.fenlatra.invincible.TestHost;
import com.fenlatra.invincible.client.screen.HudEditorScreen;
import com.fenlatra.invincible.ui.StatsScreen;

import net.minecraft.network.chat.Component;
import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;

/** HUD placement rules: offsets, clamping to the screen, what hides the HUD, and the layout file. */
class HudLayoutTest {

    @Test
    void offsetsMoveAnElementButNeverOffTheScreen() {
        try {
            // The arguments to place are default x, y, width, height, then screen width and
            // height; with no offset it returns the default position.
            assertEquals(new HudLayout.Placement(10, 20), HudLayout.place(HudElement.OXYGEN, 10, 20, 50, 10, 640, 360));
            HudLayout.moveBy(HudElement.OXYGEN, 5, -3);
            // moveBy adds to the current offset: (5, -3) plus (1, 0) gives (6, -3), which places
            // the element at 16, 17.
            HudLayout.moveBy(HudElement.OXYGEN, 1, 0);
            assertTrue(HudLayout.isMoved(HudElement.OXYGEN));
            assertEquals(new HudLayout.Placement(16, 17), HudLayout.place(HudElement.OXYGEN, 10, 20, 50, 10, 640, 360));
            // lastRect holds the latest placement as x, y, width, height.
            assertArrayEquals(new int[] {16, 17, 50, 10}, HudLayout.lastRect(HudElement.OXYGEN));
            HudLayout.setOffset(HudElement.OXYGEN, 1000, -1000);
            // Clamping: x = 10 + 1000 is past 640 - 50 = 590, and y = 20 - 1000 is raised to 0.
            assertEquals(new HudLayout.Placement(590, 0), HudLayout.place(HudElement.OXYGEN, 10, 20, 50, 10, 640, 360));
            // At width 700 the right limit 640 - 700 is negative, and x ends at 0.
            assertEquals(new HudLayout.Placement(0, 0), HudLayout.place(HudElement.OXYGEN, 10, 20, 700, 10, 640, 360),
                    "wider than the screen pins to its left edge");
            // Moving by the opposite totals brings the offset back to (0, 0), which counts as not
            // moved.
            HudLayout.moveBy(HudElement.OXYGEN, -1000, 1000);
            assertFalse(HudLayout.isMoved(HudElement.OXYGEN), "back at 0,0 is the default");
        } finally {
            HudLayout.resetAll();
        }
        assertFalse(HudLayout.hiddenByScreen(null));
        assertFalse(HudLayout.hiddenByScreen(new HudEditorScreen(null)), "the editor shows the HUD it edits");
        assertTrue(HudLayout.hiddenByScreen(new StatsScreen(null)));
    }

    @Test
    void theLayoutFileKeepsMovedElementsAndABadFileGivesDefaults() throws Exception {
        TestHost.server(); // the config folder
        Path file = FMLPaths.CONFIGDIR.get().resolve("invincible-hud.json");
        try {
            HudLayout.setOffset(HudElement.STAMINA, 3, 4);
            HudLayout.save();
            // Whitespace is stripped so layout does not matter; the file lists only elements whose
            // offset is not zero.
            assertEquals("{\"stamina\":[3,4]}", Files.readString(file).replaceAll("\\s", ""), "only moved elements, by key");
            HudLayout.resetAll();
            HudLayout.load();
            assertEquals(4, HudLayout.offsetY(HudElement.STAMINA));

            // The first stamina entry has one number and is skipped, quest_tracker at [0,0] stays
            // unmoved, and the full oxygen pair is applied.
            Files.writeString(file, "{\"stamina\":[1],\"compass\":[5,5],\"quest_tracker\":[0,0],\"oxygen\":[2,-2]}");
            HudLayout.load();
            assertFalse(HudLayout.isMoved(HudElement.STAMINA), "a short entry is skipped");
            assertFalse(HudLayout.isMoved(HudElement.QUEST_TRACKER));
            assertEquals(-2, HudLayout.offsetY(HudElement.OXYGEN));
            // A file that does not parse as JSON resets every element to its default.
            Files.writeString(file, "not json");
            HudLayout.load();
            assertFalse(HudLayout.isMoved(HudElement.OXYGEN), "an unreadable file leaves the defaults");
        } finally {
            HudLayout.resetAll();
            // Saving after the reset leaves a file with no moved elements for later tests.
            HudLayout.save();
        }
    }

    @Test
    void everyElementHasAName() {
        TestHost.server();
        for (HudElement e : HudElement.values()) {
            // A translation key that renders as itself has no language entry, so this fails and
            // names that element's key.
            assertNotEquals(e.translationKey(), Component.translatable(e.translationKey()).getString(), e.key());
        }
    }
}
