package evlafen.remake.planets;

import net.minecraft.class_2960;

/**
 * Describes the "Hole" body Sagittarius A* to BasePlanet: its name, its two textures in the
 * evlafen-remake namespace, and fixed radius, mass, zero tilt, rotation period and temperature.
 */
public class SagittariusA extends BasePlanet {
    @Override public String getName() { return "Sagittarius A*"; }
    @Override public String getType() { return "Hole"; }
    @Override public class_2960 getGuiTex() { return class_2960.method_60655("evlafen-remake", "textures/gui/sagittariusagui.png"); }
    @Override public class_2960 getPlanetTex() { return class_2960.method_60655("evlafen-remake", "textures/planet/sagittariusa.png"); }
    @Override public float getRadius() { return 10080f; }
    /**
     * 1.432e12 is about 4.3e6 times the Sun class's mass of 333000.
     */
    @Override public double getMass() { return 1.432e12; }
    @Override public float getTilt() { return 0f; }
    @Override public double getRotationPeriod() { return 24.0; }
    @Override public double getTemperature() { return -273.15; }
}
