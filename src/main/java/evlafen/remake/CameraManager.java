/*
 * Holds one shared camera as static state: a position, and a rotation whose x is pitch and y is
 * yaw in degrees, which other code reads for rendering and picking. Each frame, update keeps the
 * camera away from a hologram being placed. While a planet is locked, update instead sets the
 * camera behind that planet along the view direction, easing toward four radii. Mouse input turns
 * the view, keyboard input flies only while unlocked, and left clicks lock or unlock by casting a
 * cursor ray at SpaceEngine.planets.
 */
package evlafen.remake;

import net.minecraft.class_310;

import org.joml.Matrix4f;
import org.joml.Vector3d;
import org.joml.Vector3f;
import org.joml.Vector4f;
import org.lwjgl.glfw.GLFW;

public class CameraManager {
    // По умолчанию камера смотрит вниз под углом 45 градусов
    public static final Vector3d pos = new Vector3d(0, 150, 0);
    /**
     * Positive pitch looks down: at the default 45 the view direction is (0, -0.707, -0.707);
     * rot.z is not read here.
     */
    public static final Vector3f rot = new Vector3f(45.0f, 0, 0);

    public static SpaceEngine.Planet lockedTarget = null;
    public static boolean isLocked = false;

    private static boolean isRotating = false;
    private static double lastMouseX = 0.0, lastMouseY = 0.0;
    private static boolean firstMouse = true;

    /**
     * Set when the class loads, so the first dt in update covers the time since then.
     */
    private static double lastTime = GLFW.glfwGetTime();
    private static double lastLeftClickTime = 0.0;

    public static boolean isRotating() { return isRotating; }

