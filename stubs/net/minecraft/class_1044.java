// Stand-in for the host (Minecraft 1.21.1 / Fabric), not part of the mod (README.md, "stubs/").
package net.minecraft;

/** AbstractTexture: an OpenGL texture. */
public class class_1044 {
    private final int glId;

    public class_1044(int glId) { this.glId = glId; }

    public int method_4624() { return glId; }
}
