/*
 * Describes Earth as a rigid Planet with radius 5.056, mass 1.0, tilt 23.44, rotation period 23.93
 * and temperature 15. Each texture getter builds a new identifier in the evlafen-remake namespace.
 */
package evlafen.remake.planets;

import net.minecraft.class_2960;

public class Earth extends BasePlanet {
    /**
     * Holds the same numbers as BasePlanet.UV_DEFAULT but as a separate array, so editing one
     * leaves the other unchanged.
     */
    private static final float[][] UV_MAP = {{0,0,4,4}, {0,4,4,8}, {4,0,8,4}, {4,4,8,8}, {4,12,0,8}, {12,0,8,4}};

    @Override public String getName() { return "Earth"; }
    @Override public String getType() { return "Planet"; }
    @Override public class_2960 getGuiTex() { return class_2960.method_60655("evlafen-remake", "textures/gui/earthgui.png"); }
    @Override public class_2960 getPlanetTex() { return class_2960.method_60655("evlafen-remake", "textures/planet/earth.png"); }
    @Override public float getRadius() { return 5.056f; }
    @Override public double getMass() { return 1.0;
    } @Override public float getTilt() { return 23.44f; }
    @Override public double getRotationPeriod() { return 23.93;
    } @Override public double getTemperature() { return 15.0;
    } @Override public float[][] getUvMap() { return UV_MAP;
    } @Override public boolean isRigid() { return true; }
}
