/*
 * Holds the whole sandbox state as static fields: bodies, particles, fragments, toasts, menu
 * flags, typed input and GUI hit rectangles. SpaceUI, SpaceInput, PhysicsEngine, CameraManager and
 * Shader read and write these fields. render3D drives each frame. It measures real elapsed time,
 * advances PhysicsEngine, builds a placement hologram and updates the camera. It then draws the
 * skybox, background planets, scorches, particles, fragments, lines, lensing, black holes,
 * foreground planets and star glow, in that order. Speeds are kept in a user-chosen unit and
 * converted through km/s, and simulation distances convert to kilometres through BLOCK_TO_KM.
 */
package evlafen.remake;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_1109;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_4587;
import net.minecraft.class_757;
import net.minecraft.class_8251;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3d;
import org.joml.Vector3f;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL11;

import evlafen.remake.planets.PlanetRegistry;

/**
 * Static-only holder; every field is shared global state, so UI, input and render code all see the
 * same values without passing them around.
 */
public class SpaceEngine {

    /**
     * One simulation unit equals 1260 km; every km-based value entered or shown is divided or
     * multiplied by this, e.g. 30 km/s becomes 30 / 1260 ≈ 0.0238 units per second.
     */
    public static final double BLOCK_TO_KM = 1260.0;

    // --- НАСТРОЙКИ РЕАЛИЗМА ---
    public static boolean enableCentrifugalForce = true;
    /**
     * enableCentrifugalForce, declared just above, is read in render3D to flatten scorch light
     * positions on spinning planets.
     */
    public static boolean enableRocheLimit = true;
    public static boolean enableGravity = true;
    public static boolean enableCollisions = true;

    public static boolean showFpsOverlay = false;

    // --- ДИНАМИЧЕСКИЙ ТЕМП FPS ---
    public static double lastPhysicsTickMs = 0.0;

    // --- КАСТОМНЫЙ ПРЕСЕТ ---
    public static MenuItem customPlanet = null;

    // --- СОХРАНЕНИЕ ЦЕЛИ ДЛЯ УМНОГО ТАРГЕТА ---
    public static double lockedOrbitDistance = -1.0;
    public static double targetOrbitDistance = -1.0;
    public static Planet prevLockedTarget = null;

    // --- СИСТЕМА УВЕДОМЛЕНИЙ (TOAST) ---
    public static class Notification {
        /**
         * Starting state of a toast: alpha 0 and currentY -30, below the resting offset targetY
         * 10, with life set to 2.5.
         */
        public String text; public double life = 2.5;
        public double targetY = 10.0; public double currentY = -30.0;
        public double alpha = 0.0;
        public Notification(String text) { this.text = text; }
    }
    /**
     * Copy-on-write lists let one piece of code iterate while another adds or removes without a
     * ConcurrentModificationException; iterators walk a snapshot taken when they start.
     */
    public static final List<Notification> notifications = new CopyOnWriteArrayList<>();

    // --- ПЕРЕМЕННЫЕ ИКОНОК И ТЕКСТУР ---
    public static final class_2960 ICON_PLANETS = class_2960.method_60655("evlafen-remake", "textures/gui/planets.png");
    public static final class_2960 ICON_MOONS = class_2960.method_60655("evlafen-remake", "textures/gui/moons.png");
    public static final class_2960 ICON_STARS = class_2960.method_60655("evlafen-remake", "textures/gui/stars.png");
    public static final class_2960 ICON_HOLES = class_2960.method_60655("evlafen-remake", "textures/gui/holes.png");

    /**
     * Two cursor images, the second under a name that marks it as the aiming variant.
     */
    public static final class_2960 CURSOR_TEX = class_2960.method_60655("evlafen-remake", "textures/gui/cursor.png");
    public static final class_2960 CURSOR_AIM_TEX = class_2960.method_60655("evlafen-remake", "textures/gui/cursor1.png");

    public static final class_2960 ICON_FLASHLIGHT = class_2960.method_60655("evlafen-remake", "textures/gui/flashlight.png");
    public static final class_2960 ICON_RAYS = class_2960.method_60655("evlafen-remake", "textures/gui/rays.png");

    public static final class_2960 LOGO_TEX = class_2960.method_60655("evlafen-remake", "textures/gui/mod_logo.png");
    public static final class_2960 MODRINTH_TEX = class_2960.method_60655("evlafen-remake", "textures/gui/mod.png");
    public static final class_2960 TELEGRAM_TEX = class_2960.method_60655("evlafen-remake", "textures/gui/tgg.png");
    public static final class_2960 DONATE_TEX = class_2960.method_60655("evlafen-remake", "textures/gui/da.png");

    // --- КАСТОМНЫЙ СКАЙБОКС ---
    public static final class_2960 SKY_FRONT = class_2960.method_60655("evlafen-remake", "textures/sky/sky_front.png");
    public static final class_2960 SKY_BACK = class_2960.method_60655("evlafen-remake", "textures/sky/sky_back.png");
    public static final class_2960 SKY_LEFT = class_2960.method_60655("evlafen-remake", "textures/sky/sky_left.png");
    public static final class_2960 SKY_RIGHT = class_2960.method_60655("evlafen-remake", "textures/sky/sky_right.png");
    public static final class_2960 SKY_TOP = class_2960.method_60655("evlafen-remake", "textures/sky/sky_top.png");
    public static final class_2960 SKY_BOTTOM = class_2960.method_60655("evlafen-remake", "textures/sky/sky_bottom.png");

    // --- ТЕКСТУРЫ ЧАСТИЦ И ОСКОЛКОВ ---
    public static final class_2960 TEX_EXPLOSION = class_2960.method_60655("evlafen-remake", "textures/particle/explosionsmini.png");
    public static final class_2960 TEX_FRAGMENT = class_2960.method_60655("evlafen-remake", "textures/particle/fragments.png");

    /**
     * Preset template for a body; spawnPlanet and spawnPlanetWithOrbit copy these fields into a
     * new Planet, passing uvMap and the textures by reference rather than copying them.
     */
    public static class MenuItem {
        public String name; public class_2960 guiTex; public class_2960 planetTex;
        public float radius; public double mass; public double tilt; public double rotationPeriod; public double temperature; public float[][] uvMap;
        public String type; public boolean isRigid;

        public MenuItem(String n, class_2960 gui, class_2960 tex, float r, double m, double t, double rot, double temp, float[][] uv, String type, boolean isRigid) {
            this.name = n; this.guiTex = gui; this.planetTex = tex; this.radius = r; this.mass = m; this.tilt = t; this.rotationPeriod = rot; this.temperature = temp; this.uvMap = uv;
            this.type = type; this.isRigid = isRigid;
        }
    }

    /**
     * Filled once in the static initializer from PlanetRegistry; selectedPlanetIndex indexes into
     * it whenever customPlanet is null.
     */
    public static MenuItem[] menuItems;
    /**
     * Live bodies; render3D iterates this list several times per frame, and spawns append to it.
     */
    public static final List<Planet> planets = new CopyOnWriteArrayList<>();
    public static final List<Particle> particles = new CopyOnWriteArrayList<>();
    public static final List<Fragment> fragments = new CopyOnWriteArrayList<>();

    /**
     * Decal on a planet surface stored as a direction relative to the planet; maxLife keeps the
     * starting life so render3D can compute a light power of (life / maxLife)² × 8.
     */
    public static class Scorch {
        public Vector3d localNorm; public double size; public double life; public double maxLife;
        public Scorch(Vector3d norm, double size, double life) {
            this.localNorm = new Vector3d(norm); this.size = size; this.life = life; this.maxLife = life;
        }
    }

    /**
     * A simulated body; the same class also serves as the throwaway placement hologram that
     * render3D builds every frame and never adds to the planets list.
     */
    public static class Planet {
        public String name; public Vector3d pos; public Vector3d vel;
        /**
         * targetRadius starts equal to radius, and applyPlanetEdit sets both together when the
         * size field is edited.
         */
        public double radius; public double targetRadius; public double mass; public double tilt; public double rotationPeriod; public double temperature;
        public class_2960 texture; public float[][] uvMap; public String type; public boolean isRigid;

        public boolean raysOn = true;      // По умолчанию лучи включены
        public boolean flashlightOn = false; // По умолчанию фонарик выключен

        /**
         * Trail colour channels are random integers from 100 to 254, because Math.random()*155+100
         * lies in [100, 255) and the cast truncates; currentAngle is the spin angle render3D uses
         * to place scorches.
         */
        public int rColor; public int gColor; public int bColor; public double currentAngle = 0.0;
        /**
         * Past positions drawn as the fading trail; render3D snapshots it with toArray before
         * reading.
         */
        public List<Vector3d> trail = new CopyOnWriteArrayList<>();
        public List<Scorch> scorches = new CopyOnWriteArrayList<>();

