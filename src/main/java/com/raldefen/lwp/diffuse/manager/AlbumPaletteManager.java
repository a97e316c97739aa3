/*
 * Keeps the list of palettes the wallpaper can be built from: a fixed set of built-in gradient and
 * album images bundled as resources, plus user palettes stored as JPEG files in a private
 * directory. refreshSavedPalettes rebuilds the saved list from disk when the singleton is first
 * used and after every save or delete, so the directory is what counts and the in-memory list only
 * mirrors it. getAllPalette joins the three lists for display. A saved palette's id is its file
 * name, and deleteSavedPalette compares that id with defaultAlbumArtId.
 */
package com.raldefen.lwp.diffuse.manager;

import static utils.AppUtils.logException;
import static utils.AppUtils.updateValue;
import static utils.AppUtils.valueOrDefault;

import android.graphics.Bitmap;

import utils.AppUtils;

import com.raldefen.lwp.diffuse.R;
import com.raldefen.lwp.diffuse.application.DiffuseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import model.CardInfo;
import model.ResourcePalette;
import model.SavedPalette;

public enum AlbumPaletteManager {

    INSTANCE;

    public static AlbumPaletteManager getInstance() {
        return INSTANCE;
    }

    /**
     * Mirrors the files in the saved-palette directory, newest first. refreshSavedPalettes clears
     * and refills this same list object, so code holding a reference to it sees each update.
     */
    public ArrayList<CardInfo> savedPalettes = new ArrayList<>();

    /**
     * Built-in gradient palettes, listed first. Their titles come from string resources, so the
     * application instance must exist before the enum is first touched. The id "monochrome" is
     * also the fallback selection used by deleteSavedPalette.
     */
    public ArrayList<CardInfo> gradientPalettes = new ArrayList<CardInfo>() {{
        this.add(new ResourcePalette(
                "monochrome",
                DiffuseApplication.getInstance().getString(R.string.text_monochrome),
                R.mipmap.album_monochrome
        ));
        this.add(new ResourcePalette(
                "rainbow",
                DiffuseApplication.getInstance().getString(R.string.text_rainbow),
                R.mipmap.album_rainbow
        ));
        this.add(new ResourcePalette(
                "fire",
                DiffuseApplication.getInstance().getString(R.string.text_fire),
                R.mipmap.album_fire
        ));
        this.add(new ResourcePalette(
                "beach",
                DiffuseApplication.getInstance().getString(R.string.text_beach),
                R.mipmap.album_beach
        ));
        this.add(new ResourcePalette(
                "lime",
                DiffuseApplication.getInstance().getString(R.string.text_lime),
                R.mipmap.album_lime
        ));
        this.add(new ResourcePalette(
                "twilight",
                DiffuseApplication.getInstance().getString(R.string.text_twilight),
                R.mipmap.album_twilight
        ));
        this.add(new ResourcePalette(
                "blue_marble",
                DiffuseApplication.getInstance().getString(R.string.text_blue_marble),
                R.mipmap.album_blue_marble
        ));
        this.add(new ResourcePalette(
                "nightclub",
                DiffuseApplication.getInstance().getString(R.string.text_night_club),
                R.mipmap.album_nightclub
        ));
        this.add(new ResourcePalette(
                "flamingo_on_water",
                DiffuseApplication.getInstance().getString(R.string.text_flamingo_on_water),
                R.mipmap.album_flamingo_on_water
        ));
        this.add(new ResourcePalette(
                "aurora",
                DiffuseApplication.getInstance().getString(R.string.text_aurora),
                R.mipmap.album_aurora
        ));
    }};

    /**
     * Built-in album-cover palettes, listed after the gradients. Their titles are literal strings
     * rather than resources, so they are not translated.
     */
    public ArrayList<CardInfo> albumPalettes = new ArrayList<CardInfo>() {{
        this.add(new ResourcePalette(
                "midnight_pretenders",
                "Midnight Pretenders",
                R.mipmap.album_midnight_pretenders
        ));
        this.add(new ResourcePalette(
                "abbey_road",
                "Abbey Road",
                R.mipmap.album_abbey_road
        ));
        this.add(new ResourcePalette(
                "color_of_autumn",
                "Color Of Autumn",
                R.mipmap.album_color_of_autumn
        ));
        this.add(new ResourcePalette(
                "7_days",
                "7 Days",
                R.mipmap.album_7_days
        ));
        this.add(new ResourcePalette(
                "sapphire",
                "Sapphire",
                R.mipmap.album_sapphire
        ));
        this.add(new ResourcePalette(
                "caught_in_the_act",
                "Caught in the Act",
                R.mipmap.album_caught_in_the_act
        ));
        this.add(new ResourcePalette(
                "modal_soul",
                "Modal Soul",
                R.mipmap.album_modal_soul
        ));
        this.add(new ResourcePalette(
                "blue_neighbourhood",
                "Blue Neighbourhood",
                R.mipmap.album_blue_neighbourhood
        ));
        this.add(new ResourcePalette(
                "dirty_bit",
                "Dirty Bit",
                R.mipmap.album_dirty_bit
        ));
        this.add(new ResourcePalette(
                "my_jinji",
                "My Jinji",
                R.mipmap.album_my_jinji
        ));
        this.add(new ResourcePalette(
                "summer_breeze",
                "Summer Breeze",
                R.mipmap.album_summer_breeze
        ));
        this.add(new ResourcePalette(
                "little_bit",
                "Little Bit",
                R.mipmap.album_little_bit
        ));
        this.add(new ResourcePalette(
                "broken_clocks",
                "Broken Clocks",
                R.mipmap.album_broken_clocks
        ));
    }};

