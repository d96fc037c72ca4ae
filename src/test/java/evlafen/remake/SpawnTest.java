/*
 * Places bodies through the game's own mouse input in each spawn mode and checks where they land
 * and how they move. Static placement lands at rest under the cursor and is refused over an
 * existing body. Orbit placement puts the body on a tilted circular orbit around the target, and
 * launch fires it along the cursor ray. The last tests drive the unit list and the typed-speed
 * helpers directly. Every test starts from Game.reset with Earth selected, unit index 1 and
 * automatic orbit speed.
 */
package evlafen.remake;

import static org.junit.jupiter.api.Assertions.*;

import org.joml.Vector3d;
import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SpawnTest {
    static final int EARTH = 4, JUPITER = 6;

    @BeforeEach
    void reset() throws Exception {
        Game.reset();
        SpaceEngine.speedUnitIndex = 1; SpaceEngine.autoOrbitSpeed = true; SpaceEngine.selectedPlanetIndex = EARTH;
    }

    @Test
    void staticPlacementLandsUnderTheCursorAtRestAndNotOverABody() throws Exception {
        Game.moveTo(213, 120);
        Vector3d expected = MoveToolTest.underCursor();
        SpaceEngine.isPlacingPlanet = true;
        Game.click(213, 120);
        assertEquals(1, SpaceEngine.planets.size());
        SpaceEngine.Planet earth = SpaceEngine.planets.get(0);
        assertEquals(0, earth.pos.distance(expected), 1e-6);
        assertEquals(0, earth.vel.length());
        assertFalse(SpaceEngine.isPlacingPlanet);

        SpaceEngine.isPlacingPlanet = true;
        // The Earth placed a moment ago covers this point, so the click must add nothing and mark
        // the spawn invalid.
        Game.click(213, 120);
        assertEquals(1, SpaceEngine.planets.size());
        assertFalse(SpaceEngine.validSpawn);
    }

    @Test
    void orbitPlacementCirclesTheTargetTiltedByTheDragAndMovesWithIt() throws Exception {
        SpaceEngine.isPaused = true;
        SpaceEngine.Planet jupiter = Game.body(JUPITER, 0, 0, 0);
        jupiter.vel.set(0, 0, 0.5);
        CameraManager.pos.set(0, 150, 300);
        SpaceEngine.currentSpawnMode = SpaceEngine.SpawnMode.ORBIT; SpaceEngine.orbitTarget = jupiter;
        SpaceEngine.isPlacingPlanet = true;
        Game.moveTo(213, 120);
        Vector3d base = MoveToolTest.underCursor();
        Game.xdotool("mousedown", "1");
        // Dragging 50 pixels up from the press point must give an inclination of 0.5.
        Game.moveTo(213, 70);
        assertEquals(0.5, SpaceEngine.orbitInclination, 1e-9);
        Game.xdotool("mouseup", "1");

        assertEquals(2, SpaceEngine.planets.size());
        SpaceEngine.Planet earth = SpaceEngine.planets.get(1);
        Vector3d offset = new Vector3d(earth.pos).sub(jupiter.pos);
        double r = base.length();
        assertEquals(r, offset.length(), 1e-6);
        // Tilting a circle of radius r by 0.5 must put the body r * sin(0.5), about 0.479 r, above
        // or below Jupiter's plane.
        assertEquals(r * Math.sin(0.5), Math.abs(offset.y), 1e-6);
        Vector3d relative = new Vector3d(earth.vel).sub(jupiter.vel);
        // This is the circular orbit speed sqrt(G * M / r), measured relative to Jupiter's own
        // velocity, and the zero dot product makes it perpendicular to the radius.
        assertEquals(Math.sqrt(PhysicsEngine.G * jupiter.mass / r), relative.length(), 1e-9);
        assertEquals(0, relative.dot(offset), 1e-9);
    }

    @Test
    void launchSendsTheBodyAlongTheCursorRayAtTheChosenSpeed() throws Exception {
        SpaceEngine.isPaused = true;
        Game.body(JUPITER, 5000, 0, 0);
        SpaceEngine.currentSpawnMode = SpaceEngine.SpawnMode.LAUNCH;
        // With unit index 1, an input of 2520 must give a speed of 2.0 along the ray, a factor of
        // 1260.
        SpaceEngine.inputSpeed = 2520;
        SpaceEngine.isPlacingPlanet = true;
        Game.moveTo(213, 120);
        Vector3f ray = CameraManager.getMouseRay();
        Vector3d from = new Vector3d(CameraManager.pos);
        Game.click(213, 120);
        SpaceEngine.Planet earth = SpaceEngine.planets.get(1);
        Vector3d direction = new Vector3d(ray.x, ray.y, ray.z);
        assertEquals(0, earth.vel.distance(new Vector3d(direction).mul(2.0)), 1e-6);
        // The launch point lies along the ray from the camera, 2.5 radii plus 5 out.
        double out = earth.radius * 2.5 + 5.0;
        assertEquals(0, earth.pos.distance(new Vector3d(from).add(direction.mul(out))), 1e-6);
    }

    @Test
    void unitListTakesTheClickOnItsRowWhereItLiesOverTheLaunchButton() throws Exception {
        Game.body(JUPITER, 0, 0, 0);
        Game.clickBox(SpaceEngine.addBtnX, SpaceEngine.addBtnY, SpaceEngine.addBtnW, SpaceEngine.addBtnH);
        Game.clickBox(SpaceEngine.orbitBtnX, SpaceEngine.orbitBtnY, SpaceEngine.orbitBtnW, SpaceEngine.orbitBtnH);
        Game.clickBox(SpaceEngine.autoToggleHitX, SpaceEngine.autoToggleHitY, SpaceEngine.autoToggleHitW, SpaceEngine.autoToggleHitH);
        Game.clickBox(SpaceEngine.unitBoxHitX, SpaceEngine.unitBoxHitY, SpaceEngine.unitBoxHitW, SpaceEngine.unitBoxHitH);
        assertTrue(SpaceEngine.isUnitMenuOpen);
        // The "m/s" row, at a point that the L button under the list holds too.
        double x = (SpaceEngine.unitMenuHitX + SpaceEngine.launchBtnX + SpaceEngine.launchBtnW) / 2.0, y = SpaceEngine.unitMenuHitY + 3 * 14 + 6;
        assertTrue(x <= SpaceEngine.launchBtnX + SpaceEngine.launchBtnW && y <= SpaceEngine.launchBtnY + SpaceEngine.launchBtnH);
        Game.click(x, y);
        assertEquals(3, SpaceEngine.speedUnitIndex);
        assertEquals(SpaceEngine.SpawnMode.ORBIT, SpaceEngine.currentSpawnMode);
        assertFalse(SpaceEngine.isUnitMenuOpen);
    }

    @Test
    void typedSpeedUnitsAndTheLightSpeedCap() {
        SpaceEngine.inputSpeed = 30; SpaceEngine.isCustomSpeed = false;
        // A lone "-" must leave the speed at 30, and an empty entry must clear the custom flag.
        SpaceEngine.typedSpeed = "-";
        SpaceEngine.applyTypedSpeed();
        assertEquals(30, SpaceEngine.inputSpeed);
        SpaceEngine.typedSpeed = "";
        SpaceEngine.applyTypedSpeed();
        assertFalse(SpaceEngine.isCustomSpeed);
        SpaceEngine.typedSpeed = "45.5";
        SpaceEngine.applyTypedSpeed();
        assertEquals(45.5, SpaceEngine.inputSpeed);
        assertTrue(SpaceEngine.isCustomSpeed);

        // Starting from 45.5 in index 1: index 2 multiplies by 3600, index 3 gives 45500, index 0
        // divides by 299792.458, and index 1 restores 45.5.
        SpaceEngine.changeUnit(2);
        assertEquals(45.5 * 3600, SpaceEngine.inputSpeed, 1e-9);
        SpaceEngine.changeUnit(3);
        assertEquals(45500, SpaceEngine.inputSpeed, 1e-9);
        SpaceEngine.changeUnit(0);
        assertEquals(45.5 / 299792.458, SpaceEngine.inputSpeed, 1e-15);
        SpaceEngine.changeUnit(1);
        assertEquals(45.5, SpaceEngine.inputSpeed, 1e-9);

        // Light speed written in each unit, in index order. capSpeed must bring a huge input down
        // to exactly that value, which is 299792.458 km/s in every unit.
        double[] capInUnit = {1.0, 299792.458, 299792.458 * 3600, 299792458.0};
        for (int unit = 0; unit < 4; unit++) {
            SpaceEngine.speedUnitIndex = unit;
            SpaceEngine.inputSpeed = 1e15;
            SpaceEngine.capSpeed();
            assertEquals(capInUnit[unit], SpaceEngine.inputSpeed, "unit " + unit);
            assertEquals(299792.458, SpaceEngine.getSpeedInKmS(), 1e-6);
        }
        SpaceEngine.speedUnitIndex = 1;
    }
}
