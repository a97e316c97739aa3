/*
 * Checks the settings slice that SettingsSliceProvider builds from the shared PlayerViewModel.
 * With nothing playing, it is one row whose action opens LiveWallpaperActivity. Once something
 * plays, it has three rows: a label, an art cell launching the player's launcher activity, and
 * title with artist. It also covers unknown paths, mapping view intents to slice URIs, and
 * notifying observers of the settings URI when player art changes.
 */
package com.raldefen.lwp.diffuse.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.graphics.drawable.IconCompat;
import androidx.lifecycle.Observer;
import androidx.slice.Slice;

import com.raldefen.lwp.diffuse.R;
import com.raldefen.lwp.diffuse.activity.LiveWallpaperActivity;
import com.raldefen.lwp.diffuse.manager.ViewModelHolder;
import com.raldefen.lwp.diffuse.viewModel.PlayerViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsSliceProviderTest {
    /**
     * Uses the same authority the provider is set up under below.
     */
    private static final Uri SETTINGS = Uri.parse("content://com.raldefen.lwp.diffuse/settings");
    /**
     * Known to Robolectric's package manager only after the first test registers a launcher
     * activity for it.
     */
    private static final String PLAYER = "com.example.player";

    private final Context context = RuntimeEnvironment.getApplication();
    private SettingsSliceProvider provider;
    private PlayerViewModel viewModel;

    @Before
    public void setUp() {
        provider = Robolectric.setupContentProvider(SettingsSliceProvider.class, "com.raldefen.lwp.diffuse");
        // The same view model the provider reads, so values set here decide what onBindSlice
        // returns.
        viewModel = ViewModelHolder.INSTANCE.getViewModel();
    }

    private static Intent sentIntent(androidx.slice.builders.SliceAction action) {
        // Unwraps the action's PendingIntent into the Intent it was made from, through
        // Robolectric's shadow.
        return shadowOf(action.getAction()).getSavedIntent();
    }

    @Test
    public void settingsSliceShowsNothingPlayingThenNowPlaying() {
        viewModel.isPlaying.setValue(false);
        List<Slice.Row> rows = provider.onBindSlice(SETTINGS).getRows();
        assertEquals(1, rows.size());
        assertEquals(context.getString(R.string.label_no_current_playing), rows.get(0).getTitle());
        assertEquals(context.getString(R.string.label_no_current_playing_desc), rows.get(0).getSubtitle());
        assertEquals(LiveWallpaperActivity.class.getName(),
                sentIntent(rows.get(0).getPrimaryAction()).getComponent().getClassName());

        // A launcher entry for the player package, so the art cell has an activity to resolve; its
        // content intent must point at exactly this component.
        ComponentName launcher = new ComponentName(PLAYER, PLAYER + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        viewModel.mediaPackageName.setValue(PLAYER);
        viewModel.albumArt.setValue(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        viewModel.title.setValue("Song");
        viewModel.artist.setValue("Artist");
        // Set last, after the art and text it shows.
        viewModel.isPlaying.setValue(true);

        rows = provider.onBindSlice(SETTINGS).getRows();
        assertEquals(3, rows.size());
        assertEquals(context.getString(R.string.label_last_playing), rows.get(0).getTitle());
        Slice.Cell cell = rows.get(1).getCells().get(0);
        // The album art is shown as a bitmap icon.
        assertEquals(IconCompat.TYPE_BITMAP, cell.getImages().get(0).getType());
        assertEquals(launcher, shadowOf(cell.getContentIntent()).getSavedIntent().getComponent());
        assertEquals("Song", rows.get(2).getTitle());
        assertEquals("Artist", rows.get(2).getSubtitle());
    }

    @Test
    public void otherPathIsNotFound() {
        // Any path other than /settings gets a single "URI not found." row.
        List<Slice.Row> rows = provider.onBindSlice(Uri.parse("content://com.raldefen.lwp.diffuse/other")).getRows();
        assertEquals(1, rows.size());
        assertEquals("URI not found.", rows.get(0).getTitle());
    }

    @Test
    public void intentDataPathMapsToSliceUri() {
        // The data path /settings maps to the settings slice URI, whatever the host.
        assertEquals(SETTINGS, provider.onMapIntentToUri(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/settings"))));
        // Slashes after the first are dropped from the data path: /a/b maps to /ab.
        assertEquals("/ab", provider.onMapIntentToUri(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/a/b"))).getPath());
        // A null intent still gives a URI, with the content scheme and no authority.
        Uri bare = provider.onMapIntentToUri(null);
        assertEquals("content", bare.getScheme());
        assertNull(bare.getAuthority());
    }

    @Test
    public void playerArtChangeRefreshesSlice() {
        // An array so the anonymous observer can set the flag.
        boolean[] changed = {false};
        context.getContentResolver().registerContentObserver(SETTINGS, false, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changed[0] = true;
            }
        });
        // A no-op observer keeps playerArt active while the art changes, and it is removed in
        // finally so it does not outlive the test.
        Observer<Bitmap> art = bitmap -> { };
        viewModel.playerArt.observeForever(art);
        try {
            viewModel.isPlaying.setValue(true);
            viewModel.albumArt.setValue(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        } finally {
            viewModel.playerArt.removeObserver(art);
        }
        // The notification must have arrived by the time setValue returned, since the main looper
        // is never idled here.
        assertTrue(changed[0]);
    }
}
