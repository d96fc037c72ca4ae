/*
 * Draws a space scene with raw OpenGL programs built from the GLSL strings below: textured cube
 * planets lit by up to sixteen light slots, additive camera-facing particles, scorch decals
 * clipped onto planet cube faces, and a screen-space warp around black holes. init lazily creates
 * three vertex-array/program pairs plus a screen-copy texture, and every public render method
 * calls it before drawing (renderParticles only when its list is non-empty). All CPU-built
 * geometry passes through the one static geometryBuf and all matrices through matrixBuf, each
 * cleared, filled, flipped and uploaded inside a single call, so render calls must not overlap.
 * Positions are made camera-relative before becoming floats, and each public render method rebinds
 * the program, vertex array, array buffer and 2D texture it found on entry before returning.
 */
package evlafen.remake;

import com.mojang.blaze3d.systems.RenderSystem;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.List;

import net.minecraft.class_1044;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.joml.Matrix4f;
import org.joml.Vector3d;
import org.joml.Vector3f;
import org.joml.Vector4f;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

/**
 * All state is static: GL object handles start at -1 until init creates them, and the buffers
 * below are reused by every draw call.
 */
public class Shader {
	// --- LENSING (BLACK HOLES) ---
        private static int lensProgram = -1, lensVao = -1, lensVbo = -1;
        /**
         * Receives a copy of the current framebuffer for the lens pass to sample; its storage is
         * allocated in renderAllLensing, not in init.
         */
        private static int screenTex = -1;
        /**
         * Size of screenTex's current storage; starting at 0 makes the first lensing call allocate
         * it, and any later window size change allocates again.
         */
        private static int screenW = 0, screenH = 0;
        
        /**
         * Program for the cube-mesh planets; createProgram binds in_Pos, in_UV and in_Normal to
         * locations 0, 1 and 2.
         */
        private static int planetProgram = -1;
        /**
         * Records an interleaved layout of eight floats (32 bytes) per vertex over planetVbo,
         * which init sizes for exactly 36 vertices.
         */
        private static int planetVao = -1;
        private static int planetVbo = -1;
        
        // --- EKSPLOSI 2D BILLBOARD ENGINE ---
         private static int particleProgram = -1; 
         /**
          * Records a ten-float (40-byte) vertex layout shared by particle billboards and scorch
          * decals.
          */
         private static int particleVao = -1; 
         private static int particleVbo = -1;
    /**
     * Scratch vertex storage for every render method, about 12 MB of direct memory; each user
     * clears, fills and flips it before upload. The 15000-vertex caps in the particle and scorch
     * loops keep batches well inside it, since 15000 vertices of ten floats is 150000 floats.
     */
    private static final FloatBuffer geometryBuf = BufferUtils.createFloatBuffer(3000000);
    /**
     * Holds one 4x4 matrix, refilled before each glUniformMatrix4fv call; JOML's get(float[])
     * writes column-major, which matches transpose = false.
     */
    private static final FloatBuffer matrixBuf = BufferUtils.createFloatBuffer(16); 
    /**
     * Room for 32 vec2 centres, matching u_BHCtr[32] in LENS_FSH and the 32-hole limit in
     * renderAllLensing.
     */
    private static final FloatBuffer bhCtrBuf = BufferUtils.createFloatBuffer(64); 
    /**
     * One radius per black hole, matching u_BHRad[32].
     */
    private static final FloatBuffer bhRadBuf = BufferUtils.createFloatBuffer(32); 
        
        // --- TEKSTUR ---
         public static final class_2960 TEX_MINI = class_2960.method_60655("evlafen-remake", "textures/particle/explosionsmini.png");
         /**
          * TEX_MINI, TEX_BIG1 and TEX_BIG3 feed the particle passes for types 0, 1 and 3; TEX_BIG2
          * is the scorch decal texture.
          */
         public static final class_2960 TEX_BIG1 = class_2960.method_60655("evlafen-remake", "textures/particle/explosions1.png");
         public static final class_2960 TEX_BIG2 = class_2960.method_60655("evlafen-remake", "textures/particle/explosions2.png");
         public static final class_2960 TEX_BIG3 = class_2960.method_60655("evlafen-remake", "textures/particle/explosions3.png");
        
        /**
         * Turns the normal by the model's upper 3x3 and outputs the model origin in
         * camera-relative space; the fragment shader measures every light from that single centre,
         * so the light direction is the same over the whole body and shading varies only with the
         * face normal.
         */
        private static final String PLANET_VSH = 
                "#version 150\n" +
                " in vec3 in_Pos;\n" +
                " in vec2 in_UV;\n" +
                " in vec3 in_Normal;\n" +
                " out vec2 fragUV;\n" +
                " out vec3 worldNormal;\n" +
                " out vec3 pCenter;\n" +
                " uniform mat4 u_MVP;\n" +
                " uniform mat4 u_Model;\n" +
                " void main() {\n" +
                " fragUV = in_UV;\n" +
                " worldNormal = normalize(mat3(u_Model) * in_Normal);\n" +
                " pCenter = (u_Model * vec4(0.0, 0.0, 0.0, 1.0)).xyz;\n" + 
                " gl_Position = u_MVP * vec4(in_Pos, 1.0);\n" +
                " }";

