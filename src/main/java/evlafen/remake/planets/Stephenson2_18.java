package evlafen.remake.planets;

import net.minecraft.class_2960;

/**
 * Gives BasePlanet the fixed data of the "Star" Stephenson 2-18: its name, its GUI and planet
 * textures under evlafen-remake, radius, mass, tilt, rotation period and temperature.
 */
public class Stephenson2_18 extends BasePlanet {
    @Override public String getName() { return "Stephenson 2-18"; }
    @Override public String getType() { return "Star"; }
    @Override public class_2960 getGuiTex() { return class_2960.method_60655("evlafen-remake", "textures/gui/stephenson2_18gui.png"); }
    @Override public class_2960 getPlanetTex() { return class_2960.method_60655("evlafen-remake", "textures/planet/stephenson2_18.png"); }
    /**
     * 1188199 is about 2150 times the Sun class's radius of 552.65.
     */
    @Override public float getRadius() { return 1188199f; }
    @Override public double getMass() { return 13320000.0; }
    @Override public float getTilt() { return 0f; }
    /**
     * 87600 is ten times the 8760 hours the edit panel counts per year.
     */
    @Override public double getRotationPeriod() { return 87600.0; }
    @Override public double getTemperature() { return 2927.0; }
}
