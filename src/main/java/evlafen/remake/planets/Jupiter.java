/*
 * Describes Jupiter as a Planet with radius 56.739, mass 317.8, tilt 3.13, rotation period 9.93
 * and temperature -110. It does not override isRigid, so it keeps the default false.
 */
package evlafen.remake.planets;

import net.minecraft.class_2960;

public class Jupiter extends BasePlanet {
    /**
     * The same numbers as BasePlanet.UV_DEFAULT, held in a separate array.
     */
    private static final float[][] UV_MAP = {{0,0,4,4}, {0,4,4,8}, {4,0,8,4}, {4,4,8,8}, {4,12,0,8}, {12,0,8,4}};

    @Override public String getName() { return "Jupiter";
    } @Override public String getType() { return "Planet";
    } @Override public class_2960 getGuiTex() { return class_2960.method_60655("evlafen-remake", "textures/gui/jupitergui.png"); }
    @Override public class_2960 getPlanetTex() { return class_2960.method_60655("evlafen-remake", "textures/planet/jupiter.png"); }
    @Override public float getRadius() { return 56.739f;
    } @Override public double getMass() { return 317.8;
    } @Override public float getTilt() { return 3.13f;
    } @Override public double getRotationPeriod() { return 9.93;
    } @Override public double getTemperature() { return -110.0;
    } @Override public float[][] getUvMap() { return UV_MAP;
    }
}
