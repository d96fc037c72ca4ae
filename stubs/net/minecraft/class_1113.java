// Stand-in for the host (Minecraft 1.21.1 / Fabric), not part of the mod: see stubs/README in README.md.
package net.minecraft;

/** SoundInstance. */
public interface class_1113 {
    class_2960 getId();
}
