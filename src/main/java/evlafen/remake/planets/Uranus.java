package evlafen.remake.planets;

import net.minecraft.class_2960;

/**
 * isRigid is not overridden here, so the BasePlanet default applies, unlike Titan and Venus.
 */
public class Uranus extends BasePlanet {

	/**
	 * Row five lists its larger values first (4 before 0, 12 before 8); keep each row's order as
	 * written.
	 */
	private static final float[][] UV_MAP = { 
		{ 4f, 0f, 8f, 4f }, 
		{ 0f, 0f, 4f, 4f },
		{ 4f, 4f, 8f, 8f }, 
		{ 0f, 4f, 4f, 8f }, 
		{ 4f, 12f, 0f, 8f }, 
		{ 8f, 0f, 12f, 4f } 
	};

	@Override
	public String getName() { // The name of the planet
		return "Uranus";
	}

	@Override
	public String getType() { // The layer that the planet is on, such as "Satellite" or "Planet"
		return "Planet";
	}

	@Override
	public class_2960 getGuiTex() { // Path to the gui image within the assets folder
		return class_2960.method_60655("evlafen-remake", "textures/gui/uranusgui.png");
	}

	@Override
	public class_2960 getPlanetTex() { // Path to the planet image within the assets folder
		return class_2960.method_60655("evlafen-remake", "textures/planet/uranus.png");
	}

	@Override // Radius of the planet. Can be greater than 1.
	public float getRadius() {
		return 20.128f;
	}

	@Override // Mass of the planet, relative to Earth. Can be greater than 1.
	public double getMass() {
		return 14.53d;
	}

	@Override // The angle at which the planet is rotated.
	public float getTilt() {
		// Angles above 90 are accepted, as 97.77 here.
		return 97.77f;
	}

	@Override // Approximate rotation period, or the length of a day.
	public double getRotationPeriod() {
		return 17.24d;
	}

	@Override // The surface temperature.
	public double getTemperature() {
		return -195d;
	}

	@Override // A 2D array specifying the UV map of the planet.
	public float[][] getUvMap() {
		// This is the shared static array; changes to it affect every caller.
		return UV_MAP;
	}

}
