/*
 * Sets 1000 as the return value of method_16009 on class_310 at its head, which cancels the call,
 * so the original body never runs.
 */
package evlafen.remake.mixin;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_310.class)
public class MinecraftClientLobotomyMixin {
    // Взламываем лимит кадров: всегда возвращаем 1000.
    @Inject(method = "method_16009", at = @At("HEAD"), cancellable = true)
    private void lobotomizeFpsLimit(CallbackInfoReturnable<Integer> cir) {
        cir.setReturnValue(1000);
    }
}
