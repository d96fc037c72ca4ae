/*
 * Describes Saturn as a Planet with radius 46.215, mass 95.15, tilt 26.73, rotation period 10.66
 * and temperature -140. It keeps the default isRigid of false.
 */
package evlafen.remake.planets;

import net.minecraft.class_2960;

public class Saturn extends BasePlanet {
    /**
     * The first four rows match Enceladus's order and the fifth is the default one, so this map
     * matches neither other layout.
     */
    private static final float[][] UV_MAP = {{4,0,8,4}, {0,0,4,4}, {4,4,8,8}, {0,4,4,8}, {4,12,0,8}, {0,8,4,12}};

    @Override public String getName() { return "Saturn";
    } @Override public String getType() { return "Planet";
    } @Override public class_2960 getGuiTex() { return class_2960.method_60655("evlafen-remake", "textures/gui/saturngui.png"); }
    @Override public class_2960 getPlanetTex() { return class_2960.method_60655("evlafen-remake", "textures/planet/saturn.png"); }
    @Override public float getRadius() { return 46.215f;
    } @Override public double getMass() { return 95.15;
    } @Override public float getTilt() { return 26.73f;
    } @Override public double getRotationPeriod() { return 10.66;
    } @Override public double getTemperature() { return -140.0;
    } @Override public float[][] getUvMap() { return UV_MAP;
    }
}
