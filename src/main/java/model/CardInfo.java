package model;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * A palette card: the id that defaultAlbumArtId stores, its title, and its art.
 */
public abstract class CardInfo {

    /**
     * Edge length in pixels that saved palettes are scaled to.
     */
    public static int size = 512;

    public final String id;
    public final String title;

    protected CardInfo(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public abstract Drawable getIcon();

    public abstract boolean hasBitmap();

    public abstract Bitmap getBitmap();
}