        /**
         * pos is built fresh and vel is copied, so later changes to the caller's velocity vector
         * do not move this body.
         */
        public Planet(String name, double x, double y, double z, Vector3d vel, double radius, double mass, double tilt, double rot, double temp, class_2960 tex, float[][] uv, String type, boolean isRigid) {
            this.name = name; this.pos = new Vector3d(x, y, z); this.vel = new Vector3d(vel);
            this.radius = radius; this.targetRadius = radius; this.mass = mass; this.tilt = tilt; this.rotationPeriod = rot; this.temperature = temp;
            this.texture = tex; this.uvMap = uv; this.type = type; this.isRigid = isRigid;
            this.rColor = (int)(Math.random()*155+100); this.gColor = (int)(Math.random()*155+100); this.bColor = (int)(Math.random()*155+100);
        }
        /**
         * Mass divided by sphere volume (4/3)πr³; a zero radius gives zero volume, and the guard
         * returns 0 instead of dividing. Example: radius 1 and mass 4.18879 give a density of
         * about 1.
         */
        public double getDensity() {
            double vol = (4.0/3.0)*Math.PI*Math.pow(radius, 3);
            if (vol <= 0) return 0; return mass / vol;
        }
    }

    /**
     * Explosion sprite; life / maxLife drives both its alpha and, in render3D, its light power of
     * ratio² × 80.
     */
    public static class Particle {
        public Vector3d pos; public Vector3d vel; public double size; public double life; public double maxLife; public int r,g,b; public int type; public double mass;
        public Particle(Vector3d pos, Vector3d vel, double size, double life, int r, int g, int b, int type, double mass) {
            this.pos = new Vector3d(pos); this.vel = new Vector3d(vel); this.size = size; this.life = life; this.maxLife = life; this.r = r; this.g = g; this.b = b; this.type = type; this.mass = mass;
        }
    }

    /**
     * Textured debris drawn as a small spinning cube; u1,v1 to u2,v2 select the sub-rectangle of
     * TEX_FRAGMENT used on every face.
     */
    public static class Fragment {
        public Vector3d pos; public Vector3d vel; public double size; public double life; public double maxLife; public double mass;
        public class_2960 tex; public float u1, v1, u2, v2;
        public Vector3f rotAxis; public float angle; public float rotSpeed;

        public Fragment(Vector3d pos, Vector3d vel, double size, double life, double mass, class_2960 tex, float u1, float v1, float u2, float v2) {
            this.pos = new Vector3d(pos); this.vel = new Vector3d(vel); this.size = size; this.life = life; this.maxLife = life; this.mass = mass;
            this.tex = tex; this.u1 = u1; this.v1 = v1; this.u2 = u2; this.v2 = v2;
            // Each axis component is in [0, 1), so the spin axis always points into the positive
            // octant; the spin speed falls in [-180, 180) and the start angle in [0, 360).
            this.rotAxis = new Vector3f((float)Math.random(), (float)Math.random(), (float)Math.random()).normalize();
            this.rotSpeed = (float)(Math.random()*360 - 180);
            this.angle = (float)(Math.random()*360);
        }
    }

    /**
     * volatile so a write from one thread is visible to reads on another without locking.
     */
    public static volatile double simTimeSeconds = 0;
    public static double timeScale = 1.0; public static boolean isPaused = false;

    public static boolean spacePressed = false; public static boolean upPressed = false; public static boolean downPressed = false;
    public static boolean isLMBPressed = false; public static boolean isRMBPressed = false;

    public static boolean isWelcomeMenuOpen = true; public static boolean isAddMenuOpen = false; public static boolean isToolsMenuOpen = false;
    public static boolean physicsEnabled = true; public static boolean showGrid = true; public static boolean showTrails = true;
    public static boolean isMoveToolActive = false; public static Planet draggedPlanet = null;
    public static boolean isPlacingPlanet = false;

    /**
     * STATIC places on the y = 0 plane with zero velocity; ORBIT gives a tangential velocity
     * around orbitTarget; LAUNCH fires from in front of the camera along the mouse ray.
     */
    public enum SpawnMode { STATIC, ORBIT, LAUNCH }
    public static SpawnMode currentSpawnMode = SpawnMode.STATIC;

    /**
     * Orbit placement state: baseOrbitPos is the un-tilted spawn point and orbitInclination is the
     * tilt in radians, both fed to getInclinedOrbitState.
     */
    public static Planet orbitTarget = null; public static boolean isDraggingOrbit = false;
    public static double orbitDragStartY = 0; public static Vector3d baseOrbitPos = new Vector3d(); public static double orbitInclination = 0;

    /**
     * inputSpeed is expressed in the unit chosen by speedUnitIndex: 0 is a fraction of light
     * speed, 1 is km/s, 2 is km/h and 3 is m/s, as the conversions in getSpeedInKmS show; the
     * default is 30 km/s.
     */
    public static double inputSpeed = 30.0; public static int speedUnitIndex = 1;
    public static double playerFlightSpeed = 100.0; public static int playerSpeedUnit = 1;
    public static boolean isTypingSpeed = false; public static boolean isCustomSpeed = false;
    public static boolean isUnitMenuOpen = false; public static boolean autoOrbitSpeed = true;
    public static String typedSpeed = "";

    public static boolean editFlashlight = false;
    public static boolean editRays = true;

    public static boolean isEditMenuMinimized = false;
    public static double editMenuScrollY = 0;
    public static double editMenuAnimX = 0;
    public static double lastUiTime = 0;

    public static int currentEditMenuX = 0;
    public static int currentEditMenuW = 180;

    public static int activeEditField = -1;
    public static boolean isTypingPlanetEdit = false;
    public static String planetEditBuffer = "";
    /**
     * Unit choice per planet-edit field, indexed by activeEditField 0 to 5; applyPlanetEdit reads
     * it to scale the typed value.
     */
    public static int[] fieldUnits = new int[6];
    public static int selectedPlanetIndex = 0;

    public static double menuScrollY = 0;
    public static int currentCategory = 0;

    /**
     * One x and width per category tab, with all five tabs sharing a single y and height.
     */
    public static int[] catHitX = new int[5]; public static int[] catHitW = new int[5];
    public static int catHitY = 0, catHitH = 0;

    public static boolean validSpawn = true;
    /**
     * Endpoints of the spawn guide line; render3D resets them to null every frame and sets them
     * only when a guide is drawn.
     */
    public static Vector3d lineStart3D = null; public static Vector3d lineEnd3D = null; public static Vector3d textMidPoint3D = null;
    public static String projectionText = "";

    public static boolean isMusicStarted = false; public static double lastMusicPlayTime = 0.0;
    public static double lastRenderTime = 0.0;

    public static int minBtnX, minBtnY, minBtnW, minBtnH;
    public static int raysBtnX, raysBtnY, raysBtnS = 20;
    public static int flashBtnX, flashBtnY, flashBtnS = 20;

    static {
        // Runs when the class is first initialized, so the registry is filled and menuItems is set
        // before any static method here can use them.
        PlanetRegistry.init();
        menuItems = PlanetRegistry.menuItems;
    }

    public static int addBtnX, addBtnY, addBtnW, addBtnH;
    public static int toolsBtnX, toolsBtnY, toolsBtnW, toolsBtnH;
    public static int staticBtnX, staticBtnY, staticBtnW, staticBtnH;
    public static int orbitBtnX, orbitBtnY, orbitBtnW, orbitBtnH;
    public static int launchBtnX, launchBtnY, launchBtnW, launchBtnH;

    public static int[][] planetHitboxes = new int[64][4];

    public static int speedBoxHitX, speedBoxHitY, speedBoxHitW, speedBoxHitH;
    public static int unitBoxHitX, unitBoxHitY, unitBoxHitW, unitBoxHitH;
    public static int unitMenuHitX, unitMenuHitY, unitMenuHitW, unitMenuHitH;
    public static int autoToggleHitX, autoToggleHitY, autoToggleHitW, autoToggleHitH;
    public static int playHitX, playHitY, playHitW, playHitH;
    public static int leftArrowHitX, leftArrowHitY, leftArrowHitW, leftArrowHitH;
    public static int rightArrowHitX, rightArrowHitY, rightArrowHitW, rightArrowHitH;

    public static int toolMenuX, toolMenuY, toolMenuW = 140, toolMenuH = 113;
    public static int physicsToolY, moveToolY, gridToolY, trailToolY, clearToolY;
    public static int modBtnX, modBtnY, modBtnS = 24;
    public static int tgBtnX, tgBtnY, tgBtnS = 24;
    public static int daBtnX, daBtnY, daBtnS = 24;

    public static int closeBtnX, closeBtnY, closeBtnW, closeBtnH;
    public static int[][] editBoxHits = new int[6][4];
    public static int[][] unitBoxHits = new int[6][4];
    public static int[][][] multBoxHits = new int[3][5][4];

