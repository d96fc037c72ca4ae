/*
 * Draws the simulator's 2D overlay every frame and turns mouse-wheel input into scrolling, zooming
 * and speed changes. renderUI draws in a fixed order: change notifications, the speed and FPS
 * overlays, the welcome panel, the planet edit panel, the tools and add menus, the bottom bar, the
 * projected measurement label, the notification stack and finally the cursor. While drawing, it
 * writes each clickable rectangle into SpaceEngine fields and arrays, so those hit areas describe
 * the last rendered frame. onScroll reads SpaceEngine and CameraManager state, including
 * currentEditMenuW, which renderUI sets. drawSunGlow and drawSkyFace work with matrices supplied
 * by their callers.
 */
package evlafen.remake;

import com.mojang.blaze3d.systems.RenderSystem;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5348;
import net.minecraft.class_5481;
import net.minecraft.class_757;
import net.minecraft.class_8251;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector4f;
import org.lwjgl.opengl.GL11;

/**
 * Holds only static members; the private fields keep UI state from one frame to the next, so this
 * class assumes one overlay drawn by one thread.
 */
public class SpaceUI {

    /**
     * Smoothed x offset of the edit panel. It moves toward 0 (open) or -180 (minimized) a fraction
     * of the way each frame and is never set directly.
     */
    private static double editMenuAnimX = 0;
    /**
     * Wall-clock seconds of the previous renderUI call. The value 0 means no frame has run yet, so
     * the first frame gets a delta of zero instead of the whole epoch time.
     */
    private static double lastUiTime = 0;

    /**
     * These hold the last seen value of each SpaceEngine toggle. renderUI compares them every
     * frame and posts a notification when one differs. Because the grid, trails and physics flags
     * start true and the move tool and pause flags start false, a mismatch already present on the
     * first frame also produces a notification.
     */
    private static boolean initNotif = false;
    private static boolean prevShowGrid = true;
    private static boolean prevShowTrails = true;
    private static boolean prevPhysicsEnabled = true;
    private static boolean prevMoveTool = false;
    private static boolean prevPaused = false;
    /**
     * Latch for the Clear Universe button: it is set on the first frame the button is pressed and
     * cleared only once the left button is released, so one press gives one notification.
     */
    private static boolean wasClearHoveredAndClicked = false;

    /**
     * Inserts at index 0, so the newest message is drawn at the top of the stack and older ones
     * move down one slot each.
     */
    public static void addNotification(String text) {
        SpaceEngine.notifications.add(0, new SpaceEngine.Notification(text));
    }

    /**
     * Chooses the largest unit whose threshold the scale passes. For example 7200 is at least 3600
     * but under 86400, so it prints "2.0 hr/sec". From 31536000 (365 × 86400) upward the year
     * count goes through formatCompact, so very large scales switch to k, M, B or exponent form.
     */
    public static String formatTimeScale(double scale) {
        if (scale < 60.0) return String.format(Locale.US, "%.1f sec/sec", scale);
        if (scale < 3600.0) return String.format(Locale.US, "%.1f min/sec", scale / 60.0);
        if (scale < 86400.0) return String.format(Locale.US, "%.1f hr/sec", scale / 3600.0);
        if (scale < 31536000.0) return String.format(Locale.US, "%.1f days/sec", scale / 86400.0);
        return formatCompact(scale / 31536000.0) + " yrs/sec";
    }

    /**
     * Input is in km/s. At 299792.458 or more the value is divided by that number and shown with a
     * "c" suffix. Below 1 km/s it converts to m/s, and below 1 m/s it switches to km/h: 0.0005
     * km/s is 0.5 m/s, so it prints 0.0005 × 3600 = "1.8 km/h".
     */
    public static String formatFlightSpeed(double speedKmS) {
        if (speedKmS >= 299792.458) return String.format(Locale.US, "%.2f c", speedKmS / 299792.458);
        if (speedKmS >= 1.0) return String.format(Locale.US, "%.1f km/s", speedKmS);
        double speedMs = speedKmS * 1000.0;
        if (speedMs >= 1.0) return String.format(Locale.US, "%.1f m/s", speedMs);
        return String.format(Locale.US, "%.1f km/h", speedKmS * 3600.0);
    }

    /**
     * Gives two decimals with a magnitude suffix. Exact zero prints "0". Magnitudes under 0.01 or
     * at least 1e12 use exponent form, so 0.005 becomes "5.00e-03". Otherwise 1234567 becomes
     * "1.23 M" and 950 stays "950.00". Negative values keep their sign because the thresholds test
     * the absolute value.
     */
    public static String formatCompact(double v) {
        if (v == 0) return "0";
        double abs = Math.abs(v);
        if (abs < 0.01) return String.format(Locale.US, "%.2e", v); // Экспонента для крошечных чисел
        if (abs >= 1e12) return String.format(Locale.US, "%.2e", v);
        if (abs >= 1e9) return String.format(Locale.US, "%.2f B", v / 1e9);
        if (abs >= 1e6) return String.format(Locale.US, "%.2f M", v / 1e6);
        if (abs >= 1e3) return String.format(Locale.US, "%.2f k", v / 1e3);
        return String.format(Locale.US, "%.2f", v);
    }

    /**
     * Input is in km, and the ranges are picked in ascending order with comma grouping. 0.25 gives
     * "250 m", 5000 gives "5,000.0 km", 2.5e6 gives "2.50 M km", and anything from 1.4959787e8
     * upward is divided by that value and labelled AU.
     */
    public static String formatDistanceDynamic(double km) {
        if (km < 1.0) return String.format(Locale.US, "%,.0f m", km * 1000.0);
        if (km < 1e6) return String.format(Locale.US, "%,.1f km", km);
        if (km < 1.4959787e8) return String.format(Locale.US, "%,.2f M km", km / 1e6);
        return String.format(Locale.US, "%,.2f AU", km / 1.4959787e8);
    }

    /**
     * Handles one wheel step. The handlers are checked in priority order (edit panel, add menu,
     * orbit zoom, placement speed, flight speed) and the first one that applies returns, so a step
     * is never used twice. Nothing happens while the welcome menu is open or before the window
     * object exists.
     */
    public static void onScroll(double yoffset) {
        class_310 client = class_310.method_1551();
        if (client.method_22683() == null || SpaceEngine.isWelcomeMenuOpen) return;

        // Rescales the raw cursor position by the ratio between the window's two size pairs. This
        // gives the same coordinate space renderUI uses for width and height, so the comparisons
        // below match the drawn panels.
        double mX = client.field_1729.method_1603() * client.method_22683().method_4486() / client.method_22683().method_4480();
        double mY = client.field_1729.method_1604() * client.method_22683().method_4502() / client.method_22683().method_4507();

        // Scroll the planet edit panel while the cursor is over it
        if (CameraManager.isLocked && CameraManager.lockedTarget != null && !SpaceEngine.isEditMenuMinimized
                && mX <= SpaceEngine.currentEditMenuW && mY <= client.method_22683().method_4502() - 22) {
            // A positive yoffset (wheel up) lowers the offset and moves the content back toward
            // the top. Each step moves 25 units, and the result is clamped to [0, maxScroll] just
            // below.
            SpaceEngine.editMenuScrollY -= yoffset * 25.0;
            // contentH 260 and headerH 35 are repeated in renderUI's edit panel. Both places must
            // change together, or the scroll limit and the scrollbar will disagree with the drawn
            // rows.
            int contentH = 260;
            int headerH = 35;
            int panelH = client.method_22683().method_4502() - 22;
            // Example: height 300 gives panelH 278 and a visible area of 243, so the panel can
            // scroll at most 260 - 243 = 17.
            int maxScroll = Math.max(0, contentH - (panelH - headerH));
            if (SpaceEngine.editMenuScrollY > maxScroll) SpaceEngine.editMenuScrollY = maxScroll;
            if (SpaceEngine.editMenuScrollY < 0) SpaceEngine.editMenuScrollY = 0;
            return;
        }

        // Scroll the object list of the add menu
        if (SpaceEngine.isAddMenuOpen && mX < client.method_22683().method_4486() - 170
                && mY >= client.method_22683().method_4502() - 122) {
            SpaceEngine.menuScrollY -= yoffset * 15.0;
            if (SpaceEngine.menuScrollY < 0) SpaceEngine.menuScrollY = 0;
            return;
        }

        // Zoom the orbit camera around the locked object
        if (CameraManager.isLocked && SpaceEngine.targetOrbitDistance > 0) {
            if (yoffset > 0) SpaceEngine.targetOrbitDistance *= 0.85;
            else if (yoffset < 0) SpaceEngine.targetOrbitDistance *= 1.15;
            double minZoom = CameraManager.lockedTarget != null ? CameraManager.lockedTarget.radius * 1.2 : 1.0;
            if (SpaceEngine.targetOrbitDistance < minZoom) SpaceEngine.targetOrbitDistance = minZoom;
            return;
        }

        // While placing in LAUNCH mode, or in ORBIT mode with manual speed, the wheel changes the
        // launch speed and returns even when yoffset is 0. In STATIC mode or with automatic orbit
        // speed it falls through and changes flight speed instead.
        if (SpaceEngine.isPlacingPlanet) {
            if (SpaceEngine.currentSpawnMode == SpaceEngine.SpawnMode.LAUNCH || (SpaceEngine.currentSpawnMode == SpaceEngine.SpawnMode.ORBIT && !SpaceEngine.autoOrbitSpeed)) {
                if (yoffset != 0) {
                    // Marks the speed as user-chosen. Each step multiplies or divides by 1.25, the
                    // floor is 0.001, and capSpeed then applies SpaceEngine's own upper limit.
                    SpaceEngine.isCustomSpeed = true;
                    if (yoffset > 0) SpaceEngine.inputSpeed *= 1.25;
                    else if (yoffset < 0) SpaceEngine.inputSpeed /= 1.25;
                    if (SpaceEngine.inputSpeed < 0.001) SpaceEngine.inputSpeed = 0.001;
                    SpaceEngine.capSpeed();
                }
                return;
            }
        }
        // Only flight-speed changes set this timestamp. renderUI shows the speed readout for two
        // seconds after it, so zoom and menu scrolling never bring the readout up.
        SpaceEngine.lastScrollTime = System.currentTimeMillis();

        if (yoffset > 0) {
            SpaceEngine.playerFlightSpeed *= 1.25;
        } else if (yoffset < 0) {
            SpaceEngine.playerFlightSpeed /= 1.25;
        }

        // Flight speed stays between 0.0001 and 100 × 299792.458 km/s. Five steps up from 1 give
        // 1.25^5 ≈ 3.05.
        double maxSpeed = 299792.458 * 100.0;
        if (SpaceEngine.playerFlightSpeed > maxSpeed) SpaceEngine.playerFlightSpeed = maxSpeed;
        if (SpaceEngine.playerFlightSpeed < 0.0001) SpaceEngine.playerFlightSpeed = 0.0001;
    }

