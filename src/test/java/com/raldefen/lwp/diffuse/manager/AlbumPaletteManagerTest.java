/*
 * Checks AlbumPaletteManager's saved palettes under native graphics, so bitmaps are really
 * encoded, decoded and scaled. Two saves of the same 40 by 20 art, one with id "1000" and one with
 * a generated id, must list the generated one first. Its title must be its id read as epoch
 * milliseconds, it must be stored as a CardInfo.size square, and it must sit at index 23 of
 * getAllPalette. Deleting it while it is the view model's default removes its file and resets the
 * default to monochrome.
 */
package com.raldefen.lwp.diffuse.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.text.DateFormat;
import java.util.Date;

import model.CardInfo;
import model.SavedPalette;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumPaletteManagerTest {

    @Test
    public void savesListsNewestFirstAndDeletingTheSelectedOneFallsBackToMonochrome() {
        AlbumPaletteManager manager = AlbumPaletteManager.getInstance();
        Bitmap art = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        art.eraseColor(Color.BLUE);

        // The generated id parsed below as a time sorts ahead of this one, leaving "1000" in
        // second place.
        manager.savePalette(art, "1000");
        String id = manager.savePalette(art);

        assertEquals(2, manager.savedPalettes.size());
        SavedPalette newest = (SavedPalette) manager.savedPalettes.get(0);
        assertEquals(id, newest.id);
        assertEquals(DateFormat.getDateTimeInstance().format(new Date(Long.parseLong(id))), newest.title);
        assertEquals("1000", manager.savedPalettes.get(1).id);
        Bitmap saved = newest.getBitmap();
        assertEquals(CardInfo.size, saved.getWidth());
        assertEquals(CardInfo.size, saved.getHeight());
        // In the combined list, the newest saved palette comes right after 23 earlier entries.
        assertEquals(newest.id, manager.getAllPalette().get(23).id);

        ViewModelHolder.INSTANCE.getViewModel().defaultAlbumArtId.setValue(id);
        manager.deleteSavedPalette(newest);

        assertEquals("monochrome", ViewModelHolder.INSTANCE.getViewModel().defaultAlbumArtId.getValue());
        assertFalse(newest.file.exists());
        assertEquals(1, manager.savedPalettes.size());
        // The remaining "1000" palette still loads a bitmap after the other one is deleted.
        assertTrue(manager.savedPalettes.get(0).hasBitmap());
    }
}
