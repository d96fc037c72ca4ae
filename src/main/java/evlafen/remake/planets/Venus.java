package evlafen.remake.planets;

import net.minecraft.class_2960;

public class Venus extends BasePlanet {

	/**
	 * Rows five and six run from 4 down to 0 in their first and third values; keep each row's
	 * order as written.
	 */
	private static final float[][] UV_MAP = { 
		{ 0f, 0f, 4f, 4f }, 
		{ 0f, 4f, 4f, 8f },
		{ 4f, 0f, 8f, 4f }, 
		{ 4f, 4f, 8f, 8f }, 
		{ 4f, 12f, 0f, 8f }, 
		{ 4f, 8f, 0f, 12f } 
	};

	@Override
	public String getName() { // The name of the planet
		return "Venus";
	}

	@Override
	public String getType() { // The layer that the planet is on, such as "Satellite" or "Planet"
		return "Planet";
	}

	@Override
	public class_2960 getGuiTex() { // Path to the gui image within the assets folder
		return class_2960.method_60655("evlafen-remake", "textures/gui/venusgui.png");
	}

	@Override
	public class_2960 getPlanetTex() { // Path to the planet image within the assets folder
		return class_2960.method_60655("evlafen-remake", "textures/planet/venus.png");
	}

	@Override // Radius of the planet. Can be greater than 1.
	public float getRadius() {
		return 4.803f;
	}

	@Override // Mass of the planet, relative to Earth. Can be greater than 1.
	public double getMass() {
		return 0.815d;
	}

	@Override // The angle at which the planet is rotated.
	public float getTilt() {
		// Angles near 180 are accepted, as 177.36 here.
		return 177.36f;
	}

	@Override // Approximate rotation period, or the length of a day.
	public double getRotationPeriod() {
		return 5832.5d;
	}

	@Override // The surface temperature.
	public double getTemperature() {
		// The value is signed, and this is the only positive temperature of these planets.
		return 464d;
	}

	@Override // A 2D array specifying the UV map of the planet.
	public float[][] getUvMap() {
		// Returns the shared static array itself, so writing into it changes the map for every
		// later call.
		return UV_MAP;
	}

	@Override // Whether the planet is rigid or not.
	public boolean isRigid() {
		return true;
	}

}
