// Stand-in for the host (Minecraft 1.21.1 / Fabric), not part of the mod: see stubs/README in README.md.
package net.minecraft;

/** RenderTickCounter: only handed on to the renderer. */
public class class_9779 {
}
