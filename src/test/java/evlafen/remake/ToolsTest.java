/*
 * Opens the tools menu before each test, empties the notifications and clicks rows as a player
 * would. Each toggle row must flip its setting and raise exactly one toast naming the new state,
 * and two rounds check both directions. The clear row must empty the universe, drop the camera
 * lock and the orbit target, and toast once.
 */
package evlafen.remake;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ToolsTest {
    @BeforeEach
    void openTools() throws Exception {
        Game.reset();
        Game.clickBox(SpaceEngine.toolsBtnX, SpaceEngine.toolsBtnY, SpaceEngine.toolsBtnW, SpaceEngine.toolsBtnH);
        assertTrue(SpaceEngine.isToolsMenuOpen);
        SpaceEngine.notifications.clear();
    }

    private static void clickRow(int rowY) throws Exception {
        // Clicks mid-row, 8 below the row's top, then runs two frames before the checks read the
        // result.
        Game.click(SpaceEngine.toolMenuX + SpaceEngine.toolMenuW / 2.0, rowY + 8);
        Game.frames(2);
    }

    private static long toasts(String text) {
        return SpaceEngine.notifications.stream().filter(n -> n.text.equals(text)).count();
    }

    /** Clicks a toggle's row and checks that its one toast, for the new state, is raised. */
    private static void toggle(int rowY, String name, java.util.function.BooleanSupplier setting) throws Exception {
        boolean before = setting.getAsBoolean();
        clickRow(rowY);
        assertEquals(!before, setting.getAsBoolean(), name);
        // A setting that was on must now read OFF, and the other way round.
        String toast = name + ": " + (before ? "OFF" : "ON");
        // The newest toast is expected first in the list.
        assertEquals(toast, SpaceEngine.notifications.get(0).text);
        assertEquals(1, toasts(toast), toast);
    }

    @Test
    void togglesFlipTheirSettingWithOneToastEach() throws Exception {
        for (int round = 0; round < 2; round++) {
            toggle(SpaceEngine.moveToolY, "Move Tool", () -> SpaceEngine.isMoveToolActive);
            toggle(SpaceEngine.gridToolY, "Grid", () -> SpaceEngine.showGrid);
            toggle(SpaceEngine.trailToolY, "Trails", () -> SpaceEngine.showTrails);
            toggle(SpaceEngine.physicsToolY, "Physics", () -> SpaceEngine.physicsEnabled);
        }
    }

    @Test
    void clearUniverseEmptiesItAndDropsTheLockAndOrbitTarget() throws Exception {
        SpaceEngine.Planet earth = Game.body(4, 0, 0, -100);
        CameraManager.isLocked = true; CameraManager.lockedTarget = earth; SpaceEngine.orbitTarget = earth;
        Game.frames(1);
        clickRow(SpaceEngine.clearToolY);
        assertTrue(SpaceEngine.planets.isEmpty());
        assertFalse(CameraManager.isLocked);
        assertNull(CameraManager.lockedTarget);
        assertNull(SpaceEngine.orbitTarget);
        assertEquals(1, toasts("Universe Cleared"));
    }
}
