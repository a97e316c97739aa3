package app.player;

import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;

import d2.e_2;
import d2.g_2;

import java.util.Arrays;
import java.util.Locale;
import java.util.stream.Collectors;

import y1.d_2;
import y1.h_2;

/**
 * The magical visualizer!
 */
public class Player extends d_2 {
    /**
     * Null is allowed; every callback is null-checked before it is called.
     */
    private PlayerListener listener = null;// Our Player.PlayerListener
    private e_2 batch;// Our main SpriteBatch
    private long playbackPosition = 0;// The position in the song playback
    private boolean performanceMode = false;// Are we in performance mode?
    private d2.b_2 font;// Our font
    private FrameBuffer sceneBuffer;// The framebuffer for drawing the scene.  It is faded and then drawn into the screenBuffer.
    private FrameBuffer glowBuffer;// A blurred framebuffer made from the album art
    private FrameBuffer blurBuffer;// The framebuffer holding a copy of the sceneBuffer before fading
    private FrameBuffer screenBuffer;// The framebuffer that the sceneBuffer will be drawn into before drawn onto the screen.  Allows for the noise shader.
    /**
     * Read whenever a buffer is created, so changing it after c() only affects buffers made later,
     * such as the temporary pair in blurAlbum.
     */
    public static int bufferSize = 192;// The size of our framebuffers
    private ShaderProgram blurShader;// Our blur shader
    private ShaderProgram noiseShader;// The noise shader
    private ShaderProgram fadeShader;// Our fade shader
    private ShaderProgram colorShader;// Our color level shader
    private ShaderProgram fontShader;// Our distance field font shader
    /**
     * Defaults give 0.5 in performance mode and 0.08 otherwise; setPlayback and setBlurAmounts
     * pick one into blurAmount.
     */
    private float highBlurAmount = 1f / 2f;// Our blur load for performance mode
    private float lowBlurAmount = 1f / 12.5f;// Our blur load for non-performance mode
    private float blurAmount = .2f;// Our blur load currently
    private float blurRate = 1.0f;// The rate at which we blur in
    private boolean blurEnabled = true;// Should we draw the blur effect?
    private boolean enabled = true;// Should we draw the visualization?
    private boolean noiseEnabled = true;// Should we apply the noise shader?
    private k2.a_2 viewport;// The screen's Viewport
    private float scale = 1f;// The scale before noise calculation
    private float brightnessOffset = 0.0f;// The brightness offset to apply to the blur
    private Texture randomTexture;// A texture with random colors/noise
    private boolean debugEnabled = false;// Should we render the debug information?
    private double[] spectrum;// the frequency spectrum data
    private e2.e_2 profiler;// Debug profiling tool
    private boolean preComputeEnabled = false;// Should we use the pre-compute texture for noise?
    private double elapsedTime = 0;// total elapsed time
    private float levelScale = 1;// Our scale applied to the spectrum data before being used by the noise level shader
    /**
     * borderTarget comes from setSpectrum and borderSpeed from setLevelScale; border follows them
     * each frame in d().
     */
    private float borderSpeed = 0.08f;// Our trans speed
    private float borderTarget = 0;// Our trans target
    private float border = 0;// Our trans actual
    private double time = 0;// The scaled time for the shader noise
    /**
     * Wrapping keeps time small enough that the cast to float for u_timeScaled stays precise; near
     * 10000 a float still resolves about 0.001 s.
     */
    private double timeWrap = 10000;// After this number of seconds, reset our scaled time
    private i2.m_2 blurTimer, noiseTimer, textTimer, fadeTimer;// Simple frame timer

    // The callbacks the Player sends to its owner
    public static interface PlayerListener {
        void onReady();
        void onFrameRendered();
    }

    /**
     * Creates a new Player
     * @param listener receives the player's callbacks, may be null
     */
    public Player(PlayerListener listener) {
        super();
        this.listener = listener;
    }

    /**
     * Fixed width keeps the spectrum columns aligned, e.g. 0.5 becomes "[  0.50]"; Locale.US
     * forces a dot as decimal separator.
     */
    private static String formatDouble(double d) {
        return String.format(Locale.US,"[%6.2f]", d);
    }