        /**
         * Each u_SunN packs a light position in xyz and a strength in w: w at or below -1.5 skips
         * the slot, w below 0 lights at full strength, and w of 0 or more is divided by 1 + 0.05·d
         * + 0.002·d², so w = 1 at d = 10 gives 1 / 1.7 ≈ 0.59. Stars and flashlight mode show
         * texture × u_Color unlit, black holes are black with u_Color's alpha, and lit bodies get
         * 0.02 ambient plus diffuse capped at 1 and white specular 0.4·NdotL^16; with no light and
         * slot 0 disabled the result is pure black.
         */
        private static final String PLANET_FSH = 
                "#version 150\n" +
                " in vec2 fragUV;\n" +
                " in vec3 worldNormal;\n" +
                " in vec3 pCenter;\n" +
                " out vec4 fragColor;\n" +
                " uniform sampler2D u_Tex;\n" +
                "uniform vec4 u_Sun0; uniform vec4 u_Sun1; uniform vec4 u_Sun2; uniform vec4 u_Sun3;\n" +
                "uniform vec4 u_Sun4; uniform vec4 u_Sun5; uniform vec4 u_Sun6; uniform vec4 u_Sun7;\n" +
                "uniform vec4 u_Sun8; uniform vec4 u_Sun9; uniform vec4 u_Sun10; uniform vec4 u_Sun11;\n" +
                "uniform vec4 u_Sun12; uniform vec4 u_Sun13; uniform vec4 u_Sun14; uniform vec4 u_Sun15;\n" +
                "uniform float u_IsLightSource;\n" +
                " uniform float u_IsBlackHole;\n" +
                " uniform float u_NoShadows;\n" +
                " uniform vec4 u_Color;\n" +
                "uniform vec3 u_CameraPos;\n" +
                "void processSun(vec4 sun, vec3 norm, inout float totalLight, inout float totalSpec) {\n" +
                "  if(sun.w <= -1.5) return;\n" + 
                "  vec3 lightDir = sun.xyz - pCenter;\n" +
                "  float distSq = dot(lightDir, lightDir);\n" +
                "  if (distSq > 0.0001) {\n" +
                "    float dist = sqrt(distSq);\n" +
                "    lightDir = lightDir / dist;\n" +
                "    float NdotL = max(dot(norm, lightDir), 0.0);\n" +
                "    float atten = (sun.w < 0.0) ? 1.0 : (sun.w / (1.0 + 0.05 * dist + 0.002 * distSq));\n" +
                "    totalLight += NdotL * atten;\n" +
                "    if (NdotL > 0.0) {\n" +
                "      totalSpec += pow(NdotL, 16.0) * atten;\n" +
                "    }\n" +
                "  }\n" +
                "}\n" +
                "void main() {\n" +
                "  if (u_IsBlackHole > 0.5) {\n" +
                "    fragColor = vec4(0.0, 0.0, 0.0, u_Color.a);\n" +
                "    return;\n" +
                "  }\n" +
                "  vec4 texColor = texture(u_Tex, fragUV);\n" +
                "  if (texColor.a < 0.1) discard;\n" +
                "  if (u_IsLightSource > 0.5 || u_NoShadows > 0.5) {\n" +
                "    fragColor = vec4(texColor.rgb * u_Color.rgb, texColor.a * u_Color.a);\n" +
                "  } else {\n" +
                "    float totalLight = 0.0;\n" +
                "    float totalSpec = 0.0;\n" +
                "    vec3 norm = normalize(worldNormal);\n" +
                "    processSun(u_Sun0, norm, totalLight, totalSpec);\n" +
                "    processSun(u_Sun1, norm, totalLight, totalSpec);\n" +
                "    processSun(u_Sun2, norm, totalLight, totalSpec);\n" +
                "    processSun(u_Sun3, norm, totalLight, totalSpec);\n" +
                "    processSun(u_Sun4, norm, totalLight, totalSpec);\n" +
                "    processSun(u_Sun5, norm, totalLight, totalSpec);\n" +
                "    processSun(u_Sun6, norm, totalLight, totalSpec);\n" +
                "    processSun(u_Sun7, norm, totalLight, totalSpec);\n" +
                "    processSun(u_Sun8, norm, totalLight, totalSpec);\n" +
                "    processSun(u_Sun9, norm, totalLight, totalSpec);\n" +
                "    processSun(u_Sun10, norm, totalLight, totalSpec);\n" +
                "    processSun(u_Sun11, norm, totalLight, totalSpec);\n" +
                "    processSun(u_Sun12, norm, totalLight, totalSpec);\n" +
                "    processSun(u_Sun13, norm, totalLight, totalSpec);\n" +
                "    processSun(u_Sun14, norm, totalLight, totalSpec);\n" +
                "    processSun(u_Sun15, norm, totalLight, totalSpec);\n" +
                "    if (totalLight == 0.0 && u_Sun0.w <= -1.5) {\n" +
                "      fragColor = vec4(0.0, 0.0, 0.0, texColor.a * u_Color.a);\n" +
                "    } else {\n" +
                "      float ambient = 0.02;\n" +
                "      float intensity = min(ambient + totalLight, 1.0);\n" +
                "      vec3 finalColor = texColor.rgb * u_Color.rgb * intensity;\n" +
                "      finalColor += vec3(totalSpec * 0.4);\n" +
                "      fragColor = vec4(min(finalColor, vec3(1.0)), texColor.a * u_Color.a);\n" +
                "    }\n" +
                "  }\n" +
                "}";

        /**
         * Passes colour, UV and life through unchanged; the geometry is already camera-relative
         * world space, so u_MVP carries no model transform.
         */
        private static final String PART_VSH =
                "#version 150\n" +
                " in vec3 in_Pos;\n" +
                " in vec4 in_Color;\n" +
                " in vec2 in_UV;\n" +
                " in float in_Life;\n" +
                " out vec4 fragColor;\n" +
                " out vec2 fragUV;\n" +
                " out float fragLife;\n" +
                " uniform mat4 u_MVP;\n" +
                " void main() {\n" +
                " fragColor = in_Color;\n" +
                " fragUV = in_UV;\n" +
                " fragLife = in_Life;\n" +
                " gl_Position = u_MVP * vec4(in_Pos, 1.0);\n" +
                " }";

        /**
         * Output alpha is texture alpha × vertex alpha × smoothstep(0, 0.9, life): full at life
         * 0.9 or more, about 0.13 at life 0.2. Texels under 0.05 alpha and results under 0.01
         * alpha are discarded.
         */
        private static final String PART_FSH =
                "#version 150\n" +
                " in vec4 fragColor;\n" +
                " in vec2 fragUV;\n" +
                " in float fragLife;\n" +
                " out vec4 fragColorOut;\n" +
                " uniform sampler2D u_Tex;\n" +
                " void main() {\n" +
                "  vec4 texColor = texture(u_Tex, fragUV);\n" +
                "  if (texColor.a < 0.05) discard;\n" +
                "  float outAlpha = texColor.a * fragColor.a * smoothstep(0.0, 0.9, fragLife);\n" +
                "  if (outAlpha < 0.01) discard;\n" +
                "  fragColorOut = vec4(texColor.rgb * fragColor.rgb, outAlpha);\n" +
                "}";

        /**
         * Maps the strip's NDC corners (-1 to 1) to texture coordinates 0 to 1, so fragCoord
         * addresses the screen copy directly.
         */
        private static final String LENS_VSH =
                "#version 150\n" +
                " in vec2 in_Pos;\n" +
                " out vec2 fragCoord;\n" +
                " void main() {\n" +
                " fragCoord = (in_Pos + 1.0) / 2.0;\n" +
                " gl_Position = vec4(in_Pos, 0.0, 1.0);\n" +
                " }";

