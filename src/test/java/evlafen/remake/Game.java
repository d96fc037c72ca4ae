package evlafen.remake;

import java.io.IOException;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import host.Launcher;
import net.minecraft.class_310;
import net.minecraft.class_327;

import org.joml.Matrix4f;
import org.joml.Vector3d;

import org.lwjgl.glfw.GLFWNativeX11;

/**
 * The game as a user runs it: the launcher started once for every test in this JVM, frames run on
 * the test thread, and X input sent to its window with xdotool.
 */
final class Game {
    static class_310 client;
    /** The first frame a Discord peer received after the launcher started, as the start test reads it. */
    static CompletableFuture<String> startHandshake;

    static class_310 start() throws Exception {
        if (client == null) {
            Path socket = discordSocket();
            ServerSocketChannel peer = listen(socket);
            startHandshake = CompletableFuture.supplyAsync(() -> {
                try (peer; SocketChannel s = peer.accept()) { return readFrame(s); }
                catch (IOException e) { throw new RuntimeException(e); }
            });
            client = Launcher.start();
            frames(3);
        }
        return client;
    }

    /** Closes the welcome panel and menus, empties the universe and puts the camera back. */
    static void reset() throws Exception {
        start();
        SpaceEngine.isWelcomeMenuOpen = false; SpaceEngine.isAddMenuOpen = false; SpaceEngine.isToolsMenuOpen = false;
        SpaceEngine.isPlacingPlanet = false; SpaceEngine.isMoveToolActive = false; SpaceEngine.isDraggingOrbit = false;
        SpaceEngine.isPaused = false; SpaceEngine.physicsEnabled = true; SpaceEngine.timeScale = 1.0;
        SpaceEngine.currentSpawnMode = SpaceEngine.SpawnMode.STATIC; SpaceEngine.orbitTarget = null;
        SpaceEngine.planets.clear(); SpaceEngine.particles.clear(); SpaceEngine.fragments.clear();
        CameraManager.isLocked = false; CameraManager.lockedTarget = null;
        CameraManager.pos.set(0, 150, 0); CameraManager.rot.set(45, 0, 0);
        // GLFW drops a cursor report that lands on the frame the mod first hides the cursor.
        frames(1);
        moveTo(300, 100);
    }

    /** Adds a body of the add menu's, at rest at the point given. */
    static SpaceEngine.Planet body(int menuIndex, double x, double y, double z) {
        SpaceEngine.MenuItem m = SpaceEngine.menuItems[menuIndex];
        SpaceEngine.Planet p = new SpaceEngine.Planet(m.name, x, y, z, new Vector3d(), m.radius, m.mass, m.tilt, m.rotationPeriod, m.temperature, m.planetTex, m.uvMap, m.type, m.isRigid);
        SpaceEngine.planets.add(p);
        return p;
    }

    /** Installs a text renderer that notes every string drawn, and returns what the next frame draws. */
    static List<String> textOfNextFrame() throws Exception {
        if (!(client.field_1772 instanceof Recorder)) {
            Field field = class_310.class.getField("field_1772");
            field.setAccessible(true);
            field.set(client, new Recorder());
        }
        Recorder recorder = (Recorder) client.field_1772;
        recorder.drawn.clear();
        frames(1);
        return new ArrayList<>(recorder.drawn);
    }

    static final class Recorder extends class_327 {
        final List<String> drawn = new ArrayList<>();

        @Override public int draw(String text, float x, float y, int argb, boolean shadow, Matrix4f matrix) {
            drawn.add(text);
            return super.draw(text, x, y, argb, shadow, matrix);
        }
    }

    static void frames(int n) {
        for (int i = 0; i < n; i++) Launcher.runFrame();
    }

    static Path discordSocket() throws IOException {
        Path dir = Path.of(System.getenv("XDG_RUNTIME_DIR"));
        Files.createDirectories(dir);
        return dir.resolve("discord-ipc-0");
    }

    static ServerSocketChannel listen(Path socket) throws IOException {
        Files.deleteIfExists(socket);
        ServerSocketChannel server = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
        server.bind(UnixDomainSocketAddress.of(socket));
        return server;
    }

    /** Reads one IPC frame and returns "opcode payload". */
    static String readFrame(SocketChannel s) throws IOException {
        ByteBuffer header = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
        while (header.hasRemaining()) if (s.read(header) < 0) throw new IOException("closed");
        ByteBuffer payload = ByteBuffer.allocate(header.getInt(4));
        while (payload.hasRemaining()) if (s.read(payload) < 0) throw new IOException("closed");
        return header.getInt(0) + " " + new String(payload.array(), StandardCharsets.UTF_8);
    }

    static String xdotool(String... args) throws Exception {
        String[] command = new String[args.length + 1];
        command[0] = "xdotool";
        for (int i = 0; i < args.length; i++) command[i + 1] = args[i].replace("WINDOW", Long.toString(GLFWNativeX11.glfwGetX11Window(client.method_22683().method_4490())));
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        p.waitFor();
        Thread.sleep(40);
        frames(2);
        return out;
    }

    /** Puts the cursor on a point given in GUI units. */
    static void moveTo(double guiX, double guiY) throws Exception {
        int scale = client.method_22683().guiScale;
        xdotool("mousemove", "--window", "WINDOW", Long.toString(Math.round(guiX * scale)), Long.toString(Math.round(guiY * scale)));
    }

    /** A click on the middle of a control's rectangle, in GUI units. */
    static void clickBox(int x, int y, int w, int h) throws Exception {
        click(x + w / 2.0, y + h / 2.0);
    }

    /** A key pressed and released as a user does, e.g. "space" or "Up". */
    static void key(String name) throws Exception {
        xdotool("keydown", name);
        xdotool("keyup", name);
    }

    /** A left click held over a couple of frames, as a user's is. */
    static void click(double guiX, double guiY) throws Exception {
        moveTo(guiX, guiY);
        xdotool("mousedown", "1");
        xdotool("mouseup", "1");
    }
}
