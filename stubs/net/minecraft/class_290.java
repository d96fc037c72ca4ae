// Stand-in for the host (Minecraft 1.21.1 / Fabric), not part of the mod (README.md, "stubs/").
package net.minecraft;

/** VertexFormats. */
public class class_290 {
    public static final class_293 field_1576 = new class_293(false, true);
    public static final class_293 field_1575 = new class_293(true, true);
    public static final class_293 field_1585 = new class_293(true, false);
}
