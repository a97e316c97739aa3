package app.player;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.Arrays;
import java.util.Locale;
import java.util.stream.Collectors;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;

/**
 * The magical visualizer!
 */
public class Player extends ApplicationAdapter {
    /**
     * Null is allowed; every callback is null-checked before it is called.
     */
    private PlayerListener listener = null;// Our Player.PlayerListener
    private SpriteBatch batch;// Our main SpriteBatch
    private long playbackPosition = 0;// The position in the song playback
    private boolean performanceMode = false;// Are we in performance mode?
    private com.badlogic.gdx.graphics.g2d.BitmapFont font;// Our font
    private FrameBuffer sceneBuffer;// The framebuffer for drawing the scene.  It is faded and then drawn into the screenBuffer.
    private FrameBuffer glowBuffer;// A blurred framebuffer made from the album art
    private FrameBuffer blurBuffer;// The framebuffer holding a copy of the sceneBuffer before fading
    private FrameBuffer screenBuffer;// The framebuffer that the sceneBuffer will be drawn into before drawn onto the screen.  Allows for the noise shader.
    /**
     * Read whenever a buffer is created, so changing it after create() only affects buffers made later,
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
    private com.badlogic.gdx.utils.viewport.ScreenViewport viewport;// The screen's Viewport
    private float scale = 1f;// The scale before noise calculation
    private float brightnessOffset = 0.0f;// The brightness offset to apply to the blur
    private Texture randomTexture;// A texture with random colors/noise
    private boolean debugEnabled = false;// Should we render the debug information?
    private double[] spectrum;// the frequency spectrum data
    private com.badlogic.gdx.graphics.profiling.GLProfiler profiler;// Debug profiling tool
    private boolean preComputeEnabled = false;// Should we use the pre-compute texture for noise?
    private double elapsedTime = 0;// total elapsed time
    private float levelScale = 1;// Our scale applied to the spectrum data before being used by the noise level shader
    /**
     * borderTarget comes from setSpectrum and borderSpeed from setLevelScale; border follows them
     * each frame in render().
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
    private com.badlogic.gdx.utils.PerformanceCounter blurTimer, noiseTimer, textTimer, fadeTimer;// Simple frame timer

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
        int width = Gdx.graphics.getWidth();
        int height = Gdx.graphics.getHeight();
        float density = Gdx.graphics.getDensity();
        // A density below 1 would make the buffer larger than the screen, and 0 would divide by
        // zero, so 2.5 is used instead.
        if (density < 1)
            density = 2.5f;
        int scaledWidth = (int)(width / density);
        int scaledHeight = (int)(height / density);
        // Rebuilt only when the scaled size changed or force is set; the old buffer is disposed
        // first so its GL resources are released.
        if(screenBuffer == null || screenBuffer.getHeight() != scaledHeight || screenBuffer.getWidth() != scaledWidth || force) {
            if (screenBuffer != null) {
                screenBuffer.dispose();
            }
            screenBuffer = new FrameBuffer(Pixmap.Format.RGB888, scaledWidth, scaledHeight, false);
            screenBuffer.getColorBufferTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            Gdx.app.log("Player", "Resize\n" +
                    "Gdx.graphics.getDensity() = " + density + "\n" +
                    "Gdx.graphics.getPpiX() = " + Gdx.graphics.getPpiX() + "\n" +
                    "Gdx.graphics.getPpiY() = " + Gdx.graphics.getPpiY() + "\n" +
                    "Gdx.graphics.getWidth() = " + Gdx.graphics.getWidth() + "\n" +
                    "Gdx.graphics.getHeight() = " + Gdx.graphics.getHeight() +"\n" +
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
    public void resize(int width, int height) {
        super.resize(width, height);
        viewport.update(width, height, true);
        viewport.getCamera().update();
        batch.setProjectionMatrix(viewport.getCamera().combined);
        // Passing false keeps the existing buffer when a resize leaves the scaled size unchanged.
        setupRatioSensitiveTextures(false);
    }

    @Override
    public void resume() {
        super.resume();
        Gdx.app.debug("Player", "resume");
    }

    /**
     * Load all assets and init our framebuffers, batches, and instruments
     */
    @Override
    public void create () {
        Gdx.app.log("Player", "Init Begin");
        profiler = new com.badlogic.gdx.graphics.profiling.GLProfiler(Gdx.graphics);
        Gdx.gl.glDisable(GL20.GL_DITHER);
        blurTimer = new com.badlogic.gdx.utils.PerformanceCounter("Blur");
        noiseTimer = new com.badlogic.gdx.utils.PerformanceCounter("Noise");
        textTimer = new com.badlogic.gdx.utils.PerformanceCounter("Text");
        fadeTimer = new com.badlogic.gdx.utils.PerformanceCounter("Fade");
        ShaderProgram.pedantic = false;
        Gdx.graphics.setContinuousRendering(true);
        batch = new SpriteBatch(8);
        batch.maxSpritesInBatch = 10;
        batch.disableBlending();
        viewport = new com.badlogic.gdx.utils.viewport.ScreenViewport();
        viewport.apply();

        //Load our blur shader
        blurShader = new ShaderProgram(Gdx.files.internal("kawaseBlur.vert"), Gdx.files.internal("kawaseBlur.frag"));
        // A failed compile is only logged; init continues with the broken program.
        if (!blurShader.isCompiled())
            Gdx.app.error("Player", "blurShader compilation failed:\n" + blurShader.getLog());
        //Load our noise shader
        noiseShader = new ShaderProgram(Gdx.files.internal("noise.vert"), Gdx.files.internal("noise.frag"));
        if (!noiseShader.isCompiled())
            Gdx.app.error("Player", "noiseShader compilation failed:\n" + noiseShader.getLog());
        //Load our fade shader
        fadeShader = new ShaderProgram(Gdx.files.internal("fade.vert"), Gdx.files.internal("fade.frag"));
        if (!fadeShader.isCompiled())
            Gdx.app.error("Player", "fadeShader compilation failed:\n" + fadeShader.getLog());
        //Load our color level shader
        colorShader = new ShaderProgram(Gdx.files.internal("color.vert"), Gdx.files.internal("color.frag"));
        if (!colorShader.isCompiled())
            Gdx.app.error("Player", "colorShader compilation failed:\n" + colorShader.getLog());


        //Init our framebuffer scene textures, and blur buffer textures
        sceneBuffer = new FrameBuffer(Pixmap.Format.RGB888, bufferSize, bufferSize, false);
        sceneBuffer.getColorBufferTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        glowBuffer = new FrameBuffer(Pixmap.Format.RGB888, bufferSize, bufferSize, false);
        glowBuffer.getColorBufferTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        blurBuffer = new FrameBuffer(Pixmap.Format.RGB888, bufferSize, bufferSize, false);
        blurBuffer.getColorBufferTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        //This is were we init the screenBuffer for the first time
        setupRatioSensitiveTextures(true);

        //Load the font using a distance-field texture
        Texture fontTexture = new Texture(Gdx.files.internal("ibm-plex-mono-regular.png"), true);
        fontTexture.setFilter(Texture.TextureFilter.MipMapLinearNearest, Texture.TextureFilter.Linear);
        font = new com.badlogic.gdx.graphics.g2d.BitmapFont(Gdx.files.internal("ibm-plex-mono-regular.fnt"), new TextureRegion(fontTexture), false);

        fontShader = new ShaderProgram(Gdx.files.internal("font.vert"),
                Gdx.files.internal("font.frag"));
        if (!fontShader.isCompiled())
            Gdx.app.error("fontShader", "compilation failed:\n" + fontShader.getLog());

        //Setup our pre-compute texture for the noise shader
        randomTexture = new Texture(Gdx.files.internal("rand.png"), true);
        randomTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
        randomTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // Unit 2 must keep randomTexture, since render() points u_rand at unit 2; unit 0 is made active
        // again so later binds do not replace it.
        if(randomTexture != null) {
            Gdx.gl.glActiveTexture(GL20.GL_TEXTURE2);
            Gdx.gl.glBindTexture(GL20.GL_TEXTURE_2D, randomTexture.getTextureObjectHandle());
            randomTexture.bind();
            Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0);
        }
        // onReady fires only after every buffer, shader and texture above exists.
        if (listener != null)
            listener.onReady();
        Gdx.app.log("Player", "Init End");
    }
    
    /**
     * Called every frame to update and render our scene
     */
    @Override
    public void render () {
        float delta = Gdx.graphics.getDeltaTime();
        elapsedTime += delta;
        // time advances with last frame's blurRate, because blurRate is only updated on the next
        // line.
        time += delta * blurRate;
        // Example: at timeWrap 10000, a time of 10000.5 becomes 0.5.
        time = time % timeWrap;
        blurRate = com.badlogic.gdx.math.MathUtils.lerp(blurRate, blurAmount, .01f);
        border = com.badlogic.gdx.math.MathUtils.lerp(border, borderTarget, borderSpeed);
        batch.setShader(null);

        //Use width/height of screen and density to set buffers
        int width = Gdx.graphics.getWidth();
        int height = Gdx.graphics.getHeight();
        float density = Gdx.graphics.getDensity();
        int scaledWidth = 0, scaledHeight = 0;
        if(screenBuffer != null) {
            scaledWidth = screenBuffer.getWidth();
            scaledHeight = screenBuffer.getHeight();
        }
        float fltWidth = width;
        float fltHeight = height;
        // Checked every frame, because the screen buffer can be invalidated outside this class; it
        // is then rebuilt with force set.
        if(screenBuffer == null || !Gdx.gl.glIsFramebuffer(screenBuffer.getFramebufferHandle())) {
            Gdx.app.error("Player", "Screen Buffer Invalidated, setupRatioSensitiveTextures true");
            setupRatioSensitiveTextures(true);
        }

        if (enabled) {
            if(debugEnabled) {
                blurTimer.tick();
                noiseTimer.tick();
                textTimer.tick();
                fadeTimer.tick();
            }

            //Copy the sceneBuffer into the blurBuffer
            if(debugEnabled)
                fadeTimer.start();
            // The scene is copied first because GL cannot sample sceneBuffer while also rendering
            // into it in the fade pass.
            blurBuffer.begin();
            {
                //Clear screen
                batch.begin();
                Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

                batch.setShader(null);
                batch.draw(sceneBuffer.getColorBufferTexture(),
                        0, 0,
                        fltWidth, fltHeight,
                        0,0,
                        1,1);
                batch.flush();
                batch.end();
            }
            blurBuffer.end();
            //Draw the blurBuffer into the sceneBuffer with the fade shader
            //This is used for fading between frames
            sceneBuffer.begin();
            {
                //Clear screen
                Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
                //Setup shader with the glow texture on unit 1
                fadeShader.bind();
                // Unit 1 holds the glow texture only after blurAlbum has run at least once.
                fadeShader.setUniformi("u_targetTexture", 1);
                //Draw the copied frameBuffer
                batch.begin();
                batch.setShader(fadeShader);
                batch.draw(blurBuffer.getColorBufferTexture(),
                        0, 0,
                        fltWidth, fltHeight,
                        0,0,
                        1,1);
                batch.flush();
                batch.end();
            }
            sceneBuffer.end();

            if(debugEnabled)
            fadeTimer.stop();
            if(debugEnabled)
            noiseTimer.start();
            //Draw the sceneBuffer into the screenBuffer with the noise and border shader
            batch.begin();
            screenBuffer.begin();
            {
                //Clear screen
                Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

                // u_scale, u_border and u_timeScaled are only sent here, so with noise off they
                // have no visible effect.
                if(noiseEnabled) {
                    //Setup noise shader
                    noiseShader.bind();
                    noiseShader.setUniformf("u_scale", scale);
                    noiseShader.setUniformf("u_border", border);
                    noiseShader.setUniformf("u_timeScaled", (float) time);
                    //Send the screenBuffer size so the shader can determine the aspect
                    noiseShader.setUniform2fv("u_resolution",
                            new float[]{
                                    scaledWidth,
                                    scaledHeight
                            }, 0, 2);
                    //Our precompute noise texture
                    if (preComputeEnabled) {
                        // u_rand points at unit 2, where create() bound randomTexture.
                        noiseShader.setUniformi("u_pre_compute", 1);
                        noiseShader.setUniformi("u_rand", 2);
                    } else {
                        // With pre-compute off u_rand is not set, so the shader must not read it
                        // in that mode.
                        noiseShader.setUniformi("u_pre_compute", 0);
                    }
                    batch.setShader(noiseShader);
                }
                else
                    batch.setShader(null);
                //Draw current frame
                batch.draw(sceneBuffer.getColorBufferTexture(), 0, 0, 0, 0, fltWidth, fltHeight, 1, 1, 0, 0, 0, sceneBuffer.getWidth(), sceneBuffer.getHeight(), false, false);
                batch.flush();
            }
            screenBuffer.end();

            batch.end();
            if(debugEnabled)
            noiseTimer.stop();
            //Draw the screenBuffer onto the screen with the blur
            Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            if(debugEnabled)
            blurTimer.start();
            batch.begin();
            if(blurEnabled) {
                blurShader.bind();
                blurShader.setUniformf("u_brightnessOffset", brightnessOffset);
                blurShader.setUniformi("u_level", 1);
                batch.setShader(blurShader);
            }
            else
                batch.setShader(null);
            //Draw the screenBuffer color texture
            batch.draw(screenBuffer.getColorBufferTexture(),
                    0, 0,
                    fltWidth, fltHeight, 0.0f, 0.0f, 1.0f, 1.0f);
            batch.flush();
            batch.end();
            if(debugEnabled)
            blurTimer.stop();

            if(debugEnabled)
            textTimer.start();
            //Draw the debug string
            batch.begin();
            if(debugEnabled) {
                batch.enableBlending();
                batch.setShader(fontShader);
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
                        Gdx.graphics.getFramesPerSecond(),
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
                        (profiler != null ? profiler.getDrawCalls() : 0),
                        (profiler != null ? profiler.getCalls() : 0),
                        (profiler != null ? profiler.getTextureBindings() : 0),
                        (profiler != null ? profiler.getShaderSwitches() : 0),
                        String.format(Locale.US, "%6.3fms [%4.2f%%]",
                                fadeTimer.time.value * 1000f,
                                fadeTimer.load.value * 100f),
                        String.format(Locale.US, "%6.3fms [%4.2f%%]",
                                blurTimer.time.value * 1000f,
                                blurTimer.load.value * 100f),
                        String.format(Locale.US, "%6.3fms [%4.2f%%]",
                                noiseTimer.time.value * 1000f,
                                noiseTimer.load.value * 100f),
                        String.format(Locale.US, "%6.3fms [%4.2f%%]",
                                textTimer.time.value * 1000f,
                                textTimer.load.value * 100f)
                );
                // The line count accepts \r\n, \r and \n endings.
                font.draw(batch, output,
                        font.getLineHeight(),
                        font.getLineHeight() * (output.split("\r\n|\r|\n").length + 1)
                );
                batch.flush();


                //Reset the shaders
                batch.setShader(null);
                batch.disableBlending();
            }
            batch.end();
            if(debugEnabled)
            textTimer.stop();
        }
        // Called every frame, even when the visualization is disabled.
        if (listener != null)
            listener.onFrameRendered();
        // The profiler is only called when debugging, after the frame and its callback.
        if(debugEnabled && profiler != null)
            profiler.reset();
    }
    
    @Override
    public void dispose () {
        Gdx.app.debug("Player", "dispose");
        batch.dispose();
        if (font != null)
            font.dispose();
        blurShader.dispose();
        if (fontShader != null)
            fontShader.dispose();
        noiseShader.dispose();
        fadeShader.dispose();
        colorShader.dispose();
        if (randomTexture != null)
            randomTexture.dispose();
        sceneBuffer.dispose();
        glowBuffer.dispose();
        blurBuffer.dispose();
        screenBuffer.dispose();
    }

    @Override
    public void pause() {
        super.pause();
        Gdx.app.debug("Player", "pause");
    }

    /**
     * Blur our album art and save to framebuffer
     * @param albumTexture the album art to blur
     */
    public void blurAlbum(Texture albumTexture) {
        // Two temporary buffers are made on every call and disposed at the end; only glowBuffer
        // keeps the result.
        FrameBuffer albumGlowMain = new FrameBuffer(Pixmap.Format.RGB888, bufferSize, bufferSize, false);
        albumGlowMain.getColorBufferTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        FrameBuffer albumGlowPing = new FrameBuffer(Pixmap.Format.RGB888, bufferSize, bufferSize, false);
        albumGlowPing.getColorBufferTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        Gdx.app.log("Player", "setAlbumToBlur");

        if(debugEnabled)
        blurTimer.start();
        //Draw the album art into the main frameBuffer
        albumGlowMain.begin();
        {
            //Clear screen
            Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            //Draw current frame
            batch.begin();
            colorShader.bind();
            batch.setShader(colorShader);
            // The album art is first drawn through colorShader before any blur pass.
            batch.draw(albumTexture,
                    0, 0,
                    Gdx.graphics.getWidth(), Gdx.graphics.getHeight(),
                    0, 0,
                    1,1);
            batch.flush();
            batch.end();
        }
        albumGlowMain.end();

        //Setup blurShader and begin blurring base frameBuffer
        //Kawase blur
        blurShader.bind();
        blurShader.setUniformf("u_brightnessOffset", brightnessOffset);
        // The blur shader gets the square buffer size, 192 x 192 by default.
        blurShader.setUniform2fv("u_resolution", new float[]{bufferSize, bufferSize}, 0, 2);
        batch.setShader(blurShader);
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
            batch.begin();
            if(useMain)
                albumGlowPing.begin();
            else
                albumGlowMain.begin();

            {
                //Clear screen
                Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
                //Draw base frameBuffer
                //We alternate which buffer we read from to continually blur
                batch.draw(useMain
                                ? albumGlowMain.getColorBufferTexture()
                                : albumGlowPing.getColorBufferTexture(),
                        0, 0,
                        Gdx.graphics.getWidth(), Gdx.graphics.getHeight(),
                        0, 0,
                        1,1);
                batch.flush();
            }
            if(useMain)
                albumGlowPing.end();
            else
                albumGlowMain.end();
            batch.end();
        }
        //Store the final pass in our final blur buffer/texture
        glowBuffer.begin();
        {
            //Clear screen
            Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

            batch.begin();
            batch.setShader(null);
            // Reads albumGlowMain because the pass count is even; an odd count would leave the
            // final result in albumGlowPing.
            batch.draw(albumGlowMain.getColorBufferTexture(),
                    0, 0,
                    Gdx.graphics.getWidth(), Gdx.graphics.getHeight(),
                    0, 0,
                    1,1);
            batch.flush();
            batch.end();
        }
        glowBuffer.end();
        //Store the glow texture on unit 1 for use in our shaders
        Gdx.gl.glActiveTexture(GL20.GL_TEXTURE1);
        Gdx.gl.glBindTexture(GL20.GL_TEXTURE_2D, glowBuffer.getColorBufferTexture().getTextureObjectHandle());
        glowBuffer.getColorBufferTexture().bind();
        Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0);
        if(debugEnabled)
        blurTimer.stop();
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
        // The profiler exists only after create(), so calling this earlier only stores the flag.
        if(profiler != null) {
            if(debugEnabled)
                profiler.enable();
            else
                profiler.disable();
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
        Pixmap pixmap = com.badlogic.gdx.utils.ScreenUtils.getFrameBufferPixmap(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        if (Gdx.files.isLocalStorageAvailable()) {
            com.badlogic.gdx.files.FileHandle file = Gdx.files.local(savePath);
            // Compression 0 writes uncompressed PNG data; flipY is set because GL reads pixels
            // with rows bottom-up.
            PixmapIO.writePNG(file, pixmap, 0, true);
            pixmap.dispose();
            return file.file().getAbsolutePath();
        } else {
            Gdx.app.log("Player", "Gdx.files.isLocalStorageAvailable() returns false");
            pixmap.dispose();
            return null;
        }
    }
}
