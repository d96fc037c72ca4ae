/*
 * Describes a body for PlanetRegistry: subclasses supply names, textures and physical values.
 * isRigid defaults to false and getUvMap to UV_DEFAULT, six rows of four numbers. That array is
 * shared and mutable, so writing to it changes every subclass that keeps the default.
 */
package evlafen.remake.planets;

import net.minecraft.class_2960;

public abstract class BasePlanet {
    public static final float[][] UV_DEFAULT = {
            {0,0,4,4}, {0,4,4,8}, {4,0,8,4}, {4,4,8,8}, {4,12,0,8}, {12,0,8,4}
    };

    public abstract String getName();
    public abstract String getType();
    public abstract class_2960 getGuiTex();
    public abstract class_2960 getPlanetTex();
    public abstract float getRadius();
    public abstract double getMass();
    public abstract float getTilt();
    public abstract double getRotationPeriod();
    public abstract double getTemperature();

    // Значения по умолчанию
    public boolean isRigid() { return false; }
    public float[][] getUvMap() { return UV_DEFAULT; }
}
