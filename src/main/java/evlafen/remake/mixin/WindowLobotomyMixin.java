/*
 * Whatever flag method_4497 of class_1041 receives, it sets the GLFW swap interval of the current
 * context to 0, so buffer swaps do not wait for the display, and cancels the original body.
 */
package evlafen.remake.mixin;

import net.minecraft.class_1041;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1041.class)
public class WindowLobotomyMixin {
    @Inject(method = "method_4497", at = @At("HEAD"), cancellable = true)
    private void lobotomizeVsync(boolean vsync, CallbackInfo ci) {
        // Жестко блокируем любую попытку движка включить VSync
        GLFW.glfwSwapInterval(0);
        ci.cancel();
    }
}
