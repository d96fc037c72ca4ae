// Stand-in for the host (Minecraft 1.21.1 / Fabric), not part of the mod (README.md, "stubs/").
package net.minecraft;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

/** Framebuffer: the window's own framebuffer. */
public class class_276 {
    public void method_1235(boolean setViewport) {
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
        class_1041 window = class_310.method_1551().method_22683();
        if (setViewport) GL11.glViewport(0, 0, window.method_4489(), window.method_4506());
    }
}
