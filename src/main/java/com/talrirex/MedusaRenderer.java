/*
 * Draws an expanding green sphere effect over the finished world image, once for each active wave,
 * after particles have been drawn. For each wave it copies the current color buffer into a
 * texture. It then runs a full-screen shader that rebuilds each pixel's view-space position from
 * the depth buffer, grades the colors when the camera is inside the sphere, adds fog for the part
 * of the view ray inside it, and adds a glowing rim where the ray crosses the shell. The GL
 * objects are created on the first frame that has a wave, and their ids stay in static fields,
 * with -1 meaning not yet created.
 */
package com.talrirex;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.vertex.BufferUploader;

import org.joml.Matrix4f;
import org.joml.Vector4f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

@OnlyIn(Dist.CLIENT)
public class MedusaRenderer {

    /**
     * Linked program id. initShaderIfNeeded checks only this field, and it fills all three ids
     * together.
     */
    private static int shaderProgram = -1;
    /**
     * Texture that receives a copy of the color buffer before each wave is drawn.
     */
    private static int screenCopyTex = -1;
    /**
     * Vertex array with no attributes. The vertex shader picks each corner by gl_VertexID, so no
     * vertex data is stored.
     */
    private static int vaoId = -1;

    /**
     * Emits the four clip-space corners as a triangle strip and maps each to a texture coordinate
     * in 0..1. For example, vertex 0 at (-1,-1) gets (0,0), and vertex 3 at (1,1) gets (1,1).
     */
    private static final String VERTEX_SHADER_SRC = "#version 150\n" +
            "out vec2 texCoord;\n" +
            "void main() {\n" +
            "    vec2 pos[4] = vec2[4](\n" +
            "        vec2(-1.0, -1.0),\n" +
            "        vec2( 1.0, -1.0),\n" +
            "        vec2(-1.0,  1.0),\n" +
            "        vec2( 1.0,  1.0)\n" +
            "    );\n" +
            "    gl_Position = vec4(pos[gl_VertexID], 0.0, 1.0);\n" +
            "    texCoord = pos[gl_VertexID] * 0.5 + 0.5;\n" +
            "}\n";

