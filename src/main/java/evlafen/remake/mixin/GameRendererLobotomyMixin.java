/*
 * Takes over method_3192 of class_757 at its head. Each call binds the target from method_1522,
 * passes the window handle to SpaceEngine.processInput, and clears colour and depth to dark blue.
 * It then draws SpaceEngine's scene and UI through a new class_332 and cancels the original body.
 */
package evlafen.remake.mixin;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_757;
import net.minecraft.class_9779;

import org.lwjgl.opengl.GL11;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import evlafen.remake.SpaceEngine;

@Mixin(class_757.class)
public class GameRendererLobotomyMixin {
    @Inject(method = "method_3192", at = @At("HEAD"), cancellable = true)
    private void killMinecraftGraphics(class_9779 tickCounter, boolean tick, CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        // Returning here without ci.cancel() lets the original method run for that call.
        if (client.method_22683() == null || client.method_1522() == null) return;

        // Привязываем основной фреймбуфер для отрисовки
        client.method_1522().method_1235(true);
        // Input runs before drawing, so each frame shows the camera state updated by that same
        // call.
        SpaceEngine.processInput(client.method_22683().method_4490());

        // Очистка цвета и глубины
        RenderSystem.clearColor(0.02f, 0.05f, 0.15f, 1.0f);
        RenderSystem.clear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT, class_310.field_1703);

        class_332 context = new class_332(client, client.method_22940().method_23000());

        // Запускаем отрисовку планет
        SpaceEngine.render3D(context);

        // Запускаем отрисовку интерфейса
        SpaceEngine.renderUI(context);

        // Отменяем стандартную отрисовку Майнкрафта
        ci.cancel();
    }
}