    /**
     * Sized GLFW_KEY_LAST + 1 so any GLFW key code can index the arrays directly without bounds
     * checks.
     */
    public static boolean[] keyStates = new boolean[GLFW.GLFW_KEY_LAST + 1];
    public static boolean[] justPressed = new boolean[GLFW.GLFW_KEY_LAST + 1];
    public static long lastScrollTime = 0;

    public static void onScroll(double yOffset) { SpaceUI.onScroll(yOffset); }

    /**
     * Shared input handling runs first; the tools-menu check after it needs the menu flags and the
     * left-button state that input handling may have just updated.
     */
    public static void processInput(long window) {
        SpaceInput.processInput(window);
        if (isToolsMenuOpen && !isWelcomeMenuOpen) {
            // Mouse position in scaled GUI coordinates
            double mX = class_310.method_1551().field_1729.method_1603() * class_310.method_1551().method_22683().method_4486() / class_310.method_1551().method_22683().method_4480();
            double mY = class_310.method_1551().field_1729.method_1604() * class_310.method_1551().method_22683().method_4502() / class_310.method_1551().method_22683().method_4507();
            // The clear row spans the menu width less 8 px on each side and is 16 px tall from
            // clearToolY; the check uses the held button state, so fragments are cleared on every
            // frame the button stays down over it.
            if (isLMBPressed && mX >= toolMenuX + 8 && mX <= toolMenuX + toolMenuW - 8 && mY >= clearToolY && mY <= clearToolY + 16) {
                fragments.clear();
            }
        }
    }

    public static void renderUI(class_332 context) { SpaceUI.renderUI(context); }

    /**
     * Typing always ends here. An empty buffer keeps the old speed, and a parse failure is
     * swallowed, also leaving inputSpeed unchanged. The cap is applied in every case.
     */
    public static void applyTypedSpeed() {
        isTypingSpeed = false;
        try { if (!typedSpeed.isEmpty()) { inputSpeed = Double.parseDouble(typedSpeed); isCustomSpeed = true; } } catch(Exception e){}
        capSpeed();
    }

    /**
     * The old value is read as km/s before speedUnitIndex changes, because getSpeedInKmS depends
     * on the current unit. Example: 30 km/s switched to unit 2 becomes 30 × 3600 = 108000 km/h.
     */
    public static void changeUnit(int newUnit) {
        double kmS = getSpeedInKmS();
        speedUnitIndex = newUnit;
        if (speedUnitIndex == 0) inputSpeed = kmS / 299792.458;
        if (speedUnitIndex == 1) inputSpeed = kmS;
        if (speedUnitIndex == 2) inputSpeed = kmS * 3600.0;
        if (speedUnitIndex == 3) inputSpeed = kmS * 1000.0;
        capSpeed();
    }

    /**
     * Any index outside 0 to 3 yields 0 km/s.
     */
    public static double getSpeedInKmS() {
        if (speedUnitIndex == 0) return inputSpeed * 299792.458;
        if (speedUnitIndex == 1) return inputSpeed;
        if (speedUnitIndex == 2) return inputSpeed / 3600.0;
        if (speedUnitIndex == 3) return inputSpeed / 1000.0;
        return 0;
    }

    /**
     * Clamps to light speed expressed in the current unit, so the value shown stays in that unit.
     * Example: 400000 in unit 1 becomes 299792.458, and in unit 3 the cap is 299792458 m/s.
     */
    public static void capSpeed() {
        double kmS = getSpeedInKmS();
        if (kmS > 299792.458) {
            if (speedUnitIndex == 0) inputSpeed = 1.0;
            if (speedUnitIndex == 1) inputSpeed = 299792.458;
            if (speedUnitIndex == 2) inputSpeed = 299792.458 * 3600.0;
            if (speedUnitIndex == 3) inputSpeed = 299792458.0;
        }
    }

    /**
     * Writes the typed buffer into the locked planet's field chosen by activeEditField, scaled by
     * that field's unit in fieldUnits. Typing mode always ends. A parse failure is swallowed and
     * leaves the planet unchanged.
     */
    public static void applyPlanetEdit() {
        isTypingPlanetEdit = false;
        // With no locked planet or no active field, the method returns early without resetting
        // activeEditField.
        if (CameraManager.lockedTarget == null || activeEditField == -1) return;
        Planet p = CameraManager.lockedTarget;
        try {
            if (!planetEditBuffer.isEmpty()) {
                double val = Double.parseDouble(planetEditBuffer);
                int u = fieldUnits[activeEditField];

                switch(activeEditField) {
                    // Mass: unit 0 stores the value as typed, unit 1 multiplies it by 333000 and
                    // unit 2 divides it by 5.9722e24.
                    case 0:
                        if (u==0) p.mass = val;
                        else if (u==1) p.mass = val * 333000.0;
                        else if (u==2) p.mass = val / 5.9722e24;
                        break;
                    // The typed size is treated as a diameter and halved after conversion to
                    // simulation units. Example: 12742 in unit 0 gives 12742 / 1260 / 2 ≈ 5.06; in
                    // units 1 and 2 the value is first multiplied by 12742 or 1392700.
                    // targetRadius is set to match.
                    case 1:
                        if (u==0) p.radius = val / BLOCK_TO_KM / 2.0;
                        else if (u==1) p.radius = (val * 12742.0) / BLOCK_TO_KM / 2.0;
                        else if (u==2) p.radius = (val * 1392700.0) / BLOCK_TO_KM / 2.0;
                        p.targetRadius = p.radius;
                        break;
                    // Rotation period: unit 1 multiplies by 24 and unit 2 by 8760 (24 × 365), so 1
                    // in unit 1 stores 24.
                    case 2:
                        if (u==0) p.rotationPeriod = val;
                        else if (u==1) p.rotationPeriod = val * 24.0;
                        else if (u==2) p.rotationPeriod = val * 8760.0;
                        break;
                    case 3:
                        p.tilt = val;
                        break;
                    // Speed is converted to simulation units per second: unit 0 treats the value
                    // as km/s, unit 1 as m/s, unit 2 as km/h and unit 3 as a fraction of light
                    // speed. Example: 1 in unit 3 gives 299792.458 / 1260 ≈ 237.9.
                    case 4:
                        double vNew = 0;
                        if (u==0) vNew = val / BLOCK_TO_KM;
                        else if (u==1) vNew = val / (BLOCK_TO_KM * 1000.0);
                        else if (u==2) vNew = val / (BLOCK_TO_KM * 3600.0);
                        else if (u==3) vNew = (val * 299792.458) / BLOCK_TO_KM;

                        // Capped at the speed of light in blocks per second.
                        if (vNew > PhysicsEngine.MAX_C_BLOCKS) vNew = PhysicsEngine.MAX_C_BLOCKS;

                        // normalize() changes p.vel in place, so the direction of travel is kept
                        // and only its length becomes vNew; a body at rest has no direction and is
                        // sent along +x instead.
                        if (p.vel.lengthSquared() > 0.0001) p.vel.normalize().mul(vNew);
                        else p.vel.set(vNew, 0, 0);
                        break;
                    // Temperature is stored in Celsius: unit 1 converts from Kelvin and unit 2
                    // from Fahrenheit, e.g. 212 °F gives (212 − 32) / 1.8 = 100.
                    case 5:
                        if (u==0) p.temperature = val;
                        else if (u==1) p.temperature = val - 273.15;
                        else if (u==2) p.temperature = (val - 32) / 1.8;
                        break;
                }
            }
        } catch(Exception e){}
        // Reached after a successful edit and after a swallowed parse error alike, so the field is
        // released either way.
        activeEditField = -1;
    }

    /**
     * Returns where the hologram should sit under the mouse. In LAUNCH placement it is a point
     * along the ray, radius × 2.5 + 5 units ahead of the camera, so a large body does not start on
     * top of the viewer.
     */
    public static Vector3d getHologramPos(double radius) {
        Vector3f rayF = CameraManager.getMouseRay();
        Vector3d dir = new Vector3d(rayF.x, rayF.y, rayF.z);

        if (isPlacingPlanet && currentSpawnMode == SpawnMode.LAUNCH) {
            return new Vector3d(CameraManager.pos).add(dir.mul(radius * 2.5 + 5.0));
        }

        // Intersects the mouse ray with the plane y = 0 when the ray points down. Example: a
        // camera at y = 100 with dir.y = −0.5 gives t = 200. A level or upward ray uses a fixed
        // distance of 1000 and then flattens the point onto y = 0.
        double t = dir.y < -0.001 ? (-CameraManager.pos.y / dir.y) : 1000.0;
        Vector3d pos = new Vector3d(CameraManager.pos).add(dir.mul(t)); pos.y = 0;
        return pos;
    }