    /**
     * Draws the overlay in one pass with its own orthographic projection. It returns at once when
     * menuItems is missing or empty, and in that case it also skips the hit-area updates,
     * notifications and cursor. Every push on the matrix stack inside is popped before the final
     * pop at the end.
     */
    public static void renderUI(class_332 context) {
        if (SpaceEngine.menuItems == null || SpaceEngine.menuItems.length == 0) return;

        class_310 client = class_310.method_1551();
        int width = client.method_22683().method_4486();
        int height = client.method_22683().method_4502();

        // The UI delta comes from the wall clock, not from simulation time, so animations keep
        // running while the simulation is paused or time-scaled.
        double currentRealTime = System.currentTimeMillis() / 1000.0;
        if (lastUiTime == 0) lastUiTime = currentRealTime;
        double dtUI = currentRealTime - lastUiTime;
        lastUiTime = currentRealTime;

        // Posts the startup message once, then posts one message per toggle whose value changed
        // since the last frame and records the new value so the message appears only once.
        if (!initNotif) { addNotification("EvlaFen Engine Active"); initNotif = true; }
        if (prevShowGrid != SpaceEngine.showGrid) { addNotification("Grid: " + (SpaceEngine.showGrid ? "ON" : "OFF")); prevShowGrid = SpaceEngine.showGrid; }
        if (prevShowTrails != SpaceEngine.showTrails) { addNotification("Trails: " + (SpaceEngine.showTrails ? "ON" : "OFF")); prevShowTrails = SpaceEngine.showTrails; }
        if (prevPhysicsEnabled != SpaceEngine.physicsEnabled) { addNotification("Physics: " + (SpaceEngine.physicsEnabled ? "ON" : "OFF")); prevPhysicsEnabled = SpaceEngine.physicsEnabled; }
        if (prevMoveTool != SpaceEngine.isMoveToolActive) { addNotification("Move Tool: " + (SpaceEngine.isMoveToolActive ? "ON" : "OFF")); prevMoveTool = SpaceEngine.isMoveToolActive; }
        if (prevPaused != SpaceEngine.isPaused) { addNotification(SpaceEngine.isPaused ? "Simulation Paused" : "Simulation Resumed"); prevPaused = SpaceEngine.isPaused; }
        // Releasing the left button re-arms the Clear Universe latch.
        if (!SpaceEngine.isLMBPressed) wasClearHoveredAndClicked = false;

        // Top-left origin with y pointing down, in the same width and height units as the layout.
        // The depth range is 1000 to 21000, so the -11000 translate below puts all overlay
        // geometry at a depth of 11000, inside that range.
        Matrix4f ortho = new Matrix4f().setOrtho(0, width, height, 0, 1000.0F, 21000.0F);
        RenderSystem.setProjectionMatrix(ortho, class_8251.field_43361);

        context.method_51448().method_22903();
        // Resetting the pose to identity drops any transform the caller left on the stack, so the
        // coordinates below are plain screen units.
        context.method_51448().method_23760().method_23761().identity();
        context.method_51448().method_46416(0.0F, 0.0F, -11000.0F);

        // Depth testing is turned off so that panels drawn later always cover earlier ones. Blend
        // is enabled for the translucent colours, whose top byte is alpha.
        RenderSystem.disableDepthTest();
        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);

        // Every panel is laid out against rectY, the top edge of the 26-unit bottom bar.
        int barHeight = 26;
        int rectY = height - barHeight;

        // The speed readout appears only in free flight. It is fully opaque for 1500 ms after the
        // last flight-speed scroll, then fades linearly over 500 ms. At 1750 ms alpha is 0.5,
        // which gives byte 127 in the colour.
        if (!CameraManager.isLocked) {
            long elapsedScroll = System.currentTimeMillis() - SpaceEngine.lastScrollTime;
            if (elapsedScroll < 2000 && !SpaceEngine.isWelcomeMenuOpen) {
                float alpha = elapsedScroll < 1500 ? 1.0f : 1.0f - ((elapsedScroll - 1500) / 500.0f);
                int colorAlpha = (int)(alpha * 255);
                // Alpha bytes of 5 or less are skipped entirely instead of being drawn almost
                // invisible.
                if (colorAlpha > 5) {
                    String speedTxt = "Speed: " + formatFlightSpeed(SpaceEngine.playerFlightSpeed);
                    int tw = client.field_1772.method_1727(speedTxt);
                    int sx = width / 2 - tw / 2;
                    int sy = 25;
                    context.method_51433(client.field_1772, speedTxt, sx, sy, (colorAlpha << 24) | 0xFFFFFF, true);
                }
            }
        }

        // Green for more than 30 FPS and for physics ticks under 5 ms, otherwise red or yellow.
        // The backdrop is 175 × 40 behind three rows spaced 12 apart.
        if (SpaceEngine.showFpsOverlay) {
            int fps = client.method_47599();
            String fpsText = "FPS: " + fps;
            String tickText = String.format(Locale.US, "Physics Tick: %.2f ms", SpaceEngine.lastPhysicsTickMs);
            String objectsText = "Planets: " + SpaceEngine.planets.size() + " | Particles: " + SpaceEngine.particles.size();

            context.method_25294(5, 5, 180, 45, 0x99000000);
            context.method_51433(client.field_1772, fpsText, 10, 10, fps > 30 ? 0x55FF55 : 0xFF5555, false);
            context.method_51433(client.field_1772, tickText, 10, 22, SpaceEngine.lastPhysicsTickMs < 5.0 ? 0x55FF55 : 0xFFFF55, false);
            context.method_51433(client.field_1772, objectsText, 10, 34, 0xAAAAAA, false);
        }

        // The welcome panel darkens the whole screen and is laid out in a local frame: translated
        // to (panelX, 30) and scaled. All button fields stored below are therefore in the panel's
        // own unscaled units, not screen units.
        if (SpaceEngine.isWelcomeMenuOpen) {
            context.method_25294(0, 0, width, height, 0xCC000000);

            int panelW = 270;
            int panelH = 245;

            // Shrink the panel when it does not fit above the bottom bar
            int availableH = rectY - 20 - 30;
            float scale = 1.0f;
            if (availableH < panelH) scale = Math.max(0.3f, (float) availableH / panelH);

            int scaledW = (int)(panelW * scale);
            // Centring uses the scaled width, because the panel's drawn width shrinks with the
            // scale while its local width stays 270.
            int panelX = (width - scaledW) / 2;
            int panelY = 30;

            context.method_51448().method_22903();
            context.method_51448().method_46416(panelX, panelY, 0.0F);
            context.method_51448().method_22905(scale, scale, 1.0f);

            context.method_25294(0, 0, panelW, panelH, 0xFA060606);
            drawOutline(context, 0, 0, panelW, panelH, 0xFF2A2A2A);

            int logoW = 160;
            int logoH = 58;
            int logoX = (panelW - logoW) / 2;
            int logoY = 10;

            drawIcon(context, SpaceEngine.LOGO_TEX, logoX, logoY, logoW, logoH);

            int warnY = logoY + logoH + 4;
            String warnTxt = "WARNING!";
            context.method_51433(client.field_1772, warnTxt, (panelW - client.field_1772.method_1727(warnTxt)) / 2, warnY, 0xFFFF5555, false);

            int textY = warnY + 12;
            String body = "This mod features realistic simulations of open space, extreme cosmic scales, total darkness, and depictions of colossal astronomical objects. If you suffer from astrophobia, megalophobia, thalassophobia, or heightened anxiety, we strongly advise against playing this mod. The gameplay can trigger severe panic attacks and intense psychological distress; please do not put your mental and physical health at risk.";
            // The text wraps to the panel width minus 20 and each line advances 11 units (9 plus
            // 2). Nothing here limits the number of lines, so adding body text moves it toward the
            // buttons at the bottom.
            for (class_5481 line : client.field_1772.method_1728(class_5348.method_29430(body), panelW - 20)) {
                context.method_51430(client.field_1772, line, 10, textY, 0xFFAAAAAA, false);
                textY += 9 + 2;
            }

            int gap = 4;
            // Link buttons in a row at the bottom left of the panel
            SpaceEngine.modBtnX = 12;
            SpaceEngine.modBtnY = panelH - SpaceEngine.modBtnS - 10;

            SpaceEngine.tgBtnX = SpaceEngine.modBtnX + SpaceEngine.modBtnS + gap;
            SpaceEngine.tgBtnY = SpaceEngine.modBtnY;

            SpaceEngine.daBtnX = SpaceEngine.tgBtnX + SpaceEngine.modBtnS + gap;
            SpaceEngine.daBtnY = SpaceEngine.modBtnY;

            drawIcon(context, SpaceEngine.MODRINTH_TEX, SpaceEngine.modBtnX, SpaceEngine.modBtnY, SpaceEngine.modBtnS, SpaceEngine.modBtnS);
            drawIcon(context, SpaceEngine.TELEGRAM_TEX, SpaceEngine.tgBtnX, SpaceEngine.tgBtnY, SpaceEngine.tgBtnS, SpaceEngine.tgBtnS);
            drawIcon(context, SpaceEngine.DONATE_TEX, SpaceEngine.daBtnX, SpaceEngine.daBtnY, SpaceEngine.daBtnS, SpaceEngine.daBtnS);

            String closeTxt = "I Understand";
            // The close button is as wide as its text plus 10 padding on each side, right-aligned
            // 10 units from the panel edge. Its text is vertically centred at (26 - 9) / 2 + 1 = 9
            // units down.
            SpaceEngine.closeBtnW = client.field_1772.method_1727(closeTxt) + 20;
            SpaceEngine.closeBtnH = 26;
            SpaceEngine.closeBtnX = panelW - SpaceEngine.closeBtnW - 10;
            SpaceEngine.closeBtnY = panelH - SpaceEngine.closeBtnH - 10;

            context.method_25294(SpaceEngine.closeBtnX, SpaceEngine.closeBtnY, SpaceEngine.closeBtnX + SpaceEngine.closeBtnW, SpaceEngine.closeBtnY + SpaceEngine.closeBtnH, 0xFF111111);
            drawOutline(context, SpaceEngine.closeBtnX, SpaceEngine.closeBtnY, SpaceEngine.closeBtnW, SpaceEngine.closeBtnH, 0xFF333333);
            context.method_51433(client.field_1772, closeTxt, SpaceEngine.closeBtnX + 10, SpaceEngine.closeBtnY + (SpaceEngine.closeBtnH - 9) / 2 + 1, 0xFFFFFFFF, false);

            // This pop undoes the panel's translate and scale. It must stay paired with the push
            // at the start of this block.
            context.method_51448().method_22909();
        }

