package evlafen.remake;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import net.minecraft.class_310;
import net.minecraft.class_9779;

import org.junit.jupiter.api.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

class StartTest {
    @Test
    void launcherLoadsTheModAndItsHooksHold() throws Exception {
        class_310 client = Game.start();

        // The entrypoint ran: only onInitialize starts the Discord presence.
        assertTrue(Game.startHandshake.get(10, TimeUnit.SECONDS).startsWith("0 {\"v\":1"));
        assertEquals("Space SandBox", Game.xdotool("getwindowname", "WINDOW"));

        // The frame holds the mod's drawing: many colours, and white text, not one clear colour.
        client.gameRenderer.method_3192(new class_9779(), true);
        int w = client.method_22683().method_4489(), h = client.method_22683().method_4506();
        ByteBuffer pixels = BufferUtils.createByteBuffer(w * h * 4);
        GL11.glReadBuffer(GL11.GL_BACK);
        GL11.glReadPixels(0, 0, w, h, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels);
        Set<Integer> colours = new HashSet<>();
        int white = 0;
        for (int i = 0; i < w * h; i++) {
            int rgb = pixels.getInt(i * 4) >>> 8;
            colours.add(rgb);
            if (rgb == 0xFFFFFF) white++;
        }
        assertTrue(colours.size() > 20, "colours: " + colours.size());
        assertTrue(white > 100, "white pixels: " + white);

        // The hooks: frame-rate limit 1000, the music never reaches the sound device, no vsync.
        assertEquals(1000, client.method_16009());
        assertTrue(SpaceEngine.isMusicStarted);
        assertTrue(client.method_1483().played.isEmpty());
        client.method_22683().method_4497(true);
        assertEquals(0, client.method_22683().swapInterval);
    }
}