    /**
     * Tilts the offset from target to baseP by inclination radians around the axis R × (0,1,0),
     * which lies in the horizontal plane and is perpendicular to R. It writes the tilted position
     * and the matching tilted up vector into the two output vectors.
     */
    public static void getInclinedOrbitState(Vector3d baseP, double inclination, Planet target, Vector3d outPos, Vector3d outUp) {
        Vector3d R = new Vector3d(baseP).sub(target.pos);
        // Degenerate input: when baseP is on the target, no tilt is possible, so the position
        // passes through unchanged with world up.
        if (R.lengthSquared() < 0.001) { outPos.set(baseP); outUp.set(0, 1, 0); return; }
        Vector3d axis = new Vector3d(R).cross(new Vector3d(0, 1, 0));
        if (axis.lengthSquared() < 0.001) axis.set(1, 0, 0); else axis.normalize();
        // JOML rotateAxis takes radians and a unit axis, which is why the axis is normalized just
        // above; a vertical R falls back to the x axis.
        Vector3d rotR = new Vector3d(R).rotateAxis(inclination, axis.x, axis.y, axis.z);
        outPos.set(target.pos).add(rotR);
        outUp.set(0, 1, 0).rotateAxis(inclination, axis.x, axis.y, axis.z);
    }

    /**
     * Returns the initial velocity for the current spawn mode, clamped to
     * PhysicsEngine.MAX_C_BLOCKS, and STATIC yields zero. As side effects it resets
     * projectionText, may overwrite inputSpeed when auto orbit speed is on, and may replace the
     * caller's up vector.
     */
    public static Vector3d calculateSpawnVelocity(Vector3d pos, Vector3d up) {
        Vector3d velocity = new Vector3d(0, 0, 0);
        projectionText = "";

        if (currentSpawnMode == SpawnMode.LAUNCH) {
            Vector3f rayF = CameraManager.getMouseRay();
            Vector3d forward = new Vector3d(rayF.x, rayF.y, rayF.z);

            // Capping first means the launch speed never exceeds light speed in the selected unit
            // before it is turned into a velocity.
            capSpeed();
            double speedInKmS = getSpeedInKmS();
            double launchSpeedBlocks = speedInKmS / BLOCK_TO_KM;
            velocity = new Vector3d(forward).mul(launchSpeedBlocks);

        } else if (currentSpawnMode == SpawnMode.ORBIT && orbitTarget != null && planets.contains(orbitTarget)) {
            // ORBIT applies only while the target is still in the planets list; a target removed
            // since selection falls through to zero velocity.
            Planet attractor = orbitTarget;

            Vector3d dirToAttractor = new Vector3d(attractor.pos).sub(pos);
            double distBlocks = dirToAttractor.length();

            if (distBlocks > 0.1) {
                dirToAttractor.normalize();

                if (autoOrbitSpeed) {
                    // Circular-orbit speed v = √(G·M / r) in simulation units. Example: G·M = 100
                    // at distance 25 gives v = 2, which is 2520 km/s. The result is written back
                    // into inputSpeed in the current unit, so the speed box shows it.
                    double vBlocks = Math.sqrt((PhysicsEngine.G * attractor.mass) / distBlocks);
                    double requiredKmS = vBlocks * BLOCK_TO_KM;

                    if (speedUnitIndex == 0) inputSpeed = requiredKmS / 299792.458;
                    else if (speedUnitIndex == 1) inputSpeed = requiredKmS;
                    else if (speedUnitIndex == 2) inputSpeed = requiredKmS * 3600.0;
                    else if (speedUnitIndex == 3) inputSpeed = requiredKmS * 1000.0;
                    capSpeed();
                }

                double speedInKmS = getSpeedInKmS();
                double orbitalVelocity = speedInKmS / BLOCK_TO_KM;

                // The tangent direction is radial × up. If up is parallel to the radial direction
                // the cross product vanishes, so up is replaced with +x, which also changes the
                // caller's vector.
                Vector3d right = new Vector3d(dirToAttractor).cross(up);
                if (right.lengthSquared() < 0.001) {
                    up.set(1, 0, 0);
                    right = new Vector3d(dirToAttractor).cross(up);
                }
                right.normalize();
                // Adding the attractor's own velocity makes the orbit relative to a moving body
                // rather than to fixed space.
                velocity = right.mul(orbitalVelocity).add(attractor.vel);

                projectionText = SpaceUI.formatDistanceDynamic(distBlocks * BLOCK_TO_KM);
            }
        }

        // Clamps the final speed even when it comes from auto orbit or from an attractor's
        // velocity added on top.
        if (velocity.length() > PhysicsEngine.MAX_C_BLOCKS) {
            velocity.normalize().mul(PhysicsEngine.MAX_C_BLOCKS);
        }

        // Guards against NaN from degenerate vectors such as a zero-length mouse ray, so the
        // spawned body never starts with NaN velocity.
        if (Double.isNaN(velocity.x)) {
            velocity.set(0,0,0);
        }

        return velocity;
    }

    /**
     * Spawns at the inclined orbit point around orbitTarget; orbitTarget must be non-null, because
     * getInclinedOrbitState reads its position.
     */
    public static void spawnPlanetWithOrbit(Vector3d basePos, double inclination) {
        MenuItem item = (customPlanet != null) ? customPlanet : menuItems[selectedPlanetIndex];
        Vector3d spawnPos = new Vector3d(); Vector3d spawnUp = new Vector3d();
        getInclinedOrbitState(basePos, inclination, orbitTarget, spawnPos, spawnUp);
        Vector3d velocity = calculateSpawnVelocity(spawnPos, spawnUp);
        planets.add(new Planet(item.name, spawnPos.x, spawnPos.y, spawnPos.z, velocity, item.radius, item.mass, item.tilt, item.rotationPeriod, item.temperature, item.planetTex, item.uvMap, item.type, item.isRigid));
        // The custom preset is used for one spawn only; clearing it makes the next spawn use the
        // menu selection again.
        customPlanet = null;
    }

    public static void spawnPlanet(Vector3d pos, Vector3d up) {
        MenuItem item = (customPlanet != null) ? customPlanet : menuItems[selectedPlanetIndex];
        Vector3d velocity = calculateSpawnVelocity(pos, up);
        planets.add(new Planet(item.name, pos.x, pos.y, pos.z, velocity, item.radius, item.mass, item.tilt, item.rotationPeriod, item.temperature, item.planetTex, item.uvMap, item.type, item.isRigid));
        customPlanet = null;
    }

