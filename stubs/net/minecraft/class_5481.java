// Stand-in for the host (Minecraft 1.21.1 / Fabric), not part of the mod (README.md, "stubs/").
package net.minecraft;

/** OrderedText: one line of text ready to draw. */
public interface class_5481 {
    String text();
}
