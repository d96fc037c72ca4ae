// Stand-in for the host (Minecraft 1.21.1 / Fabric), not part of the mod (README.md, "stubs/").
package net.minecraft;

import host.Hooks;

import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** MinecraftClient: the game's parts, with no world loaded. */
public class class_310 {
    public static final boolean field_1703 = false;
    private static class_310 instance;

    public final class_312 field_1729 = new class_312();
    public final class_327 field_1772 = new class_327();
    public final class_757 gameRenderer = new class_757();
    public int currentFps;
    private final class_1041 window;
    private final class_276 framebuffer = new class_276();
    private final class_4599 bufferBuilders = new class_4599();
    private final class_1144 soundManager = new class_1144();
    private final class_1060 textureManager = new class_1060();

    public class_310(class_1041 window) {
        this.window = window;
        instance = this;
    }

    public static class_310 method_1551() { return instance; }

    public class_1041 method_22683() { return window; }
    public class_276 method_1522() { return framebuffer; }
    public class_4599 method_22940() { return bufferBuilders; }
    public class_1144 method_1483() { return soundManager; }
    public class_1060 method_1531() { return textureManager; }
    public int method_47599() { return currentFps; }

    /** With no world loaded, the game holds its menus to 60 frames a second. */
    @SuppressWarnings("unchecked")
    public int method_16009() {
        CallbackInfo ci = Hooks.run(class_310.class, "method_16009", "()I", true);
        if (ci.isCancelled()) return ((CallbackInfoReturnable<Integer>) ci).getReturnValue();
        return 60;
    }
}