    /**
     * Per-frame driver. The order of passes sets what can hide what: sky first with depth writes
     * off, then background planets, decals, sprites and lines. Lensing and holes follow, then
     * planets nearer than the closest hole, and star glow last.
     */
    public static void render3D(class_332 context) {
        double currentRealTime = GLFW.glfwGetTime();
        // On the first frame the previous time is taken as now, so physics gets dt = 0 rather than
        // the whole time since startup.
        if (lastRenderTime == 0) lastRenderTime = currentRealTime;
        double dtReal = currentRealTime - lastRenderTime;
        lastRenderTime = currentRealTime;

        class_310 client = class_310.method_1551();

        client.method_22683().method_24286("Space SandBox");

        // Physics advances before the hologram, camera and drawing, so everything drawn this frame
        // uses the updated positions.
        PhysicsEngine.tick(dtReal);

        // The custom preset wins over the menu selection; with no registry items and no preset,
        // nothing can be placed.
        MenuItem selectedItem = customPlanet != null ? customPlanet : (menuItems != null && menuItems.length != 0 ? menuItems[selectedPlanetIndex] : null);
        boolean hasBH = false; Planet holoPlanet = null; Vector3d holoPos = new Vector3d(); Vector3d holoUp = new Vector3d(0,1,0);

        validSpawn = true; boolean drawLine = false; Vector3d startPos = new Vector3d();

        if (isPlacingPlanet && !isWelcomeMenuOpen && selectedItem != null) {
            if (currentSpawnMode == SpawnMode.ORBIT) {
                // While the orbit is being dragged, the hologram follows the tilted orbit point;
                // otherwise it follows the mouse on the ground plane.
                if (isDraggingOrbit && orbitTarget != null) getInclinedOrbitState(baseOrbitPos, orbitInclination, orbitTarget, holoPos, holoUp);
                else holoPos.set(getHologramPos(selectedItem.radius));

                // The hologram is a temporary Planet with zero velocity; it is never added to
                // planets, so physics does not touch it.
                holoPlanet = new Planet(selectedItem.name, holoPos.x, holoPos.y, holoPos.z, new Vector3d(0,0,0), selectedItem.radius, selectedItem.mass, selectedItem.tilt, selectedItem.rotationPeriod, selectedItem.temperature, selectedItem.planetTex, selectedItem.uvMap, selectedItem.type, selectedItem.isRigid);
                if (holoPlanet.type.equals("Hole")) hasBH = true;
                startPos.set(holoPos); drawLine = true;

            } else if (currentSpawnMode == SpawnMode.STATIC) {
                holoPos.set(getHologramPos(selectedItem.radius));
                holoPlanet = new Planet(selectedItem.name, holoPos.x, holoPos.y, holoPos.z, new Vector3d(0,0,0), selectedItem.radius, selectedItem.mass, selectedItem.tilt, selectedItem.rotationPeriod, selectedItem.temperature, selectedItem.planetTex, selectedItem.uvMap, selectedItem.type, selectedItem.isRigid);
                if (holoPlanet.type.equals("Hole")) hasBH = true;

            } else if (currentSpawnMode == SpawnMode.LAUNCH) {
                Vector3f rayF = CameraManager.getMouseRay();
                Vector3d forward = new Vector3d(rayF.x, rayF.y, rayF.z);
                // LAUNCH builds no hologram, only the start point for the prediction line, placed
                // at the same offset getHologramPos uses.
                startPos.set(CameraManager.pos).add(new Vector3d(forward).mul(selectedItem.radius * 2.5 + 5.0)); drawLine = true;
            }
        }

        // The camera is updated after the hologram exists and before any matrices are built from
        // its position and rotation.
        CameraManager.update(holoPlanet);

        // The far plane grows with a locked target's size and with camera height. Example:
        // defaults give zFar = 1e7 and zNear = max(0.1, 1e7 / 1e7) = 1. Keeping the zFar/zNear
        // ratio at most 1e7 bounds depth-buffer loss.
        double maxRenderDist = 1000000;
        if (CameraManager.isLocked && CameraManager.lockedTarget != null) {
            maxRenderDist = Math.max(maxRenderDist, CameraManager.lockedTarget.radius * 20.0);
        }
        maxRenderDist = Math.max(maxRenderDist, Math.abs(CameraManager.pos.y) * 10.0);

        float zFar = (float)(maxRenderDist * 10.0);
        float zNear = Math.max(0.1f, zFar / 10000000f);
        float aspect = (float)client.method_22683().method_4489() / client.method_22683().method_4506();
        Matrix4f projMatrix = new Matrix4f().setPerspective((float)Math.toRadians(70.0), aspect, zNear, zFar);
        // Rotation only, with no translation, so the skybox and glow stay centred on the viewer
        // however far the camera moves.
        Matrix4f rotViewMatrix = new Matrix4f().rotateX((float)Math.toRadians(CameraManager.rot.x)).rotateY((float)Math.toRadians(CameraManager.rot.y));

        // Plays the music on the first frame and again every 168 seconds of real time.
        if (!isMusicStarted || (currentRealTime - lastMusicPlayTime) >= 168.0) {
            lastMusicPlayTime = currentRealTime; isMusicStarted = true;
            client.method_1483().method_4873(class_1109.method_4757(class_3414.method_47908(class_2960.method_60655("evlafen-remake", "space_music")), 1.0f, 1.0f));
        }

        // The sky cube of half-size 100 uses its own 0.1 to 1000 projection with depth writes off,
        // so it never hides scene geometry; the scene projection is restored right after.
        RenderSystem.depthMask(false);
        class_289 tessellator = class_289.method_1348(); Matrix4f skyProj = new Matrix4f().setPerspective((float)Math.toRadians(70.0), aspect, 0.1f, 1000.0f); RenderSystem.setProjectionMatrix(skyProj, class_8251.field_43360); float skyS = 100.0f;
        SpaceUI.drawSkyFace(tessellator, rotViewMatrix, SKY_FRONT, -skyS, skyS, -skyS, -skyS, -skyS, -skyS, skyS, -skyS, -skyS, skyS, skyS, -skyS); SpaceUI.drawSkyFace(tessellator, rotViewMatrix, SKY_BACK, skyS, skyS, skyS, skyS, -skyS, skyS, -skyS, -skyS, skyS, -skyS, skyS, skyS); SpaceUI.drawSkyFace(tessellator, rotViewMatrix, SKY_LEFT, -skyS, skyS, skyS, -skyS, -skyS, skyS, -skyS, -skyS, -skyS, -skyS, skyS, -skyS); SpaceUI.drawSkyFace(tessellator, rotViewMatrix, SKY_RIGHT, skyS, skyS, -skyS, skyS, -skyS, -skyS, skyS, -skyS, skyS, skyS, skyS, skyS); SpaceUI.drawSkyFace(tessellator, rotViewMatrix, SKY_TOP, -skyS, skyS, skyS, -skyS, skyS, -skyS, skyS, skyS, -skyS, skyS, skyS, skyS); SpaceUI.drawSkyFace(tessellator, rotViewMatrix, SKY_BOTTOM, -skyS, -skyS, -skyS, -skyS, -skyS, skyS, skyS, -skyS, skyS, skyS, -skyS, -skyS);
        RenderSystem.setProjectionMatrix(projMatrix, class_8251.field_43360);
        RenderSystem.depthMask(true);

        // A spawn is invalid when the hologram's centre lies within the sum of its radius and any
        // existing planet's radius, i.e. the spheres overlap.
        if (holoPlanet != null) { for (Planet p : planets) { if (p.pos.distance(holoPlanet.pos) < (p.radius + selectedItem.radius)) { validSpawn = false; break; } } }

        // The pose matrix is reset to identity and given only the camera rotation; all geometry
        // below is passed as camera-relative coordinates, which keeps float precision near the
        // viewer.
        class_4587 matrices = context.method_51448(); matrices.method_22903(); matrices.method_23760().method_23761().identity();
        matrices.method_22907(new Quaternionf().rotationX((float)Math.toRadians(CameraManager.rot.x))); matrices.method_22907(new Quaternionf().rotationY((float)Math.toRadians(CameraManager.rot.y)));
        Matrix4f fullViewMatrix = matrices.method_23760().method_23761();

        double camX = CameraManager.pos.x; double camY = CameraManager.pos.y; double camZ = CameraManager.pos.z;
        // Up to 16 light slots of four floats: x, y and z relative to the camera, plus a w of −1
        // for a star or a positive power for a transient light. Unused slots hold −2. Sources are
        // taken in order (stars, hologram star, particles, scorches) until 16 are filled.
        float[] suns = new float[64]; for(int i=0; i<64; i++) suns[i] = -2.0f; int sunCount = 0;

        for (Planet sp : planets) { if (sp.type.equals("Star") && sunCount < 16) { suns[sunCount*4+0] = (float)(sp.pos.x - camX); suns[sunCount*4+1] = (float)(sp.pos.y - camY); suns[sunCount*4+2] = (float)(sp.pos.z - camZ); suns[sunCount*4+3] = -1.0f; sunCount++; } }
        if (holoPlanet != null && holoPlanet.type.equals("Star") && sunCount < 16) { suns[sunCount*4+0] = (float)(holoPlanet.pos.x - camX); suns[sunCount*4+1] = (float)(holoPlanet.pos.y - camY); suns[sunCount*4+2] = (float)(holoPlanet.pos.z - camZ); suns[sunCount*4+3] = -1.0f; sunCount++; }

        // Particle light power is ratio² × 80, e.g. half its life left gives 20; sources under 0.1
        // are skipped so dying sparks do not use up slots.
        for (Particle pt : particles) { if (sunCount < 16 && pt.life > 0) { float aRatio = (float)Math.max(0, pt.life / pt.maxLife); float power = aRatio * aRatio * 80.0f; if (power > 0.1f) { suns[sunCount*4+0] = (float)(pt.pos.x - camX); suns[sunCount*4+1] = (float)(pt.pos.y - camY); suns[sunCount*4+2] = (float)(pt.pos.z - camZ); suns[sunCount*4+3] = power; sunCount++; } } }

        for (Planet pl : planets) {
            for (Scorch s : pl.scorches) {
                if (sunCount < 16 && s.life > 0) {
                    float aRatio = (float)Math.max(0, s.life / s.maxLife); float power = aRatio * aRatio * 8.0f;
                    if (power > 0.1f) {
                        // Flattening factor fl = 0.011·r³ / (m·P²), with P at least 0.1 and fl
                        // capped at 0.15. Example: r = 1, m = 1 and P = 1 give 0.011. It only
                        // applies when the toggle is on and the body is not a hole.
                        double rot = pl.currentAngle; double fl = 0; if (enableCentrifugalForce && !pl.type.equals("Hole") && pl.mass > 0 && pl.rotationPeriod > 0.001) { double rP = Math.max(0.1, pl.rotationPeriod); fl = (0.011 * (pl.radius * pl.radius * pl.radius)) / (pl.mass * rP * rP); if (fl > 0.15) fl = 0.15; }
                        // The stored surface direction is tilted about Z and spun about Y by
                        // −currentAngle, then squashed by 1 − fl on Y and stretched by 1 + fl/2 on
                        // X and Z.
                        Vector3f localNormF = new Vector3f((float)s.localNorm.x, (float)s.localNorm.y, (float)s.localNorm.z); Matrix4f tModel = new Matrix4f().rotateZ((float)Math.toRadians(pl.tilt)).rotateY((float)Math.toRadians(-rot)).scale(1.0f + (float)fl * 0.5f, 1.0f - (float)fl, 1.0f + (float)fl * 0.5f); tModel.transformPosition(localNormF);
                        // World light position = planet centre + transformed direction × radius.
                        Vector3d worldP = new Vector3d(pl.pos).add(new Vector3d(localNormF.x, localNormF.y, localNormF.z).mul(pl.radius));
                        suns[sunCount*4+0] = (float)(worldP.x - camX); suns[sunCount*4+1] = (float)(worldP.y - camY); suns[sunCount*4+2] = (float)(worldP.z - camZ); suns[sunCount*4+3] = power; sunCount++;
                    }
                }
            }
        }

        // Distance from the camera to the nearest black hole, the hologram included; it splits
        // planets into those drawn before the lensing pass and those drawn after it.
        double minBHDist = Double.MAX_VALUE;
        for (Planet p : planets) { if (p.type.equals("Hole")) { hasBH = true; double d = CameraManager.pos.distance(p.pos); if (d < minBHDist) minBHDist = d; } }
        if (holoPlanet != null && holoPlanet.type.equals("Hole")) { hasBH = true; double d = CameraManager.pos.distance(holoPlanet.pos); if (d < minBHDist) minBHDist = d; }

        List<Planet> bgPlanets = new ArrayList<>(); List<Planet> fgPlanets = new ArrayList<>();
        // Planets closer to the camera than the nearest hole go to the foreground list; all
        // others, or every planet when no hole exists, go to the background.
        for (Planet p : planets) { if (!p.type.equals("Hole")) { double d = CameraManager.pos.distance(p.pos); if (hasBH && !(d >= minBHDist)) fgPlanets.add(p); else bgPlanets.add(p); } }

        RenderSystem.enableDepthTest(); RenderSystem.enableCull(); RenderSystem.enableBlend(); RenderSystem.defaultBlendFunc();

        for (Planet p : bgPlanets) {
            // The flashlight applies only to the planet the camera is locked on, and only while
            // editFlashlight is set.
            boolean flash = editFlashlight && CameraManager.isLocked && CameraManager.lockedTarget == p; // УЧИТЫВАЕМ ФОНАРИК
            Shader.renderPlanet(fullViewMatrix, projMatrix, p, suns, sunCount, CameraManager.pos, 1.0f, 1.0f, 1.0f, 1.0f, false, flash);
        }

        // Drawn at alpha 0.6, with green and blue cut to 0.2 when the spawn spot overlaps a
        // planet, which tints it red. A hologram nearer than a hole waits for the foreground pass.
        if (holoPlanet != null && !holoPlanet.type.equals("Hole") && currentSpawnMode != SpawnMode.LAUNCH) {
            double d = CameraManager.pos.distance(holoPlanet.pos);
            if (!hasBH || d >= minBHDist) {
                float r = 1.0f, g = validSpawn ? 1.0f : 0.2f, b = validSpawn ? 1.0f : 0.2f;
                Shader.renderPlanet(fullViewMatrix, projMatrix, holoPlanet, suns, sunCount, CameraManager.pos, r, g, b, 0.6f, false, false);
            }
        }

        RenderSystem.disableCull();
        // Inverse-view basis vectors give the camera's right and up in world space, used to face
        // particle quads toward the viewer.
        Matrix4f invView = new Matrix4f(fullViewMatrix).invert(); Vector3f camRight = new Vector3f(1, 0, 0); invView.transformDirection(camRight); camRight.normalize();
        Vector3f camUp = new Vector3f(0, 1, 0); invView.transformDirection(camUp); camUp.normalize();

        // A negative polygon offset pulls scorch decals toward the camera so they do not z-fight
        // with the planet surface they lie on.
        RenderSystem.enablePolygonOffset(); RenderSystem.polygonOffset(-3.0f, -3.0f);
        Shader.renderScorches(fullViewMatrix, projMatrix, planets);
        RenderSystem.disablePolygonOffset();

        // Skips state changes and buffer setup when every particle is dead.
        boolean hasVisibleParticles = false; for(Particle pt : particles) { if(pt.life > 0) { hasVisibleParticles = true; break; } }
        if (hasVisibleParticles) {
            RenderSystem.setShaderTexture(0, TEX_EXPLOSION); RenderSystem.setShader(class_757::method_34543); RenderSystem.enableBlend(); RenderSystem.defaultBlendFunc(); RenderSystem.depthMask(false); RenderSystem.enableDepthTest();
            class_287 pBuffer = tessellator.method_60827(class_293.class_5596.field_27382, class_290.field_1575); boolean pDrawn = false;

            for (Particle pt : particles) {
                // Alpha follows remaining life; particles under 5 alpha are dropped, and the draw
                // only runs if at least one quad was added.
                if(pt.life <= 0) continue; int a = (int)(255 * Math.max(0, pt.life/pt.maxLife)); if(a < 5) continue; pDrawn = true;
                float s = (float)pt.size; float cx = (float)(pt.pos.x - camX), cy = (float)(pt.pos.y - camY), cz = (float)(pt.pos.z - camZ);
                float x1 = cx - camRight.x*s - camUp.x*s, y1 = cy - camRight.y*s - camUp.y*s, z1 = cz - camRight.z*s - camUp.z*s;
                float x2 = cx + camRight.x*s - camUp.x*s, y2 = cy + camRight.y*s - camUp.y*s, z2 = cz + camRight.z*s - camUp.z*s;
                float x3 = cx + camRight.x*s + camUp.x*s, y3 = cy + camRight.y*s + camUp.y*s, z3 = cz + camRight.z*s + camUp.z*s;
                float x4 = cx - camRight.x*s + camUp.x*s, y4 = cy - camRight.y*s + camUp.y*s, z4 = cz - camRight.z*s + camUp.z*s;
                // Corners go counter-clockwise from bottom-left, with v flipped so the texture
                // appears upright.
                pBuffer.method_22918(fullViewMatrix, x1, y1, z1).method_22913(0.0f, 1.0f).method_1336(pt.r, pt.g, pt.b, a); pBuffer.method_22918(fullViewMatrix, x2, y2, z2).method_22913(1.0f, 1.0f).method_1336(pt.r, pt.g, pt.b, a);
                pBuffer.method_22918(fullViewMatrix, x3, y3, z3).method_22913(1.0f, 0.0f).method_1336(pt.r, pt.g, pt.b, a); pBuffer.method_22918(fullViewMatrix, x4, y4, z4).method_22913(0.0f, 0.0f).method_1336(pt.r, pt.g, pt.b, a);
            }
            if(pDrawn) class_286.method_43433(pBuffer.method_60800());
        }

        boolean hasVisibleFragments = false; for(Fragment f : fragments) { if(f.life > 0) { hasVisibleFragments = true; break; } }
        if (hasVisibleFragments) {
            RenderSystem.setShaderTexture(0, TEX_FRAGMENT); RenderSystem.setShader(class_757::method_34543); RenderSystem.enableBlend(); RenderSystem.defaultBlendFunc(); RenderSystem.disableCull(); RenderSystem.depthMask(true);
            class_287 fBuffer = tessellator.method_60827(class_293.class_5596.field_27382, class_290.field_1575); boolean fDrawn = false;

            for (Fragment f : fragments) {
                // Fragments are opaque with depth writes on, so unlike the particles they hide
                // what is behind them.
                if(f.life <= 0) continue; int a = 255; fDrawn = true;
                // Per-fragment matrix: move to the camera-relative position, then spin about the
                // fragment's random axis by its current angle in degrees.
                Matrix4f fMat = new Matrix4f(fullViewMatrix); fMat.translate((float)(f.pos.x - camX), (float)(f.pos.y - camY), (float)(f.pos.z - camZ));
                fMat.rotate((float)Math.toRadians(f.angle), f.rotAxis); float s = (float)f.size;
                // Six faces of a cube with half-size s, each mapped to the same texture
                // sub-rectangle.
                fBuffer.method_22918(fMat, -s, -s, s).method_22913(f.u1, f.v2).method_1336(255, 255, 255, a); fBuffer.method_22918(fMat, s, -s, s).method_22913(f.u2, f.v2).method_1336(255, 255, 255, a);
                fBuffer.method_22918(fMat, s, s, s).method_22913(f.u2, f.v1).method_1336(255, 255, 255, a); fBuffer.method_22918(fMat, -s, s, s).method_22913(f.u1, f.v1).method_1336(255, 255, 255, a);
                fBuffer.method_22918(fMat, s, -s, -s).method_22913(f.u1, f.v2).method_1336(255, 255, 255, a); fBuffer.method_22918(fMat, -s, -s, -s).method_22913(f.u2, f.v2).method_1336(255, 255, 255, a);
                fBuffer.method_22918(fMat, -s, s, -s).method_22913(f.u2, f.v1).method_1336(255, 255, 255, a); fBuffer.method_22918(fMat, s, s, -s).method_22913(f.u1, f.v1).method_1336(255, 255, 255, a);
                fBuffer.method_22918(fMat, -s, s, s).method_22913(f.u1, f.v2).method_1336(255, 255, 255, a); fBuffer.method_22918(fMat, s, s, s).method_22913(f.u2, f.v2).method_1336(255, 255, 255, a);
                fBuffer.method_22918(fMat, s, s, -s).method_22913(f.u2, f.v1).method_1336(255, 255, 255, a); fBuffer.method_22918(fMat, -s, s, -s).method_22913(f.u1, f.v1).method_1336(255, 255, 255, a);
                fBuffer.method_22918(fMat, -s, -s, -s).method_22913(f.u1, f.v2).method_1336(255, 255, 255, a); fBuffer.method_22918(fMat, s, -s, -s).method_22913(f.u2, f.v2).method_1336(255, 255, 255, a);
                fBuffer.method_22918(fMat, s, -s, s).method_22913(f.u2, f.v1).method_1336(255, 255, 255, a); fBuffer.method_22918(fMat, -s, -s, s).method_22913(f.u1, f.v1).method_1336(255, 255, 255, a);
                fBuffer.method_22918(fMat, -s, -s, -s).method_22913(f.u1, f.v2).method_1336(255, 255, 255, a); fBuffer.method_22918(fMat, -s, -s, s).method_22913(f.u2, f.v2).method_1336(255, 255, 255, a);
                fBuffer.method_22918(fMat, -s, s, s).method_22913(f.u2, f.v1).method_1336(255, 255, 255, a); fBuffer.method_22918(fMat, -s, s, -s).method_22913(f.u1, f.v1).method_1336(255, 255, 255, a);
                fBuffer.method_22918(fMat, s, -s, s).method_22913(f.u1, f.v2).method_1336(255, 255, 255, a); fBuffer.method_22918(fMat, s, -s, -s).method_22913(f.u2, f.v2).method_1336(255, 255, 255, a);
                fBuffer.method_22918(fMat, s, s, -s).method_22913(f.u2, f.v1).method_1336(255, 255, 255, a); fBuffer.method_22918(fMat, s, s, s).method_22913(f.u1, f.v1).method_1336(255, 255, 255, a);
            }
            if(fDrawn) class_286.method_43433(fBuffer.method_60800());
        }

        // Lines are drawn with depth testing but without depth writes, so trails and the grid do
        // not hide each other.
        RenderSystem.enableCull(); RenderSystem.enableBlend(); RenderSystem.defaultBlendFunc();
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f); RenderSystem.depthMask(false); RenderSystem.enableDepthTest();
        RenderSystem.setShader(class_757::method_34540);

