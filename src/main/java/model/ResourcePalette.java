/*
 * Backs a card with a drawable resource id: the icon and the bitmap are both loaded from the
 * application's resources again on every call.
 */
package model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.raldefen.lwp.diffuse.application.DiffuseApplication;

/**
 * A built-in palette whose art is a mipmap.
 */
public class ResourcePalette extends CardInfo {

    public final int resourceId;

    public ResourcePalette(String id, String title, int resourceId) {
        super(id, title);
        this.resourceId = resourceId;
    }

    @Override
    public Drawable getIcon() {
        return ContextCompat.getDrawable(DiffuseApplication.getInstance(), resourceId);
    }

    @Override
    public boolean hasBitmap() {
        // Always true, because the art is a packaged resource, not a file that could be missing.
        return true;
    }

    @Override
    public Bitmap getBitmap() {
        return BitmapFactory.decodeResource(DiffuseApplication.getInstance().getResources(), resourceId);
    }
}
