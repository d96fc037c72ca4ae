/*
 * Checks the move tool end to end. A body is placed where the cursor's ray meets the y = 0 plane,
 * and a real mouse press grabs it. Moving the cursor carries the body onto the new ground point,
 * and releasing leaves it there even after the cursor moves on.
 */
package evlafen.remake;

import static org.junit.jupiter.api.Assertions.*;

import org.joml.Vector3d;
import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MoveToolTest {
    @BeforeEach
    void reset() throws Exception { Game.reset(); }

    /** Where the cursor's ray from the camera meets y = 0. */
    static Vector3d underCursor() {
        Vector3f ray = CameraManager.getMouseRay();
        // Solves pos.y + t * ray.y = 0 for t; a ray with no y part gives an infinite or NaN t.
        double t = -CameraManager.pos.y / ray.y;
        return new Vector3d(CameraManager.pos).add(ray.x * t, ray.y * t, ray.z * t);
    }

    @Test
    void grabbedPlanetFollowsTheCursorAndStaysWhereDropped() throws Exception {
        Game.moveTo(213, 120);
        Vector3d start = underCursor();
        SpaceEngine.Planet earth = Game.body(4, start.x, 0, start.z);
        SpaceEngine.isMoveToolActive = true;

        Game.xdotool("mousedown", "1");
        assertSame(earth, SpaceEngine.draggedPlanet);
        Game.moveTo(150, 150);
        Vector3d target = underCursor();
        assertTrue(target.distance(start) > 20);
        assertEquals(0, earth.pos.distance(target), 1e-6);

        Game.xdotool("mouseup", "1");
        assertNull(SpaceEngine.draggedPlanet);
        Game.moveTo(250, 60);
        assertEquals(0, earth.pos.distance(target), 1e-6);
    }
}