        /**
         * Offsets are measured with x multiplied by u_Aspect, so radii are in screen-height units
         * and the effect stays circular. A pixel nearer than 0.6·rs to any centre becomes opaque
         * black; otherwise each hole moves the sample point toward its centre by 3.5·rs²/d, faded
         * out between 0.5·rs and 25·rs and skipped inside 0.1·rs, which also keeps d away from
         * zero. For rs = 0.1 and d = 0.2 the shift is 0.175 with fade ≈ 0.99. Shifts from several
         * holes add up, then the result is clamped to 0.001–0.999 to stay inside the copy.
         */
        private static final String LENS_FSH =
                "#version 150\n" +
                " in vec2 fragCoord;\n" +
                " out vec4 fragColor;\n" +
                " uniform sampler2D u_Screen;\n" +
                "uniform vec2 u_BHCtr[32];\n" +
                "uniform float u_BHRad[32];\n" +
                "uniform int u_BHCount;\n" +
                "uniform float u_Aspect;\n" +
                "void applyWarp(vec2 ctr, float rs, inout vec2 warp_uv) {\n" +
                "  if(rs <= 0.0) return;\n" +
                "  vec2 p = warp_uv - ctr; p.x *= u_Aspect;\n" +
                "  float d = length(p);\n" +
                "  if (d > rs * 0.1) {\n" +
                "    float fade = 1.0 - smoothstep(rs * 0.5, rs * 25.0, d);\n" + 
                "    if (fade > 0.0) {\n" +
                "      float warp = (rs * rs * 3.5) / d;\n" +
                "      vec2 dir = p / d; dir.x /= u_Aspect;\n" +
                "      warp_uv -= dir * warp * fade;\n" +
                "    }\n" +
                "  }\n" +
                "}\n" +
                "void main() {\n" +
                "  vec2 warp_uv = fragCoord;\n" +
                "  bool insideEventHorizon = false;\n" +
                "  for(int i=0; i<u_BHCount; i++) {\n" +
                "    vec2 p = fragCoord - u_BHCtr[i]; p.x *= u_Aspect;\n" +
                "    float d = length(p);\n" +
                "    if (d < u_BHRad[i] * 0.6) { insideEventHorizon = true; }\n" +
                "    applyWarp(u_BHCtr[i], u_BHRad[i], warp_uv);\n" +
                "  }\n" +
                "  warp_uv = clamp(warp_uv, 0.001, 0.999);\n" + 
                "  if (insideEventHorizon) {\n" +
                "    fragColor = vec4(0.0, 0.0, 0.0, 1.0);\n" + 
                "  } else {\n" +
                "    fragColor = texture(u_Screen, warp_uv);\n" +
                "  }\n" +
                "}";

    /**
     * Creates all GL objects once, so later calls return at once. The vertex array, array buffer
     * and 2D texture bound on entry are restored. A current GL context is required.
     */
    public static void init() {
        // lensProgram doubles as the already-initialised flag; no other handle is checked.
        if (lensProgram != -1) return;
        try {
            // Read before anything is bound so the caller's bindings can be put back at the end of
            // init.
            int oldVao = GL11.glGetInteger(GL30.GL_VERTEX_ARRAY_BINDING); 
            int oldVbo = GL11.glGetInteger(GL15.GL_ARRAY_BUFFER_BINDING); 
            int oldTex = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
            
            lensVao = GL30.glGenVertexArrays();
            // The attribute pointer set below is stored in this vertex array together with the
            // buffer bound at that moment, so a later draw only needs the vertex array bound.
            GL30.glBindVertexArray(lensVao);
            lensVbo = GL15.glGenBuffers();
            GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, lensVbo);
            
            // Four corners in strip order (bottom-left, bottom-right, top-left, top-right) form
            // two triangles covering the whole viewport.
            float[] quadVertices = { -1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f };
            geometryBuf.clear(); geometryBuf.put(quadVertices).flip();
            // glBufferData copies the data, so geometryBuf is free for reuse right after this
            // static upload.
            GL15.glBufferData(GL15.GL_ARRAY_BUFFER, geometryBuf, GL15.GL_STATIC_DRAW);
            GL20.glVertexAttribPointer(0, 2, GL11.GL_FLOAT, false, 0, 0L);
            GL20.glEnableVertexAttribArray(0);
            
            // Only sampling parameters are set here; edge clamping with linear filtering keeps
            // warped samples near the border from wrapping to the far side.
            screenTex = GL11.glGenTextures();
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, screenTex);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
            
            // The lens program uses only location 0, for in_Pos.
            lensProgram = createProgram(LENS_VSH, LENS_FSH, new String[]{"in_Pos"});

