/*
 * Describes Mercury as a rigid Planet with radius 1.936, mass 0.0553, tilt 0.03, rotation period
 * 1407.6 and temperature 167. Each texture getter builds a new identifier.
 */
package evlafen.remake.planets;

import net.minecraft.class_2960;

public class Mercury extends BasePlanet {
    /**
     * The same numbers as BasePlanet.UV_DEFAULT, held in a separate array.
     */
    private static final float[][] UV_MAP = {{0,0,4,4}, {0,4,4,8}, {4,0,8,4}, {4,4,8,8}, {4,12,0,8}, {12,0,8,4}};

    @Override public String getName() { return "Mercury";
    } @Override public String getType() { return "Planet";
    } @Override public class_2960 getGuiTex() { return class_2960.method_60655("evlafen-remake", "textures/gui/mercurygui.png"); }
    @Override public class_2960 getPlanetTex() { return class_2960.method_60655("evlafen-remake", "textures/planet/mercury.png"); }
    @Override public float getRadius() { return 1.936f;
    } @Override public double getMass() { return 0.0553;
    } @Override public float getTilt() { return 0.03f;
    } @Override public double getRotationPeriod() { return 1407.6;
    } @Override public double getTemperature() { return 167.0;
    } @Override public float[][] getUvMap() { return UV_MAP;
    } @Override public boolean isRigid() { return true; }
}
