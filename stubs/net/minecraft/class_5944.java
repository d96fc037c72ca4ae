// Stand-in for the host (Minecraft 1.21.1 / Fabric), not part of the mod: see stubs/README in README.md.
package net.minecraft;

/** ShaderProgram: which of the three core programs is in use, and whether it samples a texture. */
public class class_5944 {
    public final boolean textured, coloured;

    public class_5944(boolean textured, boolean coloured) { this.textured = textured; this.coloured = coloured; }
}
