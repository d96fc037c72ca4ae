/*
 * Turns raw GLFW keyboard and mouse state into changes to the static simulation and UI state held
 * in SpaceEngine and CameraManager. Each call compares the current key and button states with
 * latch flags saved on the previous call, so most actions fire once per press rather than once per
 * call. Two modes exist: normally, left clicks run through a chain of hitbox checks in priority
 * order, and a uiClicked flag stops later handlers once one has consumed the click; while a number
 * field is being typed into, only digit editing and the clicks that end typing are handled. The
 * hitbox coordinates and sizes are read from SpaceEngine fields, so they must match the layout the
 * UI is drawn with.
 */
package evlafen.remake;

import net.minecraft.class_156;
import net.minecraft.class_310;

import org.joml.Vector3d;
import org.joml.Vector3f;
import org.lwjgl.glfw.GLFW;

public class SpaceInput {

    public static void onScroll(double yoffset) {}

    /**
     * Reads the window's current input and updates state once per call. Because press detection
     * relies on flags kept between calls, skipping calls while a button is held hides that press.
     */
    public static void processInput(long window) {

        class_310 client = class_310.method_1551();

        // The keys read while typing a number.
        int[] keysToCheck = {
                GLFW.GLFW_KEY_0, GLFW.GLFW_KEY_1, GLFW.GLFW_KEY_2, GLFW.GLFW_KEY_3, GLFW.GLFW_KEY_4, GLFW.GLFW_KEY_5, GLFW.GLFW_KEY_6, GLFW.GLFW_KEY_7, GLFW.GLFW_KEY_8, GLFW.GLFW_KEY_9,
                GLFW.GLFW_KEY_KP_0, GLFW.GLFW_KEY_KP_1, GLFW.GLFW_KEY_KP_2, GLFW.GLFW_KEY_KP_3, GLFW.GLFW_KEY_KP_4, GLFW.GLFW_KEY_KP_5, GLFW.GLFW_KEY_KP_6, GLFW.GLFW_KEY_KP_7, GLFW.GLFW_KEY_KP_8, GLFW.GLFW_KEY_KP_9,
                GLFW.GLFW_KEY_PERIOD, GLFW.GLFW_KEY_KP_DECIMAL, GLFW.GLFW_KEY_BACKSPACE, GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_KP_ENTER, GLFW.GLFW_KEY_ESCAPE, GLFW.GLFW_KEY_MINUS, GLFW.GLFW_KEY_KP_SUBTRACT
        };

        // Any active text field switches to the typing branch, where camera movement, time
        // controls and normal clicks are all ignored.
        if (!SpaceEngine.isTypingSpeed && !SpaceEngine.isTypingPlanetEdit) {

            // Refreshing keyStates here means that when typing starts, a key that is already held
            // is not seen as a fresh press by the justPressed comparison in the typing branch.
            for (int k : keysToCheck) { SpaceEngine.keyStates[k] = (GLFW.glfwGetKey(window, k) == GLFW.GLFW_PRESS); }

            // Без планет остаётся только статический режим
            if (SpaceEngine.planets.isEmpty() && SpaceEngine.currentSpawnMode != SpaceEngine.SpawnMode.STATIC) {
                // ORBIT needs a target planet and LAUNCH is only offered while planets exist, so
                // an empty scene forces STATIC.
                SpaceEngine.currentSpawnMode = SpaceEngine.SpawnMode.STATIC;
            }

            if (GLFW.glfwGetKey(window, GLFW.GLFW_KEY_SPACE) == GLFW.GLFW_PRESS) {
                // spacePressed latches the key so holding Space toggles pause once, not on every
                // call.
                if (!SpaceEngine.spacePressed) { SpaceEngine.isPaused = !SpaceEngine.isPaused; SpaceEngine.spacePressed = true; }
            } else { SpaceEngine.spacePressed = false; }

            if (GLFW.glfwGetKey(window, GLFW.GLFW_KEY_UP) == GLFW.GLFW_PRESS) {
                // Each press doubles the speed, with no upper limit.
                if (!SpaceEngine.upPressed) { SpaceEngine.timeScale *= 2.0; SpaceEngine.upPressed = true; }
            } else { SpaceEngine.upPressed = false; }

            if (GLFW.glfwGetKey(window, GLFW.GLFW_KEY_DOWN) == GLFW.GLFW_PRESS) {
                // Halving is floored at 0.001; for example 0.0016 becomes 0.0008 and is clamped
                // back up to 0.001.
                if (!SpaceEngine.downPressed) { SpaceEngine.timeScale /= 2.0; if (SpaceEngine.timeScale < 0.001) SpaceEngine.timeScale = 0.001; SpaceEngine.downPressed = true; }
            } else { SpaceEngine.downPressed = false; }

            if (GLFW.glfwGetMouseButton(window, GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS) {
                if (!SpaceEngine.isLMBPressed) {
                    SpaceEngine.isLMBPressed = true;
                    // Scales the raw cursor position by the ratio of two window sizes, so the
                    // result is in the same units as the stored hitboxes.
                    double mouseX = client.field_1729.method_1603() * client.method_22683().method_4486() / client.method_22683().method_4480();
                    double mouseY = client.field_1729.method_1604() * client.method_22683().method_4502() / client.method_22683().method_4507();

                    if (SpaceEngine.isWelcomeMenuOpen) {
                        // The panel layout here must match the one it is drawn with, above the
                        // 26-unit bar. Example: a height of 200 gives rectY 174, availableH 124 and
                        // scale 124/245 ≈ 0.51, so the panel is 136 wide. The scale never drops
                        // below 0.3.
                        int rectY = client.method_22683().method_4502() - 26;
                        int panelW = 270, panelH = 245;
                        int availableH = rectY - 20 - 30;
                        float scale = 1.0f;
                        if (availableH < panelH) { scale = Math.max(0.3f, (float)availableH / panelH); }
                        int scaledW = (int)(panelW * scale);
                        int panelX = (client.method_22683().method_4486() - scaledW) / 2;
                        int panelY = 30;

                        // Undoes the panel offset and scale so button fields can be stored in
                        // unscaled panel units; for example, with panelX 100 and scale 0.5, a
                        // mouseX of 150 gives localX 100.
                        double localX = (mouseX - panelX) / scale;
                        double localY = (mouseY - panelY) / scale;

                        // The first three buttons each pass a fixed address string to
                        // class_156.method_668().method_670. The fourth button closes the panel.
                        if (localX >= SpaceEngine.modBtnX && localX <= SpaceEngine.modBtnX + SpaceEngine.modBtnS && localY >= SpaceEngine.modBtnY && localY <= SpaceEngine.modBtnY + SpaceEngine.modBtnS) class_156.method_668().method_670("https://modrinth.com/user/example-user");
                        else if (localX >= SpaceEngine.tgBtnX && localX <= SpaceEngine.tgBtnX + SpaceEngine.tgBtnS && localY >= SpaceEngine.tgBtnY && localY <= SpaceEngine.tgBtnY + SpaceEngine.tgBtnS) class_156.method_668().method_670("https://t.me/+exampleInvite");
                        else if (localX >= SpaceEngine.daBtnX && localX <= SpaceEngine.daBtnX + SpaceEngine.daBtnS && localY >= SpaceEngine.daBtnY && localY <= SpaceEngine.daBtnY + SpaceEngine.daBtnS) class_156.method_668().method_670("https://www.donationalerts.com/r/example-user");
                        else if (localX >= SpaceEngine.closeBtnX && localX <= SpaceEngine.closeBtnX + SpaceEngine.closeBtnW && localY >= SpaceEngine.closeBtnY && localY <= SpaceEngine.closeBtnY + SpaceEngine.closeBtnH) { SpaceEngine.isWelcomeMenuOpen = false; }
                        // Returning here means the welcome panel swallows every left click, even
                        // one outside it, and this call also skips right-click and camera
                        // handling.
                        return;
                    }

                    // Set by whichever handler consumes the click. Every later handler checks it,
                    // so a single click never triggers two actions.
                    boolean uiClicked = false;

                    // The planet edit menu only exists while the camera is locked onto a planet.
                    if (CameraManager.isLocked && CameraManager.lockedTarget != null && !SpaceEngine.isWelcomeMenuOpen) {

                        if (mouseX >= SpaceEngine.minBtnX && mouseX <= SpaceEngine.minBtnX + SpaceEngine.minBtnW && mouseY >= SpaceEngine.minBtnY && mouseY <= SpaceEngine.minBtnY + SpaceEngine.minBtnH) {
                            SpaceEngine.isEditMenuMinimized = !SpaceEngine.isEditMenuMinimized; uiClicked = true;
                        }
                        else if (mouseX >= SpaceEngine.flashBtnX && mouseX <= SpaceEngine.flashBtnX + SpaceEngine.flashBtnS && mouseY >= SpaceEngine.flashBtnY && mouseY <= SpaceEngine.flashBtnY + SpaceEngine.flashBtnS) {
                            SpaceEngine.editFlashlight = !SpaceEngine.editFlashlight; uiClicked = true;
                        }
                        else if (mouseX >= SpaceEngine.raysBtnX && mouseX <= SpaceEngine.raysBtnX + SpaceEngine.raysBtnS && mouseY >= SpaceEngine.raysBtnY && mouseY <= SpaceEngine.raysBtnY + SpaceEngine.raysBtnS) {
                            SpaceEngine.editRays = !SpaceEngine.editRays; uiClicked = true;
                        }
                        else if (mouseX >= SpaceEngine.currentEditMenuX && mouseX <= SpaceEngine.currentEditMenuX + SpaceEngine.currentEditMenuW && mouseY >= 0 && mouseY <= client.method_22683().method_4502() - 22) {
                            uiClicked = true;
                            if (!SpaceEngine.isEditMenuMinimized) {
                                // There are six editable fields. Only the first three have a row
                                // of five multiplier boxes, and those boxes are tested before the
                                // field's own text box.
                                for (int i = 0; i < 6; i++) {
                                    boolean multHit = false;
                                    if (i < 3) {
                                        for (int j = 0; j < 5; j++) {
                                            if (mouseX >= SpaceEngine.multBoxHits[i][j][0] && mouseX <= SpaceEngine.multBoxHits[i][j][0] + SpaceEngine.multBoxHits[i][j][2] && mouseY >= SpaceEngine.multBoxHits[i][j][1] && mouseY <= SpaceEngine.multBoxHits[i][j][1] + SpaceEngine.multBoxHits[i][j][3]) {
                                                // The box index j picks the factor; for example, the
                                                // second box on the radius row turns a radius of 4
                                                // into 2.
                                                double[] mults = {0.1, 0.5, 2.0, 5.0, 10.0}; double m = mults[j]; SpaceEngine.Planet p = CameraManager.lockedTarget;
                                                // Field 0 scales mass, field 1 scales radius and
                                                // field 2 scales rotationPeriod. The radius change
                                                // also copies the new value into targetRadius.
                                                if (i == 0) p.mass *= m; else if (i == 1) { p.radius *= m; p.targetRadius = p.radius; } else if (i == 2) p.rotationPeriod *= m;
                                                multHit = true; break;
                                            }
                                        }
                                    }
                                    // Stops scanning the remaining fields once a multiplier has
                                    // been applied.
                                    if (multHit) break;
                                    // Starts typing into field i with an empty buffer. From the
                                    // next call, input goes through the typing branch instead.
                                    if (mouseX >= SpaceEngine.editBoxHits[i][0] && mouseX <= SpaceEngine.editBoxHits[i][0] + SpaceEngine.editBoxHits[i][2] && mouseY >= SpaceEngine.editBoxHits[i][1] && mouseY <= SpaceEngine.editBoxHits[i][1] + SpaceEngine.editBoxHits[i][3]) { SpaceEngine.activeEditField = i; SpaceEngine.isTypingPlanetEdit = true; SpaceEngine.planetEditBuffer = ""; break; }
                                    else if (mouseX >= SpaceEngine.unitBoxHits[i][0] && mouseX <= SpaceEngine.unitBoxHits[i][0] + SpaceEngine.unitBoxHits[i][2] && mouseY >= SpaceEngine.unitBoxHits[i][1] && mouseY <= SpaceEngine.unitBoxHits[i][1] + SpaceEngine.unitBoxHits[i][3]) { int[] maxU = {3, 3, 3, 1, 4, 3}; SpaceEngine.fieldUnits[i] = (SpaceEngine.fieldUnits[i] + 1) % maxU[i]; break; }
                                }
                            }
                        }
                    }
                    // The bottom 22 units of the screen hold the play and speed-arrow controls.
                    // This band is only checked if the edit menu did not take the click.
                    if (!uiClicked && mouseY >= client.method_22683().method_4502() - 22) {
                        if (mouseX >= SpaceEngine.playHitX && mouseX <= SpaceEngine.playHitX + SpaceEngine.playHitW && mouseY >= SpaceEngine.playHitY && mouseY <= SpaceEngine.playHitY + SpaceEngine.playHitH) { SpaceEngine.isPaused = !SpaceEngine.isPaused; uiClicked = true; }
                        else if (mouseX >= SpaceEngine.leftArrowHitX && mouseX <= SpaceEngine.leftArrowHitX + SpaceEngine.leftArrowHitW && mouseY >= SpaceEngine.leftArrowHitY && mouseY <= SpaceEngine.leftArrowHitY + SpaceEngine.leftArrowHitH) { SpaceEngine.timeScale /= 2.0; if (SpaceEngine.timeScale < 0.001) SpaceEngine.timeScale = 0.001; uiClicked = true; }
                        else if (mouseX >= SpaceEngine.rightArrowHitX && mouseX <= SpaceEngine.rightArrowHitX + SpaceEngine.rightArrowHitW && mouseY >= SpaceEngine.rightArrowHitY && mouseY <= SpaceEngine.rightArrowHitY + SpaceEngine.rightArrowHitH) { SpaceEngine.timeScale *= 2.0; uiClicked = true; }
                    }
                    // Tools and Add menus are exclusive: opening one closes the other, but closing
                    // one leaves the other as it was.
                    if (!uiClicked && mouseX >= SpaceEngine.toolsBtnX && mouseX <= SpaceEngine.toolsBtnX + SpaceEngine.toolsBtnW && mouseY >= SpaceEngine.toolsBtnY && mouseY <= SpaceEngine.toolsBtnY + SpaceEngine.toolsBtnH) { SpaceEngine.isToolsMenuOpen = !SpaceEngine.isToolsMenuOpen; if (SpaceEngine.isToolsMenuOpen) SpaceEngine.isAddMenuOpen = false; uiClicked = true; }
                    else if (!uiClicked && mouseX >= SpaceEngine.addBtnX && mouseX <= SpaceEngine.addBtnX + SpaceEngine.addBtnW && mouseY >= SpaceEngine.addBtnY && mouseY <= SpaceEngine.addBtnY + SpaceEngine.addBtnH) { SpaceEngine.isAddMenuOpen = !SpaceEngine.isAddMenuOpen; if (SpaceEngine.isAddMenuOpen) SpaceEngine.isToolsMenuOpen = false; uiClicked = true; }

                    if (!uiClicked && SpaceEngine.isToolsMenuOpen) {
                        if (mouseX >= SpaceEngine.toolMenuX && mouseX <= SpaceEngine.toolMenuX + SpaceEngine.toolMenuW && mouseY >= SpaceEngine.toolMenuY && mouseY <= SpaceEngine.toolMenuY + SpaceEngine.toolMenuH) {
                            // Tool rows are inset 8 units on each side and are 16 units tall,
                            // starting at the Y each row has stored.
                            uiClicked = true; int btnW = SpaceEngine.toolMenuW - 16; int btnX = SpaceEngine.toolMenuX + 8;
                            if (mouseX >= btnX && mouseX <= btnX + btnW) {
                                if (mouseY >= SpaceEngine.physicsToolY && mouseY <= SpaceEngine.physicsToolY + 16) SpaceEngine.physicsEnabled = !SpaceEngine.physicsEnabled;
                                else if (mouseY >= SpaceEngine.moveToolY && mouseY <= SpaceEngine.moveToolY + 16) SpaceEngine.isMoveToolActive = !SpaceEngine.isMoveToolActive;
                                else if (mouseY >= SpaceEngine.gridToolY && mouseY <= SpaceEngine.gridToolY + 16) SpaceEngine.showGrid = !SpaceEngine.showGrid;
                                else if (mouseY >= SpaceEngine.trailToolY && mouseY <= SpaceEngine.trailToolY + 16) SpaceEngine.showTrails = !SpaceEngine.showTrails;
                                else if (mouseY >= SpaceEngine.clearToolY && mouseY <= SpaceEngine.clearToolY + 16) { SpaceEngine.planets.clear(); SpaceEngine.particles.clear(); SpaceEngine.orbitTarget = null; CameraManager.isLocked = false; CameraManager.lockedTarget = null; SpaceEngine.currentSpawnMode = SpaceEngine.SpawnMode.STATIC; }
                            }
                        } else if (mouseY < SpaceEngine.toolMenuY) SpaceEngine.isToolsMenuOpen = false;
                    }

                    if (!uiClicked && SpaceEngine.isAddMenuOpen) {
                        // The add menu is 100 units tall and sits on the 26-unit bar. Left of sepX
                        // (170 from the right edge) is the item list; right of it are the
                        // spawn-mode controls.
                        boolean planetClicked = false; int menuHeight = 100; int rectY = client.method_22683().method_4502() - 26; int menuY = rectY - menuHeight; int sepX = client.method_22683().method_4486() - 170;

                        // УМНЫЙ КЛИК ПО КАТЕГОРИЯМ С УЧЕТОМ ШИРИНЫ
                        if (mouseY >= SpaceEngine.catHitY && mouseY <= SpaceEngine.catHitY + SpaceEngine.catHitH && mouseX < sepX) {
                            // There are five category tabs, each with its own stored X and width,
                            // and the first tab hit wins.
                            for (int c = 0; c < 5; c++) {
                                if (mouseX >= SpaceEngine.catHitX[c] && mouseX <= SpaceEngine.catHitX[c] + SpaceEngine.catHitW[c]) {
                                    SpaceEngine.currentCategory = c;
                                    SpaceEngine.menuScrollY = 0; // Сбрасываем скролл при смене вкладки
                                    uiClicked = true; break;
                                }
                            }
                        }

                        // The item grid starts 35 units below the menu top and ends at the bar.
                        if (!uiClicked && mouseX < sepX && mouseY >= menuY + 35 && mouseY <= rectY) {
                            for (int i = 0; i < SpaceEngine.menuItems.length; i++) {
                                // Entries whose hitbox x is -1 are skipped.
                                if (SpaceEngine.planetHitboxes[i][0] != -1 && mouseX >= SpaceEngine.planetHitboxes[i][0] && mouseX <= SpaceEngine.planetHitboxes[i][0] + SpaceEngine.planetHitboxes[i][2] && mouseY >= SpaceEngine.planetHitboxes[i][1] && mouseY <= SpaceEngine.planetHitboxes[i][1] + SpaceEngine.planetHitboxes[i][3]) {
                                    // Choosing an item closes the menu and starts placement. The
                                    // speed also returns to non-custom.
                                    SpaceEngine.selectedPlanetIndex = i; SpaceEngine.isPlacingPlanet = true; SpaceEngine.isAddMenuOpen = false;
                                    SpaceEngine.isCustomSpeed = false; uiClicked = true; planetClicked = true;
                                    // If the orbit target was removed, the heaviest planet becomes
                                    // the new target; on equal mass the earlier one in the list is
                                    // kept. With no planets left, the mode falls back to STATIC.
                                    if (SpaceEngine.currentSpawnMode == SpaceEngine.SpawnMode.ORBIT && (SpaceEngine.orbitTarget == null || !SpaceEngine.planets.contains(SpaceEngine.orbitTarget))) {
                                        if (!SpaceEngine.planets.isEmpty()) {
                                            SpaceEngine.orbitTarget = SpaceEngine.planets.get(0);
                                            for (SpaceEngine.Planet p : SpaceEngine.planets) if (p.mass > SpaceEngine.orbitTarget.mass) SpaceEngine.orbitTarget = p;
                                        } else { SpaceEngine.currentSpawnMode = SpaceEngine.SpawnMode.STATIC; }
                                    } break;
                                }
                            }
                        }
                        if (!planetClicked) {
                            // The unit list is drawn over the L button, so while it is shown the
                            // clicks on its rows are its own.
                            boolean overUnitList = SpaceEngine.isUnitMenuOpen && SpaceEngine.currentSpawnMode == SpaceEngine.SpawnMode.ORBIT && !SpaceEngine.autoOrbitSpeed && !SpaceEngine.planets.isEmpty() && mouseX >= SpaceEngine.unitMenuHitX && mouseX <= SpaceEngine.unitMenuHitX + SpaceEngine.unitMenuHitW && mouseY >= SpaceEngine.unitMenuHitY && mouseY <= SpaceEngine.unitMenuHitY + SpaceEngine.unitMenuHitH;
                            if (mouseX >= SpaceEngine.staticBtnX && mouseX <= SpaceEngine.staticBtnX + SpaceEngine.staticBtnW && mouseY >= SpaceEngine.staticBtnY && mouseY <= SpaceEngine.staticBtnY + SpaceEngine.staticBtnH) { SpaceEngine.currentSpawnMode = SpaceEngine.SpawnMode.STATIC; SpaceEngine.isCustomSpeed = false; uiClicked = true; }
                            else if (mouseX >= SpaceEngine.orbitBtnX && mouseX <= SpaceEngine.orbitBtnX + SpaceEngine.orbitBtnW && mouseY >= SpaceEngine.orbitBtnY && mouseY <= SpaceEngine.orbitBtnY + SpaceEngine.orbitBtnH) { if (!SpaceEngine.planets.isEmpty()) { SpaceEngine.currentSpawnMode = SpaceEngine.SpawnMode.ORBIT; SpaceEngine.isCustomSpeed = false; if (SpaceEngine.orbitTarget == null || !SpaceEngine.planets.contains(SpaceEngine.orbitTarget)) { SpaceEngine.orbitTarget = SpaceEngine.planets.get(0); for (SpaceEngine.Planet p : SpaceEngine.planets) { if (p.mass > SpaceEngine.orbitTarget.mass) SpaceEngine.orbitTarget = p; } } } uiClicked = true; }
                            else if (!overUnitList && mouseX >= SpaceEngine.launchBtnX && mouseX <= SpaceEngine.launchBtnX + SpaceEngine.launchBtnW && mouseY >= SpaceEngine.launchBtnY && mouseY <= SpaceEngine.launchBtnY + SpaceEngine.launchBtnH) { if (!SpaceEngine.planets.isEmpty()) { SpaceEngine.currentSpawnMode = SpaceEngine.SpawnMode.LAUNCH; SpaceEngine.isCustomSpeed = false; } uiClicked = true; }
                            else if (SpaceEngine.currentSpawnMode == SpaceEngine.SpawnMode.ORBIT && !SpaceEngine.planets.isEmpty()) {
                                // The auto-speed toggle, speed box and unit box only respond in
                                // ORBIT mode with planets present.
                                if (mouseX >= SpaceEngine.autoToggleHitX && mouseX <= SpaceEngine.autoToggleHitX + SpaceEngine.autoToggleHitW && mouseY >= SpaceEngine.autoToggleHitY && mouseY <= SpaceEngine.autoToggleHitY + SpaceEngine.autoToggleHitH) { SpaceEngine.autoOrbitSpeed = !SpaceEngine.autoOrbitSpeed; uiClicked = true; }
                                else if (SpaceEngine.isUnitMenuOpen) {
                                    // Rows are 14 units tall; for example, a click 30 units below
                                    // the list top picks index 30 / 14 = 2. Only indexes 0 to 3
                                    // are passed to changeUnit.
                                    if (mouseX >= SpaceEngine.unitMenuHitX && mouseX <= SpaceEngine.unitMenuHitX + SpaceEngine.unitMenuHitW && mouseY >= SpaceEngine.unitMenuHitY && mouseY <= SpaceEngine.unitMenuHitY + SpaceEngine.unitMenuHitH) { int clickedIndex = (int)(mouseY - SpaceEngine.unitMenuHitY) / 14; if (clickedIndex >= 0 && clickedIndex <= 3) SpaceEngine.changeUnit(clickedIndex); uiClicked = true; }
                                    // Any click while the unit list is open closes it, whether or
                                    // not a row was hit, and no other orbit control sees that
                                    // click.
                                    SpaceEngine.isUnitMenuOpen = false;
                                }
                                else if (mouseX >= SpaceEngine.speedBoxHitX && mouseX <= SpaceEngine.speedBoxHitX + SpaceEngine.speedBoxHitW && mouseY >= SpaceEngine.speedBoxHitY && mouseY <= SpaceEngine.speedBoxHitY + SpaceEngine.speedBoxHitH) { if (!SpaceEngine.autoOrbitSpeed) { SpaceEngine.isTypingSpeed = true; SpaceEngine.typedSpeed = ""; uiClicked = true; } }
                                else if (mouseX >= SpaceEngine.unitBoxHitX && mouseX <= SpaceEngine.unitBoxHitX + SpaceEngine.unitBoxHitW && mouseY >= SpaceEngine.unitBoxHitY && mouseY <= SpaceEngine.unitBoxHitY + SpaceEngine.unitBoxHitH) { if (!SpaceEngine.autoOrbitSpeed) { SpaceEngine.isUnitMenuOpen = true; uiClicked = true; } }
                            }
                            // An unconsumed click above the menu's top edge closes the Add menu.
                            if (!uiClicked && mouseY < menuY && !SpaceEngine.isUnitMenuOpen) { SpaceEngine.isAddMenuOpen = false; }
                        }
                    }

                    // Placement only runs on a click that no UI element took.
                    if (!uiClicked && SpaceEngine.isPlacingPlanet) {
                        if (SpaceEngine.currentSpawnMode == SpaceEngine.SpawnMode.ORBIT && SpaceEngine.orbitTarget != null) {
                            // ORBIT placement does not spawn on press. It starts a drag, recording
                            // the raw cursor Y and the hologram position for the chosen item's
                            // radius, and resets the inclination.
                            SpaceEngine.isDraggingOrbit = true; SpaceEngine.orbitDragStartY = client.field_1729.method_1604();
                            SpaceEngine.baseOrbitPos.set(SpaceEngine.getHologramPos(SpaceEngine.menuItems[SpaceEngine.selectedPlanetIndex].radius)); SpaceEngine.orbitInclination = 0.0;
                        }
                        else if ((SpaceEngine.currentSpawnMode == SpaceEngine.SpawnMode.STATIC || SpaceEngine.currentSpawnMode == SpaceEngine.SpawnMode.LAUNCH) && SpaceEngine.validSpawn) {
                            // ПЕРЕДАЕМ ВЕКТОР [0, 1, 0]
                            SpaceEngine.spawnPlanet(SpaceEngine.getHologramPos(SpaceEngine.menuItems[SpaceEngine.selectedPlanetIndex].radius), new Vector3d(0, 1, 0));
                            // STATIC and LAUNCH spawn immediately. If validSpawn is false,
                            // placement simply stays active for another try.
                            SpaceEngine.isPlacingPlanet = false;
                        }
                    }

                    if (!uiClicked && !SpaceEngine.isPlacingPlanet) {
                        if (SpaceEngine.isMoveToolActive) {
                            // Picks the first planet in list order whose sphere the mouse ray
                            // crosses, not the nearest one.
                            Vector3f dirF = CameraManager.getMouseRay();
                            Vector3d dir = new Vector3d(dirF.x, dirF.y, dirF.z);
                            for(SpaceEngine.Planet p : SpaceEngine.planets) {
                                Vector3d oc = new Vector3d(p.pos).sub(CameraManager.pos);
                                // Ray–sphere test that assumes dir has unit length: b is the
                                // distance to the closest approach along the ray, and det > 0
                                // means the ray passes inside the radius. For example, oc
                                // (0,0,10), dir (0,0,1) and radius 2 give b 10, c 96 and det 4,
                                // which is a hit. Requiring b > 0 ignores planets behind the
                                // camera.
                                double b = oc.dot(dir);
                                double c = oc.dot(oc) - (p.radius * p.radius);
                                double det = b*b - c;
                                if (b > 0 && det > 0) { SpaceEngine.draggedPlanet = p; break; }
                            }
                        } else {
                            // With no tool active, an unconsumed click goes to the camera.
                            CameraManager.handleLeftClick();
                        }
                    }
                } else if (SpaceEngine.isDraggingOrbit) {
                    // Holding the button tilts the orbit by cursor movement from the press point;
                    // moving up 100 raw units gives an inclination of 0.5.
                    double currentMouseY = client.field_1729.method_1604(); SpaceEngine.orbitInclination = (SpaceEngine.orbitDragStartY - currentMouseY) * 0.005;
                } else if (SpaceEngine.draggedPlanet != null) {
                    // While held, the grabbed planet follows the cursor on the y = 0 placement plane.
                    SpaceEngine.draggedPlanet.pos.set(SpaceEngine.getHologramPos(SpaceEngine.draggedPlanet.radius));
                }
            } else {
                if (SpaceEngine.isLMBPressed && SpaceEngine.isDraggingOrbit) {
                    // Releasing the button ends an orbit drag and spawns the planet only if the
                    // spawn is still valid and a target exists. Placement ends either way.
                    if (SpaceEngine.validSpawn && SpaceEngine.orbitTarget != null) { SpaceEngine.spawnPlanetWithOrbit(SpaceEngine.baseOrbitPos, SpaceEngine.orbitInclination); }
                    SpaceEngine.isDraggingOrbit = false; SpaceEngine.isPlacingPlanet = false;
                }
                // Also drops any planet being moved, so the move tool releases it on mouse-up.
                SpaceEngine.isLMBPressed = false; SpaceEngine.draggedPlanet = null;
            }

            boolean isRightClick = (GLFW.glfwGetMouseButton(window, GLFW.GLFW_MOUSE_BUTTON_RIGHT) == GLFW.GLFW_PRESS);

            if (isRightClick) {
                if (!SpaceEngine.isRMBPressed) {
                    SpaceEngine.isRMBPressed = true;
                    if (SpaceEngine.isPlacingPlanet) {
                        // A right click during an orbit drag cancels the whole placement.
                        if (SpaceEngine.isDraggingOrbit) { SpaceEngine.isDraggingOrbit = false; SpaceEngine.isPlacingPlanet = false; }
                        else {
                            // Otherwise, right-clicking a planet makes it the orbit target and
                            // switches to ORBIT; right-clicking empty space cancels placement.
                            SpaceEngine.Planet hit = CameraManager.getRaycastHit();
                            if (hit != null) { SpaceEngine.currentSpawnMode = SpaceEngine.SpawnMode.ORBIT; SpaceEngine.orbitTarget = hit; }
                            else { SpaceEngine.isPlacingPlanet = false; }
                        }
                    }
                }
            } else { SpaceEngine.isRMBPressed = false; }

            if (!SpaceEngine.isWelcomeMenuOpen) {
                // Right-drag only moves the camera when not placing, because during placement the
                // right button is used to pick targets. While the welcome panel is open, the
                // camera gets no input at all.
                CameraManager.processMouseInput(window, isRightClick && !SpaceEngine.isPlacingPlanet);
                CameraManager.processKeyboardInput(window);
            }

        } else {

            for (int k : keysToCheck) {
                boolean pressed = (GLFW.glfwGetKey(window, k) == GLFW.GLFW_PRESS);
                // A key counts as just pressed only on the call where it changes from up to down,
                // so holding a digit types it once.
                SpaceEngine.justPressed[k] = pressed && !SpaceEngine.keyStates[k];
                SpaceEngine.keyStates[k] = pressed;
            }

            // Speed entry takes priority. Edits are made on a local copy and written back to the
            // active field after all keys are applied.
            String currentBuffer = SpaceEngine.isTypingSpeed ? SpaceEngine.typedSpeed : SpaceEngine.planetEditBuffer;

            for (int i = 0; i <= 9; i++) {
                // Digits pressed on the same call are appended in ascending order. Input stops at
                // 15 characters; for example, "12" plus the 3 key gives "123".
                if ((SpaceEngine.justPressed[GLFW.GLFW_KEY_0 + i] || SpaceEngine.justPressed[GLFW.GLFW_KEY_KP_0 + i]) && currentBuffer.length() < 15) { currentBuffer += i; }
            }
            // Only one decimal point is accepted.
            if ((SpaceEngine.justPressed[GLFW.GLFW_KEY_PERIOD] || SpaceEngine.justPressed[GLFW.GLFW_KEY_KP_DECIMAL]) && !currentBuffer.contains(".") && currentBuffer.length() < 15) { currentBuffer += "."; }
            if (SpaceEngine.justPressed[GLFW.GLFW_KEY_MINUS] || SpaceEngine.justPressed[GLFW.GLFW_KEY_KP_SUBTRACT]) {
                // Minus toggles a leading sign, so "12" becomes "-12" and back. The sign is added
                // even at the 15-character limit.
                if (!currentBuffer.isEmpty() && currentBuffer.startsWith("-")) { currentBuffer = currentBuffer.substring(1); }
                else { currentBuffer = "-" + currentBuffer; }
            }
            // Backspace removes the last character, including a lone "-".
            if (SpaceEngine.justPressed[GLFW.GLFW_KEY_BACKSPACE] && !currentBuffer.isEmpty()) { currentBuffer = currentBuffer.substring(0, currentBuffer.length() - 1); }

            if (SpaceEngine.isTypingSpeed) { SpaceEngine.typedSpeed = currentBuffer; }
            else { SpaceEngine.planetEditBuffer = currentBuffer; }

            // Escape commits the value just like Enter; it does not discard the typed text.
            if (SpaceEngine.justPressed[GLFW.GLFW_KEY_ENTER] || SpaceEngine.justPressed[GLFW.GLFW_KEY_KP_ENTER] || SpaceEngine.justPressed[GLFW.GLFW_KEY_ESCAPE]) {
                if (SpaceEngine.isTypingSpeed) { SpaceEngine.applyTypedSpeed(); }
                else { SpaceEngine.applyPlanetEdit(); }
            }

            if (GLFW.glfwGetMouseButton(window, GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS) {
                if (!SpaceEngine.isLMBPressed) {
                    SpaceEngine.isLMBPressed = true;
                    double mouseX = client.field_1729.method_1603() * client.method_22683().method_4486() / client.method_22683().method_4480();
                    double mouseY = client.field_1729.method_1604() * client.method_22683().method_4502() / client.method_22683().method_4507();

                    // A click outside the speed box commits the typed speed.
                    if (SpaceEngine.isTypingSpeed && !(mouseX >= SpaceEngine.speedBoxHitX && mouseX <= SpaceEngine.speedBoxHitX + SpaceEngine.speedBoxHitW && mouseY >= SpaceEngine.speedBoxHitY && mouseY <= SpaceEngine.speedBoxHitY + SpaceEngine.speedBoxHitH)) SpaceEngine.applyTypedSpeed();

                    if (SpaceEngine.isTypingPlanetEdit) {
                        boolean hitBox = false;
                        // A click on any of the six edit boxes keeps typing into the current
                        // field, because activeEditField is not changed here. A click anywhere
                        // else commits the edit.
                        for(int i=0; i<6; i++) {
                            if (mouseX>=SpaceEngine.editBoxHits[i][0] && mouseX<=SpaceEngine.editBoxHits[i][0]+SpaceEngine.editBoxHits[i][2] && mouseY>=SpaceEngine.editBoxHits[i][1] && mouseY<=SpaceEngine.editBoxHits[i][1]+SpaceEngine.editBoxHits[i][3]) { hitBox = true; break; }
                        }
                        if (!hitBox) SpaceEngine.applyPlanetEdit();
                    }
                }
            } else { SpaceEngine.isLMBPressed = false; }
        }
    }
}
