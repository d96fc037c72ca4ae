/*
 * Plays the Discord side of the IPC socket against DiscordRPC.start: a listening peer reads the
 * handshake, answers with READY and checks the SET_ACTIVITY frame that follows. A second case
 * removes the socket and checks that the daemon thread ends without an uncaught exception.
 */
package evlafen.remake;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class DiscordRPCTest {
    @Test
    void presenceIsSetAfterTheHandshake() throws Exception {
        // Game.discordSocket builds the path under XDG_RUNTIME_DIR, the first directory ipcPath
        // tries.
        Path socket = Game.discordSocket();
        // The peer binds before start, so the background connect finds a listener.
        try (ServerSocketChannel peer = Game.listen(socket)) {
            DiscordRPC.start();
            try (SocketChannel s = peer.accept()) {
                String handshake = Game.readFrame(s);
                // readFrame returns "opcode payload", so a leading "0 " marks the handshake
                // opcode.
                assertTrue(handshake.startsWith("0 "), handshake);
                JsonObject hello = JsonParser.parseString(handshake.substring(2)).getAsJsonObject();
                assertEquals(1, hello.get("v").getAsInt());
                assertEquals(DiscordRPC.APPLICATION_ID, hello.get("client_id").getAsString());

                // Any answer but opcode 2 lets run go on; this READY is sent as opcode 1 in the
                // same little-endian frame layout.
                byte[] ready = "{\"cmd\":\"DISPATCH\",\"evt\":\"READY\"}".getBytes(StandardCharsets.UTF_8);
                ByteBuffer frame = ByteBuffer.allocate(8 + ready.length).order(ByteOrder.LITTLE_ENDIAN);
                frame.putInt(1).putInt(ready.length).put(ready).flip();
                s.write(frame);

                String activity = Game.readFrame(s);
                assertTrue(activity.startsWith("1 "), activity);
                JsonObject set = JsonParser.parseString(activity.substring(2)).getAsJsonObject();
                assertEquals("SET_ACTIVITY", set.get("cmd").getAsString());
                assertEquals(ProcessHandle.current().pid(), set.getAsJsonObject("args").get("pid").getAsLong());
                JsonObject presence = set.getAsJsonObject("args").getAsJsonObject("activity");
                assertTrue(presence.get("details").getAsString().contains("Space"));
                assertTrue(presence.getAsJsonObject("timestamps").get("start").getAsLong() > 1_700_000_000L);
                assertFalse(set.get("nonce").getAsString().isEmpty());
            }
        } finally {
            // The socket file is removed even when an assertion fails, so no stale path is left
            // for later connects.
            Files.deleteIfExists(socket);
        }
    }

    @Test
    void withNoDiscordStartReturnsAndNothingIsThrown() throws Exception {
        Files.deleteIfExists(Game.discordSocket());
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] thrown = new Throwable[1];
        // Exceptions that escape the daemon thread reach the default handler, so recording them
        // here shows whether run let one out.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown[0] = e);
        try {
            assertDoesNotThrow(DiscordRPC::start);
            // Joins the thread by its name, for up to 5 s, so the check runs after run returns; a
            // thread that has already finished is simply not found.
            for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().equals("Discord RPC")) t.join(5000);
            assertNull(thrown[0]);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }
}
