/*
 * Provides BasePlanet with the constant values of the "Hole" body Phoenix A: its display name, its
 * GUI and planet textures under evlafen-remake, and radius, mass, tilt, rotation period and
 * temperature.
 */
package evlafen.remake.planets;

import net.minecraft.class_2960;

public class PhoenixA extends BasePlanet {
    @Override public String getName() { return "Phoenix A"; }
    @Override public String getType() { return "Hole"; }
    @Override public class_2960 getGuiTex() { return class_2960.method_60655("evlafen-remake", "textures/gui/phoenixagui.png"); }
    @Override public class_2960 getPlanetTex() { return class_2960.method_60655("evlafen-remake", "textures/planet/phoenixa.png"); }
    @Override public float getRadius() { return 2.344e8f; }
    /**
     * 3.33e16 is exactly 1e11 times the Sun class's 333000, about 1.5 times TON 618's mass.
     */
    @Override public double getMass() { return 3.33e16; }
    @Override public float getTilt() { return 0f; }
    @Override public double getRotationPeriod() { return 24.0; }
    @Override public double getTemperature() { return -273.15; }
}