        // The edit panel for the locked object is 180 wide and extends from the top of the screen
        // to the bar. Its width and animated x are published for onScroll and click handling.
        if (CameraManager.isLocked && CameraManager.lockedTarget != null && !SpaceEngine.isWelcomeMenuOpen) {
            int panelW = 180;
            SpaceEngine.currentEditMenuW = panelW;

            double targetX = SpaceEngine.isEditMenuMinimized ? -panelW : 0;
            // Moves a fixed fraction of the remaining distance each frame, capped at 1. At 60 FPS,
            // dt × 15 ≈ 0.25, so a quarter of the gap closes per frame. Minimized, the panel sits
            // at -180, so the tab at currentX + 180 rests on the screen's left edge.
            editMenuAnimX += (targetX - editMenuAnimX) * Math.min(1.0, dtUI * 15);

            int currentX = (int)Math.round(editMenuAnimX);
            SpaceEngine.currentEditMenuX = currentX;
            int panelH = rectY;

            context.method_25294(currentX, 0, currentX + panelW, panelH, 0xFA060606);
            // A one-unit strip in the outline colour marks the panel's right border.
            context.method_25294(currentX + panelW - 1, 0, currentX + panelW, panelH, 0xFF2A2A2A);

            SpaceEngine.minBtnW = 14; SpaceEngine.minBtnH = 28;
            // The minimize tab is attached to the panel's right edge and slides with it.
            SpaceEngine.minBtnX = currentX + panelW;
            SpaceEngine.minBtnY = 10;

            context.method_25294(SpaceEngine.minBtnX, SpaceEngine.minBtnY, SpaceEngine.minBtnX + SpaceEngine.minBtnW, SpaceEngine.minBtnY + SpaceEngine.minBtnH, 0xFA060606);
            drawOutline(context, SpaceEngine.minBtnX, SpaceEngine.minBtnY, SpaceEngine.minBtnW, SpaceEngine.minBtnH, 0xFF2A2A2A);
            // This strip repaints the tab's left outline edge in the panel colour, so the tab
            // looks joined to the panel without a seam.
            context.method_25294(SpaceEngine.minBtnX, SpaceEngine.minBtnY + 1, SpaceEngine.minBtnX + 1, SpaceEngine.minBtnY + SpaceEngine.minBtnH - 1, 0xFA060606);
            context.method_51433(client.field_1772, SpaceEngine.isEditMenuMinimized ? ">" : "<", SpaceEngine.minBtnX + 3, SpaceEngine.minBtnY + 10, 0xFFFFFFFF, false);

            SpaceEngine.Planet p = CameraManager.lockedTarget;
            SpaceEngine.flashBtnX = SpaceEngine.minBtnX + SpaceEngine.minBtnW + 4; SpaceEngine.flashBtnY = 10;
            // When an option is off, its icon is dimmed to 35% by the shader colour. The colour is
            // reset right after each icon so later draws are not tinted.
            if (!SpaceEngine.editFlashlight) RenderSystem.setShaderColor(0.35f, 0.35f, 0.35f, 1.0f);
            drawIcon(context, SpaceEngine.ICON_FLASHLIGHT, SpaceEngine.flashBtnX, SpaceEngine.flashBtnY, SpaceEngine.flashBtnS, SpaceEngine.flashBtnS);
            RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);

