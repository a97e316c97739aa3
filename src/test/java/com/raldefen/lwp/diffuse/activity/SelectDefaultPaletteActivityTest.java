/*
 * Exercises SelectDefaultPaletteActivity, a sheet whose pager holds three tabs of palette cards
 * (Gradient, Album, Saved) backed by the process-wide PlayerViewModel and AlbumPaletteManager
 * singletons. openTab builds a fresh activity, pages to a tab and returns its RecyclerView;
 * currentFragment matches the pager's current view to its fragment; cards and selectedIds read the
 * ListAdapter's committed list. Because the view model outlives each test, setup makes "fire" the
 * default with no album art, and teardown restores "monochrome". The tests cover selection,
 * closing, saving the current art, importing and cropping a picked image, and deleting a saved
 * palette only after confirmation.
 */
package com.raldefen.lwp.diffuse.activity;

import static android.os.Looper.getMainLooper;
import static com.raldefen.lwp.diffuse.activity.SheetViews.await;
import static com.raldefen.lwp.diffuse.activity.SheetViews.find;
import static com.raldefen.lwp.diffuse.activity.SheetViews.row;
import static com.raldefen.lwp.diffuse.activity.SheetViews.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RobolectricTestRunner;

import com.google.android.material.tabs.TabLayout;
import com.raldefen.lwp.diffuse.R;
import com.raldefen.lwp.diffuse.manager.AlbumPaletteManager;
import com.raldefen.lwp.diffuse.manager.ViewModelHolder;
import com.raldefen.lwp.diffuse.view.SheetViewPager;
import com.raldefen.lwp.diffuse.viewModel.PlayerViewModel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.ui.crop.CropImageView;
import model.CardInfo;
import model.CardItem;
import model.SavedPalette;

@RunWith(RobolectricTestRunner.class)
public class SelectDefaultPaletteActivityTest {

    /**
     * This is a process-wide instance, so a default id or album art set here carries into later
     * tests unless reset.
     */
    private final PlayerViewModel viewModel = ViewModelHolder.INSTANCE.getViewModel();
    private SelectDefaultPaletteActivity activity;

    @Before
    public void resetState() {
        // A fixed default gives the gradient tab's selection check exactly one card to expect.
        viewModel.defaultAlbumArtId.setValue("fire");
        viewModel.albumArt.setValue(null);
    }

    @After
    public void restoreDefault() {
        // Leaves the default at monochrome for other tests that read the same shared view model.
        viewModel.defaultAlbumArtId.setValue("monochrome");
    }

    private RecyclerView openTab(int tab) {
        // A new activity is made on each call and kept in the field so that currentFragment and
        // the test bodies reach the same one.
        activity = Robolectric.buildActivity(SelectDefaultPaletteActivity.class).setup().get();
        SheetViewPager pager = activity.findViewById(R.id.palette_category_tab_view_pager);
        // smoothScroll false jumps straight to the page, and idling the main looper lets that
        // page's fragment attach its view.
        pager.setCurrentItem(tab, false);
        shadowOf(getMainLooper()).idle();
        View page = currentFragment().requireView();
        // Some pages are the list itself (the gradient page is cast directly in a later test),
        // while others, such as the Saved page, hold it under palette_recycle_view.
        return page instanceof RecyclerView ? (RecyclerView) page : page.findViewById(R.id.palette_recycle_view);
    }

