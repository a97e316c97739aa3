/*
 * Copies a JPEG file named by the launching intent into the shared image collection, then reports
 * the outcome with a toast and closes. onCreate drives it once. saveToGallery creates the
 * MediaStore row, streams the file into it in 8 KB chunks, and removes that row again if anything
 * throws.
 */
package com.raldefen.lwp.diffuse.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.raldefen.lwp.diffuse.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import utils.AppUtils;

/**
 * The first entry of the share chooser: saves the JPEG at extra "path" into the gallery
 * (MediaStore images), shows a toast and finishes.
 */
public class SaveImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("path");
        // A missing "path" extra skips the copy and falls through to the not-saved toast.
        boolean saved = path != null && saveToGallery(new File(path));
        Toast.makeText(this, saved ? R.string.label_image_saved : R.string.label_image_not_saved, Toast.LENGTH_SHORT).show();
        finish();
    }

    private boolean saveToGallery(File file) {
        ContentResolver resolver = getContentResolver();
        ContentValues values = new ContentValues();
        // The millisecond timestamp keeps the display names of repeated saves apart.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "diffuse_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // RELATIVE_PATH exists only from Android 10 (Q). Older releases keep the provider's
        // default location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        Uri uri = null;
        try {
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(uri)) {
                byte[] buffer = new byte[8192];
                for (int read; (read = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, read);
                }
            }
            return true;
        } catch (Exception e) {
            AppUtils.logException(e);
            // uri stays null when insert itself failed. Otherwise the inserted row is deleted, so
            // a failed copy leaves no empty gallery entry behind.
            if (uri != null) {
                resolver.delete(uri, null, null);
            }
            return false;
        }
    }
}
