// Stand-in for the host (Minecraft 1.21.1 / Fabric), not part of the mod (README.md, "stubs/").
package net.minecraft;

/** ShaderProgram: one of the three core programs; whether it samples a texture. */
public class class_5944 {
    public final boolean textured;

    public class_5944(boolean textured) { this.textured = textured; }
}
