// Stand-in for the host (Minecraft 1.21.1 / Fabric), not part of the mod (README.md, "stubs/").
package net.minecraft;

import host.Hooks;

import org.lwjgl.glfw.GLFW;

/** Window: the GLFW window, its sizes and the GUI scale. */
public class class_1041 {
    private final long handle;
    public int width, height, framebufferWidth, framebufferHeight, guiScale = 1, swapInterval;

    public class_1041(long handle, int width, int height) {
        this.handle = handle;
        resize(width, height);
        int[] w = new int[1], h = new int[1];
        GLFW.glfwGetFramebufferSize(handle, w, h);
        framebufferWidth = w[0]; framebufferHeight = h[0];
    }

    /** The largest whole GUI scale that leaves at least 320x240 scaled, as the game's automatic one. */
    public void resize(int width, int height) {
        this.width = width; this.height = height;
        guiScale = 1;
        while (width / (guiScale + 1) >= 320 && height / (guiScale + 1) >= 240) guiScale++;
    }

    public long method_4490() { return handle; }
    public int method_4489() { return framebufferWidth; }
    public int method_4506() { return framebufferHeight; }
    public int method_4480() { return width; }
    public int method_4507() { return height; }
    public int method_4486() { return (int) Math.ceil((double) width / guiScale); }
    public int method_4502() { return (int) Math.ceil((double) height / guiScale); }
    public void method_24286(String title) { GLFW.glfwSetWindowTitle(handle, title); }

    public void method_4497(boolean vsync) {
        if (Hooks.run(class_1041.class, "method_4497", "(Z)V", false, vsync).isCancelled()) return;
        GLFW.glfwSwapInterval(swapInterval = vsync ? 1 : 0);
    }
}
