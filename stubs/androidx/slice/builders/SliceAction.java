/*
 * Stand-in for androidx.slice (not served by any registry): a tappable action of a slice row: the
 * intent it sends, its icon and image mode, and its title.
 */
package androidx.slice.builders;

import android.app.PendingIntent;

import androidx.core.graphics.drawable.IconCompat;

public final class SliceAction {
    private final PendingIntent action;
    private final IconCompat icon;
    private final int imageMode;
    private final CharSequence title;

    private SliceAction(PendingIntent action, IconCompat icon, int imageMode, CharSequence title) {
        this.action = action;
        this.icon = icon;
        this.imageMode = imageMode;
        this.title = title;
    }

    public static SliceAction create(PendingIntent action, IconCompat icon, int imageMode, CharSequence title) {
        return new SliceAction(action, icon, imageMode, title);
    }

    public PendingIntent getAction() {
        return action;
    }

    public IconCompat getIcon() {
        return icon;
    }

    public int getImageMode() {
        return imageMode;
    }

    public CharSequence getTitle() {
        return title;
    }
}