        // One line buffer collects trails, spawn guides and the grid, and is drawn once at the
        // end.
        class_287 lineBuffer = tessellator.method_60827(class_293.class_5596.field_29344, class_290.field_1576);
        // A fully transparent zero-length segment is added first, so the unconditional draw at the
        // end always has vertices even with trails, guides and grid all off.
        lineBuffer.method_22918(fullViewMatrix, 0.0f, 0.0f, 0.0f).method_1336(0, 0, 0, 0); lineBuffer.method_22918(fullViewMatrix, 0.0f, 0.0f, 0.0f).method_1336(0, 0, 0, 0);

        if (showTrails) {
            for (Planet p : planets) {
                // toArray takes a fixed snapshot, so points added during the loop cannot change
                // its length.
                if (p.trail.isEmpty()) continue; Object[] snap = p.trail.toArray(); if (snap.length < 2) continue;

                for (int i = 0; i < snap.length - 1; i++) {
                    // Alpha ramps from 0 at the oldest point toward 255 at the newest. Example:
                    // with 10 points, segment 0 gets 0 and segment 8 gets 204.
                    Vector3d v1 = (Vector3d)snap[i]; Vector3d v2 = (Vector3d)snap[i+1]; int alpha = (int)(255 * ((float)i / snap.length));
                    lineBuffer.method_22918(fullViewMatrix, (float)(v1.x - camX), (float)(v1.y - camY), (float)(v1.z - camZ)).method_1336(p.rColor, p.gColor, p.bColor, alpha);
                    lineBuffer.method_22918(fullViewMatrix, (float)(v2.x - camX), (float)(v2.y - camY), (float)(v2.z - camZ)).method_1336(p.rColor, p.gColor, p.bColor, alpha);
                }

                // Bridges the gap from the last recorded point to the planet's surface along the
                // line toward its centre, only when that point lies outside the body.
                Vector3d last = (Vector3d)snap[snap.length - 1]; Vector3d dirToPlanet = new Vector3d(p.pos).sub(last); double distToCenter = dirToPlanet.length();
                if (distToCenter > p.radius) {
                    Vector3d surfacePos = new Vector3d(last).add(dirToPlanet.normalize().mul(distToCenter - p.radius));
                    lineBuffer.method_22918(fullViewMatrix, (float)(last.x - camX), (float)(last.y - camY), (float)(last.z - camZ)).method_1336(p.rColor, p.gColor, p.bColor, 255);
                    lineBuffer.method_22918(fullViewMatrix, (float)(surfacePos.x - camX), (float)(surfacePos.y - camY), (float)(surfacePos.z - camZ)).method_1336(p.rColor, p.gColor, p.bColor, 255);
                }
            }
        }

