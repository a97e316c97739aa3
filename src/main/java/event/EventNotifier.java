package event;

import android.net.Uri;

import com.raldefen.lwp.diffuse.application.DiffuseApplication;

/**
 * Tells the content resolver that the settings slice changed, so a bound slice is rebuilt.
 */
public final class EventNotifier {

    public static final Uri SETTINGS_URI = Uri.parse("content://com.raldefen.lwp.diffuse/settings");

    private EventNotifier() {
    }

    public static void notifyChanged() {
        DiffuseApplication.getInstance().getContentResolver().notifyChange(SETTINGS_URI, null);
    }
}
