// Stand-in for the host (Minecraft 1.21.1 / Fabric), not part of the mod (README.md, "stubs/").
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** BufferBuilder: x, y, z (through the matrix), u, v, r, g, b, a per vertex, colours 0..1. */
public class class_287 {
    private final class_293.class_5596 mode;
    private final class_293 format;
    private final List<float[]> vertices = new ArrayList<>();
    private float[] current;

    public class_287(class_293.class_5596 mode, class_293 format) { this.mode = mode; this.format = format; }

    public class_287 method_22918(Matrix4f matrix, float x, float y, float z) {
        Vector3f p = matrix.transformPosition(new Vector3f(x, y, z));
        current = new float[] {p.x, p.y, p.z, 0, 0, 1, 1, 1, 1};
        vertices.add(current);
        return this;
    }

    public class_287 method_22913(float u, float v) { current[3] = u; current[4] = v; return this; }

    public class_287 method_1336(int r, int g, int b, int a) {
        current[5] = r / 255f; current[6] = g / 255f; current[7] = b / 255f; current[8] = a / 255f;
        return this;
    }

    public class_9801 method_60800() {
        if (vertices.isEmpty()) throw new IllegalStateException("BufferBuilder was empty");
        return new class_9801(mode, format, vertices);
    }
}
