/*
 * Supplies BasePlanet with the fixed data of the "Hole" body M15: its display name, GUI and planet
 * textures in the evlafen-remake namespace, radius, mass, zero tilt, rotation period and
 * temperature.
 */
package evlafen.remake.planets;

import net.minecraft.class_2960;

public class M15 extends BasePlanet {
    @Override public String getName() { return "M15"; }
    @Override public String getType() { return "Hole"; }
    @Override public class_2960 getGuiTex() { return class_2960.method_60655("evlafen-remake", "textures/gui/m15gui.png"); }
    @Override public class_2960 getPlanetTex() { return class_2960.method_60655("evlafen-remake", "textures/planet/m15.png"); }
    @Override public float getRadius() { return 9.375f; }
    /**
     * 1.332e9 is 4000 times the Sun class's mass of 333000.
     */
    @Override public double getMass() { return 1.332e9; }
    @Override public float getTilt() { return 0f; }
    @Override public double getRotationPeriod() { return 24.0; }
    @Override public double getTemperature() { return -273.15; }
}
