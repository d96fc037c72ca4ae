package evlafen.remake.planets;

import net.minecraft.class_2960;

/**
 * Fills BasePlanet's getters for the "Hole" body TON 618: its name, its GUI and planet textures
 * under evlafen-remake, and fixed radius, mass, tilt, rotation period and temperature.
 */
public class Ton618 extends BasePlanet {
    @Override public String getName() { return "TON 618"; }
    @Override public String getType() { return "Hole"; }
    @Override public class_2960 getGuiTex() { return class_2960.method_60655("evlafen-remake", "textures/gui/ton618gui.png"); }
    @Override public class_2960 getPlanetTex() { return class_2960.method_60655("evlafen-remake", "textures/planet/ton618.png"); }
    @Override public float getRadius() { return 1.547e8f; }
    /**
     * 2.198e16 is 6.6e10 times the Sun class's mass of 333000.
     */
    @Override public double getMass() { return 2.198e16; }
    @Override public float getTilt() { return 0f; }
    @Override public double getRotationPeriod() { return 24.0; }
    @Override public double getTemperature() { return -273.15; }
}
