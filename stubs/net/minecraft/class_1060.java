// Stand-in for the host (Minecraft 1.21.1 / Fabric), not part of the mod (README.md, "stubs/").
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

/** TextureManager: loads each PNG from the class path on first use. */
public class class_1060 {
    private final Map<class_2960, class_1044> textures = new HashMap<>();

    public class_1044 method_4619(class_2960 id) {
        return textures.computeIfAbsent(id, k -> new class_1044(upload(load(k))));
    }

    private static BufferedImage load(class_2960 id) {
        try (InputStream in = class_1060.class.getResourceAsStream(id.resourcePath())) {
            if (in != null) return ImageIO.read(in);
        } catch (Exception e) {
            host.Launcher.LOGGER.warn("Failed to read texture {}", id, e);
        }
        host.Launcher.LOGGER.warn("Missing texture {}", id);
        // A missing or unreadable texture becomes one 1x1 pixel here, where the game substitutes
        // its larger checkered missing-texture image.
        BufferedImage missing = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        missing.setRGB(0, 0, 0xFFF800F8);
        return missing;
    }

    /** Uploads the image as RGBA with nearest filtering, and returns its texture id. */
    public static int upload(BufferedImage image) {
        int w = image.getWidth(), h = image.getHeight();
        ByteBuffer pixels = BufferUtils.createByteBuffer(w * h * 4);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int argb = image.getRGB(x, y);
                pixels.put((byte) (argb >> 16)).put((byte) (argb >> 8)).put((byte) argb).put((byte) (argb >>> 24));
            }
        }
        pixels.flip();
        int id = GL11.glGenTextures();
        int previous = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, id);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
        GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, 1);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, w, h, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, previous);
        return id;
    }
}
