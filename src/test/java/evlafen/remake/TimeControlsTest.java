/*
 * Checks the time controls from the keyboard and from the bottom bar's buttons, and the date the
 * bar draws from the simulated clock. Space toggles pause, and Up and Down double or halve the
 * time scale, with 0.001 as the floor. simTimeSeconds is static, so it is put back to 0 after each
 * test.
 */
package evlafen.remake;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TimeControlsTest {
    @BeforeEach
    void reset() throws Exception { Game.reset(); }

    @AfterEach
    void restoreTime() { SpaceEngine.simTimeSeconds = 0; }

    @Test
    void keysPauseAndScaleTime() throws Exception {
        Game.key("space");
        assertTrue(SpaceEngine.isPaused);
        Game.key("space");
        assertFalse(SpaceEngine.isPaused);
        Game.key("Up");
        assertEquals(2.0, SpaceEngine.timeScale);
        Game.key("Down");
        Game.key("Down");
        assertEquals(0.5, SpaceEngine.timeScale);
        // Halving 0.0015 would give 0.00075, below the floor, so the result must be 0.001.
        SpaceEngine.timeScale = 0.0015;
        Game.key("Down");
        assertEquals(0.001, SpaceEngine.timeScale);
    }

    @Test
    void barButtonsPauseAndScaleTime() throws Exception {
        Game.clickBox(SpaceEngine.playHitX, SpaceEngine.playHitY, SpaceEngine.playHitW, SpaceEngine.playHitH);
        assertTrue(SpaceEngine.isPaused);
        Game.clickBox(SpaceEngine.rightArrowHitX, SpaceEngine.rightArrowHitY, SpaceEngine.rightArrowHitW, SpaceEngine.rightArrowHitH);
        assertEquals(2.0, SpaceEngine.timeScale);
        SpaceEngine.timeScale = 0.0015;
        Game.clickBox(SpaceEngine.leftArrowHitX, SpaceEngine.leftArrowHitY, SpaceEngine.leftArrowHitW, SpaceEngine.leftArrowHitH);
        assertEquals(0.001, SpaceEngine.timeScale);
        Game.clickBox(SpaceEngine.playHitX, SpaceEngine.playHitY, SpaceEngine.playHitW, SpaceEngine.playHitH);
        assertFalse(SpaceEngine.isPaused);
    }

    @Test
    void barDateFollowsTheSimulatedTime() throws Exception {
        SpaceEngine.isPaused = true;
        SpaceEngine.simTimeSeconds = 0;
        assertTrue(Game.textOfNextFrame().contains("2026-01-01  12:00"));
        // 31 days and one hour after 2026-01-01 12:00 is 2026-02-01 13:00.
        SpaceEngine.simTimeSeconds = 31 * 86400 + 3600;
        assertTrue(Game.textOfNextFrame().contains("2026-02-01  13:00"));
        // 8000 years of 365 days land near year 10026, so the label must read 10.0x thousand.
        SpaceEngine.simTimeSeconds = 8000 * 31536000.0;
        List<String> text = Game.textOfNextFrame();
        assertTrue(text.stream().anyMatch(t -> t.matches("Year 10\\.0\\d k")), text.toString());
        // Past LocalDateTime's range the year is estimated from 365-day years.
        SpaceEngine.simTimeSeconds = 1e18;
        // 1e18 / 31536000 is about 3.171e10 years, shown as 31.71 B.
        assertTrue(Game.textOfNextFrame().contains("Year 31.71 B"));
    }
}
