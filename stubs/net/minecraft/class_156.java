// Stand-in for the host (Minecraft 1.21.1 / Fabric), not part of the mod (README.md, "stubs/").
package net.minecraft;

import java.io.IOException;

/** Util: the operating system's handler for addresses. */
public class class_156 {
    private static final class_158 OS = new class_158();

    public static class_158 method_668() { return OS; }

    public static class class_158 {
        /** Opens the address with the desktop's handler, as the game does on Linux. */
        public void method_670(String url) {
            try {
                new ProcessBuilder("xdg-open", url).inheritIO().start();
            } catch (IOException e) {
                host.Launcher.LOGGER.error("Couldn't open {}", url, e);
            }
        }
    }
}
