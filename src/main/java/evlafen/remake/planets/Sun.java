package evlafen.remake.planets;

import net.minecraft.class_2960;

/**
 * Supplies BasePlanet with the constant description of the "Star" Sun: its name, its two textures
 * in the evlafen-remake namespace, and its radius, mass, tilt, rotation period and temperature.
 */
public class Sun extends BasePlanet {
    @Override public String getName() { return "Sun"; }
    @Override public String getType() { return "Star"; }
    @Override public class_2960 getGuiTex() { return class_2960.method_60655("evlafen-remake", "textures/gui/sungui.png"); }
    @Override public class_2960 getPlanetTex() { return class_2960.method_60655("evlafen-remake", "textures/planet/sun.png"); }
    /**
     * At the edit panel's 2520 km of diameter per unit, 552.65 gives about 1,392,678 km.
     */
    @Override public float getRadius() { return 552.65f; }
    @Override public double getMass() { return 333000.0; }
    @Override public float getTilt() { return 7.25f; }
    /**
     * 609.12 hours is 25.38 days at the panel's 24 hours a day.
     */
    @Override public double getRotationPeriod() { return 609.12; }
    @Override public double getTemperature() { return 5505.0; }
}
