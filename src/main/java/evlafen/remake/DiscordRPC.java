package evlafen.remake;

import java.io.IOException;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.UUID;

/**
 * Shows the player's Discord Rich Presence while the mod runs, over Discord's local IPC socket.
 * Each frame is a little-endian opcode and length, then that many bytes of UTF-8 JSON.
 */
public class DiscordRPC {
    /** The Discord application the presence is shown under. */
    public static final String APPLICATION_ID = "1300000000000000000";

    private static final int OP_HANDSHAKE = 0, OP_FRAME = 1, OP_CLOSE = 2, OP_PING = 3, OP_PONG = 4;
    /** The payload of the last frame read; a ping's is sent back in its pong. */
    private static String lastPayload = "";

    /** Returns at once: the connection is made, and kept, on a daemon thread. */
    public static void start() {
        Thread thread = new Thread(DiscordRPC::run, "Discord RPC");
        thread.setDaemon(true);
        thread.start();
    }

    private static void run() {
        try (SocketChannel channel = SocketChannel.open(UnixDomainSocketAddress.of(ipcPath()))) {
            send(channel, OP_HANDSHAKE, "{\"v\":1,\"client_id\":\"" + APPLICATION_ID + "\"}");
            // The first answer is READY; a CLOSE means Discord refused the handshake.
            if (read(channel) == OP_CLOSE) { EvlaFenRemake.LOGGER.info("Discord refused the Rich Presence handshake"); return; }
            long startSeconds = System.currentTimeMillis() / 1000;
            send(channel, OP_FRAME, "{\"cmd\":\"SET_ACTIVITY\",\"args\":{\"pid\":" + ProcessHandle.current().pid()
                    + ",\"activity\":{\"details\":\"Space SandBox\",\"state\":\"Exploring space\",\"timestamps\":{\"start\":" + startSeconds + "}}},"
                    + "\"nonce\":\"" + UUID.randomUUID() + "\"}");
            // Discord clears the presence when the socket closes, so it stays open, answering pings.
            for (int op; (op = read(channel)) != OP_CLOSE; ) {
                if (op == OP_PING) send(channel, OP_PONG, lastPayload);
            }
        } catch (IOException e) {
            EvlaFenRemake.LOGGER.info("Discord Rich Presence unavailable: {}", e.toString());
        }
    }

    /** The socket discord-ipc-0 in the first of these directories that is set, else /tmp. */
    private static Path ipcPath() {
        for (String name : new String[] {"XDG_RUNTIME_DIR", "TMPDIR", "TMP", "TEMP"}) {
            String dir = System.getenv(name);
            if (dir != null && !dir.isEmpty()) return Path.of(dir, "discord-ipc-0");
        }
        return Path.of("/tmp", "discord-ipc-0");
    }

    private static void send(SocketChannel channel, int op, String json) throws IOException {
        byte[] payload = json.getBytes(StandardCharsets.UTF_8);
        ByteBuffer frame = ByteBuffer.allocate(8 + payload.length).order(ByteOrder.LITTLE_ENDIAN);
        frame.putInt(op).putInt(payload.length).put(payload).flip();
        while (frame.hasRemaining()) channel.write(frame);
    }

    /** Reads one frame, keeping its payload; returns its opcode. */
    private static int read(SocketChannel channel) throws IOException {
        ByteBuffer header = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
        fill(channel, header);
        int op = header.getInt(0);
        ByteBuffer payload = ByteBuffer.allocate(header.getInt(4));
        fill(channel, payload);
        lastPayload = new String(payload.array(), StandardCharsets.UTF_8);
        return op;
    }

    private static void fill(SocketChannel channel, ByteBuffer buffer) throws IOException {
        while (buffer.hasRemaining()) {
            if (channel.read(buffer) < 0) throw new IOException("Discord closed the connection");
        }
    }
}
