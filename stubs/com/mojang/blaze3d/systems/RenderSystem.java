// Stand-in for the host (Minecraft 1.21.1 / Fabric), not part of the mod (README.md, "stubs/").
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_5944;
import net.minecraft.class_8251;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;

/** blaze3d's RenderSystem: each call sets the OpenGL state it names, or the state the next draw uses. */
public class RenderSystem {
    private static final Matrix4f projection = new Matrix4f();
    private static final float[] shaderColor = {1, 1, 1, 1};
    private static class_2960 shaderTexture;
    private static class_5944 shader;

    public static void clearColor(float r, float g, float b, float a) { GL11.glClearColor(r, g, b, a); }
    public static void clear(int mask, boolean isMac) { GL11.glClear(mask); }
    public static void enableBlend() { GL11.glEnable(GL11.GL_BLEND); }
    public static void disableBlend() { GL11.glDisable(GL11.GL_BLEND); }
    public static void defaultBlendFunc() { GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA); }
    public static void blendFunc(int src, int dst) { GL11.glBlendFunc(src, dst); }
    public static void depthMask(boolean write) { GL11.glDepthMask(write); }
    public static void enableDepthTest() { GL11.glEnable(GL11.GL_DEPTH_TEST); GL11.glDepthFunc(GL11.GL_LEQUAL); }
    public static void disableDepthTest() { GL11.glDisable(GL11.GL_DEPTH_TEST); }
    public static void enableCull() { GL11.glEnable(GL11.GL_CULL_FACE); }
    public static void disableCull() { GL11.glDisable(GL11.GL_CULL_FACE); }
    public static void enablePolygonOffset() { GL11.glEnable(GL11.GL_POLYGON_OFFSET_FILL); }
    public static void disablePolygonOffset() { GL11.glDisable(GL11.GL_POLYGON_OFFSET_FILL); }
    public static void polygonOffset(float factor, float units) { GL11.glPolygonOffset(factor, units); }

    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor[0] = r; shaderColor[1] = g; shaderColor[2] = b; shaderColor[3] = a;
    }
    public static float[] getShaderColor() { return shaderColor; }

    /**
     * The unit is ignored and only one texture is kept, unlike blaze3d, which keeps a texture per
     * unit.
     */
    public static void setShaderTexture(int unit, class_2960 texture) { shaderTexture = texture; }
    public static int getShaderTextureId() {
        return shaderTexture == null ? 0 : class_310.method_1551().method_1531().method_4619(shaderTexture).method_4624();
    }

    public static void setShader(Supplier<class_5944> program) { shader = program.get(); }
    public static class_5944 getShader() { return shader; }

    /**
     * The vertex sorter is dropped, unlike blaze3d, which stores it with the matrix.
     */
    public static void setProjectionMatrix(Matrix4f matrix, class_8251 sorter) { projection.set(matrix); }
    public static Matrix4f getProjectionMatrix() { return projection; }
}
