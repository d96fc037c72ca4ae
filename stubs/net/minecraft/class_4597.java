// Stand-in for the host (Minecraft 1.21.1 / Fabric), not part of the mod (README.md, "stubs/").
package net.minecraft;

/** VertexConsumerProvider; its Immediate draws at once, so it holds nothing here. */
public interface class_4597 {
    class class_4598 implements class_4597 {
    }
}
