/*
 * Application entry point that keeps a static handle to itself, installs a pretty-printing Logger
 * adapter, starts the app-wide managers and records locale and device details through
 * AppUtils.setCustomKey. It also acts as WorkManager's Configuration.Provider and supplies default
 * settings.
 */
package com.raldefen.lwp.diffuse.application;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import com.raldefen.lwp.diffuse.manager.NotificationChannelManager;
import com.raldefen.lwp.diffuse.manager.NotificationRegulatorScheduler;
import com.raldefen.lwp.diffuse.manager.AudioVisualizer;
import com.raldefen.lwp.diffuse.manager.WallpaperController;

import utils.AppUtils;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

public class DiffuseApplication extends Application implements Configuration.Provider {
    /**
     * Set once in onCreate, so getInstance returns null if it is read before the application
     * object is created.
     */
    private static DiffuseApplication instance;

    public static Context getInstance(){
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the managers start, so any of them that calls getInstance during init
        // already gets this object.
        instance = this;
        // The Logger adapter is added before the managers run, so their log calls go through this
        // adapter with the Diffuse tag.
        Logger.addLogAdapter(new AndroidLogAdapter(PrettyFormatStrategy.newBuilder()
                .tag("Diffuse")
                .methodCount(1)
                .methodOffset(5)
                .build()));
        WallpaperController.INSTANCE.init();
        AudioVisualizer.INSTANCE.init();
        NotificationRegulatorScheduler.getInstance().issueWork();
        NotificationChannelManager.getInstance().register();
        // toLanguageTags joins the user's locale list with commas, for example en-US,fr-FR.
        AppUtils.setCustomKey("Env.Locale", getResources().getConfiguration().getLocales().toLanguageTags());
        AppUtils.setCustomKey("Build.MANUFACTURER", Build.MANUFACTURER);
        AppUtils.setCustomKey("Build.MODEL", Build.MODEL);
        AppUtils.setCustomKey("Build.BRAND", Build.BRAND);
        AppUtils.setCustomKey("Build.DEVICE", Build.DEVICE);
        AppUtils.setCustomKey("Build.PRODUCT", Build.PRODUCT);
        AppUtils.setCustomKey("BuildConfig.FLAVOR", "publish");
        AppUtils.setCustomKey("BuildConfig.VERSION_NAME", "1.0.0.0 (3201)-PUB");
        AppUtils.setCustomKey("BuildConfig.BUILD_TYPE", "release");
        AppUtils.setCustomKey("Build.VERSION.SDK_INT", String.valueOf(Build.VERSION.SDK_INT));
    }

    /**
     * WorkManager initialises itself from this on first use (no merged manifest runs its
     * initializer here).
     */
    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
