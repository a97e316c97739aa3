/*
 * Covers the share button of LiveWallpaperActivity from end to end: the style dialog, the
 * wallpaper renderer's frame, AlbumShareTask writing a JPEG, and the chooser it starts.
 * startWallpaper installs Gdx globals over StandInGL20 so that the exported frame is W×H and
 * cleared to FRAME. share() then sets album art, taps the button and picks plain or decorated.
 * AsyncTasks run inline and postRunnable runs at once, so after idling the looper the file and the
 * started intent are ready to check. finish() clears the static Gdx fields and restores the album
 * art, since both outlive a test.
 */
package com.raldefen.lwp.diffuse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;


import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.DefaultAndroidFiles;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.raldefen.lwp.diffuse.activity.LiveWallpaperActivity;
import com.raldefen.lwp.diffuse.activity.SaveImageActivity;
import com.raldefen.lwp.diffuse.manager.ViewModelHolder;
import com.raldefen.lwp.diffuse.manager.WallpaperController;
import com.raldefen.lwp.diffuse.viewModel.PlayerViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.share.AlbumShareTask;

import java.io.File;
import java.lang.reflect.Proxy;

import renderer.StandInGL20;
import testsupport.FileProviderCache;
import renderer.StandInGraphics;

/** The share button: style dialog, the wallpaper's exported frame, AlbumShareTask and its chooser. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {

    /**
     * Size in pixels of the renderer's frame, and so of the shared JPEG.
     */
    private static final int W = 180, H = 320;
    /**
     * The same colour as the glClearColor call in startWallpaper: 64/255, 128/255, 191/255.
     */
    private static final int FRAME = Color.rgb(64, 128, 191);

    private ActivityController<LiveWallpaperActivity> controller;
    private LiveWallpaperActivity activity;
    private PlayerViewModel vm;
    private Bitmap savedArt;

    @Before
    public void start() {
        FileProviderCache.clear();
        // Runnable::run executes each AsyncTask's background work on the calling thread, so the
        // task has finished before the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        controller = Robolectric.buildActivity(LiveWallpaperActivity.class).setup();
        activity = controller.get();
        vm = ViewModelHolder.INSTANCE.getViewModel();
        // Kept so finish() can put back the art that the shared view model held before this test.
        savedArt = vm.albumArt.getValue();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void finish() {
        // These Gdx fields are static, so they are nulled to keep this renderer from leaking into
        // later tests.
        Gdx.app = null;
        Gdx.gl = Gdx.gl20 = null;
        Gdx.graphics = null;
        Gdx.files = null;
        vm.albumArt.setValue(savedArt);
        controller.pause().stop().destroy();
    }

    /** The wallpaper's renderer stand-in, cleared to FRAME; runnables posted to its GL thread run at once. */
    private void startWallpaper() {
        GdxNativesLoader.load();
        Gdx.gl = Gdx.gl20 = StandInGL20.create(new StandInGL20());
        Gdx.graphics = StandInGraphics.wrap(null, Gdx.gl20, W, H, 1f);
        Gdx.files = new DefaultAndroidFiles(activity.getAssets(), activity, false);
        // Only postRunnable does anything, running the task immediately; every other Application
        // method returns null.
        Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class<?>[] {Application.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("postRunnable")) {
                        ((Runnable) args[0]).run();
                    }
                    return null;
                });
        // The frame is cleared before the player is created, so any frame it exports is uniformly
        // FRAME.
        Gdx.gl.glClearColor(64 / 255f, 128 / 255f, 191 / 255f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        WallpaperController.INSTANCE.getOrCreatePlayer();
    }

    /** Sets album art, taps share and picks a style; returns the chooser started. */
    private Intent share(boolean decorate) {
        // Non-null album art is what lets the dialog open, as withoutAlbumArtNoDialogOpens shows.
        Bitmap art = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        art.eraseColor(Color.RED);
        vm.albumArt.setValue(art);
        vm.title.setValue("Song");
        vm.artist.setValue("Artist");
        startWallpaper();
        activity.findViewById(R.id.share_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.share_plain_button));
        dialog.findViewById(decorate ? R.id.share_decorated_button : R.id.share_plain_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Returns null when no activity was started, which the write-failure test relies on.
        return shadowOf(activity).getNextStartedActivity();
    }

    private File sharedJpeg() {
        return new File(activity.getCacheDir(), activity.getString(R.string.local_album_share_file_name));
    }

    private static void assertNear(int expected, int actual) {
        // Each channel may differ by less than 12, allowing for JPEG compression. The failure
        // message is the actual pixel in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 12
                && Math.abs(Color.green(expected) - Color.green(actual)) < 12
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12);
    }

    @Test
    public void plainShareCopiesTheFrameAndOffersSaveImageFirst() {
        Intent chooser = share(false);

        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(activity.getString(R.string.file_provider_authority), uri.getAuthority());
        assertEquals(uri, send.getData());
        // SaveImageActivity is the first initial intent, so it is listed ahead of the other
        // targets, and it receives the cache JPEG's absolute path.
        Intent save = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(SaveImageActivity.class.getName(), save.getComponent().getClassName());
        assertEquals(sharedJpeg().getAbsolutePath(), save.getStringExtra("path"));

        // A file with the same name also exists in the files directory.
        assertTrue(new File(activity.getFilesDir(), sharedJpeg().getName()).exists());
        Bitmap shared = BitmapFactory.decodeFile(sharedJpeg().getPath());
        assertEquals(W, shared.getWidth());
        assertEquals(H, shared.getHeight());
        // The plain share is the frame unchanged, so its centre pixel matches FRAME.
        assertNear(FRAME, shared.getPixel(W / 2, H / 2));
        // The analytics event share_album is logged under the "FA" tag.
        assertTrue(ShadowLog.getLogsForTag("FA").stream().anyMatch(log -> log.msg.contains("name=share_album")));
    }

    @Test
    public void decoratedShareDrawsTheCardOverTheFrame() {
        assertNotNull(share(true));

        Bitmap shared = BitmapFactory.decodeFile(sharedJpeg().getPath());
        assertEquals(W, shared.getWidth());
        assertEquals(H, shared.getHeight());
        // The corner still shows the frame, while 20 pixels above the centre shows the red art
        // drawn by the card.
        assertNear(FRAME, shared.getPixel(2, 2));
        assertNear(Color.RED, shared.getPixel(W / 2, H / 2 - 20));
    }

    @Test
    public void aFrameThatCannotBeReadOrAJpegThatCannotBeWrittenOpensNoChooser() {
        // A frame path that does not exist: the task starts no chooser.
        new AlbumShareTask(activity).execute(new AlbumShareTask.ShareParams(
                new File(activity.getCacheDir(), "missing.png").getPath(), null, "Song", "Artist", false));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A directory in place of the JPEG makes the write fail, so no chooser opens. It is
        // deleted afterwards so that later writes to the path can succeed.
        sharedJpeg().delete();
        assertTrue(sharedJpeg().mkdirs());
        assertNull(share(false));
        assertTrue(sharedJpeg().delete());
    }

    @Test
    public void withoutAlbumArtNoDialogOpens() {
        vm.albumArt.setValue(null);
        activity.findViewById(R.id.share_button).performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
