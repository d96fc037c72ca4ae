/*
 * Checks camera picking and locking with physics paused: the body the cursor ray hits, the
 * double-click lock that eases the camera to four radii, the lock dropped when its body is
 * removed, and the six-radius distance kept from a body being placed.
 */
package evlafen.remake;

import static org.junit.jupiter.api.Assertions.*;

import org.joml.Vector3d;
import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CameraTest {
    /**
     * Indices into SpaceEngine.menuItems, where Earth and Jupiter sit at 4 and 6.
     */
    static final int EARTH = 4, JUPITER = 6;

    @BeforeEach
    void reset() throws Exception {
        Game.reset();
        SpaceEngine.isPaused = true;
        Thread.sleep(350); // no earlier click counts towards a double click
    }

    /** A body of the menu's placed on the cursor's ray, the distance along it given. */
    private static SpaceEngine.Planet onRay(int menuIndex, double distance) {
        Vector3f ray = CameraManager.getMouseRay();
        // A negative distance puts the body behind the camera.
        Vector3d at = new Vector3d(CameraManager.pos).add(ray.x * distance, ray.y * distance, ray.z * distance);
        return Game.body(menuIndex, at.x, at.y, at.z);
    }

    @Test
    void cursorRayPicksTheNearestBodyInFront() throws Exception {
        Game.moveTo(213, 120);
        onRay(EARTH, 100);
        SpaceEngine.Planet near = onRay(EARTH, 50);
        onRay(EARTH, -20);
        // Of the bodies at 100, 50 and -20 along the ray, the one at 50 is returned: it is nearer
        // than 100, and -20 lies behind.
        assertSame(near, CameraManager.getRaycastHit());
        Game.moveTo(400, 20);
        assertNull(CameraManager.getRaycastHit());
    }

    @Test
    void doubleClickLocksAndTheCameraEasesToFourRadii() throws Exception {
        Game.moveTo(213, 120);
        SpaceEngine.Planet earth = onRay(EARTH, 100);
        Game.xdotool("mousedown", "1");
        Game.xdotool("mouseup", "1");
        // One press and release alone does not lock.
        assertFalse(CameraManager.isLocked);
        Game.xdotool("mousedown", "1"); // within 0.3 s of the first press
        Game.xdotool("mouseup", "1");
        assertTrue(CameraManager.isLocked);
        assertSame(earth, CameraManager.lockedTarget);
        // Waits up to 5 s, running 10 frames per check, for the camera to settle within 0.01 of
        // four radii.
        long until = System.currentTimeMillis() + 5000;
        while (Math.abs(CameraManager.pos.distance(earth.pos) - earth.radius * 4) > 0.01 && System.currentTimeMillis() < until) Game.frames(10);
        assertEquals(earth.radius * 4, CameraManager.pos.distance(earth.pos), 0.01);

        // A single click on empty space unlocks.
        Thread.sleep(350);
        Game.click(400, 20);
        assertFalse(CameraManager.isLocked);
    }

    @Test
    void lockIsDroppedWhenTheBodyLeavesTheUniverse() throws Exception {
        SpaceEngine.Planet earth = Game.body(EARTH, 0, 0, -100);
        CameraManager.isLocked = true; CameraManager.lockedTarget = earth;
        Game.frames(2);
        SpaceEngine.planets.remove(earth);
        Game.frames(1);
        // Removing the locked body from planets clears both lock fields within one frame.
        assertFalse(CameraManager.isLocked);
        assertNull(CameraManager.lockedTarget);
    }

    @Test
    void freeCameraKeepsSixRadiiFromTheHologram() throws Exception {
        Game.moveTo(213, 120);
        SpaceEngine.selectedPlanetIndex = JUPITER;
        SpaceEngine.isPlacingPlanet = true;
        Game.frames(2);
        double radius = SpaceEngine.menuItems[JUPITER].radius;
        // While Jupiter is being placed, the free camera keeps six times its menu radius from the
        // point under the cursor.
        assertEquals(radius * 6, CameraManager.pos.distance(MoveToolTest.underCursor()), 1e-3);
    }
}
