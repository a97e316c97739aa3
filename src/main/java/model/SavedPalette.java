/*
 * Backs a card with an image file: hasBitmap checks that the file exists, getBitmap decodes it
 * through AppUtils.readBitmap, and getIcon wraps that bitmap in a drawable.
 */
package model;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.raldefen.lwp.diffuse.application.DiffuseApplication;

import java.io.File;

import utils.AppUtils;

/**
 * A palette the user saved, kept as a JPEG file in the saved palette directory.
 */
public class SavedPalette extends CardInfo {

    public final File file;

    public SavedPalette(String id, String title, File file) {
        super(id, title);
        this.file = file;
    }

    @Override
    public Drawable getIcon() {
        Bitmap bitmap = getBitmap();
        // Null when the file is missing or cannot be decoded, so a card may have no icon.
        return bitmap == null ? null : new BitmapDrawable(DiffuseApplication.getInstance().getResources(), bitmap);
    }

    @Override
    public boolean hasBitmap() {
        return file != null && file.exists();
    }

    @Override
    public Bitmap getBitmap() {
        if (!hasBitmap()) {
            return null;
        }
        return AppUtils.readBitmap(file.getParentFile(), file.getName());
    }
}