        // Cleared every frame so no stale guide is left when placement ends.
        lineStart3D = null; lineEnd3D = null; textMidPoint3D = null;
        if (drawLine) {
            // Called only for its side effects: it refreshes projectionText and, with auto speed
            // on, inputSpeed. The returned velocity is not used.
            calculateSpawnVelocity(startPos, holoUp);
            if (currentSpawnMode == SpawnMode.ORBIT && orbitTarget != null && planets.contains(orbitTarget)) {
                Planet attractor = orbitTarget;
                lineBuffer.method_22918(fullViewMatrix, (float)(startPos.x - camX), (float)(startPos.y - camY), (float)(startPos.z - camZ)).method_1336(255, 255, 255, 255);
                lineBuffer.method_22918(fullViewMatrix, (float)(attractor.pos.x - camX), (float)(attractor.pos.y - camY), (float)(attractor.pos.z - camZ)).method_1336(255, 255, 255, 255);
                lineStart3D = new Vector3d(startPos); lineEnd3D = new Vector3d(attractor.pos); textMidPoint3D = new Vector3d(startPos).add(attractor.pos).mul(0.5);

                // R is the radial direction from the attractor and T = up × R is the in-plane
                // tangent; both are unit length, so cos·R + sin·T traces a circle through the
                // hologram.
                Vector3d R = new Vector3d(startPos).sub(attractor.pos); Vector3d T = new Vector3d(holoUp).cross(R); double orbitRadius = R.length();
                if (orbitRadius > 0.001) {
                    // The circle is split into 100 chords, each 3.6 degrees, drawn at alpha 200.
                    R.normalize(); T.normalize(); int segments = 100;
                    for (int i = 0; i < segments; i++) {
                        double a1 = 2 * Math.PI * i / segments, a2 = 2 * Math.PI * (i + 1) / segments;
                        double x1 = attractor.pos.x + (Math.cos(a1) * orbitRadius * R.x) + (Math.sin(a1) * orbitRadius * T.x); double y1 = attractor.pos.y + (Math.cos(a1) * orbitRadius * R.y) + (Math.sin(a1) * orbitRadius * T.y); double z1 = attractor.pos.z + (Math.cos(a1) * orbitRadius * R.z) + (Math.sin(a1) * orbitRadius * T.z);
                        double x2 = attractor.pos.x + (Math.cos(a2) * orbitRadius * R.x) + (Math.sin(a2) * orbitRadius * T.x); double y2 = attractor.pos.y + (Math.cos(a2) * orbitRadius * R.y) + (Math.sin(a2) * orbitRadius * T.y); double z2 = attractor.pos.z + (Math.cos(a2) * orbitRadius * R.z) + (Math.sin(a2) * orbitRadius * T.z);
                        lineBuffer.method_22918(fullViewMatrix, (float)(x1 - camX), (float)(y1 - camY), (float)(z1 - camZ)).method_1336(255, 255, 255, 200); lineBuffer.method_22918(fullViewMatrix, (float)(x2 - camX), (float)(y2 - camY), (float)(z2 - camZ)).method_1336(255, 255, 255, 200);
                    }
                }
            } else if (currentSpawnMode == SpawnMode.LAUNCH) {
                Vector3f rayF = CameraManager.getMouseRay();
                Vector3d forward = new Vector3d(rayF.x, rayF.y, rayF.z);

                lineStart3D = new Vector3d(startPos);
                lineEnd3D = new Vector3d(startPos).add(new Vector3d(forward).mul(50.0));
                // Straight-line prediction with no gravity: 100 steps of 0.5 s at the launch
                // speed. Example: 1260 km/s is 1 unit/s, giving 0.5 units per step and 50 units in
                // total; the label endpoint is always 50 units along the ray.
                Vector3d predPos = new Vector3d(startPos); Vector3d prevPos = new Vector3d(predPos); double speedInKmS = getSpeedInKmS(); double simDt = 0.5; double distBlocks = speedInKmS / BLOCK_TO_KM;
                for (int i = 0; i < 100; i++) { predPos.add(new Vector3d(forward).mul(distBlocks * simDt));

                    lineBuffer.method_22918(fullViewMatrix, (float)(prevPos.x - camX), (float)(prevPos.y - camY), (float)(prevPos.z - camZ)).method_1336(255, 255, 255, 255);
                    lineBuffer.method_22918(fullViewMatrix, (float)(predPos.x - camX), (float)(predPos.y - camY), (float)(predPos.z - camZ)).method_1336(255, 255, 255, 255);
                    prevPos.set(predPos); }
            }
        }

