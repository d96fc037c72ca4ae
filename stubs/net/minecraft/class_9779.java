// Stand-in for the host (Minecraft 1.21.1 / Fabric), not part of the mod (README.md, "stubs/").
package net.minecraft;

/** RenderTickCounter: only handed on to the renderer. */
public class class_9779 {
}
