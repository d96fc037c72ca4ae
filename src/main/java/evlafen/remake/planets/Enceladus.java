/*
 * Describes Enceladus as a rigid Satellite with radius 0.2, mass 0.000018, tilt 0, rotation period
 * 32.88 and temperature -201. Each texture getter builds a new identifier.
 */
package evlafen.remake.planets;

import net.minecraft.class_2960;

public class Enceladus extends BasePlanet {
    /**
     * The first four rows are the default rows reordered, and the last two differ from the
     * default, so this texture is sampled with its own layout.
     */
    private static final float[][] UV_MAP = {{4,0,8,4}, {0,0,4,4}, {4,4,8,8}, {0,4,4,8}, {12,4,8,0}, {0,8,4,12}};

    @Override public String getName() { return "Enceladus"; }
    @Override public String getType() { return "Satellite"; }
    @Override public class_2960 getGuiTex() { return class_2960.method_60655("evlafen-remake", "textures/gui/enceladusgui.png"); }
    @Override public class_2960 getPlanetTex() { return class_2960.method_60655("evlafen-remake", "textures/planet/enceladus.png"); }
    @Override public float getRadius() { return 0.2f;
    } @Override public double getMass() { return 0.000018;
    } @Override public float getTilt() { return 0f;
    } @Override public double getRotationPeriod() { return 32.88;
    } @Override public double getTemperature() { return -201.0;
    } @Override public float[][] getUvMap() { return UV_MAP;
    } @Override public boolean isRigid() { return true; }
}
