// Stand-in for the host (Minecraft 1.21.1 / Fabric), not part of the mod (README.md, "stubs/").
package net.minecraft;

import java.util.List;

/** BuiltBuffer: the vertices of one draw. */
public class class_9801 {
    public final class_293.class_5596 mode;
    public final class_293 format;
    public final List<float[]> vertices;

    public class_9801(class_293.class_5596 mode, class_293 format, List<float[]> vertices) {
        this.mode = mode; this.format = format; this.vertices = vertices;
    }
}
