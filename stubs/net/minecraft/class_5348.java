// Stand-in for the host (Minecraft 1.21.1 / Fabric), not part of the mod (README.md, "stubs/").
package net.minecraft;

/** StringVisitable: here, plain text. */
public interface class_5348 {
    String text();

    static class_5348 method_29430(String text) { return () -> text; }
}
