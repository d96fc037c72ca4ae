/*
 * Takes over the hooked method at its head: each vertical wheel offset goes to
 * SpaceEngine.onScroll, and the call is then cancelled.
 */
package evlafen.remake.mixin;

import net.minecraft.class_312;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import evlafen.remake.SpaceEngine;

@Mixin(class_312.class)
public class MouseLobotomyMixin {
    // Колесо мыши уходит в симуляцию, а не в хотбар
    @Inject(method = "method_1598", at = @At("HEAD"), cancellable = true)
    private void hijackScroll(long window, double horizontal, double vertical, CallbackInfo ci) {
        SpaceEngine.onScroll(vertical);
        // Cancelling skips the whole original body, and the horizontal offset is dropped.
        ci.cancel();
    }
}
