/*
 * Describes the Moon as a rigid Satellite with radius 1.378, mass 0.0123, tilt 1.54, rotation
 * period 655.7 and temperature -20. Each texture getter builds a new identifier.
 */
package evlafen.remake.planets;

import net.minecraft.class_2960;

public class Moon extends BasePlanet {
    /**
     * The same numbers as BasePlanet.UV_DEFAULT, held in a separate array.
     */
    private static final float[][] UV_MAP = {{0,0,4,4}, {0,4,4,8}, {4,0,8,4}, {4,4,8,8}, {4,12,0,8}, {12,0,8,4}};

    @Override public String getName() { return "Moon";
    } @Override public String getType() { return "Satellite";
    } @Override public class_2960 getGuiTex() { return class_2960.method_60655("evlafen-remake", "textures/gui/moongui.png"); }
    @Override public class_2960 getPlanetTex() { return class_2960.method_60655("evlafen-remake", "textures/planet/moon.png"); }
    @Override public float getRadius() { return 1.378f;
    } @Override public double getMass() { return 0.0123;
    } @Override public float getTilt() { return 1.54f;
    } @Override public double getRotationPeriod() { return 655.7;
    } @Override public double getTemperature() { return -20.0;
    } @Override public float[][] getUvMap() { return UV_MAP;
    } @Override public boolean isRigid() { return true; }
}
