/*
 * Registers one notification channel, id "misc" with default importance, on Android 8.0 (API 26)
 * and newer. The enum constant is the single instance.
 */
package com.raldefen.lwp.diffuse.manager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.raldefen.lwp.diffuse.application.DiffuseApplication;

public enum NotificationChannelManager {
    INSTANCE;

    public static NotificationChannelManager getInstance() {
        return INSTANCE;
    }

    public void register() {
        // Channels exist only from API 26, so on older releases this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("misc", "Misc", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = DiffuseApplication.getInstance().getSystemService(NotificationManager.class);
            // Creating a channel whose id already exists adds no duplicate, so calling register on
            // every start is harmless.
            notificationManager.createNotificationChannel(channel);
        }
    }
}