            SpaceEngine.raysBtnX = SpaceEngine.flashBtnX + SpaceEngine.flashBtnS + 4; SpaceEngine.raysBtnY = 10;
            if (!SpaceEngine.editRays) RenderSystem.setShaderColor(0.35f, 0.35f, 0.35f, 1.0f);
            drawIcon(context, SpaceEngine.ICON_RAYS, SpaceEngine.raysBtnX, SpaceEngine.raysBtnY, SpaceEngine.raysBtnS, SpaceEngine.raysBtnS);
            RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);

            context.method_51433(client.field_1772, "Edit: " + p.name, currentX + 8, 15, 0xFFFFFFFF, false);

            if (!SpaceEngine.isEditMenuMinimized) {
                int headerH = 35;
                // Rows are drawn inside the region passed to method_44379, from under the 35-unit
                // header down to the bar, and method_44380 closes it after the loop. Rows scrolled
                // above the header are cut off there instead of covering it.
                context.method_44379(currentX, headerH, currentX + panelW, panelH);

                // The labels and unit lists are indexed by field number. SpaceEngine.fieldUnits[i]
                // must be a valid index into units[i]; Tilt has only index 0.
                String[] labels = {"Mass", "Diameter", "Rotation", "Tilt", "Velocity", "Temp"};
                String[][] units = {
                        {"Earths", "Suns", "kg"},
                        {"km", "Earths", "Suns"},
                        {"hours", "days", "years"},
                        {"deg"},
                        {"km/s", "m/s", "km/h", "c"},
                        {"C", "K", "F"}
                };

                // Rows start 10 below the header, shifted up by the scroll offset. Mass, Diameter
                // and Rotation rows are 45 tall because they hold a multiplier line; the rest are
                // 25. With a 5-unit gap after each row, the rows end 250 below the header's top
                // edge.
                int yOff = headerH + 10 - (int)SpaceEngine.editMenuScrollY;
                for (int i = 0; i < 6; i++) {
                    int blockH = (i < 3) ? 45 : 25;

                    context.method_25294(currentX + 4, yOff, currentX + panelW - 4, yOff + blockH, 0xFF111111);
                    drawOutline(context, currentX + 4, yOff, panelW - 8, blockH, 0xFF2A2A2A);
                    context.method_51433(client.field_1772, labels[i] + ":", currentX + 5, yOff + 8, 0xFFAAAAAA, false);

                    // Within the 180-wide panel, the unit box sits at currentX + 138, 38 wide. The
                    // value box runs from currentX + 60 to 4 units before it, which makes it 74
                    // wide.
                    int unitW = 38;
                    int unitX = currentX + panelW - unitW - 4;
                    int boxX = currentX + 60;
                    int boxW = unitX - boxX - 4;
                    int boxH = 14;
                    int boxY = yOff + 5;

                    // The hit rectangles are written in screen units every frame, including rows
                    // scrolled out of the visible region. These rectangles then fall outside the
                    // panel area.
                    SpaceEngine.editBoxHits[i][0] = boxX; SpaceEngine.editBoxHits[i][1] = boxY; SpaceEngine.editBoxHits[i][2] = boxW; SpaceEngine.editBoxHits[i][3] = boxH;
                    SpaceEngine.unitBoxHits[i][0] = unitX; SpaceEngine.unitBoxHits[i][1] = boxY; SpaceEngine.unitBoxHits[i][2] = unitW; SpaceEngine.unitBoxHits[i][3] = boxH;

                    boolean isActive = (SpaceEngine.activeEditField == i && SpaceEngine.isTypingPlanetEdit);

                    context.method_25294(boxX, boxY, boxX + boxW, boxY + boxH, 0xFF080808);
                    drawOutline(context, boxX, boxY, boxW, boxH, isActive ? 0xFF55FF55 : 0xFF555555);

                    String valStr = "";
                    // While a field is being typed, the raw buffer with a trailing underscore is
                    // shown instead of the computed value.
                    if (isActive) {
                        valStr = SpaceEngine.planetEditBuffer + "_";
                    } else {
                        // The stored planet value is converted to the field's chosen unit by each
                        // branch. For example, with rotationPeriod 36 shown in days, 36 / 24 gives
                        // "1.50" after formatCompact.
                        double v = 0;
                        int u = SpaceEngine.fieldUnits[i];
                        if (i == 0) {
                            // Mass index 0 shows p.mass unchanged under the label "Earths". The
                            // other two indices divide or multiply that same value.
                            if (u == 0) v = p.mass;
                            else if (u == 1) v = p.mass / 333000.0;
                            else if (u == 2) v = p.mass * 5.9722e24;
                        } else if (i == 1) {
                            // Diameter is twice the radius times BLOCK_TO_KM, shown as km. The
                            // other two options divide that km value by 12742 and 1392700.
                            if (u == 0) v = p.radius * 2.0 * SpaceEngine.BLOCK_TO_KM;
                            else if (u == 1) v = (p.radius * 2.0 * SpaceEngine.BLOCK_TO_KM) / 12742.0;
                            else if (u == 2) v = (p.radius * 2.0 * SpaceEngine.BLOCK_TO_KM) / 1392700.0;
                        } else if (i == 2) {
                            // Rotation index 0 shows rotationPeriod as stored under the label
                            // "hours". Division by 24 gives days and by 8760 (24 × 365) gives
                            // years.
                            if (u == 0) v = p.rotationPeriod;
                            else if (u == 1) v = p.rotationPeriod / 24.0;
                            else if (u == 2) v = p.rotationPeriod / 8760.0;
                        } else if (i == 3) v = p.tilt;
                        else if (i == 4) {
                            // Velocity uses only the length of p.vel. Index 0 multiplies it by
                            // BLOCK_TO_KM for km/s, index 2 multiplies that by 3600 for km/h, and
                            // index 3 divides it by 299792.458 for c.
                            double len = p.vel.length();
                            if (u == 0) v = len * SpaceEngine.BLOCK_TO_KM;
                            else if (u == 1) v = len * 1.26e6;
                            else if (u == 2) v = (len * SpaceEngine.BLOCK_TO_KM) * 3600.0;
                            else if (u == 3) v = (len * SpaceEngine.BLOCK_TO_KM) / 299792.458;
                        } else if (i == 5) {
                            // Temperature index 0 shows p.temperature as stored under "C". Kelvin
                            // adds 273.15 and Fahrenheit uses × 1.8 + 32, so 20 gives 293.15 and
                            // 68.
                            if (u == 0) v = p.temperature;
                            else if (u == 1) v = p.temperature + 273.15;
                            else if (u == 2) v = p.temperature * 1.8 + 32.0;
                        }
                        valStr = formatCompact(v);
                    }

                    // Keep the tail of the typed text visible inside the box
                    if (isActive) {
                        // Characters are dropped from the front until the text fits the box minus
                        // 4 units of padding. At least one character always remains.
                        while(client.field_1772.method_1727(valStr) > boxW - 4 && valStr.length() > 1) {
                            valStr = valStr.substring(1);
                        }
                    }

                    context.method_51433(client.field_1772, valStr, boxX + 2, boxY + 3, 0xFFFFFFFF, false);

                    // Unit box logic
                    context.method_25294(unitX, boxY, unitX + unitW, boxY + boxH, 0xFF222222);
                    drawOutline(context, unitX, boxY, unitW, boxH, 0xFF555555);
                    // The unit name is centred in its 38-unit box by halving the leftover width.
                    String uStr = units[i][SpaceEngine.fieldUnits[i]];
                    context.method_51433(client.field_1772, uStr, unitX + (unitW - client.field_1772.method_1727(uStr))/2, boxY + 3, 0xFFAAAAAA, false);

                    // The five multiplier chips for the first three fields are sized to their text
                    // plus 2 and placed 2 units apart. Their rectangles go into multBoxHits[i][j]
                    // in the same order as multLabels.
                    if (i < 3) {
                        int mx = currentX + 5;
                        int my = yOff + 25;
                        String[] multLabels = {"x0.1", "x0.5", "x2", "x5", "x10"};
                        for (int j = 0; j < 5; j++) {
                            int mw = client.field_1772.method_1727(multLabels[j]) + 2;
                            int mh = 14;
                            SpaceEngine.multBoxHits[i][j][0] = mx; SpaceEngine.multBoxHits[i][j][1] = my; SpaceEngine.multBoxHits[i][j][2] = mw; SpaceEngine.multBoxHits[i][j][3] = mh;

                            context.method_25294(mx, my, mx + mw, my + mh, 0xFF1A1A1A);
                            drawOutline(context, mx, my, mw, mh, 0xFF444444);
                            context.method_51433(client.field_1772, multLabels[j], mx + 1, my + 3, 0xFFFFFFFF, false);
                            mx += mw + 2;
                        }
                    }
                    yOff += blockH + 5;
                }
                context.method_44380();

                // The scrollbar appears only when the 260 units of content are taller than the
                // visible area. The thumb is at least 20 units tall, and its position maps the
                // scroll offset from 0 to the maximum onto the free track. For a height of 300,
                // panelH is 274 and the visible area is 239, which gives a thumb of (239 / 260) ×
                // 239 ≈ 219.
                int contentH = 260;
                if (contentH > panelH - headerH) {
                    int scrollTrackX = currentX + panelW - 4;
                    int scrollTrackY = headerH;
                    int scrollTrackH = panelH - headerH;
                    context.method_25294(scrollTrackX, scrollTrackY, scrollTrackX + 3, scrollTrackY + scrollTrackH, 0xFF111111);
                    int thumbH = Math.max(20, (int)(((float)(panelH - headerH) / contentH) * scrollTrackH));
                    // This divides by the scroll range, which is positive inside this branch
                    // because contentH exceeds the visible height.
                    int thumbY = scrollTrackY + (int)((SpaceEngine.editMenuScrollY / (float)(contentH - (panelH - headerH))) * (scrollTrackH - thumbH));
                    context.method_25294(scrollTrackX, thumbY, scrollTrackX + 3, thumbY + thumbH, 0xFF555555);
                }
            }
        }

        // The 140 × 113 tools menu is anchored to the bottom-right corner above the bar. The five
        // row y positions step by 18 with rows 16 tall, leaving 2 units between rows.
        if (SpaceEngine.isToolsMenuOpen && !SpaceEngine.isWelcomeMenuOpen) {
            SpaceEngine.toolMenuW = 140; SpaceEngine.toolMenuH = 113;
            SpaceEngine.toolMenuX = width - SpaceEngine.toolMenuW; SpaceEngine.toolMenuY = rectY - SpaceEngine.toolMenuH;

            context.method_25294(SpaceEngine.toolMenuX, SpaceEngine.toolMenuY, width, rectY, 0xFA060606);
            context.method_25294(SpaceEngine.toolMenuX, SpaceEngine.toolMenuY, width, SpaceEngine.toolMenuY + 1, 0xFF1A1A1A);
            context.method_25294(SpaceEngine.toolMenuX, SpaceEngine.toolMenuY, SpaceEngine.toolMenuX + 1, rectY, 0xFF1A1A1A);

            context.method_51433(client.field_1772, "Tools", SpaceEngine.toolMenuX + 10, SpaceEngine.toolMenuY + 5, 0xFFAAAAAA, false);

            int btnW = SpaceEngine.toolMenuW - 16; int btnX = SpaceEngine.toolMenuX + 8; int btnH = 16;
            SpaceEngine.moveToolY = SpaceEngine.toolMenuY + 20; SpaceEngine.gridToolY = SpaceEngine.toolMenuY + 38; SpaceEngine.trailToolY = SpaceEngine.toolMenuY + 56; SpaceEngine.physicsToolY = SpaceEngine.toolMenuY + 74; SpaceEngine.clearToolY = SpaceEngine.toolMenuY + 92;

            drawMenuToggle(context, client.field_1772, "Move Planets", btnX, SpaceEngine.moveToolY, btnW, btnH, SpaceEngine.isMoveToolActive);
            drawMenuToggle(context, client.field_1772, "Show Grid", btnX, SpaceEngine.gridToolY, btnW, btnH, SpaceEngine.showGrid);
            drawMenuToggle(context, client.field_1772, "Show Trails", btnX, SpaceEngine.trailToolY, btnW, btnH, SpaceEngine.showTrails);
            drawMenuToggle(context, client.field_1772, "Physics", btnX, SpaceEngine.physicsToolY, btnW, btnH, SpaceEngine.physicsEnabled);
            drawMenuAction(context, client.field_1772, "Clear Universe", btnX, SpaceEngine.clearToolY, btnW, btnH, 0xFFFFAAAA);

            // The cursor is rescaled to layout units here, the same way as in onScroll. Clicks on
            // the toggles are not handled in this block; only the Clear Universe button reacts
            // here.
            double mX = client.field_1729.method_1603() * width / client.method_22683().method_4480();
            double mY = client.field_1729.method_1604() * height / client.method_22683().method_4507();
            if (mX >= btnX && mX <= btnX + btnW && mY >= SpaceEngine.clearToolY && mY <= SpaceEngine.clearToolY + btnH) {
                // Only the first frame of a press over the button posts a notification. The latch
                // stays set until the button is released, and that release is handled near the top
                // of renderUI.
                if (SpaceEngine.isLMBPressed && !wasClearHoveredAndClicked) {
                    addNotification("Universe Cleared");
                    wasClearHoveredAndClicked = true;
                }
            }
        }

        // The add menu is a 100-unit strip above the bar, holding the category row, the item grid
        // on the left and the spawn controls to the right of sepX.
        if (SpaceEngine.isAddMenuOpen && !SpaceEngine.isWelcomeMenuOpen) {
            int menuHeight = 100; int menuY = rectY - menuHeight;

            context.method_25294(0, menuY, width, rectY, 0xFA060606);
            context.method_25294(0, menuY, width, menuY + 1, 0xFF1A1A1A);

            // The category row starts with a one-unit separator. Category 0 is the "ALL" text and
            // 1 to 4 are icons. Each hit rectangle is recorded in catHitX and catHitW, and a
            // separator with 2 units before it and 3 after follows every entry except the last.
            int catX = 10; int catY = menuY + 5; int catSize = 18;
            SpaceEngine.catHitY = catY; SpaceEngine.catHitH = catSize;

            context.method_25294(catX, catY + 2, catX + 1, catY + catSize - 2, 0xFF3A3A3A); catX += 3;

            for (int c = 0; c < 5; c++) {
                if (c == 0) {
                    String text = "ALL"; int w = client.field_1772.method_1727(text) + 12;
                    SpaceEngine.catHitX[c] = catX; SpaceEngine.catHitW[c] = w;
                    // The selected category is drawn dimmer (grey text, or the icon shaded to
                    // 35%), not brighter.
                    int textColor = (SpaceEngine.currentCategory == c) ? 0xFF666666 : 0xFFFFFFFF;
                    context.method_51433(client.field_1772, text, catX + 6, catY + (catSize - 9) / 2 + 1, textColor, false);
                    catX += w;
                } else {
                    int w = catSize + 12;
                    SpaceEngine.catHitX[c] = catX; SpaceEngine.catHitW[c] = w;
                    class_2960 tex = null;
                    if (c == 1) tex = SpaceEngine.ICON_PLANETS; if (c == 2) tex = SpaceEngine.ICON_MOONS;
                    if (c == 3) tex = SpaceEngine.ICON_STARS; if (c == 4) tex = SpaceEngine.ICON_HOLES;

                    if (tex != null) {
                        int iconPx = catX + (w - catSize) / 2;
                        if (SpaceEngine.currentCategory == c) RenderSystem.setShaderColor(0.35f, 0.35f, 0.35f, 1.0f);
                        drawIcon(context, tex, iconPx, catY, catSize, catSize);
                        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
                    }
                    catX += w;
                }
                if (c < 4) { catX += 2; context.method_25294(catX, catY + 2, catX + 1, catY + catSize - 2, 0xFF3A3A3A); catX += 3; }
            }

            // Every item's hitbox is first marked hidden by setting x to -1. Only items drawn this
            // frame get real coordinates, so filtered-out items cannot be clicked. planetHitboxes
            // needs at least as many rows as menuItems.
            for (int i = 0; i < SpaceEngine.planetHitboxes.length; i++) SpaceEngine.planetHitboxes[i][0] = -1;

            List<Integer> visibleItems = new ArrayList<>();
            // Items are filtered by exact type string ("Planet", "Satellite", "Star", "Hole"). An
            // item whose type matches none of these appears only under ALL.
            for (int i = 0; i < SpaceEngine.menuItems.length; i++) {
                boolean match = false;
                if (SpaceEngine.currentCategory == 0) match = true;
                else if (SpaceEngine.currentCategory == 1 && SpaceEngine.menuItems[i].type.equals("Planet")) match = true;
                else if (SpaceEngine.currentCategory == 2 && SpaceEngine.menuItems[i].type.equals("Satellite")) match = true;
                else if (SpaceEngine.currentCategory == 3 && SpaceEngine.menuItems[i].type.equals("Star")) match = true;
                else if (SpaceEngine.currentCategory == 4 && SpaceEngine.menuItems[i].type.equals("Hole")) match = true;
                if (match) visibleItems.add(i);
            }

            // Orbit and launch modes depend on planets already existing, so an empty planet list
            // disables those buttons and hides the speed controls.
            boolean noPlanets = SpaceEngine.planets.isEmpty();
            int sepX = width - 140; int iconSize = 24;
            int startX = 10; int startY = menuY + 35; int spacingX = 16; int spacingY = 40;
            // Each column takes 40 units (24 icon + 16 spacing), with at least one column. With a
            // width of 854, sepX is 714, the grid width is 699 and there are 17 columns.
            int gridWidth = sepX - startX - 5; int columns = Math.max(1, gridWidth / (iconSize + spacingX));

            // The row count is rounded up and each row is 40 tall, while 65 units (100 - 35) are
            // visible. 40 items in 17 columns make 3 rows, so the maximum scroll is 120 - 65 = 55.
            // This is also where the add menu's upper scroll limit is enforced, since onScroll
            // only clamps at 0.
            int totalRows = (visibleItems.size() + columns - 1) / columns;
            int maxScroll = Math.max(0, totalRows * spacingY - (menuHeight - 35));
            if (SpaceEngine.menuScrollY > maxScroll) SpaceEngine.menuScrollY = maxScroll;
            if (SpaceEngine.menuScrollY < 0) SpaceEngine.menuScrollY = 0;

            // Icons are drawn only inside the region passed to method_44379, from 5 above the
            // first row down to the bar and left of sepX, so scrolled rows stay out of the header
            // and the spawn panel.
            context.method_44379(0, startY - 5, sepX, rectY);
            for (int vi = 0; vi < visibleItems.size(); vi++) {
                int i = visibleItems.get(vi);
                int col = vi % columns; int row = vi / columns;
                int eX = startX + (col * (iconSize + spacingX));
                int eY = startY + (row * spacingY) - (int)SpaceEngine.menuScrollY;

                // The icon quad is drawn inline with the same steps and UV corners as drawIcon,
                // using the current stack matrix.
                RenderSystem.setShaderTexture(0, SpaceEngine.menuItems[i].guiTex);
                RenderSystem.setShader(class_757::method_34542);
                class_289 tessellator = class_289.method_1348();
                class_287 buffer = tessellator.method_60827(class_293.class_5596.field_27382, class_290.field_1585);
                Matrix4f matrix = context.method_51448().method_23760().method_23761();

                buffer.method_22918(matrix, eX, eY, 0f).method_22913(0f, 0f); buffer.method_22918(matrix, eX, eY + iconSize, 0f).method_22913(0f, 1f);
                buffer.method_22918(matrix, eX + iconSize, eY + iconSize, 0f).method_22913(1f, 1f); buffer.method_22918(matrix, eX + iconSize, eY, 0f).method_22913(1f, 0f);
                class_286.method_43433(buffer.method_60800());

                String planetName = SpaceEngine.menuItems[i].name;
                context.method_51448().method_22903();
                // Names are drawn at half scale. Positions are divided by 0.5 so that they land in
                // screen units after the scale, and each name is centred under its icon from its
                // measured width.
                float fScale = 0.5f;
                context.method_51448().method_22905(fScale, fScale, 1f);
                int tw = client.field_1772.method_1727(planetName);
                int tX = (int)((eX + (iconSize / 2.0f)) / fScale) - (tw / 2);
                int tY = (int)((eY + iconSize + 4) / fScale);

                // The selected item gets a dark backdrop and green text; all others use grey text.
                if (i == SpaceEngine.selectedPlanetIndex) {
                    context.method_25294(tX - 4, tY - 2, tX + tw + 4, tY + 9 + 1, 0xAA000000);
                    context.method_51433(client.field_1772, planetName, tX, tY, 0xFF55FF55, false);
                } else {
                    context.method_51433(client.field_1772, planetName, tX, tY, 0xFFAAAAAA, false);
                }
                context.method_51448().method_22909();

                // The hitbox extends 15 units below the icon so that clicking the name also
                // counts.
                SpaceEngine.planetHitboxes[i][0] = eX; SpaceEngine.planetHitboxes[i][1] = eY; SpaceEngine.planetHitboxes[i][2] = iconSize; SpaceEngine.planetHitboxes[i][3] = iconSize + 15;
            }
            context.method_44380();

            context.method_25294(sepX, menuY + 10, sepX + 1, rectY - 10, 0xFF2A2A2A);
            // The S, O and L mode buttons are 20-unit squares 8 apart, starting 10 to the right of
            // the separator. S is always enabled; O and L are disabled when there are no planets.
            int btnS = 20; int gap = 8; int rightStartX = sepX + 10; int btnY = menuY + 20;
            SpaceEngine.staticBtnX = rightStartX; SpaceEngine.staticBtnY = btnY; SpaceEngine.staticBtnW = btnS; SpaceEngine.staticBtnH = btnS;

            drawTinyModeButton(context, client.field_1772, "S", rightStartX, btnY, btnS, SpaceEngine.currentSpawnMode == SpaceEngine.SpawnMode.STATIC, false);
            int nextX = rightStartX + btnS + gap;
            SpaceEngine.orbitBtnX = nextX; SpaceEngine.orbitBtnY = btnY; SpaceEngine.orbitBtnW = btnS; SpaceEngine.orbitBtnH = btnS;
            drawTinyModeButton(context, client.field_1772, "O", nextX, btnY, btnS, SpaceEngine.currentSpawnMode == SpaceEngine.SpawnMode.ORBIT, noPlanets);
            nextX += btnS + gap;
            SpaceEngine.launchBtnX = nextX; SpaceEngine.launchBtnY = btnY; SpaceEngine.launchBtnW = btnS; SpaceEngine.launchBtnH = btnS;
            drawTinyModeButton(context, client.field_1772, "L", nextX, btnY, btnS, SpaceEngine.currentSpawnMode == SpaceEngine.SpawnMode.LAUNCH, noPlanets);

            if ((SpaceEngine.currentSpawnMode == SpaceEngine.SpawnMode.LAUNCH || SpaceEngine.currentSpawnMode == SpaceEngine.SpawnMode.ORBIT) && !noPlanets) {
                SpaceEngine.speedBoxHitX = rightStartX - 5; SpaceEngine.speedBoxHitY = btnY + btnS + 6; SpaceEngine.speedBoxHitW = 65; SpaceEngine.speedBoxHitH = 14;
                SpaceEngine.unitBoxHitX = SpaceEngine.speedBoxHitX + SpaceEngine.speedBoxHitW + 2; SpaceEngine.unitBoxHitY = SpaceEngine.speedBoxHitY; SpaceEngine.unitBoxHitW = 35; SpaceEngine.unitBoxHitH = 14;

                // With automatic orbit speed, the speed box and unit box are greyed out and the
                // unit dropdown stays closed, matching onScroll, which ignores wheel speed changes
                // in that mode.
                boolean speedBlocked = (SpaceEngine.currentSpawnMode == SpaceEngine.SpawnMode.ORBIT && SpaceEngine.autoOrbitSpeed);
                int outC = speedBlocked ? 0xFF444444 : (SpaceEngine.isTypingSpeed ? 0xFF55FF55 : 0xFF555555);
                int txtC = speedBlocked ? 0xFF888888 : 0xFFFFFFFF;

                context.method_25294(SpaceEngine.speedBoxHitX, SpaceEngine.speedBoxHitY, SpaceEngine.speedBoxHitX + SpaceEngine.speedBoxHitW, SpaceEngine.speedBoxHitY + SpaceEngine.speedBoxHitH, 0xFF111111);
                drawOutline(context, SpaceEngine.speedBoxHitX, SpaceEngine.speedBoxHitY, SpaceEngine.speedBoxHitW, SpaceEngine.speedBoxHitH, outC);

                // Trim from the left so the end of the value stays visible
                String dispSpeed = SpaceEngine.isTypingSpeed ? SpaceEngine.typedSpeed + "_" : String.format(Locale.US, "%.1f", SpaceEngine.inputSpeed);
                while(client.field_1772.method_1727(dispSpeed) > SpaceEngine.speedBoxHitW - 4 && dispSpeed.length() > 1) dispSpeed = dispSpeed.substring(1);
                context.method_51433(client.field_1772, dispSpeed, SpaceEngine.speedBoxHitX + 3, SpaceEngine.speedBoxHitY + 3, txtC, false);

                context.method_25294(SpaceEngine.unitBoxHitX, SpaceEngine.unitBoxHitY, SpaceEngine.unitBoxHitX + SpaceEngine.unitBoxHitW, SpaceEngine.unitBoxHitY + SpaceEngine.unitBoxHitH, 0xFF222222);
                drawOutline(context, SpaceEngine.unitBoxHitX, SpaceEngine.unitBoxHitY, SpaceEngine.unitBoxHitW, SpaceEngine.unitBoxHitH, speedBlocked ? 0xFF444444 : 0xFF555555);
                // The label is picked by speedUnitIndex, so the index must stay within these four
                // entries, in this order.
                String[] unitNames = {"c", "km/s", "km/h", "m/s"};
                context.method_51433(client.field_1772, unitNames[SpaceEngine.speedUnitIndex], SpaceEngine.unitBoxHitX + 3, SpaceEngine.unitBoxHitY + 3, speedBlocked ? 0xFF555555 : 0xFFAAAAAA, false);

                if (SpaceEngine.isUnitMenuOpen && !speedBlocked) {
                    // The dropdown opens upward: four 14-unit items stacked so that the bottom
                    // item touches the top of the unit box. The item under the cursor is shaded;
                    // selection is not handled here.
                    SpaceEngine.unitMenuHitW = SpaceEngine.unitBoxHitW; SpaceEngine.unitMenuHitH = 14 * 4;
                    SpaceEngine.unitMenuHitX = SpaceEngine.unitBoxHitX; SpaceEngine.unitMenuHitY = SpaceEngine.unitBoxHitY - SpaceEngine.unitMenuHitH;
                    context.method_25294(SpaceEngine.unitMenuHitX, SpaceEngine.unitMenuHitY, SpaceEngine.unitMenuHitX + SpaceEngine.unitMenuHitW, SpaceEngine.unitMenuHitY + SpaceEngine.unitMenuHitH, 0xFA060606);
                    drawOutline(context, SpaceEngine.unitMenuHitX, SpaceEngine.unitMenuHitY, SpaceEngine.unitMenuHitW, SpaceEngine.unitMenuHitH, 0xFF777777);
                    double mX = client.field_1729.method_1603() * width / client.method_22683().method_4480();
                    double mY = client.field_1729.method_1604() * height / client.method_22683().method_4507();
                    for (int i = 0; i < 4; i++) {
                        int itemY = SpaceEngine.unitMenuHitY + (i * 14);
                        if (mX >= SpaceEngine.unitMenuHitX && mX <= SpaceEngine.unitMenuHitX + SpaceEngine.unitMenuHitW && mY >= itemY && mY < itemY + 14) {
                            context.method_25294(SpaceEngine.unitMenuHitX, itemY, SpaceEngine.unitMenuHitX + SpaceEngine.unitMenuHitW, itemY + 14, 0xFF333333);
                        }
                        context.method_51433(client.field_1772, unitNames[i], SpaceEngine.unitMenuHitX + 3, itemY + 3, 0xFFFFFFFF, false);
                    }
                }

                if (SpaceEngine.currentSpawnMode == SpaceEngine.SpawnMode.ORBIT) {
                    // The Auto switch is a 20 × 10 box under the speed box, green when automatic
                    // orbit speed is on and red when it is off, with its label 24 units to the
                    // right.
                    SpaceEngine.autoToggleHitW = 20; SpaceEngine.autoToggleHitH = 10;
                    SpaceEngine.autoToggleHitX = SpaceEngine.speedBoxHitX; SpaceEngine.autoToggleHitY = SpaceEngine.speedBoxHitY + SpaceEngine.speedBoxHitH + 4;

                    int toggleColor = SpaceEngine.autoOrbitSpeed ? 0xFF225522 : 0xFF552222;
                    int toggleOut = SpaceEngine.autoOrbitSpeed ? 0xFF55FF55 : 0xFFFF5555;
                    context.method_25294(SpaceEngine.autoToggleHitX, SpaceEngine.autoToggleHitY, SpaceEngine.autoToggleHitX + SpaceEngine.autoToggleHitW, SpaceEngine.autoToggleHitY + SpaceEngine.autoToggleHitH, toggleColor);
                    drawOutline(context, SpaceEngine.autoToggleHitX, SpaceEngine.autoToggleHitY, SpaceEngine.autoToggleHitW, SpaceEngine.autoToggleHitH, toggleOut);
                    context.method_51433(client.field_1772, "Auto", SpaceEngine.autoToggleHitX + 24, SpaceEngine.autoToggleHitY + 1, 0xFFAAAAAA, false);
                }
            }
        }

        // The bottom bar is drawn after the menus so its top line sits over their lower edges.
        // When paused, a 2-unit white line appears directly above it.
        context.method_25294(0, rectY, width, height, 0xFA060606);
        context.method_25294(0, rectY, width, rectY + 1, 0xFF2A2A2A);
        if (SpaceEngine.isPaused) context.method_25294(0, rectY - 2, width, rectY, 0xFFFFFFFF);

        int centerY = rectY + barHeight / 2;
        int playIconPadX = 6; int playIconPadY = 2;
        String playIcon = SpaceEngine.isPaused ? "||" : ">";
        // Buttons in the bar are vertically centred on centerY. drawButton returns the width it
        // used, and that width becomes both the hit rectangle and the x step to the next element.
        int playBtnX = 10; int btnH = 9 + playIconPadY * 2; int playBtnY = centerY - (btnH / 2);
        int playBtnW = drawButton(context, client.field_1772, playIcon, playBtnX, playBtnY, playIconPadX, playIconPadY, SpaceEngine.isPaused);
        SpaceEngine.playHitX = playBtnX; SpaceEngine.playHitY = playBtnY; SpaceEngine.playHitW = playBtnW; SpaceEngine.playHitH = btnH;

        int arrowsX = playBtnX + playBtnW + 8; int arrowPadX = 2; int arrowPadY = 2;
        int arrowBtnH = 9 + arrowPadY * 2;
        int arrowBtnY = centerY - (arrowBtnH / 2);

        // The arrow buttons are highlighted from the downPressed and upPressed flags, not from
        // hovering.
        int leftArrowW = drawButton(context, client.field_1772, "<", arrowsX, arrowBtnY, arrowPadX, arrowPadY, SpaceEngine.downPressed);
        SpaceEngine.leftArrowHitX = arrowsX; SpaceEngine.leftArrowHitY = arrowBtnY; SpaceEngine.leftArrowHitW = leftArrowW; SpaceEngine.leftArrowHitH = arrowBtnH;

        int rightArrowX = arrowsX + leftArrowW + 1;
        int rightArrowW = drawButton(context, client.field_1772, ">", rightArrowX, arrowBtnY, arrowPadX, arrowPadY, SpaceEngine.upPressed);
        SpaceEngine.rightArrowHitX = rightArrowX; SpaceEngine.rightArrowHitY = arrowBtnY; SpaceEngine.rightArrowHitW = rightArrowW; SpaceEngine.rightArrowHitH = arrowBtnH;

        // The date shown is a fixed base date plus the simulation seconds. Years outside ±9999 are
        // shown as "Year" plus formatCompact instead of the yyyy pattern.
        LocalDateTime baseDate = LocalDateTime.of(2026, 1, 1, 12, 0);
        String timeText;
        try {
            LocalDateTime currentDate = baseDate.plusSeconds((long)SpaceEngine.simTimeSeconds);
            int year = currentDate.getYear();
            if (year > 9999 || year < -9999) timeText = "Year " + formatCompact(year);
            else {
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd  HH:mm");
                timeText = currentDate.format(formatter);
            }
        } catch (Exception e) {
            double yrsPassed = SpaceEngine.simTimeSeconds / 31536000.0;
            timeText = "Year " + formatCompact(2026.0 + yrsPassed);
        }

        String scaleText = formatTimeScale(SpaceEngine.timeScale);
        int timeX = rightArrowX + rightArrowW + 12;
        int textY = centerY - 9 / 2;
        context.method_51433(client.field_1772, timeText, timeX, textY, 0xFFFFFFFF, false);

        // The separator is placed 8 units after the measured date text, so the time-scale label
        // moves as the date's width changes.
        int sepX = timeX + client.field_1772.method_1727(timeText) + 8;
        context.method_25294(sepX, centerY - 6, sepX + 1, centerY + 6, 0xFF555555);
        int scaleX = sepX + 8;
        context.method_51433(client.field_1772, scaleText, scaleX, textY, 0xFFAAAAAA, false);

        String[] rightButtons = {"Add", "Tools"};
        int btnPadX = 6; int gap = 8; int totalRightWidth = 0;
        // The total width includes the gap after every button, including the last. The row
        // therefore starts so that the last button ends 8 + 10 = 18 units from the right edge.
        for (String btn : rightButtons) totalRightWidth += client.field_1772.method_1727(btn) + (btnPadX * 2) + gap;

        int currX = width - totalRightWidth - 10;
        int rightBtnH = 9 + 4; int rightBtnY = centerY - (rightBtnH / 2);

        for (String btn : rightButtons) {
            // The Add and Tools buttons are highlighted while their menu is open, and their hit
            // rectangles are stored by name.
            boolean highlight = (btn.equals("Add") && SpaceEngine.isAddMenuOpen) || (btn.equals("Tools") && SpaceEngine.isToolsMenuOpen);
            int w = drawButton(context, client.field_1772, btn, currX, rightBtnY, btnPadX, 2, highlight);
            if (btn.equals("Add")) { SpaceEngine.addBtnX = currX; SpaceEngine.addBtnY = rightBtnY; SpaceEngine.addBtnW = w; SpaceEngine.addBtnH = rightBtnH; }
            if (btn.equals("Tools")) { SpaceEngine.toolsBtnX = currX; SpaceEngine.toolsBtnY = rightBtnY; SpaceEngine.toolsBtnW = w; SpaceEngine.toolsBtnH = rightBtnH; }
            currX += w + gap;
        }

        if (SpaceEngine.lineStart3D != null && SpaceEngine.lineEnd3D != null && SpaceEngine.textMidPoint3D != null && !SpaceEngine.projectionText.isEmpty() && !SpaceEngine.isWelcomeMenuOpen) {
            // The measurement label rebuilds a perspective with a 70° field and an aspect from the
            // window's other size pair. It turns by the camera's x then y rotation in degrees.
            // Points are taken relative to the camera position before the float cast, so the
            // values stay small.
            Matrix4f proj = new Matrix4f().setPerspective((float) Math.toRadians(70.0), (float) client.method_22683().method_4489() / client.method_22683().method_4506(), 0.1f, 1000000.0f);
            Matrix4f view = new Matrix4f().rotateX((float) Math.toRadians(CameraManager.rot.x)).rotateY((float) Math.toRadians(CameraManager.rot.y));

            Vector4f startClip = new Vector4f((float)(SpaceEngine.lineStart3D.x - CameraManager.pos.x), (float)(SpaceEngine.lineStart3D.y - CameraManager.pos.y), (float)(SpaceEngine.lineStart3D.z - CameraManager.pos.z), 1.0f);
            view.transform(startClip); proj.transform(startClip);

            Vector4f endClip = new Vector4f((float)(SpaceEngine.lineEnd3D.x - CameraManager.pos.x), (float)(SpaceEngine.lineEnd3D.y - CameraManager.pos.y), (float)(SpaceEngine.lineEnd3D.z - CameraManager.pos.z), 1.0f);
            view.transform(endClip); proj.transform(endClip);

            Vector4f midClip = new Vector4f((float)(SpaceEngine.textMidPoint3D.x - CameraManager.pos.x), (float)(SpaceEngine.textMidPoint3D.y - CameraManager.pos.y), (float)(SpaceEngine.textMidPoint3D.z - CameraManager.pos.z), 1.0f);
            view.transform(midClip); proj.transform(midClip);

            // All three points must be in front of the camera (w above 0.1), or the whole label is
            // skipped. Each clip point is divided by w and mapped to layout units; NDC x of 0
            // lands at width / 2 and NDC y of 1 at the top.
            if (startClip.w > 0.1f && endClip.w > 0.1f && midClip.w > 0.1f) {
                float sX = ((startClip.x / startClip.w + 1) / 2) * width; float sY = ((1 - startClip.y / startClip.w) / 2) * height;
                float eX = ((endClip.x / endClip.w + 1) / 2) * width; float eY = ((1 - endClip.y / endClip.w) / 2) * height;
                float midX = ((midClip.x / midClip.w + 1) / 2) * width; float midY = ((1 - midClip.y / midClip.w) / 2) * height;
                // The angle of the projected line sets the text rotation. Angles past ±90° are
                // turned by half a turn, so a line drawn right to left still reads left to right.
                float angle = (float) Math.atan2(eY - sY, eX - sX);
                // Keep the label upright
                if (angle > Math.PI / 2 || angle < -Math.PI / 2) angle += Math.PI;
                // The scale shrinks with distance (80 / w), clamped to 0.4 to 2.5. For w = 40 it
                // is 2.0, and for w = 400 the raw 0.2 rises to 0.4.
                float dynScale = Math.max(0.4f, Math.min(80.0f / midClip.w, 2.5f));

                context.method_51448().method_22903();
                context.method_51448().method_46416(midX, midY, 0.0F);
                context.method_51448().method_22907(new Quaternionf().rotationZ(angle));
                context.method_51448().method_22905(dynScale, dynScale, 1.0f);

                int tw = client.field_1772.method_1727(SpaceEngine.projectionText);
                int th = 9;
                // The text is centred on the midpoint and raised its own height plus 2, so it sits
                // above the line instead of across it.
                context.method_51433(client.field_1772, SpaceEngine.projectionText, -tw / 2, -th - 2, 0xFFFFFFFF, true);
                context.method_51448().method_22909();
            }
        }

        RenderSystem.disableDepthTest();
        // Each notification eases toward its slot 10 + 20i and loses life by the frame delta. The
        // first three live ones fade in at 5 per second; later ones or expired ones fade out at 4
        // per second. A new message at index 0 therefore pushes the fourth one into fading.
        for (int i = 0; i < SpaceEngine.notifications.size(); i++) {
            SpaceEngine.Notification n = SpaceEngine.notifications.get(i);
            n.targetY = 10 + i * 20;
            n.currentY += (n.targetY - n.currentY) * Math.min(1.0, dtUI * 15);
            n.life -= dtUI;
            if (i < 3 && !(n.life <= 0)) n.alpha += dtUI * 5.0; else n.alpha -= dtUI * 4.0;
            if (n.alpha > 1.0) n.alpha = 1.0;
            // After a removal, i is stepped back so the element that moved into this index is not
            // skipped.
            if (n.alpha <= 0) { SpaceEngine.notifications.remove(i); i--; continue; }
            int textW = client.field_1772.method_1727(n.text); int notifW = textW + 16; int notifH = 16;
            // Cards are right-aligned 10 units from the edge. Every colour gets the same alpha
            // byte, and a 2-unit green strip marks the right side.
            int x = width - notifW - 10; int y = (int)Math.round(n.currentY); int aInt = (int)(n.alpha * 255);
            if (aInt > 5) {
                context.method_25294(x, y, x + notifW, y + notifH, (aInt << 24) | 0x111111);
                drawOutline(context, x, y, notifW, notifH, (aInt << 24) | 0x555555);
                context.method_25294(x + notifW - 2, y, x + notifW, y + notifH, (aInt << 24) | 0x55FF55);
                context.method_51433(client.field_1772, n.text, x + 6, y + 4, (aInt << 24) | 0xFFFFFF, false);
            }
        }

        // Custom cursor, hidden while the camera is being rotated
        if (!CameraManager.isRotating() && !SpaceEngine.isWelcomeMenuOpen) {
            double mX = client.field_1729.method_1603() * width / client.method_22683().method_4480();
            double mY = client.field_1729.method_1604() * height / client.method_22683().method_4507();

            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);

            RenderSystem.setShader(class_757::method_34540);

            if (SpaceEngine.isPlacingPlanet && SpaceEngine.currentSpawnMode == SpaceEngine.SpawnMode.LAUNCH) {
                int aimSize = 24;
                drawIcon(context, SpaceEngine.CURSOR_AIM_TEX, (int)mX - (aimSize / 2), (int)mY - (aimSize / 2), aimSize, aimSize);
            } else {
                int currentRegularSize = 24;
                drawIcon(context, SpaceEngine.CURSOR_TEX, (int)mX, (int)mY, currentRegularSize, currentRegularSize);
            }

            // Depth testing is turned back on only when the cursor is drawn. When the cursor is
            // hidden, the overlay leaves depth testing off.
            RenderSystem.enableDepthTest();
        }

        // This pops the push made right after the projection was set, restoring the caller's
        // stack.
        context.method_51448().method_22909();
    }

    /**
     * Draws one textured quad across the full texture, in the order top-left, bottom-left,
     * bottom-right, top-right. It uses the current stack matrix, so enclosing translates and
     * scales (such as the welcome panel's) apply, and the shader colour set beforehand tints it.
     */
    public static void drawIcon(class_332 context, class_2960 tex, int x, int y, int w, int h) {
        RenderSystem.setShaderTexture(0, tex);
        RenderSystem.setShader(class_757::method_34542);
        class_289 tessellator = class_289.method_1348();
        class_287 buffer = tessellator.method_60827(class_293.class_5596.field_27382, class_290.field_1585);
        Matrix4f matrix = context.method_51448().method_23760().method_23761();
        buffer.method_22918(matrix, x, y, 0f).method_22913(0f, 0f);
        buffer.method_22918(matrix, x, y + h, 0f).method_22913(0f, 1f);
        buffer.method_22918(matrix, x + w, y + h, 0f).method_22913(1f, 1f);
        buffer.method_22918(matrix, x + w, y, 0f).method_22913(1f, 0f);
        class_286.method_43433(buffer.method_60800());
    }

    /**
     * Sizes itself from the text: its width is text width + 2·padX and its height is 9 + 2·padY.
     * It returns the width so callers can place the next element and record hit areas. Normal
     * buttons get a half-transparent white outline; highlighted ones get a solid one.
     */
    public static int drawButton(class_332 context, class_327 textRenderer, String text, int x, int y, int padX, int padY, boolean isHighlight) {
        int textW = textRenderer.method_1727(text); int btnW = textW + (padX * 2); int btnH = 9 + (padY * 2);
        context.method_25294(x, y, x + btnW, y + btnH, isHighlight ? 0xFF111111 : 0xFF000000);
        drawOutline(context, x, y, btnW, btnH, isHighlight ? 0xFFFFFFFF : 0x80FFFFFF);
        context.method_51433(textRenderer, text, x + padX, y + padY, 0xFFFFFFFF, false);
        return btnW;
    }

    /**
     * The label is left-aligned 5 units in, and ON or OFF is right-aligned 5 units from the edge.
     * Both are vertically centred as (h - 9) / 2 + 1, which is 4 for a 16-unit row.
     */
    public static void drawMenuToggle(class_332 context, class_327 tr, String text, int x, int y, int w, int h, boolean isOn) {
        context.method_25294(x, y, x + w, y + h, isOn ? 0xFF153315 : 0xFF111111);
        drawOutline(context, x, y, w, h, isOn ? 0xFF55FF55 : 0xFF444444);
        context.method_51433(tr, text, x + 5, y + (h - 9) / 2 + 1, 0xFFFFFFFF, false);
        String state = isOn ? "ON" : "OFF";
        int stateW = tr.method_1727(state);
        context.method_51433(tr, state, x + w - stateW - 5, y + (h - 9) / 2 + 1, isOn ? 0xFF55FF55 : 0xFFAAAAAA, false);
    }

    /**
     * Always drawn with a red outline and dark red fill, with the caller's text colour. The text
     * is centred horizontally from its measured width.
     */
    public static void drawMenuAction(class_332 context, class_327 tr, String text, int x, int y, int w, int h, int textColor) {
        context.method_25294(x, y, x + w, y + h, 0xFF220808);
        drawOutline(context, x, y, w, h, 0xFFFF5555);
        int textX = x + (w - tr.method_1727(text)) / 2;
        context.method_51433(tr, text, textX, y + (h - 9) / 2 + 1, textColor, false);
    }

    /**
     * Disabled takes precedence over active for all three colours, so a disabled button never
     * looks selected.
     */
    public static void drawTinyModeButton(class_332 context, class_327 tr, String letter, int x, int y, int size, boolean active, boolean disabled) {
        int bgColor = disabled ? 0xFF111111 : (active ? 0xFF333333 : 0xFF080808);
        int outlineColor = disabled ? 0xFF2A2A2A : (active ? 0xFFFFFFFF : 0xFF555555);
        int textColor = disabled ? 0xFF555555 : (active ? 0xFFFFFFAA : 0xFFAAAAAA);
        context.method_25294(x, y, x + size, y + size, bgColor);
        drawOutline(context, x, y, size, size, outlineColor);
        int tx = x + (size - tr.method_1727(letter)) / 2;
        int ty = y + (size - 9) / 2 + 1;
        context.method_51433(tr, letter, tx, ty, textColor, false);
    }

    /**
     * Draws four one-unit strips inside the rectangle's edges: top, bottom, left, right. The
     * corners are painted twice, and for sizes under 2 the strips overlap.
     */
    public static void drawOutline(class_332 context, int x, int y, int width, int height, int color) {
        context.method_25294(x, y, x + width, y + 1, color); context.method_25294(x, y + height - 1, x + width, y + height, color);
        context.method_25294(x, y, x + 1, y + height, color); context.method_25294(x + width - 1, y, x + width, y + height, color);
    }

    /**
     * Draws a soft disc over the screen position of a body. The disc's radius is six body radii
     * projected at its depth. It returns early, drawing nothing, when the body is behind the
     * camera (view z not negative), when w is below 0.1, or when the disc would be under one
     * pixel.
     */
    public static void drawSunGlow(SpaceEngine.Planet p, Matrix4f rotViewMatrix, Matrix4f projMatrix) {
        class_310 client = class_310.method_1551();
        // Layout here uses the window's other size pair, the same pair renderUI uses for the
        // aspect ratio, because this draws with its own orthographic projection instead of the
        // overlay's.
        int width = client.method_22683().method_4489(); int height = client.method_22683().method_4506();
        Vector4f posClip = new Vector4f((float)(p.pos.x - CameraManager.pos.x), (float)(p.pos.y - CameraManager.pos.y), (float)(p.pos.z - CameraManager.pos.z), 1.0f);
        rotViewMatrix.transform(posClip);
        float zView = posClip.z;
        if (zView >= 0) return;
        projMatrix.transform(posClip);
        if (posClip.w < 0.1f) return;
        float ndcX = posClip.x / posClip.w; float ndcY = posClip.y / posClip.w;
        float sX = (ndcX + 1.0f) / 2.0f * width; float sY = (1.0f - ndcY) / 2.0f * height;
        // The radius is 6 × radius / distance, scaled by the projection's m11 and half the height.
        // A radius of 10 at view z -1000 with m11 of 1.5 and a height of 1080 gives 0.06 × 1.5 ×
        // 540 ≈ 48.6 pixels.
        float fovScale = projMatrix.m11(); float screenRadius = (float)((p.radius * 6.0) / -zView) * fovScale * height * 0.5f;
        if (screenRadius < 1.0f) return;
        // Additive blending
        RenderSystem.enableBlend(); RenderSystem.blendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
        RenderSystem.disableDepthTest(); RenderSystem.depthMask(false);
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        RenderSystem.setShader(class_757::method_34540);
        // This ortho uses the same pixel units and top-left origin as the glow centre computed
        // above. The caller's projection is restored at the end.
        Matrix4f ortho = new Matrix4f().setOrtho(0, width, height, 0, -1000.0f, 1000.0f);
        RenderSystem.setProjectionMatrix(ortho, class_8251.field_43361);
        class_289 tessellator = class_289.method_1348();
        class_287 buffer = tessellator.method_60827(class_293.class_5596.field_27379, class_290.field_1576);
        Matrix4f mat = new Matrix4f().translate(sX, sY, 0);
        int r = 255, g = 255, b = 255;
        // Glow tint by star temperature
        if (p.temperature > 0) {
            if (p.temperature <= 3500) { r = 255; g = 100; b = 30; } else if (p.temperature <= 4500) { r = 255; g = 180; b = 107; } else if (p.temperature <= 6000) { r = 255; g = 245; b = 230; } else if (p.temperature <= 10000) { r = 200; g = 220; b = 255; } else { r = 150; g = 180; b = 255; }
        }
        // The circle is split into 64 segments, each adding the centre at alpha 200 and two rim
        // points at alpha 0. The colour therefore fades from the centre to the edge; more segments
        // make a rounder rim.
        int segments = 64;
        for (int i = 0; i < segments; i++) {
            float a1 = (float)(i * Math.PI * 2 / segments); float a2 = (float)((i + 1) * Math.PI * 2 / segments);
            buffer.method_22918(mat, 0, 0, 0).method_1336(r, g, b, 200); buffer.method_22918(mat, (float)Math.cos(a1) * screenRadius, (float)Math.sin(a1) * screenRadius, 0).method_1336(r, g, b, 0); buffer.method_22918(mat, (float)Math.cos(a2) * screenRadius, (float)Math.sin(a2) * screenRadius, 0).method_1336(r, g, b, 0);
        }
        class_286.method_43433(buffer.method_60800());
        // Restores the caller's projection, depth test, depth writes and default blending. Code
        // drawn after this glow relies on that state being back in place.
        RenderSystem.setProjectionMatrix(projMatrix, class_8251.field_43360);
        RenderSystem.enableDepthTest(); RenderSystem.depthMask(true); RenderSystem.defaultBlendFunc();
    }

    /**
     * Draws one textured quad for a face of the sky, using the tessellator and matrix the caller
     * provides. The four corners get UVs (0,0), (0,1), (1,1), (1,0) in argument order, so they
     * must be passed in that winding for the texture to appear the right way round.
     */
    public static void drawSkyFace(class_289 tessellator, Matrix4f matrix, class_2960 texture, float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3, float z3, float x4, float y4, float z4) {
        RenderSystem.setShader(class_757::method_34542); RenderSystem.setShaderTexture(0, texture);
        class_287 buffer = tessellator.method_60827(class_293.class_5596.field_27382, class_290.field_1585);
        buffer.method_22918(matrix, x1, y1, z1).method_22913(0, 0); buffer.method_22918(matrix, x2, y2, z2).method_22913(0, 1); buffer.method_22918(matrix, x3, y3, z3).method_22913(1, 1); buffer.method_22918(matrix, x4, y4, z4).method_22913(1, 0);
        class_286.method_43433(buffer.method_60800());
    }
}
