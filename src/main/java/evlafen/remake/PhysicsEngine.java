/*
 * Advances a shared n-body simulation kept in SpaceEngine's static lists. tick turns real time
 * into simulated time and splits it into substeps. For each substep, updatePhysics sums pairwise
 * gravity, integrates velocity and then position, records trails, and resolves overlaps by mass
 * transfer. It then handles spin-driven mass shedding and tidal stripping inside a Roche-style
 * limit. Bodies whose mass reaches zero are dropped by a removeIf pass. After the substeps,
 * updateParticles moves particles and fragments once over the whole simulated step, lets bodies
 * absorb them, and ages crater decals. The spark and explosion helpers append to the same particle
 * and fragment lists.
 */
package evlafen.remake;

import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3d;
import org.joml.Vector3f;

public class PhysicsEngine {

    /**
     * Gravitational constant in the simulation's own units; every acceleration below is G times a
     * mass divided by a squared distance.
     */
    public static final double G = 0.00019926; 
    /**
     * Speed ceiling applied to every body, particle and fragment velocity; its square also scales
     * the relativity factor in the pairwise gravity.
     */
    public static final double MAX_C_BLOCKS = 237.9305; 

    public static void tick(double dtReal) {
        // While paused or with physics off, nothing moves and simTimeSeconds does not advance.
        if (SpaceEngine.isPaused || !SpaceEngine.physicsEnabled) return;

        // Wall-clock start, so the cost of the whole tick, including particles, can be reported in
        // milliseconds at the end.
        long tickStart = System.nanoTime();
        double dtSim = dtReal * SpaceEngine.timeScale;
        
        // One substep per 10 units of simulated time, between 1 and 5000, with the double
        // truncated by the int cast. Example: dtSim 16 gives min(5000, 1.6) = 1.6, max(1, 1.6) =
        // 1.6, cast to 1 step; dtSim 500 gives 50 steps of 10. Past dtSim 50000, each step grows
        // beyond 10.
        int subSteps = (int) Math.max(1, Math.min(5000, Math.abs(dtSim) / 10.0));
        // subDt keeps the sign of dtSim, because only the step count uses Math.abs.
        double subDt = dtSim / subSteps;

        for (int i = 0; i < subSteps; i++) {
            updatePhysics(subDt);
        }
        
        // Particles and fragments advance once per tick with the full dtSim, not per substep;
        // their lifetimes count down in real time.
        updateParticles(dtReal, dtSim);
        // Accumulates signed simulated time, so a negative timeScale makes it decrease.
        SpaceEngine.simTimeSeconds += dtSim; 
        SpaceEngine.lastPhysicsTickMs = (System.nanoTime() - tickStart) / 1e6;
    }

