/*
 * Opens the welcome panel, clicks its three link buttons and expects their addresses in order in a
 * file named opened under XDG_RUNTIME_DIR. The panel must still be open after that, and clicking
 * the close button must shut it. Button positions are mapped from panel units to screen points
 * with the scale the panel is drawn at.
 */
package evlafen.remake;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

class WelcomeTest {
    @Test
    void linksOpenThroughTheDesktopAndIUnderstandClosesThePanel() throws Exception {
        Game.reset();
        SpaceEngine.isWelcomeMenuOpen = true;
        Game.frames(1);
        Path opened = Path.of(System.getenv("XDG_RUNTIME_DIR"), "opened");
        Files.deleteIfExists(opened);

        // The panel as it is drawn: scaled to fit above the 26-unit bottom bar, 30 units from the top.
        int width = Game.client.method_22683().method_4486(), height = Game.client.method_22683().method_4502();
        // For example, a height of 200 gives (200 - 76) / 245, about 0.51. The scale stays at 1
        // from a height of 321 up and never drops below 0.3.
        float scale = Math.min(1.0f, Math.max(0.3f, (height - 26 - 50) / 245f));
        int panelX = (width - (int) (270 * scale)) / 2;
        int[][] links = {{SpaceEngine.modBtnX, SpaceEngine.modBtnY}, {SpaceEngine.tgBtnX, SpaceEngine.tgBtnY}, {SpaceEngine.daBtnX, SpaceEngine.daBtnY}};
        for (int[] link : links) Game.click(panelX + (link[0] + 12) * scale, 30 + (link[1] + 12) * scale);
        long until = System.currentTimeMillis() + 5000;
        while ((!Files.exists(opened) || Files.readAllLines(opened).size() < 3) && System.currentTimeMillis() < until) Thread.sleep(50);
        assertEquals(List.of("https://modrinth.com/user/example-user", "https://t.me/+exampleInvite", "https://www.donationalerts.com/r/example-user"), Files.readAllLines(opened));
        assertTrue(SpaceEngine.isWelcomeMenuOpen);

        // Near the top edge of the button as drawn.
        Game.click(panelX + (SpaceEngine.closeBtnX + SpaceEngine.closeBtnW / 2.0) * scale, 30 + (SpaceEngine.closeBtnY + 2) * scale);
        assertFalse(SpaceEngine.isWelcomeMenuOpen);
    }
}