    /**
     * Treats each pixel as a ray from the eye along unit D and solves |tD - C|^2 = R^2, giving t =
     * b ± sqrt(b*b - c) with b = D·C and c = C·C - R*R. Example: C = (0,0,-10), R = 4, D =
     * (0,0,-1) gives b = 10, c = 84, disc = 16, so t1 = 6 and t2 = 14. Lmax, the scene distance
     * from depth, limits the fog span and hides shell hits behind geometry. Depth of 0.9999 or
     * more counts as sky at 10000. The inside grading ramps in while the camera's distance moves
     * from R+0.3 to R-0.3.
     */
    private static final String FRAGMENT_SHADER_SRC = "#version 150\n" +
            "in vec2 texCoord;\n" +
            "out vec4 FragColor;\n" +
            "\n" +
            "uniform sampler2D DiffuseSampler;\n" +
            "uniform sampler2D DepthSampler;\n" +
            "uniform mat4 InvProjMat;\n" +
            "uniform vec3 WaveCenterEye;\n" +
            "uniform float WaveRadius;\n" +
            "uniform float FadeProgress;\n" +
            "\n" +
            "void main() {\n" +
            "    float depth = texture(DepthSampler, texCoord).r;\n" +
            "    vec4 clipPos = vec4(texCoord.x * 2.0 - 1.0, texCoord.y * 2.0 - 1.0, depth * 2.0 - 1.0, 1.0);\n" +
            "    vec4 viewPos = InvProjMat * clipPos;\n" +
            "    if (abs(viewPos.w) > 0.00001) {\n" +
            "        viewPos /= viewPos.w;\n" +
            "    }\n" +
            "\n" +
            "    float Lmax = length(viewPos.xyz);\n" +
            "    if (depth >= 0.9999) {\n" +
            "        Lmax = 10000.0;\n" +
            "    }\n" +
            "    vec3 D = normalize(viewPos.xyz);\n" +
            "    vec3 C = WaveCenterEye;\n" +
            "    float R = WaveRadius;\n" +
            "\n" +
            "    float b = dot(D, C);\n" +
            "    float c = dot(C, C) - R * R;\n" +
            "    float disc = b * b - c;\n" +
            "\n" +
            "    // 1. Render the normal scene\n" +
            "    vec3 col = texture(DiffuseSampler, texCoord).rgb;\n" +
            "\n" +
            "    float camDist = length(C);\n" +
            "    float insideCamera = smoothstep(R + 0.3, R - 0.3, camDist) * FadeProgress;\n" +
            "\n" +
            "    // 2. Apply the interior volumetric emerald color grading (Cooler cyan/emerald, 25% milder)\n" +
            "    if (insideCamera > 0.001) {\n" +
            "        vec3 graded = col;\n" +
            "        // Preserve blue/cyan relative to red\n" +
            "        graded.r *= 0.84;\n" +
            "        graded.b *= 0.95;\n" +
            "\n" +
            "        // Cooler emerald/cyan tint shift\n" +
            "        vec3 coolEmerald = vec3(0.12, 0.88, 0.65);\n" +
            "        graded = mix(graded, graded * (coolEmerald * 1.3), 0.5);\n" +
            "\n" +
            "        // Slight contrast boost\n" +
            "        graded = (graded - vec3(0.5)) * 1.08 + vec3(0.5);\n" +
            "\n" +
            "        // Subtle cool haze\n" +
            "        graded += vec3(0.01, 0.05, 0.04);\n" +
            "\n" +
            "        // Preserve natural lighting by mixing at 65% intensity\n" +
            "        col = mix(col, clamp(graded, 0.0, 1.0), insideCamera * 0.65);\n" +
            "    }\n" +
            "\n" +
            "    // Volumetric dark green fog when viewing from outside\n" +
            "    if (disc >= 0.0) {\n" +
            "        float sqrtDisc = sqrt(disc);\n" +
            "        float t1 = b - sqrtDisc;\n" +
            "        float t2 = b + sqrtDisc;\n" +
            "\n" +
            "        float tStart = max(0.0, t1);\n" +
            "        float tEnd = min(Lmax, t2);\n" +
            "\n" +
            "        if (tEnd > tStart && camDist >= R - 0.1) {\n" +
            "            float dVol = tEnd - tStart;\n" +
            "            float volAlpha = (1.0 - exp(-dVol * 0.12)) * FadeProgress;\n" +
            "            vec3 darkVolume = col * vec3(0.3, 1.15, 0.65) * 0.85 + vec3(0.0, 0.08, 0.04);\n" +
            "            col = mix(col, clamp(darkVolume, 0.0, 1.0), volAlpha * 0.8);\n" +
            "        }\n" +
            "\n" +
            "        // 3. Composite the glowing spherical shell on top so it always remains visible\n" +
            "        // Front shell hit (when outside looking in)\n" +
            "        if (t1 > 0.0 && t1 < Lmax + 0.5) {\n" +
            "            vec3 P_enter = D * t1;\n" +
            "            vec3 N = normalize(P_enter - C);\n" +
            "            float fresnel = pow(1.0 - abs(dot(N, -D)), 2.2);\n" +
            "            float contactGlow = smoothstep(0.6, 0.0, abs(Lmax - t1));\n" +
            "\n" +
            "            float shellIntensity = max(fresnel * 1.7, contactGlow * 1.4) + 0.2;\n" +
            "            vec3 emissiveShell = vec3(0.15, 1.0, 0.55) * shellIntensity * FadeProgress;\n" +
            "            col += emissiveShell;\n" +
            "        }\n" +
            "\n" +
            "        // Back shell hit (when inside looking outward at receding wave, OR when outside looking through against sky)\n" +
            "        if (t2 > 0.0 && t2 < Lmax + 0.5) {\n" +
            "            vec3 P_exit = D * t2;\n" +
            "            vec3 N = normalize(P_exit - C);\n" +
            "            float fresnel = pow(1.0 - abs(dot(N, -D)), 2.2);\n" +
            "            float contactGlow = smoothstep(0.6, 0.0, abs(Lmax - t2));\n" +
            "\n" +
            "            float shellIntensity = max(fresnel * 1.7, contactGlow * 1.4) + 0.2;\n" +
            "            vec3 emissiveExit = vec3(0.15, 1.0, 0.55) * shellIntensity * FadeProgress;\n" +
            "            col += emissiveExit;\n" +
            "        }\n" +
            "    }\n" +
            "\n" +
            "    FragColor = vec4(col, 1.0);\n" +
            "}\n";

