/*
 * Drives PhysicsEngine.tick directly against SpaceEngine's shared static lists and flags. It
 * checks gravity, merging, spin break-up, tidal tearing, the light-speed cap, trails, time
 * scaling, and the pause and physics switches. The @BeforeEach clears every list and restores the
 * flags and time scale, because that state is static and would otherwise carry over between tests.
 */
package evlafen.remake;

import static org.junit.jupiter.api.Assertions.*;

import org.joml.Vector3d;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PhysicsTest {
    @BeforeEach
    void reset() {
        SpaceEngine.planets.clear(); SpaceEngine.particles.clear(); SpaceEngine.fragments.clear();
        SpaceEngine.isPaused = false; SpaceEngine.physicsEnabled = true; SpaceEngine.timeScale = 1.0;
        SpaceEngine.enableCentrifugalForce = true;
    }

    /**
     * Builds a body on the x axis and adds it to SpaceEngine.planets, so the next tick includes
     * it.
     */
    private static SpaceEngine.Planet body(double x, Vector3d vel, double radius, double mass, boolean rigid, double period) {
        SpaceEngine.Planet p = new SpaceEngine.Planet("Body", x, 0, 0, vel, radius, mass, 0, period, 15, null, null, "Planet", rigid);
        SpaceEngine.planets.add(p);
        return p;
    }

    /**
     * Sums mass * velocity over all bodies; the tests compare it before and after ticks, so mutual
     * gravity and merges must leave it unchanged.
     */
    private static Vector3d momentum() {
        Vector3d total = new Vector3d();
        for (SpaceEngine.Planet p : SpaceEngine.planets) total.add(new Vector3d(p.vel).mul(p.mass));
        return total;
    }

    @Test
    void gravityDrawsTwoBodiesTogether() {
        SpaceEngine.Planet a = body(0, new Vector3d(), 1, 1000, false, 1e6);
        SpaceEngine.Planet b = body(100, new Vector3d(), 1, 1000, false, 1e6);
        PhysicsEngine.tick(1.0);
        PhysicsEngine.tick(1.0);
        assertTrue(a.vel.x > 0 && b.vel.x < 0);
        assertTrue(b.pos.x - a.pos.x < 100);
        assertEquals(0, momentum().length(), 1e-12);
    }

    @Test
    void overlappingBodiesMergeKeepingMassAndMomentum() {
        // The bodies overlap, with centres 5 apart and radii 5 and 1. The survivor must be the
        // first, rigid body, with mass 10 + 1 = 11 and momentum (10,0,0) + (0,2,0) = (10,2,0)
        // kept.
        SpaceEngine.Planet big = body(0, new Vector3d(1, 0, 0), 5, 10, true, 1e6);
        body(5, new Vector3d(0, 2, 0), 1, 1, false, 1e6);
        Vector3d before = momentum();
        PhysicsEngine.tick(1.0);
        assertEquals(1, SpaceEngine.planets.size());
        assertSame(big, SpaceEngine.planets.get(0));
        assertEquals(11, big.mass, 1e-9);
        assertEquals(0, momentum().distance(before), 1e-9);
        assertTrue(big.targetRadius > 5);
        assertFalse(SpaceEngine.particles.isEmpty());
        assertFalse(SpaceEngine.fragments.isEmpty());
        assertEquals(1, big.scorches.size());
    }

    /**
     * Thirty ticks of frameTime must bring the radius to within 0.01 of targetRadius. The planets
     * are cleared at the end so the helper can run twice in one test.
     */
    private static void mergedBodyEasesToItsGrownRadius(double frameTime) {
        SpaceEngine.Planet big = body(0, new Vector3d(), 5, 10, false, 1e6);
        body(5, new Vector3d(), 1, 1, false, 1e6);
        for (int i = 0; i < 30; i++) PhysicsEngine.tick(frameTime);
        assertEquals(big.targetRadius, big.radius, 0.01);
        assertTrue(big.radius > 5);
        SpaceEngine.planets.clear();
    }

    @Test
    void mergedBodyEasesToItsGrownRadiusWithoutCentrifugalForceAndAtA16xTimeScale() {
        SpaceEngine.enableCentrifugalForce = false;
        mergedBodyEasesToItsGrownRadius(0.05);
        SpaceEngine.enableCentrifugalForce = true;
        SpaceEngine.timeScale = 16.0;
        // At a 16x scale each 1/60 s tick covers 16/60 s of simulated time, as the time-scale
        // check below implies.
        mergedBodyEasesToItsGrownRadius(1 / 60.0);
    }

    @Test
    void bodySpunPastBreakUpShedsMassAndSlows() {
        // A 0.1 s period spins far past break-up; one tick must shed a fifth of the mass (1 to
        // 0.8) and lengthen the period.
        SpaceEngine.Planet p = body(0, new Vector3d(), 5, 1, false, 0.1);
        PhysicsEngine.tick(0.1);
        assertEquals(0.8, p.mass, 1e-9);
        assertTrue(p.rotationPeriod > 0.1);
        assertTrue(p.radius < 5);
        assertFalse(SpaceEngine.particles.isEmpty());
    }

    @Test
    void rotationPeriodZeroMeansNoSpin() {
        SpaceEngine.Planet p = body(0, new Vector3d(), 5, 1, false, 0);
        PhysicsEngine.tick(0.1);
        assertEquals(1, p.mass);
        assertEquals(5, p.radius);
        assertTrue(SpaceEngine.particles.isEmpty());

        // Exploding pieces get only the outward kick of at most 25, no spin speed.
        PhysicsEngine.explodePlanet(p, null);
        for (SpaceEngine.Particle piece : SpaceEngine.particles) assertTrue(piece.vel.length() <= 25);
    }

    @Test
    void smallBodyInsideRocheLimitIsTorn() {
        body(0, new Vector3d(), 10, 1000, false, 1e6);
        // The centres are 15 apart, only 1.5 radii of the big body, and the mass ratio is 1000 /
        // 0.01 = 100000.
        SpaceEngine.Planet small = body(15, new Vector3d(), 1, 0.01, false, 1e6);
        PhysicsEngine.tick(0.01);
        assertTrue(small.mass < 0.01);
        assertTrue(small.radius < 1);
    }

    @Test
    void motionIsCappedAtLightSpeedLeavesATrailAndFollowsTheTimeScale() {
        SpaceEngine.Planet fast = body(0, new Vector3d(1000, 0, 0), 1, 1, false, 1e6);
        SpaceEngine.Planet slow = body(1e6, new Vector3d(0, 10, 0), 1, 1e-9, false, 1e6);
        SpaceEngine.timeScale = 4.0;
        double time = SpaceEngine.simTimeSeconds;
        PhysicsEngine.tick(0.5);
        PhysicsEngine.tick(0.5);
        assertEquals(PhysicsEngine.MAX_C_BLOCKS, fast.vel.length(), 1e-9);
        assertEquals(time + 4.0, SpaceEngine.simTimeSeconds, 1e-9);
        // Two 0.5 s ticks at 4x cover 4 s, so y moves 10 * 4 = 40. Each tick adds a trail point,
        // so there are two, and the second one is at y = 40.
        assertEquals(40.0, slow.pos.y, 1e-6);
        assertEquals(2, slow.trail.size());
        assertEquals(40.0, slow.trail.get(1).y, 1e-6);
    }

    @Test
    void pauseAndThePhysicsSwitchStopTheSimulation() {
        SpaceEngine.Planet p = body(0, new Vector3d(1, 0, 0), 1, 1, false, 1e6);
        double time = SpaceEngine.simTimeSeconds;
        SpaceEngine.isPaused = true;
        // Each switch is tried alone: neither a paused tick nor one with physics off may move the
        // body or advance the clock.
        PhysicsEngine.tick(1.0);
        SpaceEngine.isPaused = false;
        SpaceEngine.physicsEnabled = false;
        PhysicsEngine.tick(1.0);
        assertEquals(0, p.pos.x);
        assertEquals(time, SpaceEngine.simTimeSeconds);
    }
}
