// Stand-in for the host (Minecraft 1.21.1 / Fabric), not part of the mod (README.md, "stubs/").
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;

/** BufferRenderer: draws a built buffer with the current RenderSystem state. */
public class class_286 {
    public static void method_43433(class_9801 built) {
        class_5944 program = RenderSystem.getShader();
        boolean textured = program != null && program.textured && built.format.textured;
        draw(built, textured ? RenderSystem.getShaderTextureId() : 0);
    }

    /**
     * Fixed-function draw under RenderSystem's projection and shader colour: the vertices are
     * already through the pose matrix. A texture id of 0 draws untextured.
     */
    public static void draw(class_9801 built, int textureId) {
        GL20.glUseProgram(0);
        GL11.glMatrixMode(GL11.GL_PROJECTION);
        GL11.glLoadMatrixf(RenderSystem.getProjectionMatrix().get(new float[16]));
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        GL11.glLoadIdentity();
        if (textureId != 0) {
            GL11.glEnable(GL11.GL_TEXTURE_2D);
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, textureId);
        }
        float[] tint = RenderSystem.getShaderColor();
        boolean coloured = built.format.coloured;
        GL11.glBegin(built.mode.glMode);
        for (float[] v : built.vertices) {
            if (coloured) GL11.glColor4f(v[5] * tint[0], v[6] * tint[1], v[7] * tint[2], v[8] * tint[3]);
            else GL11.glColor4f(tint[0], tint[1], tint[2], tint[3]);
            GL11.glTexCoord2f(v[3], v[4]);
            GL11.glVertex3f(v[0], v[1], v[2]);
        }
        GL11.glEnd();
        GL11.glDisable(GL11.GL_TEXTURE_2D);
    }
}
