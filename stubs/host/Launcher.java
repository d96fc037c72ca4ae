// Stand-in for the host (Fabric Loader and Minecraft 1.21.1), not part of the mod (README.md, "stubs/").
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import net.fabricmc.api.ModInitializer;
import net.minecraft.class_1041;
import net.minecraft.class_310;
import net.minecraft.class_9779;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;

/**
 * Does Fabric Loader's and Minecraft's part: calls the mods' main entrypoints, puts their mixins'
 * HEAD injections in front of the hooked methods, opens the window and runs the frame loop.
 */
public class Launcher {
    public static final Logger LOGGER = LoggerFactory.getLogger("Minecraft");
    private static final class_9779 TICK_COUNTER = new class_9779();
    private static int frames;
    private static double fpsSince, lastFrame;

    public static void main(String[] args) throws Exception {
        class_310 client = start();
        long window = client.method_22683().method_4490();
        while (!GLFW.glfwWindowShouldClose(window)) runFrame();
        GLFW.glfwTerminate();
    }

    /** Loads the mod and opens the game's window; returns the client. */
    public static class_310 start() throws Exception {
        System.setProperty("java.awt.headless", "true");
        JsonObject mod = readJson("fabric.mod.json");
        // Only "main" entrypoints run, each read as a class-name string; Fabric Loader also runs
        // "client" entrypoints and accepts object entries.
        for (JsonElement entry : mod.getAsJsonObject("entrypoints").getAsJsonArray("main")) {
            ((ModInitializer) Class.forName(entry.getAsString()).getDeclaredConstructor().newInstance()).onInitialize();
        }
        // Here mixins are registered after the entrypoints have run, whereas Fabric applies them
        // as classes load, before any entrypoint.
        for (JsonElement config : mod.getAsJsonArray("mixins")) registerMixins(readJson(config.getAsString()));

        GLFW.glfwSetErrorCallback((code, description) -> LOGGER.error("GLFW error {}: {}", code, org.lwjgl.glfw.GLFWErrorCallback.getDescription(description)));
        if (!GLFW.glfwInit()) throw new IllegalStateException("Unable to initialise GLFW");
        long handle = GLFW.glfwCreateWindow(854, 480, "Minecraft 1.21.1", 0, 0);
        if (handle == 0) throw new IllegalStateException("Unable to open the window");
        GLFW.glfwMakeContextCurrent(handle);
        GL.createCapabilities();
        class_1041 window = new class_1041(handle, 854, 480);
        class_310 client = new class_310(window);
        GLFW.glfwSetWindowSizeCallback(handle, (h, w, ht) -> window.resize(w, ht));
        GLFW.glfwSetFramebufferSizeCallback(handle, (h, w, ht) -> { window.framebufferWidth = w; window.framebufferHeight = ht; });
        GLFW.glfwSetCursorPosCallback(handle, (h, x, y) -> { client.field_1729.x = x; client.field_1729.y = y; });
        GLFW.glfwSetScrollCallback(handle, (h, x, y) -> client.field_1729.method_1598(h, x, y));
        window.method_4497(true);
        GLFW.glfwShowWindow(handle);
        fpsSince = lastFrame = GLFW.glfwGetTime();
        return client;
    }

    /** One frame: render, swap, poll events, and wait so the frame rate stays under the limit. */
    public static void runFrame() {
        class_310 client = class_310.method_1551();
        client.gameRenderer.method_3192(TICK_COUNTER, true);
        GLFW.glfwSwapBuffers(client.method_22683().method_4490());
        GLFW.glfwPollEvents();
        frames++;
        double now = GLFW.glfwGetTime();
        if (now - fpsSince >= 1.0) { client.currentFps = frames; frames = 0; fpsSince = now; }
        double wait = 1.0 / client.method_16009() - (now - lastFrame);
        if (wait > 0) {
            try { Thread.sleep((long) (wait * 1000)); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        }
        lastFrame = GLFW.glfwGetTime();
    }

    private static JsonObject readJson(String name) throws Exception {
        try (InputStream in = Launcher.class.getClassLoader().getResourceAsStream(name)) {
            if (in == null) throw new IllegalStateException("Missing " + name);
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Reads a mixin config and registers each listed class's @Inject handlers against its @Mixin targets. */
    private static void registerMixins(JsonObject config) throws Exception {
        String pkg = config.get("package").getAsString();
        // The "server" list is never read, unlike Fabric's mixin loading, which applies it on a
        // dedicated server.
        for (String side : new String[] {"mixins", "client"}) {
            if (!config.has(side)) continue;
            for (JsonElement name : config.getAsJsonArray(side)) {
                Class<?> mixinClass = Class.forName(pkg + "." + name.getAsString());
                Constructor<?> constructor = mixinClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                Object mixin = constructor.newInstance();
                for (Class<?> target : mixinTargets(mixinClass)) {
                    for (Method method : mixinClass.getDeclaredMethods()) {
                        Inject inject = method.getAnnotation(Inject.class);
                        if (inject == null) continue;
                        for (At at : inject.at()) {
                            // Any injection point other than HEAD is refused here, while Mixin
                            // itself supports many others.
                            if (!at.value().equals("HEAD")) throw new IllegalStateException("Only HEAD injections are supported: " + method);
                        }
                        for (String m : inject.method()) {
                            int paren = m.indexOf('(');
                            Hooks.register(target, paren < 0 ? m : m.substring(0, paren), paren < 0 ? null : m.substring(paren), mixin, method, inject.cancellable());
                        }
                    }
                }
            }
        }
    }

    /** @Mixin is kept in the class file only, so its targets are read from the bytecode. */
    private static java.util.List<Class<?>> mixinTargets(Class<?> mixinClass) throws Exception {
        java.util.List<Class<?>> targets = new java.util.ArrayList<>();
        try (InputStream in = mixinClass.getResourceAsStream(mixinClass.getSimpleName() + ".class")) {
            ClassNode node = new ClassNode();
            new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
            for (AnnotationNode a : node.invisibleAnnotations) {
                if (!a.desc.equals("Lorg/spongepowered/asm/mixin/Mixin;")) continue;
                for (int i = 0; i < a.values.size(); i += 2) {
                    if (!a.values.get(i).equals("value")) continue;
                    for (Object t : (java.util.List<?>) a.values.get(i + 1)) targets.add(Class.forName(((Type) t).getClassName()));
                }
            }
        }
        return targets;
    }
}
