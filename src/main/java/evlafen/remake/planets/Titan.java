package evlafen.remake.planets;

import net.minecraft.class_2960;

public class Titan extends BasePlanet {

	/**
	 * Six rows of four floats. Row five lists 12 before 8 and row six lists 12 before 8 in its
	 * first and third values, so keep each row's order exactly as written.
	 */
	private static final float[][] UV_MAP = { 
		{ 0f, 0f, 4f, 4f }, 
		{ 0f, 4f, 4f, 8f },
		{ 4f, 0f, 8f, 4f }, 
		{ 4f, 4f, 8f, 8f }, 
		{ 12f, 4f, 8f, 0f }, 
		{ 12f, 0f, 8f, 4f } 
	};

	@Override
	public String getName() { // The name of the planet
		return "Titan";
	}

	@Override
	public String getType() { // The layer that the planet is on, such as "Satellite" or "Planet"
		return "Satellite";
	}

	@Override
	public class_2960 getGuiTex() { // Path to the gui image within the assets folder
		// The namespace and path are joined into one identifier, so both must stay lowercase to
		// form a valid one.
		return class_2960.method_60655("evlafen-remake", "textures/gui/titangui.png");
	}

	@Override
	public class_2960 getPlanetTex() { // Path to the planet image within the assets folder
		return class_2960.method_60655("evlafen-remake", "textures/planet/titan.png");
	}

	@Override // Radius of the planet. Can be greater than 1.
	public float getRadius() {
		return 2.043f;
	}

	@Override // Mass of the planet, relative to Earth. Can be greater than 1.
	public double getMass() {
		return 0.0225d;
	}

	@Override // The angle at which the planet is rotated.
	public float getTilt() {
		return 0f;
	}

	@Override // Approximate rotation period, or the length of a day.
	public double getRotationPeriod() {
		return 382.69d;
	}

	@Override // The surface temperature.
	public double getTemperature() {
		return -179d;
	}

	@Override // A 2D array specifying the UV map of the planet.
	public float[][] getUvMap() {
		return UV_MAP;
	}

	@Override // Whether the planet is rigid or not.
	public boolean isRigid() {
		return true;
	}

}
