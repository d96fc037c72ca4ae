/*
 * Checks the edit panel on a locked Earth: applyPlanetEdit's unit conversions for each field, the
 * multiplier, unit and value boxes clicked on screen, and the clamp on wheel scrolling. Each case
 * starts with a fresh Earth at rest and the panel open at scroll 0.
 */
package evlafen.remake;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EditPanelTest {
    SpaceEngine.Planet earth;

    @BeforeEach
    void lockOnABody() throws Exception {
        Game.reset();
        SpaceEngine.isPaused = true; SpaceEngine.isEditMenuMinimized = false; SpaceEngine.editMenuScrollY = 0;
        earth = Game.body(4, 0, 0, -100);
        CameraManager.isLocked = true; CameraManager.lockedTarget = earth;
        Game.frames(2);
    }

    @AfterEach
    void unitsBack() { Arrays.fill(SpaceEngine.fieldUnits, 0); }

    private void edit(int field, int unit, String typed) {
        SpaceEngine.activeEditField = field; SpaceEngine.fieldUnits[field] = unit; SpaceEngine.planetEditBuffer = typed;
        SpaceEngine.applyPlanetEdit();
        // An activeEditField of -1 means the edit closed the field.
        assertEquals(-1, SpaceEngine.activeEditField);
    }

    @Test
    void eachFieldInEachUnit() {
        // Mass in unit 0 is stored as typed, unit 1 scales by 333000 (2 gives 666000), and unit 2
        // divides by 5.9722e24.
        edit(0, 0, "2"); assertEquals(2, earth.mass);
        edit(0, 1, "2"); assertEquals(666000, earth.mass);
        edit(0, 2, "5.9722e24"); assertEquals(1, earth.mass, 1e-12);

        // Diameter is stored as a radius: unit 0 divides by 2520 (12600 gives 5), unit 1 scales by
        // 12742/2520, and unit 2 by 1392700/2520.
        edit(1, 0, "12600"); assertEquals(5, earth.radius, 1e-9);
        edit(1, 1, "2"); assertEquals(2 * 12742.0 / 2520, earth.radius, 1e-9);
        edit(1, 2, "1"); assertEquals(1392700.0 / 2520, earth.radius, 1e-9);
        assertEquals(earth.radius, earth.targetRadius);

        // Rotation is kept in hours: unit 1 multiplies by 24 and unit 2 by 8760.
        edit(2, 0, "10"); assertEquals(10, earth.rotationPeriod);
        edit(2, 1, "2"); assertEquals(48, earth.rotationPeriod);
        edit(2, 2, "1"); assertEquals(8760, earth.rotationPeriod);

        edit(3, 0, "30"); assertEquals(30, earth.tilt);

        // A speed edit rescales the velocity along its current direction, here +z; from rest it
        // goes along +x, as the last edit shows.
        earth.vel.set(0, 0, 3);
        // Units 0 to 2 divide by 1260, 1260000 and 4536000 (1260 × 3600).
        edit(4, 0, "1260"); assertEquals(1, earth.vel.z, 1e-9);
        edit(4, 1, "2520000"); assertEquals(2, earth.vel.z, 1e-9);
        edit(4, 2, "4536000"); assertEquals(1, earth.vel.z, 1e-9);
        edit(4, 3, "2"); assertEquals(237.9305, earth.vel.z, 1e-9);
        earth.vel.set(0, 0, 0);
        edit(4, 0, "2520"); assertEquals(2, earth.vel.x, 1e-9);

        // Temperature is kept in unit 0, so 373.15 in unit 1 and 212 in unit 2 both give 100.
        edit(5, 0, "100"); assertEquals(100, earth.temperature);
        edit(5, 1, "373.15"); assertEquals(100, earth.temperature, 1e-9);
        edit(5, 2, "212"); assertEquals(100, earth.temperature, 1e-9);

        // A bad number leaves the body as it was and closes the field.
        edit(0, 0, "-");
        edit(3, 0, ".");
        assertEquals(1, earth.mass, 1e-12);
        assertEquals(30, earth.tilt);
    }

    @Test
    void multiplierUnitAndValueBoxesOfThePanel() throws Exception {
        // Multiplier hit boxes by field: index 4 of mass, 0 of diameter and 2 of rotation, which
        // the results below show to be ×10, ×0.1 and ×2.
        int[] x10Mass = SpaceEngine.multBoxHits[0][4], x01Diameter = SpaceEngine.multBoxHits[1][0], x2Rotation = SpaceEngine.multBoxHits[2][2];
        Game.clickBox(x10Mass[0], x10Mass[1], x10Mass[2], x10Mass[3]);
        assertEquals(10, earth.mass, 1e-9);
        double radius = earth.radius;
        Game.clickBox(x01Diameter[0], x01Diameter[1], x01Diameter[2], x01Diameter[3]);
        assertEquals(radius * 0.1, earth.radius, 1e-9);
        assertEquals(earth.radius, earth.targetRadius);
        Game.clickBox(x2Rotation[0], x2Rotation[1], x2Rotation[2], x2Rotation[3]);
        assertEquals(23.93 * 2, earth.rotationPeriod, 1e-9);

        int[] massUnit = SpaceEngine.unitBoxHits[0], tiltUnit = SpaceEngine.unitBoxHits[3];
        // The mass unit box cycles through 1 and 2, then back to 0.
        for (int expected : new int[] {1, 2, 0}) {
            Game.clickBox(massUnit[0], massUnit[1], massUnit[2], massUnit[3]);
            assertEquals(expected, SpaceEngine.fieldUnits[0]);
        }
        Game.clickBox(tiltUnit[0], tiltUnit[1], tiltUnit[2], tiltUnit[3]);
        // The tilt unit box leaves the unit at 0.
        assertEquals(0, SpaceEngine.fieldUnits[3]);

        int[] tiltBox = SpaceEngine.editBoxHits[3];
        Game.clickBox(tiltBox[0], tiltBox[1], tiltBox[2], tiltBox[3]);
        assertTrue(SpaceEngine.isTypingPlanetEdit);
        Game.key("4");
        Game.key("5");
        Game.key("Return");
        assertFalse(SpaceEngine.isTypingPlanetEdit);
        assertEquals(45, earth.tilt);
    }

    @Test
    void wheelScrollsThePanelNoFurtherThanItsLastRow() throws Exception {
        Game.moveTo(50, 120);
        for (int i = 0; i < 10; i++) Game.xdotool("click", "5");
        int visible = Game.client.method_22683().method_4502() - 22 - 35;
        // Ten scroll-down clicks over the panel stop at 260 minus the visible height, which is
        // method_4502's height less 22 and 35.
        assertEquals(260 - visible, SpaceEngine.editMenuScrollY);
    }
}