    /**
     * Compiles and links both shaders and creates the copy texture and vertex array on the first
     * call only. Later calls return at once because shaderProgram is no longer -1. A GL context
     * must be current, as it is when onRenderLevelStage calls this.
     */
    private static void initShaderIfNeeded() {
        if (shaderProgram != -1) return;

        int vsh = GL20.glCreateShader(GL20.GL_VERTEX_SHADER);
        GL20.glShaderSource(vsh, VERTEX_SHADER_SRC);
        GL20.glCompileShader(vsh);

        int fsh = GL20.glCreateShader(GL20.GL_FRAGMENT_SHADER);
        GL20.glShaderSource(fsh, FRAGMENT_SHADER_SRC);
        GL20.glCompileShader(fsh);

        shaderProgram = GL20.glCreateProgram();
        GL20.glAttachShader(shaderProgram, vsh);
        GL20.glAttachShader(shaderProgram, fsh);
        GL20.glLinkProgram(shaderProgram);

        // Deleting the shaders after linking only flags them. The program keeps them while they
        // stay attached.
        GL20.glDeleteShader(vsh);
        GL20.glDeleteShader(fsh);

        screenCopyTex = GL11.glGenTextures();
        vaoId = GL30.glGenVertexArrays();
    }

    /**
     * Acts only at the AFTER_PARTICLES stage, so terrain, entities and particles are already in
     * the color and depth buffers. Each wave is composited in turn, and the GL state changed for
     * its draw is set back before the next wave.
     */
    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }

        List<MedusaWaveData> waves = ClientMedusaManager.getActiveWaves();
        // Returning before initShaderIfNeeded means no GL objects are created until a wave exists.
        if (waves.isEmpty()) return;

        Minecraft mc = Minecraft.getInstance();
        Vec3 camera = event.getCamera().getPosition();
        // Fraction of the way between game ticks, used to interpolate radius and fade between tick
        // updates.
        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);

        initShaderIfNeeded();

        // The matrix is copied first because JOML's invert changes the matrix it is called on. The
        // shader uses the inverse to turn screen position plus depth back into a view-space point.
        // It is the same for every wave, so it is built once per frame.
        Matrix4f invProj = new Matrix4f(event.getProjectionMatrix()).invert();
        Matrix4f viewMat = new Matrix4f(event.getModelViewMatrix());

        float[] matBuf = new float[16];

        // A uniform the linker drops gets location -1, and glUniform calls with -1 are ignored.
        int diffLoc = GL20.glGetUniformLocation(shaderProgram, "DiffuseSampler");
        int depthLoc = GL20.glGetUniformLocation(shaderProgram, "DepthSampler");
        int invProjLoc = GL20.glGetUniformLocation(shaderProgram, "InvProjMat");
        int waveCenterLoc = GL20.glGetUniformLocation(shaderProgram, "WaveCenterEye");
        int waveRadiusLoc = GL20.glGetUniformLocation(shaderProgram, "WaveRadius");
        int fadeLoc = GL20.glGetUniformLocation(shaderProgram, "FadeProgress");

        for (MedusaWaveData wave : waves) {
            float radius = wave.getCurrentRadius(partialTick);
            // Skips waves whose radius has not grown past 0.05.
            if (radius <= 0.05F) continue;

            float fadeProgress = 1.0F;
            // After totalTicks the wave fades out over 20 ticks. Example: totalTicks 40,
            // currentTick 45 and partialTick 0.5 give 1 - 5.5/20 = 0.725. At currentTick 60 the
            // fade reaches 0, and the wave is skipped.
            if (wave.currentTick >= wave.totalTicks) {
                fadeProgress = Math.max(0.0F, 1.0F - (wave.currentTick - wave.totalTicks + partialTick) / 20.0F);
                if (fadeProgress <= 0.0F) continue;
            }

            // The shader cannot sample the buffer it draws into, so the frame is copied first. The
            // copy is redone for each wave, so later waves see earlier ones. glCopyTexImage2D
            // resizes the texture to the window each time. RGB drops alpha, and the shader writes
            // alpha 1.0. Bindings go through GlStateManager, so the engine's cached state stays true.
            GlStateManager._bindTexture(screenCopyTex);
            // The texture has no mipmaps, and the default minifying filter needs them, so without
            // linear filtering here sampling would fail. Clamping stops edge pixels from wrapping.
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
            GL11.glCopyTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGB, 0, 0, mc.getWindow().getWidth(), mc.getWindow().getHeight(), 0);

            GlStateManager._glUseProgram(shaderProgram);

            // Unit 0 holds the screen copy and unit 1 holds the main target's depth texture. The
            // sampler uniforms get those unit numbers. They must be set after glUseProgram, since
            // glUniform targets the program in use.
            GlStateManager._activeTexture(GL13.GL_TEXTURE0);
            GlStateManager._bindTexture(screenCopyTex);
            GL20.glUniform1i(diffLoc, 0);

            GlStateManager._activeTexture(GL13.GL_TEXTURE1);
            GlStateManager._bindTexture(mc.getMainRenderTarget().getDepthTextureId());
            GL20.glUniform1i(depthLoc, 1);

            invProj.get(matBuf);
            GL20.glUniformMatrix4fv(invProjLoc, false, matBuf);

            // Wave center relative to the camera, then transformed by the stage's model-view
            // matrix into the eye space the shader rebuilds from depth. Example: center (10, 64,
            // 0) and camera (0, 64, 0) give (10, 0, 0) before the transform.
            Vector4f waveEye = new Vector4f((float) (wave.centerX - camera.x), (float) (wave.centerY - camera.y), (float) (wave.centerZ - camera.z), 1.0F);
            viewMat.transform(waveEye);

            GL20.glUniform3f(waveCenterLoc, waveEye.x, waveEye.y, waveEye.z);
            GL20.glUniform1f(waveRadiusLoc, radius);
            GL20.glUniform1f(fadeLoc, fadeProgress);

            // With the depth test off, the quad covers every pixel. With depth writes off, the
            // depth buffer keeps the scene's values. Both are restored after the draw.
            GlStateManager._disableDepthTest();
            GlStateManager._depthMask(false);

            // The core profile needs a bound VAO to draw, even one with no attributes. The engine
            // forgets its bound vertex buffer, so its next draw binds one again.
            BufferUploader.invalidate();
            GlStateManager._glBindVertexArray(vaoId);
            GL11.glDrawArrays(GL11.GL_TRIANGLE_STRIP, 0, 4);
            GlStateManager._glBindVertexArray(0);

            GlStateManager._enableDepthTest();
            GlStateManager._depthMask(true);

            // Unit 1 is still active from the depth binding. Without this, the next wave's bind of
            // screenCopyTex would land on unit 1.
            GlStateManager._activeTexture(GL13.GL_TEXTURE0);
            GlStateManager._glUseProgram(0);
        }
    }
}
