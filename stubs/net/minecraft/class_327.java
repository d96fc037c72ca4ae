// Stand-in for the host (Minecraft 1.21.1 / Fabric), not part of the mod (README.md, "stubs/").
package net.minecraft;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;

/**
 * TextRenderer: a line is 9 units tall. The printable ASCII glyphs are rasterised once, at four
 * times the GUI size, into one texture; other characters draw as '?'.
 */
public class class_327 {
    private static final int SCALE = 4, CELL_W = 12 * SCALE, CELL_H = 9 * SCALE, COLUMNS = 16, FIRST = 32, LAST = 126;
    private final float[] advance = new float[LAST + 1];
    private final BufferedImage atlas = new BufferedImage(CELL_W * COLUMNS, CELL_H * 6, BufferedImage.TYPE_INT_ARGB);
    private int textureId;

    public class_327() {
        Graphics2D g = atlas.createGraphics();
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 34));
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(java.awt.Color.WHITE);
        FontMetrics metrics = g.getFontMetrics();
        for (int c = FIRST; c <= LAST; c++) {
            int cell = c - FIRST;
            g.drawString(String.valueOf((char) c), (cell % COLUMNS) * CELL_W + SCALE / 2, (cell / COLUMNS) * CELL_H + 7 * SCALE);
            advance[c] = metrics.charWidth(c) / (float) SCALE + 0.5f;
        }
        g.dispose();
    }

    private static int glyph(char c) { return c >= FIRST && c <= LAST ? c : '?'; }

    public int method_1727(String text) {
        float width = 0;
        for (int i = 0; i < text.length(); i++) width += advance[glyph(text.charAt(i))];
        return (int) Math.ceil(width);
    }

    /** Breaks the text at spaces into lines no wider than maxWidth; a longer word keeps a line of its own. */
    public List<class_5481> method_1728(class_5348 text, int maxWidth) {
        List<class_5481> lines = new ArrayList<>();
        String line = "";
        for (String word : text.text().split(" ")) {
            String joined = line.isEmpty() ? word : line + " " + word;
            if (!line.isEmpty() && method_1727(joined) > maxWidth) {
                String done = line;
                lines.add(() -> done);
                line = word;
            } else {
                line = joined;
            }
        }
        String last = line;
        lines.add(() -> last);
        return lines;
    }

    /** Draws the text with its top-left at x, y; an argb with no alpha counts as opaque. Returns the end x. */
    public int draw(String text, float x, float y, int argb, boolean shadow, Matrix4f matrix) {
        if ((argb & 0xFC000000) == 0) argb |= 0xFF000000;
        if (shadow) drawLayer(text, x + 1, y + 1, (argb & 0xFCFCFC) >> 2 | argb & 0xFF000000, matrix);
        return (int) drawLayer(text, x, y, argb, matrix);
    }

    private float drawLayer(String text, float x, float y, int argb, Matrix4f matrix) {
        if (textureId == 0) {
            textureId = class_1060.upload(atlas);
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, textureId);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
        }
        int r = argb >> 16 & 255, g = argb >> 8 & 255, b = argb & 255, a = argb >>> 24;
        float aw = COLUMNS * CELL_W, ah = 6 * CELL_H;
        if (text.isEmpty()) return x;
        class_287 quads = new class_287(class_293.class_5596.field_27382, class_290.field_1575);
        for (int i = 0; i < text.length(); i++) {
            int cell = glyph(text.charAt(i)) - FIRST;
            float u = (cell % COLUMNS) * CELL_W / aw, v = (cell / COLUMNS) * CELL_H / ah, du = CELL_W / aw, dv = CELL_H / ah;
            float[][] corners = {{0, 0, u, v}, {0, 9, u, v + dv}, {12, 9, u + du, v + dv}, {12, 0, u + du, v}};
            for (float[] c : corners) quads.method_22918(matrix, x + c[0], y + c[1], 0).method_22913(c[2], c[3]).method_1336(r, g, b, a);
            x += advance[cell + FIRST];
        }
        class_332.drawTranslucent(quads.method_60800(), textureId);
        return x;
    }
}
