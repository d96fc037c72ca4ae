// Stand-in for the host (Minecraft 1.21.1 / Fabric), not part of the mod (README.md, "stubs/").
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;

import org.lwjgl.opengl.GL11;

/** DrawContext: fills, text and scissor in GUI units, under its own matrix stack. */
public class class_332 {
    private final class_310 client;
    private final class_4587 matrices = new class_4587();

    public class_332(class_310 client, class_4597.class_4598 vertexConsumers) { this.client = client; }

    public class_4587 method_51448() { return matrices; }

    public void method_25294(int x1, int y1, int x2, int y2, int argb) {
        int a = argb >>> 24, r = argb >> 16 & 255, g = argb >> 8 & 255, b = argb & 255;
        org.joml.Matrix4f matrix = matrices.method_23760().method_23761();
        class_287 quad = new class_287(class_293.class_5596.field_27382, class_290.field_1576);
        quad.method_22918(matrix, x1, y1, 0).method_1336(r, g, b, a); quad.method_22918(matrix, x1, y2, 0).method_1336(r, g, b, a);
        quad.method_22918(matrix, x2, y2, 0).method_1336(r, g, b, a); quad.method_22918(matrix, x2, y1, 0).method_1336(r, g, b, a);
        drawTranslucent(quad.method_60800(), 0);
    }

    /** Draws with blending on, as the game's GUI layers do, and turns it off afterwards. */
    static void drawTranslucent(class_9801 built, int textureId) {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        class_286.draw(built, textureId);
        RenderSystem.disableBlend();
    }

    public int method_51433(class_327 textRenderer, String text, int x, int y, int argb, boolean shadow) {
        return textRenderer.draw(text, x, y, argb, shadow, matrices.method_23760().method_23761());
    }

    public int method_51430(class_327 textRenderer, class_5481 text, int x, int y, int argb, boolean shadow) {
        return method_51433(textRenderer, text.text(), x, y, argb, shadow);
    }

    /** Clips later drawing to the rectangle, given in GUI units. */
    public void method_44379(int x1, int y1, int x2, int y2) {
        class_1041 window = client.method_22683();
        int s = window.guiScale;
        GL11.glEnable(GL11.GL_SCISSOR_TEST);
        GL11.glScissor(x1 * s, window.method_4506() - y2 * s, Math.max(0, x2 - x1) * s, Math.max(0, y2 - y1) * s);
    }

    public void method_44380() { GL11.glDisable(GL11.GL_SCISSOR_TEST); }
}
