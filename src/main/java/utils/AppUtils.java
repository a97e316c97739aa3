/*
 * Static helpers whose only state is three collections, each locked on itself. logException,
 * setCustomKey and setDebugProperty fill them, and collectLogs reads them back in insertion order
 * into one text report, with this process's logcat appended. The log helpers forward to the Logger
 * library, and only logException also keeps a stack trace for that report. The album helpers
 * create the album directory under the app's files directory and read or write bitmaps there;
 * readBitmap gives null where a read fails. The remaining methods are independent checks and
 * conversions on configuration, permissions, views and notifications.
 */
package utils;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.orhanobut.logger.Logger;
import com.raldefen.lwp.diffuse.application.DiffuseApplication;
import com.raldefen.lwp.diffuse.manager.ToastManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The app's helpers: LiveData access, logging to the registered logger, the keys, properties and
 * errors that collectLogs writes out, device traits, album files and notification checks.
 */
public final class AppUtils {

    /**
     * LinkedHashMap keeps each key in its first insertion position, so collectLogs prints keys in
     * the order they were first set; a later put only replaces the value.
     */
    private static final Map<String, String> customKeys = new LinkedHashMap<>();
    private static final Map<String, String> debugProperties = new LinkedHashMap<>();
    /**
     * Nothing removes entries, so every error recorded during the process stays in memory until it
     * ends.
     */
    private static final List<String> errors = new ArrayList<>();

    private AppUtils() {
    }

    /**
     * The default is used whenever the LiveData holds null, which includes the time before any
     * value has been set.
     */
    public static <T> T valueOrDefault(LiveData<T> liveData, T defaultValue) {
        T value = liveData.getValue();
        return value != null ? value : defaultValue;
    }

    /**
     * With post true, postValue may be called from any thread and the value is applied later on
     * the main thread; setValue must be called on the main thread and applies at once.
     */
    public static <T> void updateValue(MutableLiveData<T> liveData, T value, boolean post) {
        if (post) {
            liveData.postValue(value);
        } else {
            liveData.setValue(value);
        }
    }

    public static void logDebug(String message) {
        Logger.d(message);
    }

    public static void logInfo(String message) {
        Logger.i(message);
    }

    public static void warn(String message) {
        Logger.w(message);
    }

    public static void logError(String message) {
        Logger.e(message);
    }

    public static void logException(Throwable throwable) {
        Logger.e(throwable, String.valueOf(throwable));
        // The full stack trace is kept, not just the message, so the [errors] section of
        // collectLogs shows where each error was thrown.
        synchronized (errors) {
            errors.add(Log.getStackTraceString(throwable));
        }
    }

    public static void setCustomKey(String key, String value) {
        synchronized (customKeys) {
            customKeys.put(key, value);
        }
    }

    public static void setDebugProperty(String key, String value) {
        synchronized (debugProperties) {
            debugProperties.put(key, value);
        }
    }