            planetVao = GL30.glGenVertexArrays();
            GL30.glBindVertexArray(planetVao);
            planetVbo = GL15.glGenBuffers();
            GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, planetVbo);
            // Reserves 36 vertices of 32 bytes with no data; renderPlanet replaces the contents on
            // every draw.
            GL15.glBufferData(GL15.GL_ARRAY_BUFFER, 36 * 32, GL15.GL_DYNAMIC_DRAW); 
            // Offsets 0, 12 and 20 bytes match the order pushV writes: three position floats, two
            // UV floats, three normal floats.
            GL20.glVertexAttribPointer(0, 3, GL11.GL_FLOAT, false, 32, 0L);  
            GL20.glEnableVertexAttribArray(0);
            GL20.glVertexAttribPointer(1, 2, GL11.GL_FLOAT, false, 32, 12L); 
            GL20.glEnableVertexAttribArray(1);
            GL20.glVertexAttribPointer(2, 3, GL11.GL_FLOAT, false, 32, 20L); 
            GL20.glEnableVertexAttribArray(2);
            
            planetProgram = createProgram(PLANET_VSH, PLANET_FSH, new String[]{"in_Pos", "in_UV", "in_Normal"});

                // No storage is reserved here; renderScorches and drawParticlePass supply it with
                // glBufferData on each draw.
                particleVao = GL30.glGenVertexArrays();
                GL30.glBindVertexArray(particleVao);
                particleVbo = GL15.glGenBuffers();
                GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, particleVbo);
            
            // Position sits at byte 0, UV at 12, RGBA at 20 and life at 36, the order in which
            // renderScorches and drawParticlePass write each vertex.
            int stride = 40;
            GL20.glVertexAttribPointer(0, 3, GL11.GL_FLOAT, false, stride, 0L);
            GL20.glEnableVertexAttribArray(0);
            GL20.glVertexAttribPointer(1, 2, GL11.GL_FLOAT, false, stride, 12L);
            GL20.glEnableVertexAttribArray(1);
            GL20.glVertexAttribPointer(2, 4, GL11.GL_FLOAT, false, stride, 20L);
            GL20.glEnableVertexAttribArray(2);
            GL20.glVertexAttribPointer(3, 1, GL11.GL_FLOAT, false, stride, 36L);
            GL20.glEnableVertexAttribArray(3);
            
            // The name order puts in_UV at location 1 and in_Color at 2, matching the pointer
            // offsets above even though the shader declares colour before UV.
            particleProgram = createProgram(PART_VSH, PART_FSH, new String[]{"in_Pos", "in_UV", "in_Color", "in_Life"}); 

            GL30.glBindVertexArray(oldVao);
            GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, oldVbo);
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, oldTex);
        } catch (Exception e) {
            // A failure is only printed; init then returns normally and callers carry on with
            // whatever handles were set.
            e.printStackTrace();
        }
    }

    /**
     * Compiles both stages and links them, binding attribs[i] to location i first, because
     * glBindAttribLocation only takes effect at link time; callers rely on this index order
     * matching their vertex array layouts.
     */
    private static int createProgram(String vsh, String fsh, String[] attribs) {
        int vs = GL20.glCreateShader(GL20.GL_VERTEX_SHADER);
        GL20.glShaderSource(vs, vsh); GL20.glCompileShader(vs);
        int fs = GL20.glCreateShader(GL20.GL_FRAGMENT_SHADER);
        GL20.glShaderSource(fs, fsh); GL20.glCompileShader(fs);
        int prog = GL20.glCreateProgram();
        GL20.glAttachShader(prog, vs); GL20.glAttachShader(prog, fs);
        for(int i = 0; i < attribs.length; i++) GL20.glBindAttribLocation(prog, i, attribs[i]);
        GL20.glLinkProgram(prog);
        return prog;
    }
    

    // --- PLASTER SCORCHING SYSTEM ---
    private static Vector3f get3D(float cx, float cy, Vector3f fn, float R) {
        // Inverse of the per-face projection in renderScorches: turns face-plane coordinates (cx,
        // cy) back into the point on face FN of a cube of half-size R. On the +x face, C = (R, 2,
        // 3) projects to cx = -3, cy = 2, and get3D(-3, 2) returns (R, 2, 3). A normal with no
        // component beyond ±0.5 falls through to the +z mapping.
        if(fn.x > 0.5f) return new Vector3f(R, cy, -cx);
        if(fn.x < -0.5f) return new Vector3f(-R, cy, cx);
        if(fn.y > 0.5f) return new Vector3f(cx, R, -cy);
        if(fn.y < -0.5f) return new Vector3f(cx, -R, cy);
        if(fn.z > 0.5f) return new Vector3f(cx, cy, R);
        if(fn.z < -0.5f) return new Vector3f(-cx, cy, -R);
        return new Vector3f(cx, cy, R);
    }

    /**
     * Writes one planet vertex in the eight-float order the planet vertex array expects.
     */
    private static void pushV(FloatBuffer buf, float x, float y, float z, float u, float v, float nx, float ny, float nz) {
        buf.put(x).put(y).put(z).put(u).put(v).put(nx).put(ny).put(nz);
    }

    /**
     * Appends one cube face as two triangles (corners 1-2-3 and 1-3-4, 48 floats). Each face's
     * corners run counter-clockwise as seen from outside, with corners 1 and 2 along the lower
     * edge.
     */
    private static void buildFaceBuf(FloatBuffer buf, float r, String face, float[] uv) {
        // uv holds u1, v1, u2, v2 in sixteenths, so {0, 0, 8, 16} selects u 0–0.5 and v 0–1.
        float u1 = uv[0] / 16.0f; float v1 = uv[1] / 16.0f; float u2 = uv[2] / 16.0f; float v2 = uv[3] / 16.0f;
        float x1=0, y1=0, z1=0, x2=0, y2=0, z2=0, x3=0, y3=0, z3=0, x4=0, y4=0, z4=0, nx=0, ny=0, nz=0;
        // A face name outside these six leaves every coordinate zero, so its triangles collapse to
        // the origin and cover no pixels.
        if (face.equals("south")) { x1=-r; y1=-r; z1=r; x2=r; y2=-r; z2=r; x3=r; y3=r; z3=r; x4=-r; y4=r; z4=r; nx=0; ny=0; nz=1; }
        else if (face.equals("north")) { x1=r; y1=-r; z1=-r; x2=-r; y2=-r; z2=-r; x3=-r; y3=r; z3=-r; x4=r; y4=r; z4=-r; nx=0; ny=0; nz=-1; }
        else if (face.equals("west")) { x1=-r; y1=-r; z1=-r; x2=-r; y2=-r; z2=r; x3=-r; y3=r; z3=r; x4=-r; y4=r; z4=-r; nx=-1; ny=0; nz=0; }
        else if (face.equals("east")) { x1=r; y1=-r; z1=r; x2=r; y2=-r; z2=-r; x3=r; y3=r; z3=-r; x4=r; y4=r; z4=r; nx=1; ny=0; nz=0; }
        else if (face.equals("up")) { x1=-r; y1=r; z1=r; x2=r; y2=r; z2=r; x3=r; y3=r; z3=-r; x4=-r; y4=r; z4=-r; nx=0; ny=1; nz=0; }
        else if (face.equals("down")) { x1=-r; y1=-r; z1=-r; x2=r; y2=-r; z2=-r; x3=r; y3=-r; z3=r; x4=-r; y4=-r; z4=r; nx=0; ny=-1; nz=0; }
        // Corners 1 and 2 take v2 and corners 3 and 4 take v1, so the rectangle's v1 edge lands on
        // the face's upper edge.
        pushV(buf, x1, y1, z1, u1, v2, nx, ny, nz); pushV(buf, x2, y2, z2, u2, v2, nx, ny, nz); pushV(buf, x3, y3, z3, u2, v1, nx, ny, nz);
        pushV(buf, x1, y1, z1, u1, v2, nx, ny, nz); pushV(buf, x3, y3, z3, u2, v1, nx, ny, nz); pushV(buf, x4, y4, z4, u1, v1, nx, ny, nz);
    }

    /**
     * Draws every planet's scorch list as additive white decals with the particle program and
     * TEX_BIG2. Each scorch is a square of half-size 1.5 × s.size centred where its direction
     * meets the planet's cube surface; the square is cut into one quad per cube face it reaches,
     * clipped to that face, then squashed, tilted, spun and moved camera-relative in the same
     * order as renderPlanet's model matrix, so decals stay on the drawn mesh.
     */
    public static void renderScorches(Matrix4f fullViewMatrix, Matrix4f projMatrix, List<SpaceEngine.Planet> planets) {
        init();
        int prevProgram = GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM); int prevVao = GL11.glGetInteger(GL30.GL_VERTEX_ARRAY_BINDING); int prevTex = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D); int prevVbo = GL11.glGetInteger(GL15.GL_ARRAY_BUFFER_BINDING); 

        GL20.glUseProgram(particleProgram);
        float[] mvpArr = new float[16];
        // Vertices are built in camera-relative world space on the CPU, so the uniform is only
        // projection × view.
        new Matrix4f(projMatrix).mul(fullViewMatrix).get(mvpArr);
        matrixBuf.clear(); matrixBuf.put(mvpArr).flip();
        GL20.glUniformMatrix4fv(GL20.glGetUniformLocation(particleProgram, "u_MVP"), false, matrixBuf);
        GL20.glUniform1i(GL20.glGetUniformLocation(particleProgram, "u_Tex"), 0);

        // Additive blending with depth writes off lets overlapping decals brighten rather than
        // hide one another, and with culling off a quad draws whichever way it winds.
        RenderSystem.enableBlend(); RenderSystem.blendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE); 
        RenderSystem.depthMask(false); RenderSystem.disableCull();

        GL30.glBindVertexArray(particleVao); GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, particleVbo);
        RenderSystem.setShaderTexture(0, TEX_BIG2);
        // When a texture object is returned for TEX_BIG2, its GL id is bound on unit 0, which
        // u_Tex samples.
        class_1044 mcTex = class_310.method_1551().method_1531().method_4619(TEX_BIG2);
        if (mcTex != null) GL11.glBindTexture(GL11.GL_TEXTURE_2D, mcTex.method_4624());

        // The total only decides whether to build a batch at all.
        int count = 0; for (SpaceEngine.Planet p : planets) count += p.scorches.size();

        if (count > 0) {
            geometryBuf.clear();
            int drawn = 0;
            
            // Each scorch is tested against all six cube faces, since a large decal near an edge
            // or corner can spill onto neighbours.
            Vector3f[] faceNormals = { new Vector3f(1, 0, 0), new Vector3f(-1, 0, 0), new Vector3f(0, 1, 0), new Vector3f(0, -1, 0), new Vector3f(0, 0, 1), new Vector3f(0, 0, -1) };
            Vector3d camPos = CameraManager.pos;

            for (SpaceEngine.Planet p : planets) {
                if (p.scorches.isEmpty()) continue;
                
                // Same flattening formula as renderPlanet, but here type "Hole" rather than an
                // isBlackHole flag switches it off.
                float f = 0f;
                if (!p.type.equals("Hole") && p.mass > 0 && p.rotationPeriod > 0.001) {
                    double rotP = Math.max(0.1, p.rotationPeriod);
                    f = (float) ((0.011 * (p.radius * p.radius * p.radius)) / (p.mass * rotP * rotP));
                    if (f > 0.15f) f = 0.15f;
                }

                // Spin angle: simulated seconds become hours, wrap by the period, and scale to
                // degrees; a 24-hour period at 43200 s (12 h) gives 180°.
                float rotY = 0f;
                if (p.rotationPeriod > 0.001) {
                    rotY = (float) (((SpaceEngine.simTimeSeconds / 3600.0) % p.rotationPeriod) / p.rotationPeriod * 360.0);
                }
                // Tilt about z after spin about y, as in renderPlanet; since this matrix only
                // rotates, it also turns the face normals.
                Matrix4f rotOnly = new Matrix4f().rotateZ((float) Math.toRadians(p.tilt)).rotateY((float) Math.toRadians(-rotY));

                for (SpaceEngine.Scorch s : p.scorches) {
                    // drawn counts vertices, so no new scorch is taken once 15000 vertices (2500
                    // quads) are queued; the test is per scorch, and the last one may still add up
                    // to six quads.
                    if (drawn * 6 >= 90000) break; 

                    // Negative life clamps to 0; the ratio also becomes the vertex life value that
                    // the shader fades with.
                    float lifeRatio = (float)(s.life / s.maxLife);
                    if (lifeRatio < 0) lifeRatio = 0;

                    float R = (float) p.radius;
                    // Dividing by the largest absolute component pushes the direction onto the
                    // unit cube: localNorm (0.6, 0.8, 0) becomes (0.75, 1, 0), then ×R. A
                    // near-zero vector keeps maxComp at 1 so nothing divides by zero.
                    float maxComp = (float) Math.max(Math.abs(s.localNorm.x), Math.max(Math.abs(s.localNorm.y), Math.abs(s.localNorm.z)));
                    if (maxComp < 0.001f) maxComp = 1.0f;
                    
                    Vector3f C = new Vector3f((float)s.localNorm.x, (float)s.localNorm.y, (float)s.localNorm.z).div(maxComp).mul(R);
                    float S = (float) (s.size * 1.5); 

                    for (Vector3f FN : faceNormals) {
                        // dist is C's distance from this face's plane: 0 for the face C lies on,
                        // and 0.25R for the +x face in the example above, so that face is drawn
                        // too only when S ≥ 0.25R.
                        float dist = R - C.dot(FN);
                        if (dist > S || dist < -S) continue; 
                        
                        // Projects C into this face's 2D frame; each branch is the inverse of the
                        // matching case in get3D.
                        float cx = 0, cy = 0;
                        if (FN.x > 0.5f) { cx = -C.z; cy = C.y; } else if (FN.x < -0.5f) { cx = C.z; cy = C.y; }
                        else if (FN.y > 0.5f) { cx = C.x; cy = -C.z; } else if (FN.y < -0.5f) { cx = C.x; cy = C.z; }
                        else if (FN.z > 0.5f) { cx = C.x; cy = C.y; } else if (FN.z < -0.5f) { cx = -C.x; cy = C.y; }
                        
                        // The square is clipped to the face's [-R, R] extent; with R = 1, S = 0.3
                        // and cx = 0.9, x spans 0.6–1.2 and is clipped to 0.6–1.0.
                        float minX = cx - S; float maxX = cx + S; float minY = cy - S; float maxY = cy + S;
                        float cMinX = Math.max(-R, Math.min(R, minX)); float cMaxX = Math.max(-R, Math.min(R, maxX));
                        float cMinY = Math.max(-R, Math.min(R, minY)); float cMaxY = Math.max(-R, Math.min(R, maxY));
                        
                        // An empty rectangle after clipping means the square misses this face.
                        if (cMinX >= cMaxX || cMinY >= cMaxY) continue; 
                        
                        // UVs are cut by the same fraction as the square; in that example u runs 0
                        // to 0.4 / 0.6 ≈ 0.67, so the texture is cropped at the face edge rather
                        // than squeezed.
                        float tex_u_min = (cMinX - minX) / (2 * S); float tex_u_max = (cMaxX - minX) / (2 * S);
                        float tex_v_min = (cMinY - minY) / (2 * S); float tex_v_max = (cMaxY - minY) / (2 * S);
                        
                        Vector3f v00 = get3D(cMinX, cMinY, FN, R); Vector3f v10 = get3D(cMaxX, cMinY, FN, R);
                        Vector3f v11 = get3D(cMaxX, cMaxY, FN, R); Vector3f v01 = get3D(cMinX, cMaxY, FN, R);

                        // The quad is lifted 1.5% of R outward along the rotated face normal so it
                        // sits just above the planet's face.
                        Vector3f worldNorm = new Vector3f(FN); rotOnly.transformDirection(worldNorm); worldNorm.normalize();
                        Vector3f offset = new Vector3f(worldNorm).mul(R * 0.015f);

                        Vector3f[] quad = { v00, v10, v11, v01 };
                        for (Vector3f v : quad) {
                            // Same non-uniform scale the planet gets, applied before rotation and
                            // translation as in the model matrix.
                            v.x *= (1.0f + f * 0.5f); v.y *= (1.0f - f); v.z *= (1.0f + f * 0.5f); 
                            rotOnly.transformPosition(v);
                            v.add((float)(p.pos.x - camPos.x), (float)(p.pos.y - camPos.y), (float)(p.pos.z - camPos.z)).add(offset);
                        }

                        // Alpha stays 1 until the life ratio falls below 2/3, then drops linearly;
                        // a ratio of 0.4 gives 0.6.
                        float alpha = lifeRatio * 1.5f; 
                        if (alpha > 1.0f) alpha = 1.0f;

                         // V is written flipped (1 - v); colour is white so the texture's own
                         // colours show through.
                         geometryBuf.put(v00.x).put(v00.y).put(v00.z).put(tex_u_min).put(1 - tex_v_min).put(1f).put(1f).put(1f).put(alpha).put(lifeRatio);
                         geometryBuf.put(v10.x).put(v10.y).put(v10.z).put(tex_u_max).put(1 - tex_v_min).put(1f).put(1f).put(1f).put(alpha).put(lifeRatio);
                         geometryBuf.put(v11.x).put(v11.y).put(v11.z).put(tex_u_max).put(1 - tex_v_max).put(1f).put(1f).put(1f).put(alpha).put(lifeRatio);
                         geometryBuf.put(v00.x).put(v00.y).put(v00.z).put(tex_u_min).put(1 - tex_v_min).put(1f).put(1f).put(1f).put(alpha).put(lifeRatio);
                         geometryBuf.put(v11.x).put(v11.y).put(v11.z).put(tex_u_max).put(1 - tex_v_max).put(1f).put(1f).put(1f).put(alpha).put(lifeRatio);
                         geometryBuf.put(v01.x).put(v01.y).put(v01.z).put(tex_u_min).put(1 - tex_v_max).put(1f).put(1f).put(1f).put(alpha).put(lifeRatio);
                        drawn += 6;
                    }
                }
            }
            // The whole batch is re-uploaded and drawn in one call; drawn is the vertex count.
            if (drawn > 0) {
                geometryBuf.flip(); GL15.glBufferData(GL15.GL_ARRAY_BUFFER, geometryBuf, GL15.GL_DYNAMIC_DRAW); GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, drawn);
            }
        }

        GL30.glBindVertexArray(prevVao); GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, prevVbo);
        GL20.glUseProgram(prevProgram); GL11.glBindTexture(GL11.GL_TEXTURE_2D, prevTex);
        RenderSystem.defaultBlendFunc();
    }
    

    /**
     * Draws particles as additive quads in three passes, one per type and texture (0 with
     * TEX_MINI, 1 with TEX_BIG1, 3 with TEX_BIG3), all under one mvp. camRight and camUp span each
     * quad, so passing the camera's right and up axes makes every quad face the viewer.
     */
    public static void renderParticles(Matrix4f mvp, List<SpaceEngine.Particle> particles, Vector3f camRight, Vector3f camUp) {
        // Returns before init and before touching any GL state when there is nothing to draw.
        if (particles.isEmpty()) return;
        init();
        int prevProgram = GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM); int prevVao = GL11.glGetInteger(GL30.GL_VERTEX_ARRAY_BINDING); int prevTex = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D); int prevVbo = GL11.glGetInteger(GL15.GL_ARRAY_BUFFER_BINDING); 

        GL20.glUseProgram(particleProgram);
        float[] mvpArr = new float[16]; mvp.get(mvpArr);
        matrixBuf.clear(); matrixBuf.put(mvpArr).flip();
        GL20.glUniformMatrix4fv(GL20.glGetUniformLocation(particleProgram, "u_MVP"), false, matrixBuf);
        GL20.glUniform1i(GL20.glGetUniformLocation(particleProgram, "u_Tex"), 0);

        RenderSystem.enableBlend(); RenderSystem.blendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE); 
        RenderSystem.depthMask(false); RenderSystem.disableCull();

        GL30.glBindVertexArray(particleVao); GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, particleVbo);

        // Each pass binds its texture and re-uploads geometryBuf into the same VBO before drawing,
        // so the passes run strictly one after another.
        drawParticlePass(particles, 0, TEX_MINI, camRight, camUp);
        drawParticlePass(particles, 1, TEX_BIG1, camRight, camUp);
        drawParticlePass(particles, 3, TEX_BIG3, camRight, camUp);

        GL30.glBindVertexArray(prevVao); GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, prevVbo);
        GL20.glUseProgram(prevProgram); GL11.glBindTexture(GL11.GL_TEXTURE_2D, prevTex);
        RenderSystem.defaultBlendFunc(); RenderSystem.enableCull();
    }

    /**
     * Builds and draws one batch for a single particle type; the caller has already bound the
     * particle program, vertex array and VBO.
     */
    private static void drawParticlePass(List<SpaceEngine.Particle> particles, int typeToDraw, class_2960 tex, Vector3f camRight, Vector3f camUp) {
        RenderSystem.setShaderTexture(0, tex);
        class_1044 mcTex = class_310.method_1551().method_1531().method_4619(tex);
        if (mcTex != null) GL11.glBindTexture(GL11.GL_TEXTURE_2D, mcTex.method_4624());

        // Counting first lets a pass with no matching particles return without clearing
        // geometryBuf or uploading anything.
        int count = 0; for (SpaceEngine.Particle p : particles) if (p.type == typeToDraw) count++;
        if (count == 0) return;

        geometryBuf.clear(); int drawn = 0; Vector3d camPos = CameraManager.pos;
        for (SpaceEngine.Particle p : particles) {
            if (p.type != typeToDraw) continue;
            // Same 15000-vertex cap as the scorches, here exactly 2500 particles.
            if (drawn * 6 >= 90000) break; 

            float lifeRatio = (float)(p.life / p.maxLife); if(lifeRatio < 0) lifeRatio = 0;
            float r = p.r / 255.0f; float g = p.g / 255.0f; float b = p.b / 255.0f; float alpha = lifeRatio;
            // Particles grow as they age: at life ratio 1 they are p.size, and they add 3× (type
            // 0) or 1.5× (other types) of the spent fraction; type 0 with size 2 at life 0.5 gives
            // 2 × (1 + 0.5 × 3) = 5.
            float currentSize = (float)p.size * (1.0f + (1.0f - lifeRatio) * (typeToDraw == 0 ? 3.0f : 1.5f));

            // Camera-relative like all other geometry, with the subtraction done in double before
            // the cast.
            float relX = (float)(p.pos.x - camPos.x); float relY = (float)(p.pos.y - camPos.y); float relZ = (float)(p.pos.z - camPos.z);

            // Corners are the centre ∓ right ∓ up scaled by currentSize, ordered bottom-left,
            // bottom-right, top-right, top-left, so the quad is 2·currentSize across when both
            // axes are unit length.
            float px1 = relX - camRight.x*currentSize - camUp.x*currentSize; float py1 = relY - camRight.y*currentSize - camUp.y*currentSize; float pz1 = relZ - camRight.z*currentSize - camUp.z*currentSize;
            float px2 = relX + camRight.x*currentSize - camUp.x*currentSize; float py2 = relY + camRight.y*currentSize - camUp.y*currentSize; float pz2 = relZ + camRight.z*currentSize - camUp.z*currentSize;
            float px3 = relX + camRight.x*currentSize + camUp.x*currentSize; float py3 = relY + camRight.y*currentSize + camUp.y*currentSize; float pz3 = relZ + camRight.z*currentSize + camUp.z*currentSize;
            float px4 = relX - camRight.x*currentSize + camUp.x*currentSize; float py4 = relY - camRight.y*currentSize + camUp.y*currentSize; float pz4 = relZ - camRight.z*currentSize + camUp.z*currentSize;

            // UV runs from (0, 0) at the first corner to (1, 1) at the third; colour channels
            // 0–255 are scaled to 0–1, and vertex alpha equals the life ratio, which the fragment
            // shader multiplies by its own life fade.
            geometryBuf.put(px1).put(py1).put(pz1).put(0f).put(0f).put(r).put(g).put(b).put(alpha).put(lifeRatio);
            geometryBuf.put(px2).put(py2).put(pz2).put(1f).put(0f).put(r).put(g).put(b).put(alpha).put(lifeRatio);
            geometryBuf.put(px3).put(py3).put(pz3).put(1f).put(1f).put(r).put(g).put(b).put(alpha).put(lifeRatio);

            geometryBuf.put(px1).put(py1).put(pz1).put(0f).put(0f).put(r).put(g).put(b).put(alpha).put(lifeRatio);
            geometryBuf.put(px3).put(py3).put(pz3).put(1f).put(1f).put(r).put(g).put(b).put(alpha).put(lifeRatio);
            geometryBuf.put(px4).put(py4).put(pz4).put(0f).put(1f).put(r).put(g).put(b).put(alpha).put(lifeRatio);
            drawn += 6;
        }
        if (drawn > 0) {
            geometryBuf.flip(); GL15.glBufferData(GL15.GL_ARRAY_BUFFER, geometryBuf, GL15.GL_DYNAMIC_DRAW); GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, drawn);
        }
    }

    /**
     * Draws one body as a textured cube of half-size p.radius, rebuilt on the CPU each call from
     * p.uvMap's six rectangles in north, east, south, west, up, down order. The model matrix is
     * translate(camera-relative position) × rotateZ(tilt) × rotateY(−spin) × scale(flattening);
     * the planet shader then lights it from the 16 sun slots unless it is a star, a black hole or
     * in flashlight mode.
     */
    public static void renderPlanet(Matrix4f fullViewMatrix, Matrix4f projMatrix, SpaceEngine.Planet p, float[] suns, int sunCount, Vector3d cameraPos, float rCol, float gCol, float bCol, float alpha, boolean isBlackHole, boolean isFlashlight) {
        init();

        int prevProgram = GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM); int prevVao = GL11.glGetInteger(GL30.GL_VERTEX_ARRAY_BINDING); int prevTex = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D); int prevVbo = GL11.glGetInteger(GL15.GL_ARRAY_BUFFER_BINDING); 

        // When a texture object is found for p.texture its id is bound on unit 0; otherwise the
        // texture bound on entry stays in place.
        class_1044 tex = class_310.method_1551().method_1531().method_4619(p.texture);
        if (tex != null) GL11.glBindTexture(GL11.GL_TEXTURE_2D, tex.method_4624());

        GL20.glUseProgram(planetProgram);
        float[] mvpArr = new float[16]; float[] modArr = new float[16];
        
        Matrix4f model = new Matrix4f();
        // The subtraction happens in double before the cast, so bodies far from the world origin
        // but near the camera keep float precision.
        model.translate((float)(p.pos.x - cameraPos.x), (float)(p.pos.y - cameraPos.y), (float)(p.pos.z - cameraPos.z));
        model.rotateZ((float)Math.toRadians(p.tilt));

        // Same spin angle as in renderScorches: hours of simulated time wrapped by the period,
        // scaled to degrees.
        float rotY = 0f;
        if (p.rotationPeriod > 0.001) {
            rotY = (float)(((SpaceEngine.simTimeSeconds / 3600.0) % p.rotationPeriod) / p.rotationPeriod * 360.0);
        }
        model.rotateY((float)Math.toRadians(-rotY));

        // Flattening grows with radius³ and falls with mass and period²: for radius 1, mass 1 and
        // period 0.1 it is 0.011 / 0.01 = 1.1, capped to 0.15.
        float f = 0f;
        if (!isBlackHole && p.mass > 0 && p.rotationPeriod > 0.001) {
            float rotP = (float) Math.max(0.1, p.rotationPeriod);
            f = (float)((0.011 * (p.radius * p.radius * p.radius)) / (p.mass * rotP * rotP)); 
            if (f > 0.15f) f = 0.15f; 
        }
        // x and z stretch by half of f while y shrinks by f; f = 0.15 gives (1.075, 0.85, 1.075).
        model.scale(1.0f + f * 0.5f, 1.0f - f, 1.0f + f * 0.5f); 
        
        Matrix4f mvp = new Matrix4f(projMatrix).mul(fullViewMatrix).mul(model);
        
        mvp.get(mvpArr); matrixBuf.clear(); matrixBuf.put(mvpArr).flip();
        GL20.glUniformMatrix4fv(GL20.glGetUniformLocation(planetProgram, "u_MVP"), false, matrixBuf);
        
        // The shader takes the light centre from this matrix's translation, so sun positions in
        // suns must also be camera-relative.
        model.get(modArr); matrixBuf.clear(); matrixBuf.put(modArr).flip();
        GL20.glUniformMatrix4fv(GL20.glGetUniformLocation(planetProgram, "u_Model"), false, matrixBuf);
        
        GL20.glUniform1i(GL20.glGetUniformLocation(planetProgram, "u_Tex"), 0);
        
        // Reads all 16 vec4 slots, so suns must hold at least 64 floats; the shader ignores any
        // slot whose w is -1.5 or lower, and a -1 location is skipped.
        for(int i=0; i<16; i++) {
            int loc = GL20.glGetUniformLocation(planetProgram, "u_Sun" + i);
            if (loc != -1) GL20.glUniform4f(loc, suns[i*4], suns[i*4+1], suns[i*4+2], suns[i*4+3]);
        }
        
        // The camera sits at the origin of this camera-relative frame.
        GL20.glUniform3f(GL20.glGetUniformLocation(planetProgram, "u_CameraPos"), 0, 0, 0);
        // Star status comes from p.type, while black-hole and flashlight modes come from the
        // caller's flags.
        GL20.glUniform1f(GL20.glGetUniformLocation(planetProgram, "u_IsLightSource"), p.type.equals("Star") ? 1.0f : 0.0f);
        GL20.glUniform1f(GL20.glGetUniformLocation(planetProgram, "u_IsBlackHole"), isBlackHole ? 1.0f : 0.0f);
        GL20.glUniform1f(GL20.glGetUniformLocation(planetProgram, "u_NoShadows"), isFlashlight ? 1.0f : 0.0f);
        GL20.glUniform4f(GL20.glGetUniformLocation(planetProgram, "u_Color"), rCol, gCol, bCol, alpha); 
        
        GL30.glBindVertexArray(planetVao); GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, planetVbo);
        // Six faces of six vertices at eight floats each make 288 floats, exactly filling the 36 ×
        // 32 bytes reserved for planetVbo in init.
        geometryBuf.clear(); float r = (float) p.radius;
        buildFaceBuf(geometryBuf, r, "north", p.uvMap[0]); buildFaceBuf(geometryBuf, r, "east", p.uvMap[1]);
        buildFaceBuf(geometryBuf, r, "south", p.uvMap[2]); buildFaceBuf(geometryBuf, r, "west", p.uvMap[3]);
        buildFaceBuf(geometryBuf, r, "up", p.uvMap[4]); buildFaceBuf(geometryBuf, r, "down", p.uvMap[5]);
        geometryBuf.flip();
        GL15.glBufferData(GL15.GL_ARRAY_BUFFER, geometryBuf, GL15.GL_DYNAMIC_DRAW); GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 36);
        
        GL30.glBindVertexArray(prevVao); GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, prevVbo);
        GL20.glUseProgram(prevProgram); GL11.glBindTexture(GL11.GL_TEXTURE_2D, prevTex);
    }

    /**
     * Collects up to 32 black holes (each type "Hole" planet in list order, then holoPlanet if it
     * is one and a slot is free), copies the current framebuffer into screenTex, and redraws the
     * full screen through LENS_FSH, which warps the copy around each hole. The copy must come
     * before the draw, because the full-screen quad overwrites the pixels it samples.
     */
    public static void renderAllLensing(List<SpaceEngine.Planet> planets, SpaceEngine.Planet holoPlanet, Matrix4f rotViewMatrix, Matrix4f projMatrix) {
        init();
        
        class_310 client = class_310.method_1551();
        int winW = client.method_22683().method_4489(); int winH = client.method_22683().method_4506();
        // aspect is winW / winH, so the shader can measure distances in screen-height units.
        float aspect = (float)winW / winH;

        // Centres are stored as x, y pairs, 32 of each; slots past bhCount stay zero.
        float[] bhCtrs = new float[64]; float[] bhRads = new float[32]; int bhCount = 0;
        
        for (SpaceEngine.Planet p : planets) {
            if (p.type.equals("Hole") && bhCount < 32) {
                // bhCount is passed as the slot and advanced only on success, so a rejected hole
                // leaves its slot to the next one.
                if (processBHForLensing(p, rotViewMatrix, projMatrix, bhCtrs, bhRads, bhCount)) bhCount++;
            }
        }
        
        if (holoPlanet != null && holoPlanet.type.equals("Hole") && bhCount < 32) {
            if (processBHForLensing(holoPlanet, rotViewMatrix, projMatrix, bhCtrs, bhRads, bhCount)) bhCount++;
        }

        // With no visible hole, nothing is copied and no GL state is read or changed.
        if (bhCount == 0) return;

        int prevProgram = GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM); int prevVao = GL11.glGetInteger(GL30.GL_VERTEX_ARRAY_BINDING); int prevTex = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D); int prevVbo = GL11.glGetInteger(GL15.GL_ARRAY_BUFFER_BINDING); 

        // Storage is reallocated only when the size changes; null data reserves RGB storage
        // without uploading pixels.
        if (screenW != winW || screenH != winH) {
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, screenTex);
            GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGB, winW, winH, 0, GL11.GL_RGB, GL11.GL_UNSIGNED_BYTE, (ByteBuffer)null);
            screenW = winW; screenH = winH;
        }

        GL11.glBindTexture(GL11.GL_TEXTURE_2D, screenTex); 
        // Copies the winW × winH region at the framebuffer origin into screenTex at (0, 0).
        GL11.glCopyTexSubImage2D(GL11.GL_TEXTURE_2D, 0, 0, 0, 0, 0, winW, winH); 

        GL20.glUseProgram(lensProgram);
        GL20.glUniform1i(GL20.glGetUniformLocation(lensProgram, "u_Screen"), 0);
        GL20.glUniform1f(GL20.glGetUniformLocation(lensProgram, "u_Aspect"), aspect);
        
        // The whole 32-entry arrays are uploaded, but the shader loop stops at u_BHCount, so
        // trailing zeros are never used.
        bhCtrBuf.clear(); bhCtrBuf.put(bhCtrs).flip();
        GL20.glUniform2fv(GL20.glGetUniformLocation(lensProgram, "u_BHCtr"), bhCtrBuf);
        
        bhRadBuf.clear(); bhRadBuf.put(bhRads).flip();
        GL20.glUniform1fv(GL20.glGetUniformLocation(lensProgram, "u_BHRad"), bhRadBuf);
        
        GL20.glUniform1i(GL20.glGetUniformLocation(lensProgram, "u_BHCount"), bhCount);
        
        // Depth testing is off so the quad covers every pixel; the copy is RGB, so sampled alpha
        // is 1 and the blended result fully replaces each pixel.
        RenderSystem.disableDepthTest();
        RenderSystem.enableBlend(); RenderSystem.defaultBlendFunc();
        // Four strip vertices form the two triangles that cover the viewport.
        GL30.glBindVertexArray(lensVao); GL11.glDrawArrays(GL11.GL_TRIANGLE_STRIP, 0, 4); 

        GL30.glBindVertexArray(prevVao); GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, prevVbo);
        GL20.glUseProgram(prevProgram); GL11.glBindTexture(GL11.GL_TEXTURE_2D, prevTex);
        // Depth testing is switched back on after the pass.
        RenderSystem.enableDepthTest();
    }
    
    /**
     * Projects one black hole to the screen and writes its 0–1 centre and screen radius into slot
     * index. Returns false, leaving the slot untouched, when the hole is almost at the camera, not
     * roughly ahead, or not in front of the near range.
     */
    private static boolean processBHForLensing(SpaceEngine.Planet p, Matrix4f rotViewMatrix, Matrix4f projMatrix, float[] bhCtrs, float[] bhRads, int index) {
        Vector3d camPos = CameraManager.pos;
        Vector3f toBH = new Vector3f((float)(p.pos.x - camPos.x), (float)(p.pos.y - camPos.y), (float)(p.pos.z - camPos.z));
        // A hole within 0.1 units of the camera is skipped, which also keeps normalize from
        // dividing by nearly zero.
        if (toBH.lengthSquared() < 0.01f) return false; 
        toBH.normalize();

        float pitch = (float) Math.toRadians(CameraManager.rot.x);
        float yaw = (float) Math.toRadians(CameraManager.rot.y);
        // Forward direction from the camera's pitch and yaw; a dot product below 0.3 means the
        // hole lies more than about 72.5° off the view direction.
        Vector3f forward = new Vector3f(0, 0, -1).rotateX(-pitch).rotateY(-yaw).normalize();
        if (toBH.dot(forward) < 0.3f) return false;

        Vector4f viewPos = new Vector4f((float)(p.pos.x - camPos.x), (float)(p.pos.y - camPos.y), (float)(p.pos.z - camPos.z), 1.0f);
        rotViewMatrix.transform(viewPos);
        // View space looks down −z, so z of −0.1 or more means behind or almost at the camera.
        if (viewPos.z >= -0.1f) return false; 

        Vector4f clipPos = new Vector4f(viewPos);
        projMatrix.transform(clipPos);
        // Guards the perspective divide below against a zero or negative w.
        if (clipPos.w <= 0.001f) return false;
        
        float ndcX = clipPos.x / clipPos.w;
        float ndcY = clipPos.y / clipPos.w;
        // NDC −1 to 1 maps to 0 to 1, the same convention LENS_VSH uses for fragCoord.
        float screenX = (ndcX + 1.0f) / 2.0f;
        float screenY = (ndcY + 1.0f) / 2.0f;
        
        float fov = (float) Math.toRadians(70.0);
        // Radius over w·tan(35°), scaled by 0.55; for radius 1 at w = 10 this is 1 / (10 × 0.700)
        // × 0.55 ≈ 0.079.
        float screenRad = (float)((p.radius / (clipPos.w * Math.tan(fov / 2.0))) * 0.55);

        bhCtrs[index * 2] = screenX; 
        bhCtrs[index * 2 + 1] = screenY; 
        // The radius is capped at 2 so a hole filling the view cannot drive the warp arbitrarily
        // large.
        bhRads[index] = Math.min(screenRad, 2.0f);
        
        return true;
    }
}
