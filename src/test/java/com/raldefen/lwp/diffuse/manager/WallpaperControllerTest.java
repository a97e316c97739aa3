/*
 * Runs the wallpaper Player inside a libGDX HeadlessApplication whose GL calls go to a StandInGL20
 * recorder. It checks that settings posted on the shared PlayerViewModel, or sent through
 * WallpaperController, show up as shader uniforms in later frames. The loop thread appends
 * u_border and u_timeScaled to frames after each render, and the test thread polls frames through
 * awaitFrames. Any error on the loop thread is parked in failure and stops the loop. stopWallpaper
 * waits for dispose and then rethrows that error, so setup must have rendered frames before a test
 * reads them and teardown must run after.
 */
package com.raldefen.lwp.diffuse.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.raldefen.lwp.diffuse.viewModel.PlayerViewModel;

import app.player.Player;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import renderer.StandInGL20;
import renderer.StandInGraphics;

/**
 * The one Player runs on libGDX's headless loop with the renderer stand-in, where Android's backend
 * would run it; the application (Robolectric) has wired WallpaperController to the view model.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperControllerTest {
    /**
     * Surface size given to StandInGraphics and to resize; the screenshot test expects a PNG of
     * exactly these dimensions.
     */
    private static final int W = 540, H = 960;

    /**
     * The recorder that every uniform, seen-value and blended-draw assertion reads from.
     */
    private final StandInGL20 gl = new StandInGL20();
    /**
     * Copy-on-write because the loop thread appends while the test thread reads the size and
     * elements.
     */
    private final List<float[]> frames = new CopyOnWriteArrayList<>(); // u_border, u_timeScaled per frame
    /**
     * Holds the first error from the loop thread; compareAndSet keeps the earliest so a later
     * knock-on error cannot hide the cause.
     */
    private final AtomicReference<Throwable> failure = new AtomicReference<>();
    /**
     * Released once dispose has run on the loop thread, so teardown can wait for the Player to be
     * released.
     */
    private final CountDownLatch disposed = new CountDownLatch(1);
    /**
     * The view model the application wired WallpaperController to; tests post settings here and
     * read the effect in GL.
     */
    private final PlayerViewModel vm = ViewModelHolder.INSTANCE.getViewModel();

    @Before
    public void startWallpaper() throws Exception {
        // Installed before the Player is obtained and the loop starts, so both Gdx.gl and Gdx.gl20
        // lead to the recorder gl.
        Gdx.gl = Gdx.gl20 = StandInGL20.create(gl);
        // Obtained on the test thread, so create, resize, render, pause and dispose inside the
        // adapter all act on this one instance.
        Player player = WallpaperController.INSTANCE.getOrCreatePlayer();
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.updatesPerSecond = 0; // as fast as it goes
        new HeadlessApplication(new ApplicationAdapter() {
            @Override public void create() {
                try {
                    // Replaced inside create, after the headless application has set up its own
                    // graphics, so the Player sees W by H and the factor 2.5f.
                    Gdx.graphics = StandInGraphics.wrap(Gdx.graphics, Gdx.gl20, W, H, 2.5f);
                    player.create();
                    player.resize(W, H); // Android's backend resizes before the first frame
                } catch (Throwable t) { fail(t); }
            }
            @Override public void render() {
                // After a failure, no more frames are added, so frames stops growing and
                // awaitFrames ends on the failure instead of the deadline.
                if (failure.get() != null) return;
                try {
                    player.render();
                    // Added only after a render that did not throw, so the count of entries is a
                    // count of completed frames.
                    frames.add(new float[] {gl.uniform("u_border")[0], gl.uniform("u_timeScaled")[0]});
                } catch (Throwable t) { fail(t); }
            }
            @Override public void dispose() {
                // A dispose error is recorded without calling exit again, since the loop is
                // already ending.
                try { player.pause(); player.dispose(); } catch (Throwable t) { failure.compareAndSet(null, t); }
                // Counted down even when dispose throws, so teardown does not sit out its full 20
                // seconds.
                disposed.countDown();
            }
        }, config);
        // Two frames let timeStep always have a previous entry, and show the loop is running
        // before any test posts settings.
        awaitFrames(2);
    }

    @After
    public void stopWallpaper() throws Exception {
        Gdx.app.exit();
        // exit only asks the loop to stop; this bounded wait ensures pause and dispose have
        // finished before the next test starts.
        assertTrue(disposed.await(20, TimeUnit.SECONDS));
        Gdx.app = null;
        // Rethrown only after the loop is stopped, so a failing test leaves no loop thread
        // running.
        if (failure.get() != null) throw new AssertionError(failure.get());
    }

    private void fail(Throwable t) {
        // Records the first error and stops the loop; later errors are dropped.
        failure.compareAndSet(null, t);
        Gdx.app.exit();
    }

    /**
     * Waits until n more frames are rendered (settings posted before have then reached the Player)
     * and returns the last one.
     */
    private float[] awaitFrames(int n) throws InterruptedException {
        // The target counts from the current size, so frames rendered before the call do not count
        // towards n.
        int target = frames.size() + n;
        long end = System.currentTimeMillis() + 20000;
        while (frames.size() < target && failure.get() == null && System.currentTimeMillis() < end) Thread.sleep(2);
        if (failure.get() != null) throw new AssertionError("wallpaper loop failed", failure.get());
        // Fails only when the deadline passed without a loop error.
        assertTrue("frames rendered", frames.size() >= target);
        return frames.get(frames.size() - 1);
    }

    /** How far u_timeScaled moved in the last frame. */
    private float timeStep() {
        // Needs at least two frames; setup's awaitFrames(2) guarantees that.
        int last = frames.size() - 1;
        return frames.get(last)[1] - frames.get(last - 1)[1];
    }

    @Test
    public void viewModelSettingsReachThePlayer() throws Exception {
        vm.noiseScale.setValue(0.5f);
        vm.wallpaperColorApi.setValue(false); // the offset reaches the Player only with the colour API off
        vm.brightnessOffset.setValue(2f);
        vm.performanceMode.setValue(true);
        vm.liveBeatsStrength.setValue(0.5f);
        vm.noiseSpeedMin.setValue(0.3f);
        vm.noiseSpeedMax.setValue(0.9f);
        // Index of the first frame that can carry the audio, used below to find the first non-zero
        // border.
        int sinceAudio = frames.size();
        WallpaperController.INSTANCE.setAudio(new double[] {0.8, 0.1, 0.1, 0.1});
        awaitFrames(2);
        // noiseScale maps to u_scale as scale times 1.2 plus 0.4: 0.5 × 1.2 + 0.4 = 1.0.
        assertEquals(0.5f * 1.2f + 0.4f, gl.uniform("u_scale")[0], 1e-6);
        // The brightness offset is scaled by 0.05: 2 becomes 0.1.
        assertEquals(2f * 0.05f, gl.uniform("u_brightnessOffset")[0], 1e-6);
        // performanceMode true appears as u_pre_compute 1, checked exactly.
        assertEquals(1f, gl.uniform("u_pre_compute")[0], 0);

        // the border eases in to bars[0] times the beat strength
        float[] late = awaitFrames(150);
        float early = 0;
        // Scans forward from the audio frame and stops at the first non-zero border; if none is
        // found, early stays 0 and the assertion fails.
        for (int i = sinceAudio; i < frames.size() && early == 0; i++) early = frames.get(i)[0];
        assertTrue(early > 0 && early < late[0]);
        // After 150 frames the border has settled at the first bar, 0.8, times liveBeatsStrength
        // 0.5, which is 0.4.
        assertEquals(0.8 * 0.5, late[0], 1e-3);

        // scaled time advances at the idle speed (noiseSpeedMin), then at the playing one
        awaitFrames(1000);
        // The expected per-frame step is the speed divided by 60, here 0.3 / 60 = 0.005, even
        // though the loop runs unthrottled.
        assertEquals(0.3f / 60, timeStep(), 1e-4);
        // Marking playback as playing switches the rate to noiseSpeedMax: 0.9 / 60 = 0.015 per
        // frame.
        WallpaperController.INSTANCE.setPlayBack(1000L, true);
        awaitFrames(1000);
        assertEquals(0.9f / 60, timeStep(), 1e-4);

        // new album art is blurred: the eight Kawase passes at levels 0 to 8 over the 192 buffer
        gl.clearSeen();
        vm.isPlaying.setValue(true);
        vm.albumArt.setValue(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        awaitFrames(2);
        // containsAll checks the even levels 0 to 8 only; other levels may appear as well.
        assertTrue(gl.seen("u_level").containsAll(List.of(0f, 2f, 4f, 6f, 8f)));
        assertTrue(gl.seen("u_resolution").contains((float) Player.bufferSize));

        // Baseline of blended draws once the blur has run; two more frames with debug off must not
        // add any.
        int blended = gl.blendedDraws();
        awaitFrames(2);
        assertEquals("no debug text while debug is off", blended, gl.blendedDraws());
        vm.debugMode.setValue(true);
        awaitFrames(2);
        assertTrue("debug text drawn", gl.blendedDraws() > blended);
    }

    @Test
    public void screenshotIsAPngAtTheReturnedPath() throws Exception {
        AtomicReference<String> path = new AtomicReference<>();
        // The callback receives the file path; the two frames below give the loop time to take the
        // screenshot.
        WallpaperController.INSTANCE.getScreenshot(path::set);
        awaitFrames(2);
        File file = new File(path.get());
        try {
            assertTrue(file.isFile());
            // Decoding it with Pixmap proves it is a readable image, and its size must match the
            // surface.
            Pixmap png = new Pixmap(new FileHandle(file));
            assertEquals(W, png.getWidth());
            assertEquals(H, png.getHeight());
            png.dispose();
        } finally {
            // Deleted in finally, so a failed assertion still removes the file.
            file.delete();
        }
    }
}
