// Stand-in for the host (Minecraft 1.21.1 / Fabric), not part of the mod (README.md, "stubs/").
package net.minecraft;

/** VertexSorter: handed on with a projection, never read here. */
public class class_8251 {
    public static final class_8251 field_43360 = new class_8251();
    public static final class_8251 field_43361 = new class_8251();
}
