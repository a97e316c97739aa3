/*
 * Tests how LiveWallpaperService's engine reports wallpaper colours from the shared
 * PlayerViewModel. With wallpaperColorApi and graphicsOverride both on, it computes
 * WallpaperColors from the album art; with graphicsOverride off, it returns null. It also checks
 * how art changes are passed on as colour notifications over time. An RxJava TestScheduler
 * replaces the computation scheduler, so time moves only when the test advances it. HostedService
 * lets a test attach an AndroidLiveWallpaper that counts notifyColorsChanged calls.
 */
package com.raldefen.lwp.diffuse.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperColors;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import com.badlogic.gdx.backends.android.AndroidLiveWallpaper;
import com.raldefen.lwp.diffuse.manager.ViewModelHolder;
import com.raldefen.lwp.diffuse.viewModel.PlayerViewModel;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperServiceTest {

    /**
     * The service with the libGDX wallpaper app that onCreateApplication would make, had EGL run:
     * under Robolectric it stops there (the renderer), so the test hands one in.
     */
    public static class HostedService extends LiveWallpaperService {
        /**
         * Number of notifyColorsChanged calls on the attached app, read by the timing test.
         */
        final AtomicInteger colorNotifications = new AtomicInteger();

        void attachWallpaper() {
            // Sets the service's app field to a wallpaper app that counts each colour notification
            // before passing it on.
            app = new AndroidLiveWallpaper(this) {
                @Override
                public void notifyColorsChanged(com.badlogic.gdx.graphics.Color primary,
                        com.badlogic.gdx.graphics.Color secondary, com.badlogic.gdx.graphics.Color tertiary) {
                    colorNotifications.incrementAndGet();
                    super.notifyColorsChanged(primary, secondary, tertiary);
                }
            };
        }

        void detachWallpaper() {
            // Cleared before the service is destroyed, in teardown.
            app = null;
        }
    }

    private final PlayerViewModel vm = ViewModelHolder.INSTANCE.getViewModel();
    private final TestScheduler clock = new TestScheduler();
    private ServiceController<HostedService> controller;
    private HostedService service;

    @Before
    public void createService() {
        // Installed before the service is created, so any timer it builds on the computation
        // scheduler runs on clock, which moves only through advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        controller = Robolectric.buildService(HostedService.class).create();
        service = controller.get();
        shadowOf(Looper.getMainLooper()).idle(); // the lifecycle reaches STARTED
        // Every test starts with playback on.
        vm.isPlaying.setValue(true);
    }

    @After
    public void destroyService() {
        service.detachWallpaper();
        controller.destroy();
        // Restores the normal schedulers for later tests.
        RxJavaPlugins.reset();
    }

    private static Bitmap art(int color) {
        // A uniform colour fills the whole bitmap, so each colour gives a distinct art.
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void engineComputesColorsFromThePlayerArtWhenBothSwitchesAreOn() {
        WallpaperService.Engine engine = service.onCreateEngine();
        assertTrue(engine instanceof LiveWallpaperService.LiveWallpaperEngine);

        Bitmap red = art(Color.RED);
        vm.albumArt.setValue(red);
        vm.wallpaperColorApi.setValue(true);
        vm.graphicsOverride.setValue(true);
        // Compared with colours computed from the same bitmap.
        assertEquals(WallpaperColors.fromBitmap(red), engine.onComputeColors());

        vm.graphicsOverride.setValue(false);
        assertNull("libGDX's default, no colours set", engine.onComputeColors());
    }

    @Test
    public void artChangesNotifyColorsAtMostOnceASecond() {
        service.attachWallpaper();
        vm.wallpaperColorApi.setValue(true);
        vm.graphicsOverride.setValue(true);
        // Lets anything caused by turning the switches on fire first, so start is a settled
        // baseline.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        int start = service.colorNotifications.get();

        // Red at 0 ms, green at 300 ms, blue at 600 ms: nothing is sent by 1599 ms, and exactly
        // one notification comes at 1600 ms, 1000 ms after the last change.
        vm.albumArt.setValue(art(Color.RED));
        clock.advanceTimeBy(300, TimeUnit.MILLISECONDS);
        vm.albumArt.setValue(art(Color.GREEN));
        clock.advanceTimeBy(300, TimeUnit.MILLISECONDS);
        vm.albumArt.setValue(art(Color.BLUE));
        clock.advanceTimeBy(999, TimeUnit.MILLISECONDS);
        assertEquals(start, service.colorNotifications.get());
        clock.advanceTimeBy(1, TimeUnit.MILLISECONDS);
        assertEquals(start + 1, service.colorNotifications.get());

        // with a colour switch off the change reaches the service but is not passed on
        vm.graphicsOverride.setValue(false);
        vm.albumArt.setValue(art(Color.WHITE));
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        assertEquals(start + 1, service.colorNotifications.get());
    }
}
