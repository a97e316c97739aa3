/*
 * Runs ScreenRecordForegroundService under Robolectric with a granted test projection, a shadowed
 * AVC encoder that keeps its configured format, and a microphone source that returns a full buffer
 * every 5 ms. The service is given a 1000 by 1280 screen, a cut rectangle and three record
 * seconds. It must go foreground, start the projection, create a "LiveScreen" display, configure
 * the encoder for the cut area and pass audio packets to a sink. After three seconds of
 * main-looper time it must stop itself, the projection and the display, with every byte read
 * reaching the sink and export.mp4. setUp installs a compatibility override and tearDown clears it
 * together with the shadow codec and audio source.
 */
package com.raldefen.lwp.diffuse.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityOptions;
import android.compat.Compatibility;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.os.Bundle;
import android.os.Looper;
import android.view.Display;
import android.view.Surface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowService;

import java.io.File;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ScreenRecordForegroundServiceTest {

    /** The system's side of a granted projection, as far as the app's MediaProjection calls it. */
    public static class GrantedProjection extends IMediaProjection.Stub {
        /**
         * Set when MediaProjection calls start and stop, so the test can check both ends of the
         * projection.
         */
        public boolean started;
        public boolean stopped;

        @Override public void start(IMediaProjectionCallback callback) { started = true; }
        @Override public void stop() { stopped = true; }
        /**
         * Audio and video may be projected; secure video may not.
         */
        @Override public boolean canProjectAudio() { return true; }
        @Override public boolean canProjectVideo() { return true; }
        @Override public boolean canProjectSecureVideo() { return false; }
        /**
         * Returns the flags unchanged.
         */
        @Override public int applyVirtualDisplayFlags(int flags) { return flags; }
        @Override public void registerCallback(IMediaProjectionCallback callback) { }
        @Override public void unregisterCallback(IMediaProjectionCallback callback) { }
        @Override public ActivityOptions.LaunchCookie getLaunchCookie() { return null; }
        /**
         * No launch cookie and task id -1.
         */
        @Override public int getTaskId() { return -1; }
        @Override public void setLaunchCookie(ActivityOptions.LaunchCookie cookie) { }
        @Override public void setTaskId(int taskId) { }
        @Override public boolean isValid() { return true; }
        @Override public void notifyVirtualDisplayCreated(int displayId) { }
    }

    /** The result data MediaProjectionManager.getMediaProjection accepts. */
    public static Intent projectionData(GrantedProjection projection) {
        Bundle extras = new Bundle();
        // Stored in a Bundle so the projection binder can travel as an Intent extra under the key
        // the manager reads.
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", projection);
        return new Intent().putExtras(extras);
    }

    /**
     * MediaProjection asks for a registered callback only from target SDK 34; the app targets 30,
     * while Robolectric turns every compatibility change on.
     */
    @Before
    public void setUp() {
        targetSdk30Projection();
    }

    public static void targetSdk30Projection() {
        // Disables the one listed change id and enables none by override; public static so other
        // tests can apply it too.
        Compatibility.setOverrides(new Compatibility.ChangeConfig(Collections.emptySet(), Collections.singleton(269849258L)));
    }

    @After
    public void tearDown() {
        // Clears the override and the shadow codec and audio source, so later tests do not inherit
        // them.
        Compatibility.clearOverrides();
        ShadowMediaCodec.clearCodecs();
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recordsTheCutAreaForRecordSecondsThenReleasesAndStops() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        MediaFormat[] videoFormat = new MediaFormat[1];
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(1024, 1024,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    // Copies each input buffer straight to the output.
                    @Override public void process(ByteBuffer in, ByteBuffer out) { out.put(in); }
                    @Override public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                        // Keeps the format the service configures, so the size and bit rate can be
                        // checked after startCapture.
                        videoFormat[0] = format;
                    }
                }));
        // A microphone that delivers a full buffer every 5 ms; like a blocking read, an interrupt does not cut it short.
        AtomicInteger recorded = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Spins 5 ms before returning; the loop does not check for interrupts, so an
                // interrupt cannot shorten the read.
                for (long end = System.nanoTime() + 5_000_000; System.nanoTime() < end; ) {
                    Thread.onSpinWait();
                }
                // Every read fills the whole request, and all bytes delivered are counted for the
                // final comparison.
                recorded.addAndGet(size);
                return size;
            }
        });
        GrantedProjection projection = new GrantedProjection();
        Intent intent = new Intent(app, ScreenRecordForegroundService.class)
                .putExtra("width", 1000).putExtra("height", 1280).putExtra("density", 320)
                .putExtra("cutRect", new int[]{100, 320, 900, 960})
                .putExtra("recordSeconds", 3).putExtra("useMic", true)
                .putExtra("resultCode", Activity.RESULT_OK).putExtra("data", projectionData(projection));
        // Only onCreate runs here, then onBind below; the assertions after them expect the
        // foreground notification and a started projection.
        ScreenRecordForegroundService service = Robolectric.buildService(ScreenRecordForegroundService.class, intent).create().get();
        ShadowService shadow = shadowOf(service);

        ScreenRecordForegroundService.LocalBinder binder = (ScreenRecordForegroundService.LocalBinder) service.onBind(intent);
        assertSame(service, binder.getService());
        assertEquals("misc", shadow.getLastForegroundNotification().getChannelId());
        assertNotNull(shadow.getLastForegroundNotification().getSmallIcon());
        assertTrue(projection.started);

        AtomicInteger audioPackets = new AtomicInteger();
        service.setPacketSink((video, data, info) -> {
            // Counts only audio packets; video packets are ignored.
            if (!video) audioPackets.addAndGet(info.size);
        });
        service.startCapture();
        DisplayManager displays = app.getSystemService(DisplayManager.class);
        assertNotNull(findDisplay(displays, "LiveScreen"));
        // Left 100 and right 100 of 1000, top 320 and bottom 320 of 1280 are cut away.
        assertEquals(800, videoFormat[0].getInteger(MediaFormat.KEY_WIDTH));
        assertEquals(640, videoFormat[0].getInteger(MediaFormat.KEY_HEIGHT));
        // The bit rate comes from the full screen, not the cut area: 1000 × 1280 × 5 = 6,400,000.
        assertEquals(1000 * 1280 * 5, videoFormat[0].getInteger(MediaFormat.KEY_BIT_RATE));

        // the audio reader runs on its own thread: wait (bounded) until its first packet is out
        for (long end = System.currentTimeMillis() + 5000; audioPackets.get() == 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(5);
        }
        // Two seconds of main-looper time are under recordSeconds 3, so the service must still be
        // running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(shadow.isStoppedBySelf());
        // One more second reaches three, at which point the service must have stopped itself and
        // released everything.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(shadow.isStoppedBySelf());
        assertTrue(shadow.isForegroundStopped());
        assertTrue(projection.stopped);
        assertNull(findDisplay(displays, "LiveScreen"));
        assertTrue(recorded.get() > 0);
        // the reader ends before the AudioRecord is released, so every byte read reaches the file
        assertEquals(recorded.get(), audioPackets.get());
        File export = new File(app.getCacheDir(), "export.mp4");
        // export.mp4 in the cache directory holds exactly as many bytes as the sink saw as audio.
        assertEquals(audioPackets.get(), export.length());
    }

    /**
     * Returns the first display with this name, or null, so the test can check "LiveScreen" exists
     * during capture and is gone after.
     */
    private static Display findDisplay(DisplayManager displays, String name) {
        for (Display display : displays.getDisplays()) {
            if (name.equals(display.getName())) return display;
        }
        return null;
    }
}