    /**
     * The device keys, debug properties and kept errors, then the app's own logcat where the
     * platform has one.
     */
    public static String collectLogs(Context context) {
        // The report sections come in a fixed order: the package name, then [keys], [debug],
        // [errors] and [logcat], with each map entry on its own line as key = value.
        StringBuilder builder = new StringBuilder(context.getPackageName()).append('\n');
        builder.append("\n[keys]\n");
        // Each collection is locked while it is read, so a put from another thread cannot change
        // it in the middle of the iteration.
        synchronized (customKeys) {
            customKeys.forEach((k, v) -> builder.append(k).append(" = ").append(v).append('\n'));
        }
        builder.append("\n[debug]\n");
        synchronized (debugProperties) {
            debugProperties.forEach((k, v) -> builder.append(k).append(" = ").append(v).append('\n'));
        }
        builder.append("\n[errors]\n");
        synchronized (errors) {
            errors.forEach(e -> builder.append(e).append('\n'));
        }
        builder.append("\n[logcat]\n");
        try {
            // -d dumps the current buffer and exits instead of streaming, so the read loop reaches
            // end of stream; --pid keeps only this process's lines.
            java.lang.Process logcat = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "--pid=" + Process.myPid()});
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(logcat.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line).append('\n');
                }
            }
        } catch (Exception e) {
            // Any failure to start or read logcat becomes one line in the report, so the earlier
            // sections are still returned.
            builder.append("unavailable: ").append(e.getMessage()).append('\n');
        }
        return builder.toString();
    }

    public static boolean hasAudioPermissions(Context context) {
        // Both permissions must be granted; if either is missing, the result is false.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.MODIFY_AUDIO_SETTINGS) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isDarkMode(Context context) {
        // Only the night bits of uiMode are kept; UI_MODE_NIGHT_UNDEFINED counts as not dark.
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isTablet(Context context) {
        // smallestScreenWidthDp does not change with rotation, so a 411dp wide phone gives false
        // in both orientations.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isLowEnd(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // If the ActivityManager service is missing, the device counts as not low end.
        return activityManager != null && activityManager.isLowRamDevice();
    }

    public static File getAlbumDirectory() {
        File directory = new File(DiffuseApplication.getInstance().getFilesDir(), "album");
        // The directory and any missing parents are created on first use, so callers can write
        // into the returned directory directly.
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return directory;
    }

    /**
     * Null when the file is missing or not an image.
     */
    public static Bitmap readBitmap(File directory, String name) {
        // A missing file throws FileNotFoundException, which is an IOException, and decodeStream
        // returns null for data it cannot decode, so both cases give null.
        try (FileInputStream stream = new FileInputStream(new File(directory, name))) {
            return BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            return null;
        }
    }

    public static void writeBitmap(File directory, String name, Bitmap bitmap) {
        try (FileOutputStream stream = new FileOutputStream(new File(directory, name))) {
            // The output is always JPEG at quality 90, whatever extension the name has; any
            // failure goes through logException and so also appears in collectLogs.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } catch (Exception e) {
            logException(e);
        }
    }

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * The rect, given in fromView's coordinates, in toView's coordinates.
     */
    public static Rect convertRect(Rect rect, View fromView, View toView) {
        int[] from = new int[2];
        int[] to = new int[2];
        fromView.getLocationInWindow(from);
        toView.getLocationInWindow(to);
        Rect result = new Rect(rect);
        // The rect is shifted by the difference of the two window positions: with fromView at
        // (100, 200) and toView at (40, 50), a rect at (0, 0) moves to (60, 150); the input rect
        // is copied and left unchanged.
        result.offset(from[0] - to[0], from[1] - to[1]);
        return result;
    }

    /**
     * For example 65000 gives "1:05" and 3725000 gives "1:02:05".
     */
    public static String formatDuration(long ms) {
        // Integer division drops leftover milliseconds, so 65999 still gives "1:05"; below one
        // hour the minutes are not zero-padded, so 5000 gives "0:05".
        long seconds = ms / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds % 60);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            // The drawable's own bitmap object is returned, so any drawing on the result also
            // shows in the drawable.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size, such as a ColorDrawable, report -1; clamping to 1
        // gives a 1x1 bitmap, because createBitmap would reject a size of zero or less.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Media notifications carry the MediaStyle template (or its decorated form).
     */
    public static boolean isMediaNotification(StatusBarNotification notification) {
        // EXTRA_TEMPLATE holds the style's class name as a string; a notification with no style
        // has no template, and equals(null) is false.
        String template = notification.getNotification().extras.getString(Notification.EXTRA_TEMPLATE);
        return Notification.MediaStyle.class.getName().equals(template)
                || Notification.DecoratedMediaCustomViewStyle.class.getName().equals(template);
    }

    public static boolean hasMediaSession(StatusBarNotification notification) {
        // True when the extras carry a media session token, whatever template the notification
        // uses.
        return notification.getNotification().extras.getParcelable(Notification.EXTRA_MEDIA_SESSION) != null;
    }

    public static void restartNotificationListener() {
        Context context = DiffuseApplication.getInstance();
        // The listener is named by a string literal, so the compiler does not check this name
        // against the service class.
        NotificationListenerService.requestRebind(new ComponentName(context.getPackageName(),
                "com.raldefen.lwp.diffuse.service.NotificationPeekService"));
    }

    public static void showMessage(String message, boolean isLong) {
        // isLong is passed to the ToastManager singleton unchanged.
        ToastManager.getInstance().show(message, isLong);
    }
}
