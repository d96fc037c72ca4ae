// Stand-in for the host (Minecraft 1.21.1 / Fabric), not part of the mod (README.md, "stubs/").
package net.minecraft;

/** SoundInstance. */
public interface class_1113 {
    class_2960 getId();
}