    private Fragment currentFragment() {
        SheetViewPager pager = activity.findViewById(R.id.palette_category_tab_view_pager);
        View current = pager.getCurrentView();
        // Fragments are matched by view identity; get() throws if no attached fragment owns the
        // current page.
        return activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getView() == current).findFirst().get();
    }

    @SuppressWarnings("unchecked")
    private static List<CardItem> cards(RecyclerView list) {
        // getCurrentList is the list last committed after diffing, which can trail a new
        // submission; tests that change the data poll with await.
        return ((ListAdapter<CardItem, ?>) list.getAdapter()).getCurrentList();
    }

    private static List<String> selectedIds(RecyclerView list) {
        // Ids of the cards whose selected flag is set, in list order.
        return cards(list).stream().filter(c -> c.selected).map(c -> c.info.id).collect(Collectors.toList());
    }

    @Test
    public void sheetShowsThreeTabsWithTheirCardsAndTheDefaultSelected() {
        RecyclerView gradients = openTab(0);
        TabLayout tabs = activity.findViewById(R.id.palette_category_tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Gradient", tabs.getTabAt(0).getText().toString());
        assertEquals("Album", tabs.getTabAt(1).getText().toString());
        assertEquals("Saved", tabs.getTabAt(2).getText().toString());
        // Ten gradient cards with only fire selected; fire sits at index 2, and its title must
        // appear in that row's views.
        assertEquals(10, cards(gradients).size());
        assertEquals(List.of("fire"), selectedIds(gradients));
        CardInfo fire = cards(gradients).get(2).info;
        assertNotNull(withText(row(gradients, 2), fire.title));

        RecyclerView albums = openTab(1);
        // Thirteen album palettes, none of which matches the fire default.
        assertEquals(13, cards(albums).size());
        assertTrue(selectedIds(albums).isEmpty());
    }

    @Test
    public void tabsPagedAwayAndBackShowTheirCardsAgain() {
        openTab(2);
        SheetViewPager pager = activity.findViewById(R.id.palette_category_tab_view_pager);
        pager.setCurrentItem(0, false);
        shadowOf(getMainLooper()).idle();
        assertEquals(10, cards((RecyclerView) currentFragment().requireView()).size());
        pager.setCurrentItem(2, false);
        shadowOf(getMainLooper()).idle();
        assertTrue(currentFragment().requireView().findViewById(R.id.palette_recycle_view).isShown());
    }

    @Test
    public void tapOnACardMakesItTheDefaultAndClosesTheSheet() {
        RecyclerView albums = openTab(1);
        // Row 3 of the album tab is the 7_days card. A tap makes it the default and finishes the
        // activity.
        row(albums, 3).performClick();
        assertEquals("7_days", viewModel.defaultAlbumArtId.getValue());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapOutsideTheCardClosesTheSheet() {
        openTab(0);
        ((View) activity.findViewById(R.id.select_color_palette_bottom_sheet_layout).getParent()).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveButtonStoresTheCurrentArtAndShowsOnlyWithArt() throws Exception {
        RecyclerView saved = openTab(2);
        View page = currentFragment().requireView();
        // "Curated playlist" and "Save current art" swap visibility depending on whether
        // viewModel.albumArt holds a bitmap.
        View curated = withText(page, "Curated playlist"), save = withText(page, "Save current art");
        assertEquals(View.VISIBLE, curated.getVisibility());
        assertEquals(View.GONE, save.getVisibility());

        viewModel.albumArt.setValue(Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888));
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, curated.getVisibility());
        assertEquals(View.VISIBLE, save.getVisibility());
        // The count is read before the click, so the +1 check holds whatever earlier tests saved
        // into the shared manager.
        int before = AlbumPaletteManager.getInstance().savedPalettes.size();
        save.performClick();
        shadowOf(getMainLooper()).idle();

        assertEquals(before + 1, AlbumPaletteManager.getInstance().savedPalettes.size());
        // Saving makes the new palette the default, so its id is read back from the view model.
        String id = viewModel.defaultAlbumArtId.getValue();
        // The adapter diffs on a background thread, so the list is polled until the new card
        // arrives.
        await(() -> cards(saved).size() == before + 1);
        assertEquals(List.of(id), selectedIds(saved));
        // The saved palette is a file in the manager's directory named by its id.
        assertTrue(new File(AlbumPaletteManager.getInstance().getSavedPaletteDirectory(), id).isFile());
    }

    @Test
    public void pickedImageIsCroppedToASquareAndSaved() throws Exception {
        openTab(2);
        withText(currentFragment().requireView(), "Import image").performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Import goes through a chooser started for result, and the picked file returns as the
        // result's data URI.
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());

        File image = new File(activity.getCacheDir(), "picked.png");
        // A 300 by 200 red PNG is wider than tall, so its square crop must be 200 by 200, the
        // shorter side.
        Bitmap wide = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(image)) {
            wide.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        shadowOf(getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        CropImageView crop = (CropImageView) find(dialog.getWindow().getDecorView(), v -> v instanceof CropImageView);
        Bitmap square = crop.getCroppedBitmap();
        assertEquals(200, square.getWidth());
        assertEquals(200, square.getHeight());

        // The positive button accepts the crop. The stored bitmap is then CardInfo.size on each
        // side regardless of the 200-pixel crop.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        String id = viewModel.defaultAlbumArtId.getValue();
        Bitmap stored = BitmapFactory.decodeFile(new File(AlbumPaletteManager.getInstance().getSavedPaletteDirectory(), id).getPath());
        assertEquals(CardInfo.size, stored.getWidth());
        assertEquals(CardInfo.size, stored.getHeight());
    }

    @Test
    public void longPressOnASavedCardDeletesItOnlyAfterAgree() throws Exception {
        // The palette is saved through the manager and made the default before the sheet opens, so
        // its card starts out selected.
        String id = AlbumPaletteManager.getInstance().savePalette(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        viewModel.defaultAlbumArtId.setValue(id);
        RecyclerView saved = openTab(2);
        // The position is looked up by id because palettes saved by earlier tests share the list.
        int position = cards(saved).stream().map(c -> c.info.id).collect(Collectors.toList()).indexOf(id);
        File file = ((SavedPalette) cards(saved).get(position).info).file;

        row(saved, position).performLongClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button dismisses the dialog: the file stays, and the card stays selected.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(file.exists());
        assertEquals(List.of(id), selectedIds(saved));

        row(saved, position).performLongClick();
        ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button removes the file and the card. The default falls back to monochrome
        // while the sheet stays open.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(file.exists());
        await(() -> !cards(saved).stream().anyMatch(c -> c.info.id.equals(id)));
        assertFalse(cards(saved).stream().anyMatch(c -> c.info.id.equals(id)));
        assertEquals("monochrome", viewModel.defaultAlbumArtId.getValue());
        assertFalse(activity.isFinishing());
    }
}
