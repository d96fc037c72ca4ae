/*
 * Cancels method_4873 of class_1144 at its head for every class_1113 passed in, whatever the
 * sound, so the original body never runs.
 */
package evlafen.remake.mixin;

import net.minecraft.class_1113;
import net.minecraft.class_1144;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1144.class)
public class SoundLobotomyMixin {
    @Inject(method = "method_4873(Lnet/minecraft/class_1113;)V", at = @At("HEAD"), cancellable = true)
    private void killAllSounds(class_1113 sound, CallbackInfo ci) {
        // Напрочь блокируем проигрывание ЛЮБЫХ звуков
        ci.cancel();
    }
}
