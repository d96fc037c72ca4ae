// Stand-in for the host (Minecraft 1.21.1 / Fabric), not part of the mod (README.md, "stubs/").
package net.minecraft;

import host.Hooks;

/** Mouse: the cursor position in window pixels, fed by GLFW's cursor callback, and the wheel. */
public class class_312 {
    public double x, y;

    public double method_1603() { return x; }
    public double method_1604() { return y; }

    /** The game scrolls its hotbar here; there is no hotbar in this stand-in. */
    public void method_1598(long window, double horizontal, double vertical) {
        if (Hooks.run(class_312.class, "method_1598", "(JDD)V", false, window, horizontal, vertical).isCancelled()) return;
    }
}
