/*
 * Checks that SaveImageActivity, launched with a "path" extra, copies that file into a new
 * MediaStore image row typed image/jpeg, shows a confirmation toast and finishes. The test first
 * writes a small file into the cache directory. It then registers an output stream on the shadow
 * content resolver for the URI of the first inserted row. Next it builds the activity through its
 * whole start sequence. Finally it reads back the recorded insert, the captured bytes, the latest
 * toast and the finishing flag.
 */
package com.raldefen.lwp.diffuse.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SaveImageActivityTest {

    @Test
    public void savesTheImageAtPathIntoMediaStoreImages() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File image = new File(context.getCacheDir(), "shared.jpg");
        // These exact seven bytes are what the final byte comparison expects to come out of the
        // gallery stream unchanged.
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        Files.write(image.toPath(), bytes);
        ShadowContentResolver resolver = shadowOf(context.getContentResolver());
        // Collects whatever the activity writes through the resolver once the stream is registered
        // for the inserted row's URI.
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        // The activity's own resolver numbers its first insert 1.
        resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), gallery);

        // setup() drives create, start and resume, so the save has already taken place when get()
        // returns and the assertions can follow directly.
        SaveImageActivity activity = Robolectric.buildActivity(SaveImageActivity.class,
                new Intent(context, SaveImageActivity.class).putExtra("path", image.getAbsolutePath())).setup().get();

        // Index 0 is the first insert the resolver recorded, the one whose row id 1 matches the
        // registered stream.
        ShadowContentResolver.InsertStatement insert = resolver.getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertEquals("image/jpeg", insert.getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
        assertArrayEquals(bytes, gallery.toByteArray());
        assertEquals("Image saved to the gallery", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
