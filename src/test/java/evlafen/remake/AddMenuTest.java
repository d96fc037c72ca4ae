/*
 * Drives the add menu with real clicks, checking the names and types of SpaceEngine.menuItems,
 * which items each category tab shows, and that picking an icon and then clicking the scene adds a
 * body with the menu's values. place reads the hitboxes left by the last openTab, so the wanted
 * item's tab must be open first.
 */
package evlafen.remake;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.opengl.GL11;

class AddMenuTest {
    @BeforeEach
    void reset() throws Exception { Game.reset(); }

    /** Opens the add menu on a category tab and returns the indices of the bodies it shows. */
    private static List<Integer> openTab(int category) throws Exception {
        // Opens the menu only when it is closed, so a tab can be switched without another click on
        // the add button.
        if (!SpaceEngine.isAddMenuOpen) Game.clickBox(SpaceEngine.addBtnX, SpaceEngine.addBtnY, SpaceEngine.addBtnW, SpaceEngine.addBtnH);
        Game.clickBox(SpaceEngine.catHitX[category], SpaceEngine.catHitY, SpaceEngine.catHitW[category], SpaceEngine.catHitH);
        List<Integer> shown = new ArrayList<>();
        // An x of -1 in planetHitboxes marks an item the open tab hides.
        for (int i = 0; i < SpaceEngine.menuItems.length; i++) if (SpaceEngine.planetHitboxes[i][0] != -1) shown.add(i);
        return shown;
    }

    /** Picks a first-row body 2 units below its icon's top edge, then clicks the scene to place it. */
    private static SpaceEngine.Planet place(int index) throws Exception {
        int[] box = SpaceEngine.planetHitboxes[index];
        Game.click(box[0] + box[2] / 2.0, box[1] + 2);
        assertTrue(SpaceEngine.isPlacingPlanet);
        // The second click, at GUI point (213, 100), drops the picked body into the scene, and it
        // is read back as the last entry of planets.
        Game.click(213, 100);
        return SpaceEngine.planets.get(SpaceEngine.planets.size() - 1);
    }

    @Test
    void bodiesArePickedFromTheMenuByCategoryAndPlaced() throws Exception {
        String[] names = {"Sun", "Stephenson 2-18", "Mercury", "Venus", "Earth", "Moon", "Jupiter", "Saturn", "Uranus", "Titan", "Enceladus", "M82 X-1", "M15", "Sagittarius A*", "M87*", "TON 618", "Phoenix A"};
        String types = "Star Star Planet Planet Planet Satellite Planet Planet Planet Satellite Satellite Hole Hole Hole Hole Hole Hole";
        List<String> menu = new ArrayList<>(), menuTypes = new ArrayList<>();
        for (SpaceEngine.MenuItem item : SpaceEngine.menuItems) { menu.add(item.name); menuTypes.add(item.type); }
        assertEquals(List.of(names), menu);
        assertEquals(List.of(types.split(" ")), menuTypes);

        // Tab 0 shows all 17 items, tab 1 the Planet types, 2 the Satellites and 4 the Holes; tab
        // 3 with the Stars is opened last, so the Sun's icon is showing for place(0).
        assertEquals(17, openTab(0).size());
        assertEquals(List.of(2, 3, 4, 6, 7, 8), openTab(1));
        assertEquals(List.of(5, 9, 10), openTab(2));
        assertEquals(List.of(11, 12, 13, 14, 15, 16), openTab(4));
        assertEquals(List.of(0, 1), openTab(3));

        SpaceEngine.Planet sun = place(0);
        assertEquals("Sun", sun.name);
        assertEquals(552.65, sun.radius, 1e-3);
        assertEquals(333000, sun.mass);
        assertEquals(5505, sun.temperature);
        assertFalse(sun.isRigid);

        // The camera moves before the second placement, and the count of 2 below shows the hole is
        // added beside the Sun rather than replacing it.
        CameraManager.pos.set(10000, 150, 0);
        openTab(4);
        SpaceEngine.Planet hole = place(11);
        assertEquals("M82 X-1", hole.name);
        assertEquals("Hole", hole.type);
        assertEquals(0.9375, hole.radius, 1e-6);
        assertEquals(1.332e8, hole.mass);
        assertEquals(2, SpaceEngine.planets.size());

        // Both in view: the star's glow and the hole's lensing pass draw without a GL error.
        CameraManager.pos.set(5000, 500, 8000);
        CameraManager.rot.set(3, 0, 0);
        // Drains GL errors left by earlier frames, so the check below sees only those of the next
        // two frames.
        while (GL11.glGetError() != GL11.GL_NO_ERROR) { }
        Game.frames(2);
        assertEquals(GL11.GL_NO_ERROR, GL11.glGetError());
    }
}
