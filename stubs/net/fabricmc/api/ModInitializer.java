// Stand-in for the host (Minecraft 1.21.1 / Fabric), not part of the mod (README.md, "stubs/").
package net.fabricmc.api;

/** Fabric's main entrypoint: the loader calls onInitialize once, before the game's window opens. */
public interface ModInitializer {
    void onInitialize();
}