        if (showGrid) {
            // Grid spacing follows camera height, at least 10, or twice a locked target's radius
            // if that is larger.
            double gridBase = Math.max(10.0, Math.abs(CameraManager.pos.y));
            if (CameraManager.isLocked && CameraManager.lockedTarget != null) { gridBase = Math.max(gridBase, CameraManager.lockedTarget.radius * 2.0); }

            // minorStep is the power of ten at or below the base. Example: a height of 350 gives
            // log 2.544, step 100 and a minor fade of (1 − 0.544)^1.5 ≈ 0.31. Minor lines fade out
            // as the height nears the next power of ten.
            double logY = Math.log10(gridBase); double floorLog = Math.floor(logY);
            double minorStep = Math.pow(10.0, floorLog); double minorAlphaMod = Math.pow(1.0 - (logY - floorLog), 1.5);

            // Lines reach 200 steps on each side of the camera.
            double renderDist = minorStep * 200.0; float fRenderDist = (float)renderDist;

            // Line positions snap to multiples of the step, so the grid stays fixed in the world
            // as the camera moves; relY places it at world y = 0.
            double snapX = Math.floor(camX / minorStep) * minorStep; double snapZ = Math.floor(camZ / minorStep) * minorStep; float relY = (float)-camY;

            for (double i = -renderDist; i <= renderDist; i += minorStep) {
                // Lines fade with their horizontal distance from the camera as (1 − d/R)³, so
                // lines at the render edge get zero and are skipped.
                double worldX = snapX + i; float relX = (float)(worldX - camX); float distToLine = Math.abs(relX); float fadeCenter = (float)Math.pow(1.0 - Math.min(1.0, distToLine / fRenderDist), 3.0);
                if (fadeCenter <= 0.0f) continue;

                // Every tenth line, counted from the world origin, is major: alpha 180 and full
                // white, whatever the height.
                long indexX = Math.round(worldX / minorStep); boolean isMajor = (indexX % 10 == 0);
                float baseAlpha = isMajor ? 180.0f : (120.0f * (float)minorAlphaMod); int color = isMajor ? 255 : 180; int alphaCenter = (int)(baseAlpha * fadeCenter);
                if (alphaCenter <= 2) continue;

                // Each line is drawn as two segments from its far ends to the centre, so alpha
                // blends along its length. dist1 is never below the render distance, so the ends
                // always get alpha 0.
                float dist1 = (float)Math.sqrt(relX * relX + fRenderDist * fRenderDist); float a1 = baseAlpha * (float)Math.pow(1.0 - Math.min(1.0f, dist1 / fRenderDist), 3.0);
                lineBuffer.method_22918(fullViewMatrix, relX, relY, -fRenderDist).method_1336(color, color, color, (int)Math.max(0, a1)); lineBuffer.method_22918(fullViewMatrix, relX, relY, 0.0f).method_1336(color, color, color, alphaCenter);
                lineBuffer.method_22918(fullViewMatrix, relX, relY, 0.0f).method_1336(color, color, color, alphaCenter); lineBuffer.method_22918(fullViewMatrix, relX, relY, fRenderDist).method_1336(color, color, color, (int)Math.max(0, a1));
            }

            for (double i = -renderDist; i <= renderDist; i += minorStep) {
                double worldZ = snapZ + i; float relZ = (float)(worldZ - camZ); float distToLine = Math.abs(relZ); float fadeCenter = (float)Math.pow(1.0 - Math.min(1.0, distToLine / fRenderDist), 3.0);
                if (fadeCenter <= 0.0f) continue;

                long indexZ = Math.round(worldZ / minorStep); boolean isMajor = (indexZ % 10 == 0);
                float baseAlpha = isMajor ? 180.0f : (120.0f * (float)minorAlphaMod); int color = isMajor ? 255 : 180; int alphaCenter = (int)(baseAlpha * fadeCenter);
                if (alphaCenter <= 2) continue;

                float dist1 = (float)Math.sqrt(fRenderDist * fRenderDist + relZ * relZ); float a1 = baseAlpha * (float)Math.pow(1.0 - Math.min(1.0f, dist1 / fRenderDist), 3.0);
                lineBuffer.method_22918(fullViewMatrix, -fRenderDist, relY, relZ).method_1336(color, color, color, (int)Math.max(0, a1)); lineBuffer.method_22918(fullViewMatrix, 0.0f, relY, relZ).method_1336(color, color, color, alphaCenter);
                lineBuffer.method_22918(fullViewMatrix, 0.0f, relY, relZ).method_1336(color, color, color, alphaCenter); lineBuffer.method_22918(fullViewMatrix, fRenderDist, relY, relZ).method_1336(color, color, color, (int)Math.max(0, a1));
            }
        }

        // Depth writes are turned back on for the opaque passes that follow.
        class_286.method_43433(lineBuffer.method_60800()); RenderSystem.depthMask(true);

        // Lensing runs after the background planets, decals, sprites and lines are drawn, and
        // before the holes themselves.
        if (hasBH) Shader.renderAllLensing(planets, holoPlanet, rotViewMatrix, projMatrix);

        RenderSystem.enableDepthTest(); RenderSystem.enableCull(); RenderSystem.enableBlend(); RenderSystem.defaultBlendFunc();
        // Holes are drawn after lensing with the special flag set, including the hologram when it
        // is a hole and the mode is not LAUNCH.
        for (Planet p : planets) {
            if (p.type.equals("Hole")) Shader.renderPlanet(fullViewMatrix, projMatrix, p, suns, sunCount, CameraManager.pos, 1.0f, 1.0f, 1.0f, 1.0f, true, false);
        }
        if (holoPlanet != null && holoPlanet.type.equals("Hole") && currentSpawnMode != SpawnMode.LAUNCH) Shader.renderPlanet(fullViewMatrix, projMatrix, holoPlanet, suns, sunCount, CameraManager.pos, 1.0f, 1.0f, 1.0f, 1.0f, true, false);

        RenderSystem.disableCull();

        // Foreground planets and a nearer hologram are drawn only after the lensing pass, on top
        // of its result.
        if (hasBH) {
            RenderSystem.enableDepthTest(); RenderSystem.enableCull(); RenderSystem.enableBlend(); RenderSystem.defaultBlendFunc();
            for (Planet p : fgPlanets) {
                boolean flash = editFlashlight && CameraManager.isLocked && CameraManager.lockedTarget == p; // УЧИТЫВАЕМ ФОНАРИК
                Shader.renderPlanet(fullViewMatrix, projMatrix, p, suns, sunCount, CameraManager.pos, 1.0f, 1.0f, 1.0f, 1.0f, false, flash);
            }
            if (holoPlanet != null && !holoPlanet.type.equals("Hole") && currentSpawnMode != SpawnMode.LAUNCH) {
                double d = CameraManager.pos.distance(holoPlanet.pos);
                if (d < minBHDist) {
                    float r = 1.0f, g = validSpawn ? 1.0f : 0.2f, b = validSpawn ? 1.0f : 0.2f;
                    Shader.renderPlanet(fullViewMatrix, projMatrix, holoPlanet, suns, sunCount, CameraManager.pos, r, g, b, 0.6f, false, false);
                }
            }
            RenderSystem.disableCull();
        }

        // Each star gets a glow unless it is the locked target and rays are switched off in the
        // edit panel.
        for (Planet p : planets) {
            if (p.type.equals("Star")) {
                boolean showRays = true;
                if (CameraManager.isLocked && CameraManager.lockedTarget == p && !editRays) {
                    showRays = false;
                }
                if (showRays) {
                    SpaceUI.drawSunGlow(p, rotViewMatrix, projMatrix); // УЧИТЫВАЕМ ЛУЧИ
                }
            }
        }
        // A star hologram gets its glow only outside LAUNCH mode, where a hologram is built.
        if (holoPlanet != null && holoPlanet.type.equals("Star") && currentSpawnMode != SpawnMode.LAUNCH) SpaceUI.drawSunGlow(holoPlanet, rotViewMatrix, projMatrix);

        // The pose entry is released and the depth buffer cleared, so later drawing this frame is
        // not depth-tested against the scene.
        matrices.method_22909(); RenderSystem.clear(GL11.GL_DEPTH_BUFFER_BIT, false);
    }

}