    /**
     * Runs once, when the enum is first used. Field initializers run before this body, so
     * savedPalettes already exists when it is filled from disk.
     */
    AlbumPaletteManager() {
        refreshSavedPalettes();
    }

    /**
     * Deleting the selected palette would leave defaultAlbumArtId pointing at a missing file, so
     * the selection moves back to the built-in "monochrome" first. A null selection is read as
     * "monochrome", so the comparison never sees null. The list is refreshed even when there is no
     * file or the delete fails, which keeps it equal to what is on disk.
     */
    public void deleteSavedPalette(SavedPalette palette) {

        // if user currently use this palette
        String selectedPaletteName = valueOrDefault(ViewModelHolder.INSTANCE.getViewModel().defaultAlbumArtId, "monochrome");
        if (selectedPaletteName.equals(palette.id)) {
            // switch to default palette
            updateValue(ViewModelHolder.INSTANCE.getViewModel().defaultAlbumArtId, "monochrome", false);
        }

        if (palette.file != null) {
            palette.file.delete();
        }

        refreshSavedPalettes();
    }

    /**
     * Returns a new list in the order gradients, albums, saved palettes. The caller can change it
     * without touching these fields, although the CardInfo objects are shared. forceRefresh
     * rescans the directory first.
     */
    public List<CardInfo> getAllPalette(boolean forceRefresh) {
        if (forceRefresh)
            refreshSavedPalettes();

        List<CardInfo> palettes = new ArrayList<>();
        palettes.addAll(gradientPalettes);
        palettes.addAll(albumPalettes);
        palettes.addAll(savedPalettes);
        return palettes;
    }

    public List<CardInfo> getAllPalette() {
        return getAllPalette(false);
    }

    /**
     * Returns the saved_palettes folder inside the app's private files directory and creates it
     * when it is missing. mkdirs reports failure by returning false rather than throwing, so the
     * folder can still be absent on return. refreshSavedPalettes handles that through its null
     * check on listFiles.
     */
    public File getSavedPaletteDirectory() {
        File baseDirectory = DiffuseApplication.getInstance().getFilesDir();
        File savedPaletteDirectory = new File(baseDirectory, "saved_palettes");
        if (!savedPaletteDirectory.exists()) {
            try {
                savedPaletteDirectory.mkdirs();
            } catch (Exception e) {
                logException(e);
            }
        }

        return savedPaletteDirectory;
    }

    public void refreshSavedPalettes() {
        File directory = getSavedPaletteDirectory();
        File[] files = directory.listFiles();

        // A null listing, from a missing or unreadable directory, keeps the previous list
        // unchanged. Names are compared as strings in descending order, so timestamps with the
        // same number of digits come out newest first; for example "1500" sorts before "1200".
        if (files != null) {
            // newest first; file names that are timestamps get a readable date as title
            List<SavedPalette> saved = Arrays.stream(files).
                    sorted((f1, f2) -> f2.getName().compareTo(f1.getName())).
                    map(f -> {
                        String fileName = f.getName();
                        String title = fileName;
                        try {
                            // A name that is not a whole number makes parseLong throw. The
                            // exception is logged and the title stays the raw file name.
                            long timestamp = Long.parseLong(fileName);
                            Date date = new Date(timestamp);
                            title = DateFormat.getDateTimeInstance().format(date);
                        } catch (Exception e) {
                            logException(e);
                        }
                        return new SavedPalette(fileName, title, f);
                    }).collect(Collectors.toList());


            // The list is refilled in place rather than replaced, so the field keeps pointing at
            // the same object.
            savedPalettes.clear();
            savedPalettes.addAll(saved);
        }
    }

    /**
     * The name is the current time in milliseconds. Digits pass URL encoding unchanged, so the
     * returned string equals the file name and therefore the id of the new SavedPalette, which
     * lets the caller select it right away.
     */
    public String savePalette(final Bitmap bitmap) {
        String fileName = String.valueOf(System.currentTimeMillis());
        savePalette(bitmap, fileName);
        return fileName;
    }

    /**
     * Writes a palette under the given name. A file with the same encoded name is overwritten.
     */
    public void savePalette(final Bitmap bitmap, String name) {
        // scale the bitmap down before saving it
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, CardInfo.size, CardInfo.size, false);

        // URL-encode the name so it can be used as a filename
        String encodedFilename = name;
        // URL encoding turns characters such as '/' and spaces into plain ones, so "a b/c" becomes
        // "a+b%2Fc" and the name stays a single file name inside the directory.
        try {
            encodedFilename = URLEncoder.encode(encodedFilename, "utf-8");
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
            AppUtils.logException(ex);
        }

        File finalFile = new File(getSavedPaletteDirectory(), encodedFilename);

        // try-with-resources closes the stream even if compress fails. A failure is only printed,
        // and the refresh below still runs and picks up whatever was written.
        try (FileOutputStream stream = new FileOutputStream(finalFile)) {
            // write the scaled bitmap as JPEG into the palette directory
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // refresh our set of palettes
        refreshSavedPalettes();
    }
}
