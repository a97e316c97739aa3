/*
 * Checks that AudioVisualizer creates and enables an Android Visualizer only when live beats are
 * on and RECORD_AUDIO is granted, and that captured waveforms reach the Player's spectrum through
 * WallpaperController. DeviceVisualizer gives Robolectric's shadow a capture size range and a
 * maximum rate. setUp clears the singleton's cached visualizer by reflection. It also installs a
 * Gdx.app proxy that runs posted runnables at once and counts them, so a capture's effect is
 * visible synchronously. That count is also what shows no capture is delivered after live beats
 * are turned off.
 */
package com.raldefen.lwp.diffuse.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.audiofx.Visualizer;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.raldefen.lwp.diffuse.viewModel.PlayerViewModel;

import app.player.Player;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AudioVisualizerTest.DeviceVisualizer.class)
public class AudioVisualizerTest {

    /** Robolectric's Visualizer with a device's capture limits (its own statics return null and 0). */
    @Implements(Visualizer.class)
    public static class DeviceVisualizer extends ShadowVisualizer {
        @Implementation
        protected static int[] getCaptureSizeRange() {
            // The lower bound, 128, is the capture size the test expects the enabled visualizer to
            // use.
            return new int[] {128, 1024};
        }

        @Implementation
        protected static int getMaxCaptureRate() {
            // The Visualizer API expresses capture rates in milliHertz.
            return 20000;
        }
    }

    private final PlayerViewModel vm = ViewModelHolder.INSTANCE.getViewModel();
    private final AtomicInteger posted = new AtomicInteger();
    private Player player;

    @Before
    public void setUp() throws Exception {
        // AudioVisualizer lives for the whole process: forget a visualizer an earlier test made
        Field field = AudioVisualizer.class.getDeclaredField("visualizer");
        field.setAccessible(true);
        field.set(AudioVisualizer.INSTANCE, null);
        // the GL thread, running what WallpaperController posts at once
        Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(),
                new Class<?>[] {Application.class}, (proxy, method, args) -> {
                    // Only postRunnable does anything: it counts and then runs the task on the
                    // test thread. Every other method returns null.
                    if (method.getName().equals("postRunnable")) {
                        posted.incrementAndGet();
                        ((Runnable) args[0]).run();
                    }
                    return null;
                });
        // The player whose private spectrum array the capture test reads by reflection.
        player = WallpaperController.INSTANCE.getOrCreatePlayer();
    }

    @After
    public void tearDown() {
        Gdx.app = null;
    }

    private double[] playerSpectrum() throws Exception {
        Field field = Player.class.getDeclaredField("spectrum");
        field.setAccessible(true);
        return (double[]) field.get(player);
    }

    @Test
    public void waveformBarsReachThePlayerWhileLiveBeatsAreOn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        vm.liveBeatsEnabled.setValue(true);
        Visualizer visualizer = AudioVisualizer.INSTANCE.getVisualizer();
        assertNotNull(visualizer);
        assertTrue(visualizer.getEnabled());
        assertEquals(128, visualizer.getCaptureSize());

        // a quarter each of +13, 0, +6 and -13 around silence (128)
        DeviceVisualizer shadow = (DeviceVisualizer) shadowOf(visualizer);
        shadow.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] waveform) {
                int[] level = {141, 128, 134, 115};
                // i * 4 / length picks a quarter for each sample. With 128 samples, indices 0–31
                // get 141, 32–63 get 128, 64–95 get 134 and 96–127 get 115.
                for (int i = 0; i < waveform.length; i++) waveform[i] = (byte) level[i * 4 / waveform.length];
                return Visualizer.SUCCESS;
            }
        });
        shadow.triggerDataCapture();
        // There is one spectrum value per quarter of the waveform: the silent quarter gives 0, and
        // the +13 and -13 quarters both give 1.
        assertArrayEquals(new double[] {1, 0, 0.010608346201479435, 1}, playerSpectrum(), 1e-9);

        vm.liveBeatsEnabled.setValue(false);
        assertFalse(visualizer.getEnabled());
        // Baseline of posted runnables; an unchanged count shows that the disabled visualizer
        // delivered nothing.
        int before = posted.get();
        shadow.triggerDataCapture();
        assertEquals("no capture after turning off", before, posted.get());
    }

    @Test
    public void withoutAudioPermissionNoVisualizerIsCreated() {
        // No permissions are granted in this test, so turning live beats on leaves getVisualizer
        // returning null.
        vm.liveBeatsEnabled.setValue(true);
        assertNull(AudioVisualizer.INSTANCE.getVisualizer());
    }
}
