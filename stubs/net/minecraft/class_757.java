// Stand-in for the host (Minecraft 1.21.1 / Fabric), not part of the mod (README.md, "stubs/").
package net.minecraft;

import host.Hooks;

import org.lwjgl.opengl.GL11;

/** GameRenderer: draws one frame. With no world loaded, the game's own frame is a cleared screen. */
public class class_757 {
    private static final class_5944 POSITION_COLOR = new class_5944(false);
    private static final class_5944 POSITION_TEX = new class_5944(true);
    private static final class_5944 POSITION_TEX_COLOR = new class_5944(true);

    public static class_5944 method_34540() { return POSITION_COLOR; }
    public static class_5944 method_34542() { return POSITION_TEX; }
    public static class_5944 method_34543() { return POSITION_TEX_COLOR; }

    public void method_3192(class_9779 tickCounter, boolean tick) {
        if (Hooks.run(class_757.class, "method_3192", "(Lnet/minecraft/class_9779;Z)V", false, tickCounter, tick).isCancelled()) return;
        class_310.method_1551().method_1522().method_1235(true);
        GL11.glClearColor(0, 0, 0, 1);
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
    }
}