    public static void update(SpaceEngine.Planet currentHologram) {
        double currentTime = GLFW.glfwGetTime();
        double dt = currentTime - lastTime;
        lastTime = currentTime;

        // Отталкивание от голограммы
        if (currentHologram != null && !isLocked && SpaceEngine.currentSpawnMode != SpaceEngine.SpawnMode.LAUNCH) {
            // With radius 5 the camera is kept at least 30 from the hologram's centre, moved along
            // the centre-to-camera line to exactly 30 when closer.
            double requiredDist = currentHologram.radius * 6.0;
            double currentDist = pos.distance(currentHologram.pos);
            if (currentDist < requiredDist) {
                Vector3d pushDir = new Vector3d(pos).sub(currentHologram.pos);
                // When the camera sits on the centre the direction is undefined, so it is pushed
                // straight up instead.
                if (pushDir.lengthSquared() > 0.001) pushDir.normalize();
                else pushDir.set(0, 1, 0);
                Vector3d targetPos = new Vector3d(currentHologram.pos).add(pushDir.mul(requiredDist));
                pos.set(targetPos);
            }
        }

        // Логика трекинга
        if (isLocked && lockedTarget != null) {
            if (!SpaceEngine.planets.contains(lockedTarget)) {
                isLocked = false;
                lockedTarget = null;
            } else {
                // При смене цели запоминаем текущую дистанцию и плавно подводим её к четырём радиусам цели
                if (lockedTarget != SpaceEngine.prevLockedTarget || SpaceEngine.targetOrbitDistance < 0) {
                    // A negative targetOrbitDistance is the sentinel from the unlocked branch, so
                    // the first locked frame always starts easing from the camera's current
                    // distance.
                    SpaceEngine.lockedOrbitDistance = pos.distance(lockedTarget.pos);
                    SpaceEngine.targetOrbitDistance = lockedTarget.radius * 4.0;
                    SpaceEngine.prevLockedTarget = lockedTarget;
                }
                // Each frame closes 15*dt of the gap, at most all of it. At dt 0.01, a distance of
                // 100 heading for 20 becomes 100 + (20 - 100) * 0.15 = 88.
                SpaceEngine.lockedOrbitDistance += (SpaceEngine.targetOrbitDistance - SpaceEngine.lockedOrbitDistance) * Math.min(1.0, 15.0 * dt);

                double pitch = Math.toRadians(rot.x);
                double yaw = Math.toRadians(rot.y);
                Vector3d forward = new Vector3d(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), -Math.cos(yaw) * Math.cos(pitch)).normalize();

                // The camera backs off along the view direction, which keeps the target centred;
                // this overrides the hologram push for that frame.
                pos.set(new Vector3d(lockedTarget.pos).sub(forward.mul(SpaceEngine.lockedOrbitDistance)));
            }
        } else {
            // Сброс переменных орбиты
            SpaceEngine.prevLockedTarget = null;
            SpaceEngine.targetOrbitDistance = -1;
            SpaceEngine.lockedOrbitDistance = -1;
        }
    }


    /**
     * Two clicks within 0.3 s lock onto whatever the cursor ray hits. A single click drops the
     * lock only on empty space. The time is stored on every click, so a third quick click counts
     * as another double click.
     */
    public static void handleLeftClick() {
        double currentTime = GLFW.glfwGetTime();
        if (currentTime - lastLeftClickTime < 0.3) {
            tryLockOnPlanet();
        } else {
            // Снятие лока только если нажали пустоту
            if (isLocked && getRaycastHit() == null) {
                isLocked = false;
                lockedTarget = null;
            }
        }
        lastLeftClickTime = currentTime;
    }

    /**
     * Ray-sphere test with a unit direction: b is how far the centre lies along the ray, det tells
     * whether the ray passes within the radius, and b - sqrt(det) is the near hit. A centre 10
     * ahead with radius 2 gives b = 10, c = 96, det = 4, dist = 8. It returns the nearest hit, or
     * null.
     */
    public static SpaceEngine.Planet getRaycastHit() {
        Vector3f rayDirF = getMouseRay();
        Vector3d rayDir = new Vector3d(rayDirF.x, rayDirF.y, rayDirF.z);
        SpaceEngine.Planet hit = null;
        double minDist = Double.MAX_VALUE;

        for (SpaceEngine.Planet p : SpaceEngine.planets) {
            Vector3d oc = new Vector3d(p.pos).sub(pos);
            double b = oc.dot(rayDir);
            double c = oc.dot(oc) - (p.radius * p.radius);
            double det = b * b - c;

            // Bodies whose centre is behind the camera, and rays that only graze a sphere, are
            // skipped.
            if (b > 0 && det > 0) {
                double dist = b - Math.sqrt(det);
                if (dist < minDist) {
                    minDist = dist;
                    hit = p;
                }
            }
        }
        return hit;
    }

    private static void tryLockOnPlanet() {
        SpaceEngine.Planet hit = getRaycastHit();
        // A double click on empty space leaves the lock as it was.
        if (hit != null) {
            isLocked = true;
            lockedTarget = hit;
        }
    }

    /**
     * The cursor is captured only on the switch into rotation, and hidden on every call without
     * it. firstMouse is set on each switch, so the first new sample becomes the baseline and stale
     * coordinates cause no jump.
     */
    public static void processMouseInput(long window, boolean allowRotation) {
        if (allowRotation) {
            if (!isRotating) {
                isRotating = true;
                GLFW.glfwSetInputMode(window, GLFW.GLFW_CURSOR, GLFW.GLFW_CURSOR_DISABLED);
                firstMouse = true;
            }
        } else {
            if (isRotating) {
                isRotating = false;
                firstMouse = true;
            }
            GLFW.glfwSetInputMode(window, GLFW.GLFW_CURSOR, GLFW.GLFW_CURSOR_HIDDEN);
        }

        if (isRotating) {
            double[] xpos = new double[1]; double[] ypos = new double[1];
            GLFW.glfwGetCursorPos(window, xpos, ypos);

            if (firstMouse) { lastMouseX = xpos[0]; lastMouseY = ypos[0]; firstMouse = false; }

            // Each pixel turns the view by 0.15 degrees, so 100 px to the right adds 15 to yaw.
            // Pitch stays within ±89 so the view is never vertical, where right below would be a
            // zero cross product.
            float sens = 0.15f;
            rot.y += (float)(xpos[0] - lastMouseX) * sens;
            rot.x += (float)(ypos[0] - lastMouseY) * sens;
            if (rot.x > 89.0f) rot.x = 89.0f;
            if (rot.x < -89.0f) rot.x = -89.0f;

            lastMouseX = xpos[0]; lastMouseY = ypos[0];
        }
    }

    public static void processKeyboardInput(long window) {
        // While locked, update alone positions the camera.
        if (isLocked) return;

        double pitch = Math.toRadians(rot.x);
        double yaw = Math.toRadians(rot.y);

        // Pitch инвертирован, чтобы направление совпадало с матрицей вида
        Vector3d forward = new Vector3d(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), -Math.cos(yaw) * Math.cos(pitch)).normalize();
        // At yaw 0 the view is (0,0,-1), and its cross with up gives (1,0,0).
        Vector3d right = new Vector3d(forward).cross(new Vector3d(0, 1, 0)).normalize();

        // Скорость полёта берётся из playerFlightSpeed
        double moveSpeed = SpaceEngine.playerFlightSpeed / 10.0;

        // Each held key moves a fixed step per call, not per second; for example playerFlightSpeed
        // 10 gives 1 unit per call.
        if (GLFW.glfwGetKey(window, GLFW.GLFW_KEY_W) == GLFW.GLFW_PRESS) pos.add(new Vector3d(forward).mul(moveSpeed));
        if (GLFW.glfwGetKey(window, GLFW.GLFW_KEY_S) == GLFW.GLFW_PRESS) pos.sub(new Vector3d(forward).mul(moveSpeed));
        if (GLFW.glfwGetKey(window, GLFW.GLFW_KEY_D) == GLFW.GLFW_PRESS) pos.add(new Vector3d(right).mul(moveSpeed));
        if (GLFW.glfwGetKey(window, GLFW.GLFW_KEY_A) == GLFW.GLFW_PRESS) pos.sub(new Vector3d(right).mul(moveSpeed));

        if (pos.y < 1.0) pos.y = 1.0;
    }

    public static Vector3f getMouseRay() {
        class_310 client = class_310.method_1551();
        float aspect = (float) client.method_22683().method_4489() / client.method_22683().method_4506();
        Matrix4f proj = new Matrix4f().setPerspective((float) Math.toRadians(70), aspect, 0.1f, 1000000.0f);
        // The view has rotation only and no translation, since only the ray's direction is needed.
        Matrix4f view = new Matrix4f().rotateX((float)Math.toRadians(rot.x)).rotateY((float)Math.toRadians(rot.y));

        double mx = client.field_1729.method_1603();
        double my = client.field_1729.method_1604();
        double winW = client.method_22683().method_4480();
        double winH = client.method_22683().method_4507();
        // A cursor at the window centre maps to (0,0); y is flipped because screen rows grow
        // downward.
        float ndcX = (float) ((mx / winW) * 2.0 - 1.0);
        float ndcY = (float) (1.0 - (my / winH) * 2.0);

        Vector4f rayClip = new Vector4f(ndcX, ndcY, -1.0f, 1.0f);
        Vector4f rayEye = new Matrix4f(proj).invert().transform(rayClip);
        // Setting z to -1 and w to 0 turns the unprojected point into a direction, so the inverse
        // view rotates it without moving it.
        rayEye.z = -1.0f; rayEye.w = 0.0f;

        Vector4f rayWorld = new Matrix4f(view).invert().transform(rayEye);
        return new Vector3f(rayWorld.x, rayWorld.y, rayWorld.z).normalize();
    }
}
