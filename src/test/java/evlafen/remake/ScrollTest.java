/*
 * Sends real wheel clicks through xdotool and checks where the wheel goes. By default it changes
 * the flight speed and shows it on screen. Over the add menu's list it scrolls the list instead.
 * While the camera is locked on a body it zooms the orbit distance.
 */
package evlafen.remake;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ScrollTest {
    @BeforeEach
    void reset() throws Exception { Game.reset(); }

    @Test
    void wheelChangesTheFlightSpeed() throws Exception {
        SpaceEngine.playerFlightSpeed = 100.0;
        Game.xdotool("click", "4");
        // Button 4 is wheel up and 5 wheel down; the expected values fit 1.25 per notch: 100 *
        // 1.25 = 125, then 125 / 1.25 / 1.25 = 80.
        assertEquals(125.0, SpaceEngine.playerFlightSpeed, 1e-9);
        assertTrue(System.currentTimeMillis() - SpaceEngine.lastScrollTime < 2000);
        assertTrue(Game.textOfNextFrame().contains("Speed: 125.0 km/s"));
        Game.xdotool("click", "5");
        Game.xdotool("click", "5");
        assertEquals(80.0, SpaceEngine.playerFlightSpeed, 1e-9);

        // Over the add menu's list the wheel scrolls the list instead.
        Game.clickBox(SpaceEngine.addBtnX, SpaceEngine.addBtnY, SpaceEngine.addBtnW, SpaceEngine.addBtnH);
        SpaceEngine.menuScrollY = 0;
        Game.moveTo(100, Game.client.method_22683().method_4502() - 60);
        Game.xdotool("click", "5");
        assertEquals(15.0, SpaceEngine.menuScrollY);
        assertEquals(80.0, SpaceEngine.playerFlightSpeed, 1e-9);
    }

    @Test
    void wheelZoomsInsteadWhileLockedOnABody() throws Exception {
        SpaceEngine.Planet p = Game.body(4, 0, 0, -100);
        CameraManager.isLocked = true; CameraManager.lockedTarget = p;
        Game.frames(2);
        assertEquals(p.radius * 4, SpaceEngine.targetOrbitDistance, 1e-9);
        SpaceEngine.playerFlightSpeed = 100.0;
        Game.xdotool("click", "4");
        // Locking sets the distance to four radii, and one wheel-up multiplies it by 0.85.
        assertEquals(p.radius * 4 * 0.85, SpaceEngine.targetOrbitDistance, 1e-9);
        assertEquals(100.0, SpaceEngine.playerFlightSpeed);
    }
}

