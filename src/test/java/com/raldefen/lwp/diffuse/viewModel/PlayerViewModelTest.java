/*
 * Robolectric tests of PlayerViewModel. They check that each public MutableLiveData setting is
 * written to the "v0" SharedPreferences and read back by a new instance, and that a stored older
 * version code is replaced when the model is built. They also cover the derived values playerArt,
 * albumArtDrawable and effectiveBrightnessOffset as their sources change, and refresh reading
 * permissions and the notification listener setting. The tests seed and read the same preferences
 * file that the model uses.
 */
package com.raldefen.lwp.diffuse.viewModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;

import androidx.lifecycle.MutableLiveData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerViewModelTest {

    private static SharedPreferences prefs() {
        // Each call fetches the preferences anew; with MODE_PRIVATE the file belongs to the test
        // application.
        return RuntimeEnvironment.getApplication().getSharedPreferences("v0", Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    private static MutableLiveData<Object> field(PlayerViewModel vm, String name) throws Exception {
        // getField finds only public fields, so every setting named in a test must be a public
        // field of the model; the cast is unchecked because the LiveData type parameter is erased.
        return (MutableLiveData<Object>) PlayerViewModel.class.getField(name).get(vm);
    }

    @Test
    public void everyChangedSettingIsSavedAndRestoredByANewViewModel() throws Exception {
        // LinkedHashMap keeps insertion order, so the settings are applied and checked in the
        // listed order.
        Map<String, Object> changes = new LinkedHashMap<>();
        changes.put("liveBeatsEnabled", true);
        changes.put("liveBeatsStrength", 0.9F);
        changes.put("debugMode", true);
        changes.put("graphicsOverride", false);
        changes.put("wallpaperColorApi", true);
        changes.put("performanceMode", true);
        changes.put("noiseScale", 0.3F);
        changes.put("preserveStateEnabled", false);
        changes.put("preserveStateAfterRestart", true);
        changes.put("preserveStateAfterPause", true);
        changes.put("defaultAlbumArtId", "fire");
        changes.put("noiseSpeedMin", 0.2F);
        changes.put("noiseSpeedMax", 0.9F);
        changes.put("brightnessOffset", 0.4F);
        changes.put("recordedAppInstallTimeStamp", 1234L);
        changes.put("appReviewRequested", true);
        changes.put("musicAppChosen", true);
        changes.put("musicAppPackage", "com.example.music");

        PlayerViewModel vm = new PlayerViewModel();
        for (Map.Entry<String, Object> change : changes.entrySet()) {
            // getAll returns a snapshot, so comparing it with the map after one setValue shows
            // that this one setting changed the stored preferences.
            Map<String, ?> before = prefs().getAll();
            field(vm, change.getKey()).setValue(change.getValue());
            assertNotEquals(change.getKey() + " saved", before, prefs().getAll());
        }

        // A second model must load every value at construction; assertEquals compares boxed
        // values, so 0.9F has to come back as a Float and 1234L as a Long.
        PlayerViewModel restored = new PlayerViewModel();
        for (Map.Entry<String, Object> change : changes.entrySet()) {
            assertEquals(change.getKey(), change.getValue(), field(restored, change.getKey()).getValue());
        }
    }

    @Test
    public void checkVersionOnAnOlderCodeResetsInstallTimeAndReviewFlag() {
        // commit writes synchronously, so the seeded older version code 3100, old timestamp and
        // review flag are on disk before the model reads them.
        prefs().edit().putInt("recordedAppVersionCode", 3100)
                .putLong("recordedAppInstallTimeStamp", 1000L)
                .putBoolean("appReviewRequested", true).commit();
        // Taken before construction, so a timestamp written by the model passes the assertion
        // below while the seeded 1000 fails it.
        long start = System.currentTimeMillis();

        PlayerViewModel vm = new PlayerViewModel();

        assertEquals(Integer.valueOf(3201), vm.recordedAppVersionCode.getValue());
        assertTrue(vm.recordedAppInstallTimeStamp.getValue() >= start);
        assertFalse(vm.appReviewRequested.getValue());
        assertEquals(3201, prefs().getInt("recordedAppVersionCode", 0));
    }

    @Test
    public void playerArtFallsBackToTheDefaultCardWhilePaused() {
        PlayerViewModel vm = new PlayerViewModel();
        // The derived values are read only through getValue, so no-op observers keep them active;
        // LiveData built from other sources updates only while it is observed.
        vm.playerArt.observeForever(b -> { });
        vm.albumArtDrawable.observeForever(d -> { });
        Bitmap album = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // Solid red, so the album bitmap can be told apart from the default cards by its pixel
        // colour.
        album.eraseColor(Color.RED);

        // With preserveStateAfterPause off and playback running, playerArt is the album bitmap
        // itself, the same instance.
        vm.preserveStateAfterPause.setValue(false);
        vm.isPlaying.setValue(true);
        vm.albumArt.setValue(album);
        assertSame(album, vm.playerArt.getValue());

        // Once paused, the art switches to the default card chosen by id; for "fire" its top-left
        // pixel is rgb(230, 80, 20).
        vm.defaultAlbumArtId.setValue("fire");
        vm.isPlaying.setValue(false);
        assertEquals(Color.rgb(230, 80, 20), vm.playerArt.getValue().getPixel(0, 0));
        // the screen's drawable shows the player's art, the default card included
        assertSame(vm.playerArt.getValue(), ((BitmapDrawable) vm.albumArtDrawable.getValue()).getBitmap());

        // An id that matches no card gives a grey card, rgb(128, 128, 128).
        vm.defaultAlbumArtId.setValue("no_such_card");
        assertEquals(Color.rgb(128, 128, 128), vm.playerArt.getValue().getPixel(0, 0));

        // With preserveStateAfterPause on, the last album bitmap is kept even while paused.
        vm.preserveStateAfterPause.setValue(true);
        assertSame(album, vm.playerArt.getValue());
    }

    @Test
    public void brightnessOffsetIsZeroWhileTheColourApiIsOn() {
        PlayerViewModel vm = new PlayerViewModel();
        vm.effectiveBrightnessOffset.observeForever(f -> { });

        // Trace: the offset is 0.3, and turning the colour API on makes the effective offset 0;
        // turning it off restores 0.3. A delta of 0 demands exact equality.
        vm.brightnessOffset.setValue(0.3F);
        vm.wallpaperColorApi.setValue(true);
        assertEquals(0F, vm.effectiveBrightnessOffset.getValue(), 0F);

        vm.wallpaperColorApi.setValue(false);
        assertEquals(0.3F, vm.effectiveBrightnessOffset.getValue(), 0F);
    }

    @Test
    public void refreshReadsAudioPermissionAndNotificationAccess() {
        Application app = RuntimeEnvironment.getApplication();
        PlayerViewModel vm = new PlayerViewModel();
        // A new model with no granted permissions and no enabled listener starts with all three
        // flags false.
        assertFalse(vm.audioPermissionGranted.getValue());
        assertFalse(vm.notificationListenerEnabled.getValue());
        assertFalse(vm.wallpaperSet.getValue());

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Only RECORD_AUDIO has been granted, and the flag stays false, so it also needs
        // MODIFY_AUDIO_SETTINGS.
        vm.refresh();
        assertFalse(vm.audioPermissionGranted.getValue());

        shadowOf(app).grantPermissions(Manifest.permission.MODIFY_AUDIO_SETTINGS);
        // The secure setting holds the flattened component name of the app's
        // NotificationPeekService; refresh looks for it there.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, "com.raldefen.lwp.diffuse.service.NotificationPeekService").flattenToString());
        // The flags change only when refresh is called, not when the permission or setting
        // changes.
        vm.refresh();
        assertTrue(vm.audioPermissionGranted.getValue());
        assertTrue(vm.notificationListenerEnabled.getValue());
    }
}