    /**
     * Setup our screen sized framebuffer
     */
    private void setupRatioSensitiveTextures(boolean force) {

        // The screen buffer is the screen size divided by density, e.g. 1080 x 1920 at density 2.5
        // gives 432 x 768.
        int width = h_2.b.e();
        int height = h_2.b.a();
        float density = h_2.b.g();
        // A density below 1 would make the buffer larger than the screen, and 0 would divide by
        // zero, so 2.5 is used instead.
        if (density < 1)
            density = 2.5f;
        int scaledWidth = (int)(width / density);
        int scaledHeight = (int)(height / density);
        // Rebuilt only when the scaled size changed or force is set; the old buffer is disposed
        // first so its GL resources are released.
        if(screenBuffer == null || screenBuffer.B() != scaledHeight || screenBuffer.E() != scaledWidth || force) {
            if (screenBuffer != null) {
                screenBuffer.dispose();
            }
            screenBuffer = new FrameBuffer(Pixmap.Format.RGB888, scaledWidth, scaledHeight, false);
            screenBuffer.z().s(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            h_2.a.b("Player", "Resize\n" +
                    "Gdx.graphics.getDensity() = " + density + "\n" +
                    "Gdx.graphics.getPpiX() = " + h_2.b.i() + "\n" +
                    "Gdx.graphics.getPpiY() = " + h_2.b.s() + "\n" +
                    "Gdx.graphics.getWidth() = " + h_2.b.e() + "\n" +
                    "Gdx.graphics.getHeight() = " + h_2.b.a() +"\n" +
                    "scaledWidth = " + scaledWidth +"\n" +
                    "scaledHeight = " + scaledHeight
            );
        }
    }

    /**
     * Call when the screen is created or resized
     * @param width of the screen
     * @param height of the screen
     */
    @Override
    public void a(int width, int height) {
        super.a(width, height);
        viewport.g(width, height, true);
        viewport.c().a();
        batch.y(viewport.c().f);
        // Passing false keeps the existing buffer when a resize leaves the scaled size unchanged.
        setupRatioSensitiveTextures(false);
    }

    @Override
    public void b() {
        super.b();
        h_2.a.a("Player", "resume");
    }

    /**
     * Load all assets and init our framebuffers, batches, and instruments
     */
    @Override
    public void c () {
        h_2.a.b("Player", "Init Begin");
        profiler = new e2.e_2(h_2.b);
        // 3024 is GL_DITHER
        h_2.d.h0(3024);
        blurTimer = new i2.m_2("Blur");
        noiseTimer = new i2.m_2("Noise");
        textTimer = new i2.m_2("Text");
        fadeTimer = new i2.m_2("Fade");
        ShaderProgram.s = false;
        h_2.b.b(true);
        batch = new e_2(8);
        batch.v = 10;
        batch.r();
        viewport = new k2.a_2();
        viewport.a();

        //Load our blur shader
        blurShader = new ShaderProgram(h_2.c.a("kawaseBlur.vert"), h_2.c.a("kawaseBlur.frag"));
        // A failed compile is only logged; init continues with the broken program.
        if (!blurShader.G())
            h_2.a.d("Player", "blurShader compilation failed:\n" + blurShader.D());
        //Load our noise shader
        noiseShader = new ShaderProgram(h_2.c.a("noise.vert"), h_2.c.a("noise.frag"));
        if (!noiseShader.G())
            h_2.a.d("Player", "noiseShader compilation failed:\n" + noiseShader.D());
        //Load our fade shader
        fadeShader = new ShaderProgram(h_2.c.a("fade.vert"), h_2.c.a("fade.frag"));
        if (!fadeShader.G())
            h_2.a.d("Player", "fadeShader compilation failed:\n" + fadeShader.D());
        //Load our color level shader
        colorShader = new ShaderProgram(h_2.c.a("color.vert"), h_2.c.a("color.frag"));
        if (!colorShader.G())
            h_2.a.d("Player", "colorShader compilation failed:\n" + colorShader.D());


        //Init our framebuffer scene textures, and blur buffer textures
        sceneBuffer = new FrameBuffer(Pixmap.Format.RGB888, bufferSize, bufferSize, false);
        sceneBuffer.z().s(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        glowBuffer = new FrameBuffer(Pixmap.Format.RGB888, bufferSize, bufferSize, false);
        glowBuffer.z().s(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        blurBuffer = new FrameBuffer(Pixmap.Format.RGB888, bufferSize, bufferSize, false);
        blurBuffer.z().s(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        //This is were we init the screenBuffer for the first time
        setupRatioSensitiveTextures(true);

        //Load the font using a distance-field texture
        Texture fontTexture = new Texture(h_2.c.a("ibm-plex-mono-regular.png"), true);
        fontTexture.s(Texture.TextureFilter.MipMapLinearNearest, Texture.TextureFilter.Linear);
        font = new d2.b_2(h_2.c.a("ibm-plex-mono-regular.fnt"), new g_2(fontTexture), false);

        fontShader = new ShaderProgram(h_2.c.a("font.vert"),
                h_2.c.a("font.frag"));
        if (!fontShader.G())
            h_2.a.d("fontShader", "compilation failed:\n" + fontShader.D());

        //Setup our pre-compute texture for the noise shader
        randomTexture = new Texture(h_2.c.a("rand.png"), true);
        randomTexture.t(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
        randomTexture.s(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // Unit 2 must keep randomTexture, since d() points u_rand at unit 2; unit 0 is made active
        // again so later binds do not replace it.
        if(randomTexture != null) {
            // GL_TEXTURE2
            h_2.d.w(33986);
            // GL_TEXTURE_2D
            h_2.d.m(3553, randomTexture.r());
            randomTexture.i();
            // GL_TEXTURE0
            h_2.d.w(33984);
        }
        // onReady fires only after every buffer, shader and texture above exists.
        if (listener != null)
            listener.onReady();
        h_2.a.b("Player", "Init End");
    }
    
    /**
     * Called every frame to update and render our scene
     */
    @Override
    public void d () {
        float delta = h_2.b.c();
        elapsedTime += delta;
        // time advances with last frame's blurRate, because blurRate is only updated on the next
        // line.
        time += delta * blurRate;
        // Example: at timeWrap 10000, a time of 10000.5 becomes 0.5.
        time = time % timeWrap;
        blurRate = f2.c_2.d(blurRate, blurAmount, .01f);
        border = f2.c_2.d(border, borderTarget, borderSpeed);
        batch.z(null);

        //Use width/height of screen and density to set buffers
        int width = h_2.b.e();
        int height = h_2.b.a();
        float density = h_2.b.g();
        int scaledWidth = 0, scaledHeight = 0;
        if(screenBuffer != null) {
            scaledWidth = screenBuffer.E();
            scaledHeight = screenBuffer.B();
        }
        float fltWidth = width;
        float fltHeight = height;
        // Checked every frame, because the screen buffer can be invalidated outside this class; it
        // is then rebuilt with force set.
        if(screenBuffer == null || !h_2.d.E(screenBuffer.A())) {
            h_2.a.d("Player", "Screen Buffer Invalidated, setupRatioSensitiveTextures true");
            setupRatioSensitiveTextures(true);
        }

        if (enabled) {
            if(debugEnabled) {
                blurTimer.c();
                noiseTimer.c();
                textTimer.c();
                fadeTimer.c();
            }

            //Copy the sceneBuffer into the blurBuffer
            if(debugEnabled)
                fadeTimer.a();
            // The scene is copied first because GL cannot sample sceneBuffer while also rendering
            // into it in the fade pass.
            blurBuffer.r();
            {
                //Clear screen
                batch.p();
                h_2.d.f(0.0f, 0.0f, 0.0f, 1.0f);
                // 16384 is GL_COLOR_BUFFER_BIT
                h_2.d.p0(16384);

                batch.z(null);
                batch.s(sceneBuffer.z(),
                        0, 0,
                        fltWidth, fltHeight,
                        0,0,
                        1,1);
                batch.w();
                batch.v();
            }
            blurBuffer.x();
            //Draw the blurBuffer into the sceneBuffer with the fade shader
            //This is used for fading between frames
            sceneBuffer.r();
            {
                //Clear screen
                h_2.d.f(0.0f, 0.0f, 0.0f, 1.0f);
                h_2.d.p0(16384);
                //Setup shader with the glow texture on unit 1
                fadeShader.i();
                // Unit 1 holds the glow texture only after blurAlbum has run at least once.
                fadeShader.setUniformi("u_targetTexture", 1);
                //Draw the copied frameBuffer
                batch.p();
                batch.z(fadeShader);
                batch.s(blurBuffer.z(),
                        0, 0,
                        fltWidth, fltHeight,
                        0,0,
                        1,1);
                batch.w();
                batch.v();
            }
            sceneBuffer.x();

            if(debugEnabled)
            fadeTimer.b();
            if(debugEnabled)
            noiseTimer.a();
            //Draw the sceneBuffer into the screenBuffer with the noise and border shader
            batch.p();
            screenBuffer.r();
            {
                //Clear screen
                h_2.d.f(0.0f, 0.0f, 0.0f, 1.0f);
                h_2.d.p0(16384);

                // u_scale, u_border and u_timeScaled are only sent here, so with noise off they
                // have no visible effect.
                if(noiseEnabled) {
                    //Setup noise shader
                    noiseShader.i();
                    noiseShader.setUniformf("u_scale", scale);
                    noiseShader.setUniformf("u_border", border);
                    noiseShader.setUniformf("u_timeScaled", (float) time);
                    //Send the screenBuffer size so the shader can determine the aspect
                    noiseShader.J("u_resolution",
                            new float[]{
                                    scaledWidth,
                                    scaledHeight
                            }, 0, 2);
                    //Our precompute noise texture
                    if (preComputeEnabled) {
                        // u_rand points at unit 2, where c() bound randomTexture.
                        noiseShader.setUniformi("u_pre_compute", 1);
                        noiseShader.setUniformi("u_rand", 2);
                    } else {
                        // With pre-compute off u_rand is not set, so the shader must not read it
                        // in that mode.
                        noiseShader.setUniformi("u_pre_compute", 0);
                    }
                    batch.z(noiseShader);
                }
                else
                    batch.z(null);
                //Draw current frame
                batch.t(sceneBuffer.z(), 0, 0, 0, 0, fltWidth, fltHeight, 1, 1, 0, 0, 0, sceneBuffer.E(), sceneBuffer.B(), false, false);
                batch.w();
            }
            screenBuffer.x();

            batch.v();
            if(debugEnabled)
            noiseTimer.b();
            //Draw the screenBuffer onto the screen with the blur
            h_2.d.f(0.0f, 0.0f, 0.0f, 1.0f);
            h_2.d.p0(16384);
            if(debugEnabled)
            blurTimer.a();
            batch.p();
            if(blurEnabled) {
                blurShader.i();
                blurShader.setUniformf("u_brightnessOffset", brightnessOffset);
                blurShader.setUniformi("u_level", 1);
                batch.z(blurShader);
            }
            else
                batch.z(null);
            //Draw the screenBuffer color texture
            batch.s(screenBuffer.z(),
                    0, 0,
                    fltWidth, fltHeight, 0.0f, 0.0f, 1.0f, 1.0f);
            batch.w();
            batch.v();
            if(debugEnabled)
            blurTimer.b();

            if(debugEnabled)
            textTimer.a();
            //Draw the debug string
            batch.p();
            if(debugEnabled) {
                batch.u();
                batch.z(fontShader);
                // Arguments fill the placeholders strictly in order; a new line in the text needs
                // its argument at the same position.
                String output = String.format(
                        Locale.US,
                        "DEBUG INFO\n" +
                                "FPS: %s (Perf Mode: %s)\n" +
                                "Playing: %s\n" +
                                "Time: %s\n" +
                                "ScaledTime: %s\n" +
                                "TimeResetIn: %s\n" +
                                "TimeSpeed: %5.3f (%5.3f-%5.3f-%5.3f)\n" +
                                "Current: %s\n" +
                                "Density: %3.1f\n" +
                                "Width: %s (%s)\n" +
                                "Height: %s (%s)\n" +
                                "Beat: %8.6f (%5.3f in %5.3f s)\n" +
                                "Beats: %s\n" +
                                "Brightness Offset: %4.3f\n" +
                                "DrawCall: %s\n" +
                                "Call: %s\n" +
                                "Tex Binding: %s\n" +
                                "Shader Switch: %s\n" +
                                "Fade: %s\n" +
                                "Blur: %s\n" +
                                "Noise: %s\n" +
                                "Text: %s",
                        h_2.b.q(),
                        preComputeEnabled ? "On" : "Off",
                        performanceMode,
                        elapsedTime,
                        time,
                        timeWrap - time,
                        blurRate,
                        lowBlurAmount,
                        blurAmount,
                        highBlurAmount,
                        playbackPosition,
                        density,
                        width, scaledWidth,
                        height, scaledHeight,
                        border, levelScale, borderSpeed,
                        (spectrum != null
                                ? Arrays.stream(spectrum).mapToObj(Player::formatDouble).collect(Collectors.joining(" "))
                                : " "
                        ),
                        brightnessOffset,
                        (profiler != null ? profiler.d() : 0),
                        (profiler != null ? profiler.c() : 0),
                        (profiler != null ? profiler.g() : 0),
                        (profiler != null ? profiler.f() : 0),
                        String.format(Locale.US, "%6.3fms [%4.2f%%]",
                                fadeTimer.c.f * 1000f,
                                fadeTimer.d.f * 100f),
                        String.format(Locale.US, "%6.3fms [%4.2f%%]",
                                blurTimer.c.f * 1000f,
                                blurTimer.d.f * 100f),
                        String.format(Locale.US, "%6.3fms [%4.2f%%]",
                                noiseTimer.c.f * 1000f,
                                noiseTimer.d.f * 100f),
                        String.format(Locale.US, "%6.3fms [%4.2f%%]",
                                textTimer.c.f * 1000f,
                                textTimer.d.f * 100f)
                );
                // The line count accepts \r\n, \r and \n endings.
                font.p(batch, output,
                        font.q(),
                        font.q() * (output.split("\r\n|\r|\n").length + 1)
                );
                batch.w();


                //Reset the shaders
                batch.z(null);
                batch.r();
            }
            batch.v();
            if(debugEnabled)
            textTimer.b();
        }
        // Called every frame, even when the visualization is disabled.
        if (listener != null)
            listener.onFrameRendered();
        // The profiler is only called when debugging, after the frame and its callback.
        if(debugEnabled && profiler != null)
            profiler.h();
    }
    
    @Override
    public void dispose () {
        h_2.a.a("Player", "dispose");
        batch.dispose();
        if (font != null)
            font.dispose();
        blurShader.dispose();
        if (fontShader != null)
            fontShader.dispose();
        noiseShader.dispose();
        fadeShader.dispose();
        sceneBuffer.dispose();
        glowBuffer.dispose();
        blurBuffer.dispose();
        screenBuffer.dispose();
    }

    @Override
    public void e() {
        super.e();
        h_2.a.a("Player", "pause");
    }

    /**
     * Blur our album art and save to framebuffer
     * @param albumTexture the album art to blur
     */
    public void blurAlbum(Texture albumTexture) {
        // Two temporary buffers are made on every call and disposed at the end; only glowBuffer
        // keeps the result.
        FrameBuffer albumGlowMain = new FrameBuffer(Pixmap.Format.RGB888, bufferSize, bufferSize, false);
        albumGlowMain.z().s(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        FrameBuffer albumGlowPing = new FrameBuffer(Pixmap.Format.RGB888, bufferSize, bufferSize, false);
        albumGlowPing.z().s(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        h_2.a.b("Player", "setAlbumToBlur");

        if(debugEnabled)
        blurTimer.a();
        //Draw the album art into the main frameBuffer
        albumGlowMain.r();
        {
            //Clear screen
            h_2.d.f(0.0f, 0.0f, 0.0f, 1.0f);
            h_2.d.p0(16384);
            //Draw current frame
            batch.p();
            colorShader.i();
            batch.z(colorShader);
            // The album art is first drawn through colorShader before any blur pass.
            batch.s(albumTexture,
                    0, 0,
                    h_2.b.e(), h_2.b.a(),
                    0, 0,
                    1,1);
            batch.w();
            batch.v();
        }
        albumGlowMain.x();

        //Setup blurShader and begin blurring base frameBuffer
        //Kawase blur
        blurShader.i();
        blurShader.setUniformf("u_brightnessOffset", brightnessOffset);
        // The blur shader gets the square buffer size, 192 x 192 by default.
        blurShader.J("u_resolution", new float[]{bufferSize, bufferSize}, 0, 2);
        batch.z(blurShader);
        // One entry per pass, so its length must equal the loop bound of 8; the values become
        // u_level 0, 2, 2, 4, 4, 6, 6, 8.
        int[] levels = new int[]{
                0, 1,
                1, 2,
                2, 3,
                3, 4
        };

        // Even passes read main and write ping, odd passes the reverse; with 8 passes the last
        // one, pass 7, writes main, which is copied out below.
        for (int count = 0; count < 8; count++) {
            int level = levels[count];
            int iterationType = count % 2;
            boolean useMain = iterationType == 0;
            blurShader.setUniformi("u_level", level * 2);
            batch.p();
            if(useMain)
                albumGlowPing.r();
            else
                albumGlowMain.r();

            {
                //Clear screen
                h_2.d.f(0.0f, 0.0f, 0.0f, 1.0f);
                h_2.d.p0(16384);
                //Draw base frameBuffer
                //We alternate which buffer we read from to continually blur
                batch.s(useMain
                                ? albumGlowMain.z()
                                : albumGlowPing.z(),
                        0, 0,
                        h_2.b.e(), h_2.b.a(),
                        0, 0,
                        1,1);
                batch.w();
            }
            if(useMain)
                albumGlowPing.x();
            else
                albumGlowMain.x();
            batch.v();
        }
        //Store the final pass in our final blur buffer/texture
        glowBuffer.r();
        {
            //Clear screen
            h_2.d.f(0.0f, 0.0f, 0.0f, 1.0f);
            h_2.d.p0(16384);

            batch.p();
            batch.z(null);
            // Reads albumGlowMain because the pass count is even; an odd count would leave the
            // final result in albumGlowPing.
            batch.s(albumGlowMain.z(),
                    0, 0,
                    h_2.b.e(), h_2.b.a(),
                    0, 0,
                    1,1);
            batch.w();
            batch.v();
        }
        glowBuffer.x();
        //Store the glow texture on unit 1 for use in our shaders
        // GL_TEXTURE1
        h_2.d.w(33985);
        // GL_TEXTURE_2D
        h_2.d.m(3553, glowBuffer.A());
        glowBuffer.i();
        // GL_TEXTURE0
        h_2.d.w(33984);
        if(debugEnabled)
        blurTimer.b();
        albumGlowMain.dispose();
        albumGlowPing.dispose();
    }

    /**
     * Example: scale 1 gives a borderSpeed of about 0.10, and scale 0 gives 0.06.
     */
    public void setLevelScale(float scale) {
        this.levelScale = scale;
        this.borderSpeed = (0.040000003f * scale) + .06f;
    }

    public void setSpectrum(double[] spectrum) {
        this.spectrum = spectrum;
        // An empty array leaves borderTarget unchanged; null throws here, though the debug text
        // accepts a null spectrum.
        if (spectrum.length > 0) borderTarget = (float)spectrum[0] * levelScale;
    }

    public void setBlurEnabled(boolean blurEnabled) {
        this.blurEnabled = blurEnabled;
    }

    public void setBrightnessOffset(float brightnessOffset) {
        // Stored scaled down, e.g. 2 becomes 0.1.
        this.brightnessOffset = brightnessOffset * .05f;
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
        // The profiler exists only after c(), so calling this earlier only stores the flag.
        if(profiler != null) {
            if(debugEnabled)
                profiler.b();
            else
                profiler.a();
        }
    }

    public void setNoiseEnabled(boolean noiseEnabled) {
        this.noiseEnabled = noiseEnabled;
    }

    public void setScale(float scale) {
        // Maps 0 to 0.4 and 1 to 1.6.
        this.scale = (scale * 1.2f) + 0.4f;
    }

    public void setPlayback(long playbackPosition, boolean performanceMode) {
        this.playbackPosition = playbackPosition;
        this.performanceMode = performanceMode;
        // blurRate then moves toward the chosen amount over the following frames instead of
        // jumping.
        blurAmount = performanceMode ? highBlurAmount : lowBlurAmount;
    }

    public void setBlurAmounts(float lowBlurAmount, float highBlurAmount) {
        this.highBlurAmount = highBlurAmount;
        this.lowBlurAmount = lowBlurAmount;
        // Reapplies the current mode so new amounts take effect without calling setPlayback.
        blurAmount = performanceMode ? highBlurAmount : lowBlurAmount;
    }

    public void setEnabled(boolean enable) {
        enabled = enable;
    }

    public void setPreComputeEnabled(boolean enable) {
        preComputeEnabled = enable;
    }

    /**
     * Returns the absolute path of the written PNG, or null when local storage is unavailable.
     */
    public String exportFrame(String savePath) {
        Pixmap pixmap = i2.q_2.a(0, 0, h_2.b.e(), h_2.b.a());
        if (h_2.c.b()) {
            c2.a_2 file = h_2.c.c(savePath);
            // Compression 0 writes uncompressed PNG data; flipY is set because GL reads pixels
            // with rows bottom-up.
            PixmapIO.writePNG(file, pixmap, 0, true);
            return file.d().getAbsolutePath();
        } else {
            h_2.a.b("Player", "Gdx.files.isLocalStorageAvailable() returns false");
            pixmap.dispose();
            return null;
        }
    }
}
