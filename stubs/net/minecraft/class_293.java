// Stand-in for the host (Minecraft 1.21.1 / Fabric), not part of the mod (README.md, "stubs/").
package net.minecraft;

import org.lwjgl.opengl.GL11;

/** VertexFormat, with its DrawMode. */
public class class_293 {
    public final boolean textured, coloured;

    public class_293(boolean textured, boolean coloured) { this.textured = textured; this.coloured = coloured; }

    public enum class_5596 {
        field_27382(GL11.GL_QUADS), field_29344(GL11.GL_LINES), field_27379(GL11.GL_TRIANGLES);

        public final int glMode;

        class_5596(int glMode) { this.glMode = glMode; }
    }
}