    /**
     * Order matters: accelerations come from positions at the start of the step, and integration
     * follows. Collisions then zero out consumed bodies, and removal happens only after the
     * collision loops so indices stay stable. Radius easing, spin shedding and Roche stripping run
     * on the shortened list.
     */
    private static void updatePhysics(double dt) {
        List<SpaceEngine.Planet> planets = SpaceEngine.planets;
        int size = planets.size();
        // With no bodies, nothing else in the step runs.
        if (size == 0) return;
        
        // One accumulator per list index; the list is not shortened until the removeIf after
        // collisions, so the indices keep matching.
        Vector3d[] accelerations = new Vector3d[size];
        for (int i = 0; i < size; i++) accelerations[i] = new Vector3d();

        if (SpaceEngine.enableGravity) {
            // Each unordered pair is visited once (j > i) and adds to both accumulators.
            for (int i = 0; i < size; i++) {
                SpaceEngine.Planet pA = planets.get(i);
                if (pA.mass <= 0) continue;
                
                for (int j = i + 1; j < size; j++) {
                    SpaceEngine.Planet pB = planets.get(j);
                    if (pB.mass <= 0) continue;
                    
                    Vector3d dir = new Vector3d(pB.pos).sub(pA.pos);
                    double distSq = dir.lengthSquared(); 
                    double dist = Math.sqrt(distSq);
                    double sumRad = pA.radius + pB.radius;
                    
                    // Softening: the distance used is never below half the combined radii, nor
                    // below 0.05. Example: radii 1 and 1 with centres 0.3 apart use distance 1
                    // instead of 0.3.
                    double effectiveDist = Math.max(dist, sumRad * 0.5);
                    if (effectiveDist < 0.05) effectiveDist = 0.05;
                    
                    // With coincident centres dir has zero length, and JOML normalisation then
                    // yields NaN components; the NaN checks below drop that pair's contribution.
                    dir.normalize(); 
                    
                    // RELATIVE GR (PPN)
                    Vector3d vRel = new Vector3d(pA.vel).sub(pB.vel);
                    double vSq = vRel.lengthSquared(); 
                    double cSq = MAX_C_BLOCKS * MAX_C_BLOCKS;
                    // Grows with squared relative speed: at half of MAX_C_BLOCKS the factor is 1 +
                    // 3 × 0.25 = 1.75. Each body is clamped to MAX_C_BLOCKS, so relative speed can
                    // reach twice that, giving a factor of up to 13.
                    double relativityFactor = 1.0 + 3.0 * (vSq / cSq);
                    
                    // f is acceleration per unit of the other body's mass, so each body is pulled
                    // by the other's mass.
                    double f = (G / (effectiveDist * effectiveDist)) * relativityFactor;

                    Vector3d a1 = new Vector3d(dir).mul(f * pB.mass);
                    // Equal and opposite pulls: A moves toward B with B's mass, and B moves toward
                    // A with A's mass.
                    Vector3d a2 = new Vector3d(dir).mul(-f * pA.mass);
                    
                    // Only the x component is tested; a NaN direction makes all three components
                    // NaN together.
                    if(!Double.isNaN(a1.x)) accelerations[i].add(a1);
                    if(!Double.isNaN(a2.x)) accelerations[j].add(a2);
                }
            }
        }

        for (int i = 0; i < size; i++) {
            SpaceEngine.Planet p = planets.get(i);
            // Velocity is updated first, and the new velocity then moves the position
            // (semi-implicit Euler).
            p.vel.add(new Vector3d(accelerations[i]).mul(dt));
            
            double speed = p.vel.length();
            // The clamp keeps the direction and only shortens the vector.
            if (speed > MAX_C_BLOCKS) p.vel.normalize().mul(MAX_C_BLOCKS);
            
            Vector3d delta = new Vector3d(p.vel).mul(dt);
            p.pos.add(delta);
            
            // Periods at or below 0.0001 leave the body unrotated.
            if (p.rotationPeriod > 0.0001) {
                // One full turn takes rotationPeriod × 3600 units of dt. Example: period 2 gives
                // 360 / 7200 = 0.05 degrees per unit.
                double rotSpeed = 360.0 / (p.rotationPeriod * 3600.0); 
                // The remainder keeps the angle within ±360; a negative dt can drive it negative.
                p.currentAngle = (p.currentAngle + rotSpeed * dt) % 360.0;
            }

            // A trail node is added only after the body moves more than 1.5 radii from the last
            // node, compared in squared form. Example: radius 2 needs a squared distance above 9.
            double minDistSq = (p.radius * 1.5) * (p.radius * 1.5);
            if (p.trail.isEmpty()) {
                p.trail.add(new Vector3d(p.pos));
            } else {
                Vector3d lastNode = p.trail.get(p.trail.size() - 1);
                if (lastNode.distanceSquared(p.pos) > minDistSq) {
                    p.trail.add(new Vector3d(p.pos));
                    // The trail holds at most 300 nodes; the oldest is dropped first.
                    if (p.trail.size() > 300) p.trail.remove(0);
                }
            }
        }

        if (SpaceEngine.enableCollisions) {
            // Walks pairs from the end with j < i, so each unordered pair is checked once per
            // step.
            for (int i = size - 1; i >= 0; i--) {
                if(i >= planets.size()) continue;
                SpaceEngine.Planet pA = planets.get(i);
                // Bodies zeroed earlier in this pass are skipped, so a consumed body stops
                // interacting for the rest of the pass.
                if (pA.mass <= 0) continue;
                
                for (int j = i - 1; j >= 0; j--) {
                    if(j >= planets.size()) continue;
                    SpaceEngine.Planet pB = planets.get(j);
                    if (pB.mass <= 0) continue;
                    
                    Vector3d dir = new Vector3d(pB.pos).sub(pA.pos);
                    double dist = dir.length();
                    double sumRad = pA.radius + pB.radius;
                    
                    if (dist < sumRad) { 
                        // --- 1. FLUID ACCRETION ---
                        SpaceEngine.Planet primary = pA.mass >= pB.mass ? pA : pB;
                        // On equal masses, pA becomes primary and pB secondary, so the two are
                        // always distinct.
                        SpaceEngine.Planet secondary = pA.mass < pB.mass ? pA : pB;
                        
                        double oldMass = secondary.mass;
                        // The secondary loses 2 × dt of its mass, scaled up by overlap depth
                        // relative to its own radius and capped at its whole mass. Example: mass
                        // 10, dt 0.01, overlap of half its radius gives 0.2 × (1 + 0.5 × 10) =
                        // 1.2.
                        double transferRate = oldMass * 2.0 * dt; 
                        double overlap = Math.max(0, sumRad - dist);
                        transferRate *= (1.0 + (overlap / secondary.radius) * 10.0);
                        if (transferRate > secondary.mass) transferRate = secondary.mass;
                        
                        if (transferRate > 0) {
                            Vector3d pMom = new Vector3d(primary.vel).mul(primary.mass);
                            Vector3d tMom = new Vector3d(secondary.vel).mul(transferRate);
                            // The transferred mass brings its momentum, so the primary's velocity
                            // becomes the mass-weighted average; the secondary keeps its velocity
                            // apart from the blend below.
                            primary.vel = pMom.add(tMom).div(primary.mass + transferRate);

                            primary.mass += transferRate;
                            secondary.mass -= transferRate;

                            // Volume moves in proportion to mass. Radii combine as the cube root
                            // of summed cubes, since the 4π/3 factor cancels. The primary only
                            // sets targetRadius and eases toward it later, while the secondary's
                            // radius snaps at once.
                            double volTransfer = Math.pow(secondary.radius, 3) * (transferRate / oldMass);
                            primary.targetRadius = Math.pow(Math.pow(primary.targetRadius, 3) + volTransfer, 1.0/3.0);
                            // Example: losing 1.2 of 10 leaves a ratio of 0.88, shrinking the
                            // radius by its cube root, about 0.958.
                            secondary.targetRadius *= Math.pow(secondary.mass / oldMass, 1.0/3.0);
                            secondary.radius = secondary.targetRadius; 
                            
                            Vector3d pullDir = new Vector3d(primary.pos).sub(secondary.pos);
                            // Skipped when the centres nearly coincide, so a zero-length vector is
                            // not normalised. Otherwise the secondary's velocity blends 5 × dt
                            // toward the primary's, and it is dragged dist × 3 × dt toward the
                            // primary's centre.
                            if(pullDir.lengthSquared() > 0.001) {
                                secondary.vel.lerp(primary.vel, Math.min(1.0, 5.0 * dt));
                                secondary.pos.add(pullDir.normalize().mul(dist * 3.0 * dt)); 
                            }
                            
                            // --- IMPACT CRATERING & SPARKS ---
                            Vector3d pushDir = new Vector3d(primary.pos).sub(secondary.pos).normalize();
                            // The contact point lies on the secondary's surface on the side facing
                            // the primary.
                            Vector3d contactPoint = new Vector3d(secondary.pos).add(new Vector3d(pushDir).mul(secondary.radius));

                            // 1. ISKRY W PUNKCIE STYKU
                            int burstCount = 20 + (int)(Math.random() * 20);
                            for(int b=0; b<burstCount && SpaceEngine.particles.size() < 8000; b++) {
                                Vector3d off = new Vector3d(Math.random() - 0.5, Math.random() - 0.5, Math.random() - 0.5);
                                // A random direction, normalised unless it is almost zero, in
                                // which case it stays a near-zero kick.
                                if (off.lengthSquared() > 0.001) off.normalize();
                                
                                // Spark speed is 5 to 25 relative to the secondary's velocity.
                                Vector3d pVel = new Vector3d(off).mul(5.0 + Math.random() * 20.0).add(secondary.vel);
                                
                                // Rozgrzane szczątki gwiezdne
                                int pr = 255; 
                                int pg = 120 + (int)(Math.random() * 80); // Żółty/Pomarańczowy
                                int pb = (int)(Math.random() * 40);
                                
                                // 0 = ISKRA GWIEZDNA
                                SpaceEngine.particles.add(new SpaceEngine.Particle(
                                    new Vector3d(contactPoint), pVel, primary.radius * 0.03 + Math.random() * 0.02,
                                    3.0 + Math.random() * 3.0, pr, pg, pb, 0, transferRate * 0.01
                                ));
                            }

                            // 2. ODPRYSKI TEKSTUR
                            if (secondary.isRigid || primary.isRigid) {
                                // 5 to 14 fragments, only when at least one body is rigid, each
                                // added only while fewer than 6000 exist.
                                int fragCount = 5 + (int)(Math.random() * 10);
                                for(int f=0; f<fragCount; f++) {
                                    if(SpaceEngine.fragments.size() < 6000) { 
                                        Vector3d off = new Vector3d(Math.random() - 0.5, Math.random() - 0.5, Math.random() - 0.5);
                                        if (off.lengthSquared() > 0.001) off.normalize();
                                        Vector3d pVel = new Vector3d(off).mul(5.0 + Math.random() * 15.0).add(secondary.vel);
                                        
                                        // Picks one cell of a 16 × 16 grid in texture coordinates;
                                        // the cell spans 0.0625 in each direction.
                                        float px = (float)Math.floor(Math.random() * 16) / 16.0f;
                                        float py = (float)Math.floor(Math.random() * 16) / 16.0f;
                                        
                                        SpaceEngine.fragments.add(new SpaceEngine.Fragment(
                                            new Vector3d(contactPoint), pVel, secondary.radius * (0.05 + Math.random() * 0.15), 
                                            5.0 + Math.random() * 10.0, transferRate * 0.05, 
                                            SpaceEngine.TEX_FRAGMENT, px, py, px + 0.0625f, py + 0.0625f
                                        ));
                                    }
                                }
                            }

                            // 3. ŚLADY WYPALENIA (KRATERY)
                            Vector3d worldNormDirect = new Vector3d(secondary.pos).sub(primary.pos);
                            // The crater normal points from the primary's centre toward the
                            // secondary, so the decal sits on the face being hit.
                            if (worldNormDirect.lengthSquared() > 0.001) {
                                worldNormDirect.normalize();
                                
                                double rot = primary.currentAngle; 
                                Vector3f localNormF = new Vector3f((float)worldNormDirect.x, (float)worldNormDirect.y, (float)worldNormDirect.z);
                                // Inverts the body's tilt-then-spin rotation, so the normal is
                                // stored in the body's own frame and the decal turns with the
                                // surface.
                                Matrix4f invRot = new Matrix4f().rotateZ((float)Math.toRadians(primary.tilt)).rotateY((float)Math.toRadians(-rot)).invert();
                                invRot.transformDirection(localNormF);
                                localNormF.normalize();
                                Vector3d localNorm = new Vector3d(localNormF.x, localNormF.y, localNormF.z);
                                
                                // Przyciągamy normalną do najbliższej osi (ściana sześcianu)
                                double absX = Math.abs(localNorm.x);
                                double absY = Math.abs(localNorm.y);
                                double absZ = Math.abs(localNorm.z);
                                
                                // Snaps to the dominant axis, with ties going to X and then Y.
                                // Example: (0.6, -0.7, 0.3) becomes (0, -1, 0).
                                if (absX >= absY && absX >= absZ) {
                                    localNorm.set(Math.signum(localNorm.x), 0, 0);
                                } else if (absY >= absX && absY >= absZ) {
                                    localNorm.set(0, Math.signum(localNorm.y), 0);
                                } else {
                                    localNorm.set(0, 0, Math.signum(localNorm.z));
                                }

                                // Rozmiar śladu ograniczony do 30% promienia
                                double targetDecalSize = secondary.radius * 1.5;
                                // Example: a secondary of radius 4 asks for 6, but with a primary
                                // targetRadius of 10 the size is capped at 3.
                                if (targetDecalSize > primary.targetRadius * 0.3) targetDecalSize = primary.targetRadius * 0.3;

                                boolean found = false;
                                for (SpaceEngine.Scorch sc : primary.scorches) {
                                    // Snapped normals give dot products of only 1, 0 or -1, so
                                    // this matches only a decal on the same face and sign. A match
                                    // keeps the larger size and resets its life to 180.
                                    if (sc.localNorm.dot(localNorm) > 0.85) { 
                                        sc.size = Math.max(sc.size, targetDecalSize);
                                        sc.life = 180.0; 
                                        found = true; break;
                                    }
                                }
                                // A new decal appears with probability 15 × dt per step, so it is
                                // certain once dt reaches 1/15.
                                if (!found && Math.random() < 15.0 * dt) {
                                    primary.scorches.add(new SpaceEngine.Scorch(localNorm, targetDecalSize, 180.0));
                                }
                            }
                        }
                        
                        // This check also runs when nothing was transferred, so a tiny body
                        // touching a much larger one is consumed outright.
                        if (secondary.mass < 1e-6 || secondary.radius < primary.targetRadius * 0.05) {
                            secondary.mass = 0;
                        }
                    }
                }
            }
        }

        // Zero-mass bodies leave the list here, after both collision loops have finished with
        // indices.
        planets.removeIf(p -> p.mass <= 0);

        if (SpaceEngine.enableCentrifugalForce || SpaceEngine.enableCollisions) {
            for (int i = planets.size() - 1; i >= 0; i--) {
                SpaceEngine.Planet p = planets.get(i);
                
                // The eased radius update also runs without centrifugal force, so bodies grown by
                // collisions reach their target radius.
                if (Math.abs(p.radius - p.targetRadius) > 0.001) {
                    // Moves 15*dt of the remaining gap per step, at most all of it. For example,
                    // dt 0.01 closes 15% of the gap.
                    p.radius += (p.targetRadius - p.radius) * Math.min(1.0, 15.0 * dt);
                }

                // Bodies of type "Hole" and non-spinning bodies never shed mass from spin.
                if (SpaceEngine.enableCentrifugalForce && !p.type.equals("Hole") && p.rotationPeriod > 0.0001) {
                    double rotPeriod = Math.max(0.0001, p.rotationPeriod);
                    double w_current = (2 * Math.PI) / (rotPeriod * 3600.0); 
                    // w_crit is the angular speed at which the equatorial surface would orbit,
                    // sqrt(G·M/r³); spinning faster than this sheds mass.
                    double w_crit = Math.sqrt((G * p.mass) / Math.pow(p.radius, 3));

                    if (w_current > w_crit) {
                        double excess = (w_current - w_crit) / w_crit;
                        // The excess is a fraction above critical. Example: w = 1.5 × w_crit gives
                        // excess 0.5, and the period grows by a factor of 1 + 0.5 × 0.8 × dt,
                        // slowing the spin. The excess is capped at 2 here but not in the shed
                        // amount.
                        p.rotationPeriod *= (1.0 + Math.min(excess, 2.0) * 0.8 * dt);

                        double shedMass = p.mass * 0.5 * dt * excess;
                        // Example: mass 100, dt 0.1, excess 0.5 sheds 2.5, and never more than 20%
                        // of the mass per step.
                        if (shedMass > p.mass * 0.2) shedMass = p.mass * 0.2;

                        if (shedMass > 1e-6) {
                            double massRatio = (p.mass - shedMass) / p.mass;
                            p.mass -= shedMass;
                            
                            // Rigid bodies shrink with the mass ratio to the power 5/11, fluid
                            // ones to 1/3. Example: a ratio of 0.8 gives about 0.904 for rigid and
                            // 0.928 for fluid.
                            double exponent = p.isRigid ? (5.0/11.0) : (1.0/3.0);
                            p.targetRadius *= Math.pow(massRatio, exponent);
                            p.radius = p.targetRadius; 

                            double idealMass = p.mass * (p.isRigid ? 0.005 : 0.002);
                            // Each spawn stands for 0.5% (rigid) or 0.2% (fluid) of the remaining
                            // mass, and the fractional count is rounded at random. Example: 97.5
                            // left as fluid gives a chunk of 0.195; shedding 2.5 gives 12.82, so
                            // 12 spawns plus a 13th with probability 0.82.
                            double expectedSpawns = shedMass / idealMass;
                            int count = (int) expectedSpawns;
                            if (Math.random() < (expectedSpawns - count)) count++;

                            if (count > 0) {
                                for (int k = 0; k < count; k++) {
                                    double angle = Math.random() * Math.PI * 2;
                                    double h = (Math.random() - 0.5) * 0.3;
                                    // Spawn points lie on a band around the equator (h within
                                    // ±0.15 before normalising), at the current surface radius,
                                    // then tilted with the body.
                                    Vector3f offsetF = new Vector3f((float)Math.cos(angle), (float)h, (float)Math.sin(angle)).normalize().mul((float)p.radius);
                                    offsetF.rotateZ((float)Math.toRadians(p.tilt));
                                    Vector3d offset = new Vector3d(offsetF.x, offsetF.y, offsetF.z);
                                    
                                    Vector3d pPos = new Vector3d(p.pos).add(offset);
                                    
                                    // The tilted spin axis crossed with the offset gives the
                                    // tangential direction, scaled to the surface speed w × r.
                                    Vector3f spinVelF = new Vector3f(0, 1, 0).rotateZ((float)Math.toRadians(p.tilt)).cross(offsetF).normalize().mul((float)(w_current * p.radius));
                                    Vector3d spinVel = new Vector3d(spinVelF.x, spinVelF.y, spinVelF.z);
                                    
                                    // Adds a random outward kick of up to 2 along the surface
                                    // normal.
                                    Vector3d pVel = new Vector3d(p.vel).add(spinVel).add(new Vector3d(offset).normalize().mul(Math.random() * 2.0));

                                    int pr = 255; int pg = 120 + (int)(Math.random() * 80); int pb = (int)(Math.random() * 40);

                                    // Rigid bodies emit one fragment and one particle per spawn;
                                    // fluid bodies emit particles only. Each is subject to its own
                                    // list cap.
                                    if (p.isRigid) {
                                        if (SpaceEngine.fragments.size() < 6000) {
                                            float px = (float)Math.floor(Math.random() * 16) / 16.0f;
                                            float py = (float)Math.floor(Math.random() * 16) / 16.0f;
                                            double fragSize = p.radius * (0.02 + Math.random() * 0.06);
                                            SpaceEngine.fragments.add(new SpaceEngine.Fragment(pPos, pVel, fragSize, 10.0 + Math.random()*15.0, idealMass, SpaceEngine.TEX_FRAGMENT, px, py, px + 0.0625f, py + 0.0625f));
                                        }
                                        if (SpaceEngine.particles.size() < 8000) {
                                            SpaceEngine.particles.add(new SpaceEngine.Particle(pPos, pVel, p.radius * 0.04 + Math.random() * 0.04, 5.0 + Math.random() * 5.0, pr, pg, pb, 0, idealMass * 0.1));
                                        }
                                    } else {
                                        if (SpaceEngine.particles.size() < 8000) {
                                            // 0 = ISKRA GWIEZDNA (Heavy Embers)
                                            SpaceEngine.particles.add(new SpaceEngine.Particle(pPos, pVel, p.radius * 0.05 + Math.random() * 0.1, 5.0 + Math.random() * 5.0, pr, pg, pb, 0, idealMass));
                                        }
                                    }
                                }
                            }
                        } else if (p.mass < 1e-5) {
                             explodePlanet(p, null);
                             p.mass = 0;
                        }
                    }
                }
            }
        }

        if (SpaceEngine.enableRocheLimit) {
            for (int i = planets.size() - 1; i >= 0; i--) {
                SpaceEngine.Planet small = planets.get(i);
                // Bodies of type "Hole" and consumed bodies are never stripped.
                if (small.type.equals("Hole") || small.mass <= 0) continue;
                
                for (SpaceEngine.Planet massive : planets) {
                    // Only bodies more than twice as massive can strip this one.
                    if (small == massive || massive.mass <= small.mass * 2.0) continue; 

                    Vector3d dir = new Vector3d(massive.pos).sub(small.pos);
                    double dist = dir.length();

                    double rhoMassive = massive.getDensity();
                    double rhoSmall = small.getDensity();
                    
                    if (rhoSmall > 0 && rhoMassive > 0) {
                        // 1.26 and 2.44 are the classical Roche coefficients for rigid and fluid
                        // satellites. Example: massive radius 10 with equal densities and a fluid
                        // small body gives a limit of 24.4.
                        double rocheConstant = small.isRigid ? 1.26 : 2.44; 
                        double rocheLimit = rocheConstant * massive.radius * Math.pow(rhoMassive / rhoSmall, 1.0/3.0);

                        if (dist < rocheLimit) {
                            double depth = 1.0 - (dist / rocheLimit); 
                            // Depth runs from 0 at the limit to 1 at the centre, so the shed rate
                            // runs from 0.1 to 1.0 of the mass per unit dt, capped at 20% per
                            // step. Example: half the limit gives 0.55 × dt.
                            double shedMass = small.mass * (0.1 + depth * 0.9) * dt; 
                            if (shedMass > small.mass * 0.2) shedMass = small.mass * 0.2;
                            
                            if (shedMass > 1e-6) {
                                double massRatio = (small.mass - shedMass) / small.mass;
                                small.mass -= shedMass;
                                
                                double exponent = small.isRigid ? (5.0/11.0) : (1.0/3.0);
                                small.targetRadius *= Math.pow(massRatio, exponent);
                                small.radius = small.targetRadius; 

                                double idealMass = small.mass * (small.isRigid ? 0.005 : 0.002);
                                double expectedSpawns = shedMass / idealMass;
                                int count = (int) expectedSpawns;
                                if (Math.random() < (expectedSpawns - count)) count++;

                                if (count > 0) {
                                    for (int k = 0; k < count; k++) {
                                        Vector3d pullDir = new Vector3d(massive.pos).sub(small.pos).normalize();
                                        // Debris leaves from the side facing the massive body,
                                        // with each component jittered by up to ±0.3 before
                                        // renormalising. It gets a speed of 2 to 7 along that
                                        // direction.
                                        pullDir.add(new Vector3d(Math.random()-0.5, Math.random()-0.5, Math.random()-0.5).mul(0.6)).normalize();
                                        Vector3d offset = new Vector3d(pullDir).mul(small.radius);
                                        Vector3d pPos = new Vector3d(small.pos).add(offset);
                                        Vector3d pVel = new Vector3d(small.vel).add(new Vector3d(pullDir).mul(2.0 + Math.random() * 5.0));
                                        int pr = 255; int pg = 120 + (int)(Math.random() * 80); int pb = (int)(Math.random() * 40);

                                        if (small.isRigid) {
                                            if (SpaceEngine.fragments.size() < 6000) {
                                                float px = (float)Math.floor(Math.random() * 16) / 16.0f;
                                                float py = (float)Math.floor(Math.random() * 16) / 16.0f;
                                                double fragSize = small.radius * (0.02 + Math.random() * 0.06);
                                                SpaceEngine.fragments.add(new SpaceEngine.Fragment(pPos, pVel, fragSize, 10.0 + Math.random()*15.0, idealMass, SpaceEngine.TEX_FRAGMENT, px, py, px + 0.0625f, py + 0.0625f));
                                            }
                                            if (SpaceEngine.particles.size() < 8000) {
                                                SpaceEngine.particles.add(new SpaceEngine.Particle(pPos, pVel, small.radius * 0.04 + Math.random() * 0.04, 5.0 + Math.random() * 5.0, pr, pg, pb, 0, idealMass * 0.1));
                                            }
                                        } else {
                                            if (SpaceEngine.particles.size() < 8000) {
                                                SpaceEngine.particles.add(new SpaceEngine.Particle(pPos, pVel, small.radius * 0.05 + Math.random() * 0.1, 5.0 + Math.random() * 5.0, pr, pg, pb, 0, idealMass));
                                            }
                                        }
                                    }
                                }
                                // Only the first qualifying massive body in list order strips the
                                // small one in a given step.
                                break; 
                            } else if (small.mass < 1e-5) {
                                // Same burst as for spin shedding, once too little mass is left to
                                // shed.
                                explodePlanet(small, massive);
                                small.mass = 0;
                            }
                            // Leaves the scan after the first body whose limit is crossed, whether
                            // or not anything was shed.
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Lifetimes count down by real time, while motion uses simulated time. Loops run backwards so
     * removal by index does not skip entries.
     */
    private static void updateParticles(double dtReal, double dtSim) {
        List<SpaceEngine.Particle> particles = SpaceEngine.particles;
        List<SpaceEngine.Fragment> fragments = SpaceEngine.fragments;
        List<SpaceEngine.Planet> planets = SpaceEngine.planets;

        for (int i = particles.size() - 1; i >= 0; i--) {
            SpaceEngine.Particle pt = particles.get(i);
            pt.life -= dtReal;
            if (pt.life <= 0) { particles.remove(i); continue; }
            
            Vector3d accel = new Vector3d();
            boolean absorbed = false;
            
            if (SpaceEngine.enableGravity) {
                for (SpaceEngine.Planet pl : planets) {
                    Vector3d dir = new Vector3d(pl.pos).sub(pt.pos);
                    double distSq = dir.lengthSquared();
                    // Skips a body whose centre is practically on the particle, avoiding division
                    // by a near-zero distance.
                    if (distSq < 0.0001) continue;
                    
                    double dist = Math.sqrt(distSq);
                    // Absorption is checked only inside the gravity block, so it needs both
                    // gravity and collisions enabled.
                    if (SpaceEngine.enableCollisions && dist < pl.radius) { absorbed = true; break; }
                    
                    // Same softening as between bodies but without the relativity factor;
                    // particles feel bodies but do not pull on them.
                    double effDist = Math.max(dist, pl.radius * 0.5);
                    double f = (G * pl.mass) / (effDist * effDist);
                    accel.add(dir.normalize().mul(f));
                }
            }
            if (absorbed) { particles.remove(i); continue; }
            
            // Velocity is updated first, then position, with the same speed clamp as bodies.
            pt.vel.add(new Vector3d(accel).mul(dtSim));
            if(pt.vel.length() > MAX_C_BLOCKS) pt.vel.normalize().mul(MAX_C_BLOCKS);
            pt.pos.add(new Vector3d(pt.vel).mul(dtSim));
        }

        for (int i = fragments.size() - 1; i >= 0; i--) {
            SpaceEngine.Fragment f = fragments.get(i);
            f.life -= dtReal;
            if (f.life <= 0) { fragments.remove(i); continue; }
            
            Vector3d accel = new Vector3d();
            boolean absorbed = false;
            
            if (SpaceEngine.enableGravity) {
                for (SpaceEngine.Planet pl : planets) {
                    Vector3d dir = new Vector3d(pl.pos).sub(f.pos);
                    double distSq = dir.lengthSquared();
                    if (distSq < 0.0001) continue;
                    double dist = Math.sqrt(distSq);
                    if (SpaceEngine.enableCollisions && dist < pl.radius) { 
                        absorbed = true; 
                        // Orange meteor embers burst
                        int burstCount = 15 + (int)(Math.random() * 15);
                        for(int b=0; b<burstCount && SpaceEngine.particles.size() < 8000; b++) {
                            Vector3d off = new Vector3d(Math.random() - 0.5, Math.random() - 0.5, Math.random() - 0.5);
                            if (off.lengthSquared() > 0.001) off.normalize();
                            
                            Vector3d pVel = new Vector3d(off).mul(5.0 + Math.random() * 15.0).add(pl.vel);
                            
                            int pr = 255; 
                            int pg = 120 + (int)(Math.random() * 80);
                            int pb = (int)(Math.random() * 40);
                            
                            // 0 = ISKRA GWIEZDNA
                            SpaceEngine.particles.add(new SpaceEngine.Particle(
                                new Vector3d(f.pos), pVel, pl.radius * 0.02 + Math.random() * 0.02,
                                3.0 + Math.random() * 3.0, pr, pg, pb, 0, f.mass * 0.01
                            ));
                        }
                        
                        // Krater w miejscu uderzenia fragmentu
                        Vector3d worldNormDirect = new Vector3d(f.pos).sub(pl.pos);
                        if (worldNormDirect.lengthSquared() > 0.001) {
                            worldNormDirect.normalize();
                            double rot = pl.currentAngle; 
                            Vector3f localNormF = new Vector3f((float)worldNormDirect.x, (float)worldNormDirect.y, (float)worldNormDirect.z);
                            // As with body impacts, the normal is moved into the body's rotating
                            // frame and snapped to a cube face below.
                            Matrix4f invRot = new Matrix4f().rotateZ((float)Math.toRadians(pl.tilt)).rotateY((float)Math.toRadians(-rot)).invert();
                            invRot.transformDirection(localNormF);
                            localNormF.normalize();
                            
                            Vector3d localNorm = new Vector3d(localNormF.x, localNormF.y, localNormF.z);
                            
                            double absX = Math.abs(localNorm.x);
                            double absY = Math.abs(localNorm.y);
                            double absZ = Math.abs(localNorm.z);
                            
                            if (absX >= absY && absX >= absZ) {
                                localNorm.set(Math.signum(localNorm.x), 0, 0);
                            } else if (absY >= absX && absY >= absZ) {
                                localNorm.set(0, Math.signum(localNorm.y), 0);
                            } else {
                                localNorm.set(0, 0, Math.signum(localNorm.z));
                            }

                            // Rozmiar krateru ograniczony do 25% promienia planety
                            double targetDecalSize = Math.max(f.size * 5.0, pl.radius * 0.05);
                            // Example: a fragment of size 0.5 on a body with radius 10 asks for
                            // max(2.5, 0.5) = 2.5, within the cap of 2.5.
                            if (targetDecalSize > pl.targetRadius * 0.25) targetDecalSize = pl.targetRadius * 0.25;

                            boolean found = false;
                            for (SpaceEngine.Scorch sc : pl.scorches) {
                                if (sc.localNorm.dot(localNorm) > 0.85) {
                                    sc.size = Math.max(sc.size, targetDecalSize);
                                    sc.life = 180.0;
                                    found = true; break;
                                }
                            }
                            // Unlike body collisions, every fragment hit without a matching face
                            // adds a decal.
                            if (!found) pl.scorches.add(new SpaceEngine.Scorch(localNorm, targetDecalSize, 180.0));
                        }
                        
                        double volPlanet = Math.pow(pl.targetRadius, 3);
                        double volFrag = Math.pow(f.size, 3);
                        pl.mass += f.mass;
                        // The fragment's volume is added as a cube of its size, and the radius
                        // snaps rather than easing.
                        pl.targetRadius = Math.pow(volPlanet + volFrag, 1.0/3.0);
                        pl.radius = pl.targetRadius; 
                        // Stops scanning further bodies; the partial acceleration is discarded
                        // because the fragment is removed.
                        break; 
                    }
                    double effDist = Math.max(dist, pl.radius * 0.5);
                    double frc = (G * pl.mass) / (effDist * effDist);
                    accel.add(dir.normalize().mul(frc));
                }
            }
            if (absorbed) { fragments.remove(i); continue; }
            
            f.vel.add(new Vector3d(accel).mul(dtSim));
            if(f.vel.length() > MAX_C_BLOCKS) f.vel.normalize().mul(MAX_C_BLOCKS);
            f.pos.add(new Vector3d(f.vel).mul(dtSim));
            // Fragment spin advances in real time, like lifetimes.
            f.angle += f.rotSpeed * dtReal;
        }
        
        // Crater decals fade by real time and are removed when their life reaches zero; any new
        // hit on the same face resets it to 180.
        for (SpaceEngine.Planet p : SpaceEngine.planets) {
            for (int i = p.scorches.size() - 1; i >= 0; i--) {
                SpaceEngine.Scorch s = p.scorches.get(i);
                s.life -= dtReal;
                if (s.life <= 0) p.scorches.remove(i);
            }
        }
    }

    public static void spawnContinuousSparks(Vector3d contactPoint, Vector3d impactVel, double size, double dt) {
        // The cap is checked once before spawning.
        if (SpaceEngine.particles.size() > 8000) return; 

        int count = (int)(150.0 * dt); 
        // Spawns 150 per unit dt, rounding the fraction at random. Example: dt 0.016 gives 2.4, so
        // 2 sparks plus a third with probability 0.4.
        if (Math.random() < (150.0 * dt) % 1.0) count += 1;

        for(int i=0; i<count; i++) {
            Vector3d off = new Vector3d(Math.random() - 0.5, Math.random() - 0.5, Math.random() - 0.5);
            if (off.lengthSquared() > 0.001) off.normalize();
            
            // Spark speed is 5 to 30 around the impact velocity.
            Vector3d pVel = new Vector3d(off).mul(5.0 + Math.random() * 25.0).add(impactVel);
            
            int pr = 255; 
            int pg = 150 + (int)(Math.random() * 105);
            int pb = (int)(Math.random() * 50);
            
            // 0 = SUPER GORĄCA ISKRA GWIEZDNA
            SpaceEngine.particles.add(new SpaceEngine.Particle(
                contactPoint, pVel, Math.random() * size * 0.1 + 0.05,
                0.5 + Math.random() * 1.5, pr, pg, pb, 0, 0
            ));
        }
    }

    /**
     * Replaces a body with debris spread through its volume; only p is read from, and the caller
     * zeroes its mass afterwards.
     */
    public static void explodePlanet(SpaceEngine.Planet p, SpaceEngine.Planet attractor) {
        // 120 pieces per unit of radius, clamped to 100 to 2000. Example: radius 5 gives 600;
        // radius 0.5 gives 60, raised to 100.
        int num = (int)Math.max(100, Math.min(2000, p.radius * 120));
        
        Vector3f spinAxisF = new Vector3f(0, 1, 0).rotateZ((float)Math.toRadians(p.tilt));
        Vector3d spinAxis = new Vector3d(spinAxisF.x, spinAxisF.y, spinAxisF.z);
        
        double rotSec = Math.max(0.0001, p.rotationPeriod) * 3600.0;
        // Non-spinning bodies get no rotational velocity.
        double omega = p.rotationPeriod > 0.0001 ? (2.0 * Math.PI) / rotSec : 0; 
        // The mass is split evenly over num slots; slots blocked by the list caps add nothing.
        double massPerParticle = p.mass / num;

        for(int i=0; i<num; i++) {
            double angle = Math.random() * Math.PI * 2.0;
            double h = (Math.random() - 0.5) * 0.9;
            Vector3f offF = new Vector3f((float)Math.cos(angle), (float)h, (float)Math.sin(angle)).normalize();
            // Points are spread from the centre out to the surface inside a band of h within
            // ±0.45, then tilted with the body.
            offF.mul((float)(Math.random() * p.radius));
            offF.rotateZ((float)Math.toRadians(p.tilt));
            Vector3d off = new Vector3d(offF.x, offF.y, offF.z);
            
            // Rigid rotation velocity, the spin axis crossed with the offset times ω, plus the
            // body's own velocity.
            Vector3d vRot = new Vector3d(spinAxis).cross(off).mul(omega);
            Vector3d pVel = new Vector3d(p.vel).add(vRot);
            pVel.add(new Vector3d(off).normalize().mul(5.0 + Math.random() * 20.0)); 
            
            // A zero offset normalises to NaN; such a piece is skipped.
            if(Double.isNaN(pVel.x)) continue;

            if (p.isRigid) {
                if (SpaceEngine.fragments.size() < 6000) { 
                    float px = (float)Math.floor(Math.random() * 16) / 16.0f;
                    float py = (float)Math.floor(Math.random() * 16) / 16.0f;
                    double fSize = p.radius * (0.02 + Math.random() * 0.06); 
                    double fLife = 10.0 + Math.random() * 15.0;
                    // Wpisane tekstury kosmicznych szczątków.
                    SpaceEngine.fragments.add(new SpaceEngine.Fragment(new Vector3d(p.pos).add(off), pVel, fSize, fLife, massPerParticle, SpaceEngine.TEX_FRAGMENT, px, py, px + 0.0625f, py + 0.0625f));
                }
                if (SpaceEngine.particles.size() < 8000) { 
                    int pr = 255; int pg = 120 + (int)(Math.random() * 80); int pb = (int)(Math.random() * 40);
                    SpaceEngine.particles.add(new SpaceEngine.Particle(new Vector3d(p.pos).add(off), pVel, p.radius * 0.04 + Math.random() * 0.04, 5.0 + Math.random() * 5.0, pr, pg, pb, 0, massPerParticle * 0.1));
                }
            } else {
                if (SpaceEngine.particles.size() <= 8000) { 
                    int pr = 255; int pg = 100 + (int)(Math.random() * 100); int pb = (int)(Math.random() * 30);
                    // Fluid debris particles are large, 40% to 100% of the body's radius.
                    double pSize = p.radius * (0.4 + Math.random() * 0.6); 
                    double pLife = 5.0 + Math.random() * 8.0;
                    
                    // 0 = SUPER GORĄCA ISKRA
                    SpaceEngine.particles.add(new SpaceEngine.Particle(new Vector3d(p.pos).add(off), pVel, pSize, pLife, pr, pg, pb, 0, massPerParticle));
                }
            }
        }
    }
}
