/*
 * Runs a libGDX live wallpaper whose renderer comes from WallpaperController, and feeds the
 * Android wallpaper-colours API from the player art in PlayerViewModel. The service is its own
 * LifecycleOwner through LifecycleEventDispatcher, so it can observe LiveData outside an activity.
 * onCreate starts that lifecycle and subscribes to playerArt; onDestroy stops it and disposes the
 * subscription. Debounced art changes make the service call app.notifyColorsChanged. The engine's
 * onComputeColors derives colours from the current art when graphicsOverride and wallpaperColorApi
 * are both set.
 */
package com.raldefen.lwp.diffuse.service;

import android.app.WallpaperColors;
import android.graphics.Bitmap;
import android.os.Build;
import android.service.wallpaper.WallpaperService;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveDataReactiveStreams;

import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;
import com.badlogic.gdx.graphics.Color;
import com.raldefen.lwp.diffuse.manager.WallpaperController;
import com.raldefen.lwp.diffuse.manager.ViewModelHolder;
import com.raldefen.lwp.diffuse.viewModel.LifecycleEventDispatcher;

import config.WallpaperConfiguration;

import utils.AppUtils;

import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.disposables.Disposable;

public class LiveWallpaperService extends AndroidLiveWallpaperService implements LifecycleOwner {

    private final LifecycleEventDispatcher lifecycleDelegate;
    private Disposable bitmapSubscription;

    public LiveWallpaperService() {
        // The dispatcher is built in the constructor, so getLifecycle never returns through a null
        // field.
        lifecycleDelegate = new LifecycleEventDispatcher(this);
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleDelegate.getLifecycle();
    }

    @Override
    public void onCreateApplication() {
        super.onCreateApplication();
        // The renderer is fetched or created once through WallpaperController and handed to the
        // libGDX backend with its configuration.
        initialize(WallpaperController.INSTANCE.getOrCreatePlayer(), WallpaperConfiguration.create());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The lifecycle must be started before the publisher is created, because toPublisher
        // delivers LiveData values only while its owner is at least started.
        lifecycleDelegate.onCreateAndStart();
        // debounce waits for one second of quiet, so a burst of art updates delivers only the last
        // bitmap. An error is logged and ends the subscription.
        bitmapSubscription = Flowable.fromPublisher(LiveDataReactiveStreams.toPublisher(this, ViewModelHolder.INSTANCE.getViewModel().playerArt)).debounce(1L, TimeUnit.SECONDS).subscribe(
                this::notifyWallpaperColors, AppUtils::logException
        );
    }

    private void notifyWallpaperColors(Bitmap bitmap) throws Throwable {
        // Every condition must hold: API 27 or newer, both view-model flags true, and app
        // non-null; otherwise only a warning is logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1
                && AppUtils.valueOrDefault(ViewModelHolder.INSTANCE.getViewModel().wallpaperColorApi, false)
                && AppUtils.valueOrDefault(ViewModelHolder.INSTANCE.getViewModel().graphicsOverride, false)
                && app != null) {
            AppUtils.logDebug("notifyColorsChanged " + bitmap + " from engine " + this);
            // The bitmap is only logged, and the three colours passed are all CLEAR. The colours
            // the system receives come from the engine's onComputeColors override.
            app.notifyColorsChanged(Color.CLEAR, Color.CLEAR, Color.CLEAR);
        } else {
            AppUtils.warn("notifyColorsChanged requirements not meet, do not call app.notifyColorsChanged");
        }
    }

    @Override
    public WallpaperService.Engine onCreateEngine() {
        AppUtils.logDebug("onCreateEngine");
        return new LiveWallpaperEngine();
    }

    @Override
    public void onDestroy() {
        lifecycleDelegate.onStopAndDestroy();
        // Disposing here stops further art updates from reaching notifyWallpaperColors once the
        // service is being destroyed.
        if (bitmapSubscription != null && !bitmapSubscription.isDisposed()) {
            bitmapSubscription.dispose();
        }
        super.onDestroy();
    }

    public class LiveWallpaperEngine extends AndroidWallpaperEngine {
        @Override
        public WallpaperColors onComputeColors() {
            // WallpaperColors.fromBitmap exists from API 27 (O_MR1), so older releases always get
            // the default colours.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                if (AppUtils.valueOrDefault(ViewModelHolder.INSTANCE.getViewModel().graphicsOverride, false)
                        && AppUtils.valueOrDefault(ViewModelHolder.INSTANCE.getViewModel().wallpaperColorApi, false)) {
                    //For Android O_MR1 and above, the colors are computed from the bitmap.
                    @Nullable Bitmap bitmap = AppUtils.valueOrDefault(ViewModelHolder.INSTANCE.getViewModel().playerArt, null);
                    // A missing bitmap, like a null result, falls back to the superclass colours.
                    @Nullable final WallpaperColors colors = bitmap != null ? WallpaperColors.fromBitmap(bitmap) : null;
                    if (colors != null) {
                        AppUtils.logDebug("onComputeColors " + colors);
                        return colors;
                    } else {
                        return super.onComputeColors();
                    }
                }
            }
            return super.onComputeColors();
        }

        @Override
        public void notifyColorsChanged() {
            // Keeps the normal behaviour and only adds a log line.
            super.notifyColorsChanged();
            AppUtils.logDebug("notifyColorsChanged");
        }
    }
}
