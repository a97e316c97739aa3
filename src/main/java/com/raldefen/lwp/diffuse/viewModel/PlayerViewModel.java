/*
 * Holds settings and playback state as LiveData, persists the settings to SharedPreferences and
 * works out the art the player should show. Mediators fan values in: every persisted setting feeds
 * stateChangedAt, whose permanent observer calls save(), and albumArt feeds albumArtChangedAt,
 * whose observer writes the art to album.jpeg when state is kept after restart. Album art, play
 * state, pause preservation and the default art ID feed playerArt, which in turn feeds
 * albumArtDrawable. The @AutoInvoke methods set up these links. refresh() then reads device facts
 * and restores the settings, checkVersion() compares the stored version code, and refresh() runs
 * again each time engineOnline turns true.
 */
package com.raldefen.lwp.diffuse.viewModel;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.raldefen.lwp.diffuse.R;
import com.raldefen.lwp.diffuse.application.DiffuseApplication;
import com.raldefen.lwp.diffuse.manager.AlbumPaletteManager;

import java.util.Date;
import java.util.Optional;

import annotations.AutoInvoke;
import event.EventNotifier;
import model.CardInfo;
import utils.AppUtils;

public class PlayerViewModel extends AnnotatedViewModel {
    /**
     * Starts at false, so the observer added in engineOnline() receives false when it registers
     * and does nothing; refresh() runs only when the value later becomes true.
     */
    public MutableLiveData<Boolean> engineOnline = new MutableLiveData<>(false);

    public MutableLiveData<Integer> recordedAppVersionCode = new MutableLiveData<>();
    public MutableLiveData<Long> recordedAppInstallTimeStamp = new MutableLiveData<>();
    public MutableLiveData<Boolean> appReviewRequested = new MutableLiveData<>();

    public MutableLiveData<Boolean> isDarkMode = new MutableLiveData<>();
    public MutableLiveData<Boolean> isTablet = new MutableLiveData<>();
    public MutableLiveData<Boolean> isLowEnd = new MutableLiveData<>();
    public MutableLiveData<Boolean> isApi27OrLater = new MutableLiveData<>();

    public MutableLiveData<Long> lastUpdated = new MutableLiveData<>();

    public MutableLiveData<Boolean> isPlaying = new MutableLiveData<>();
    public MutableLiveData<String> title = new MutableLiveData<>();
    public MutableLiveData<String> artist = new MutableLiveData<>();
    public MutableLiveData<String> album = new MutableLiveData<>();
    public MutableLiveData<String> trackId = new MutableLiveData<>();
    public MutableLiveData<Bitmap> albumArt = new MutableLiveData<>();
    public MediatorLiveData<Drawable> albumArtDrawable = new MediatorLiveData<>();

    /**
     * The bitmap actually shown: the current album art, or a default when there is none or when
     * playback is paused without preserveStateAfterPause. It is recomputed only while something
     * observes it or albumArtDrawable.
     */
    public MediatorLiveData<Bitmap> playerArt = new MediatorLiveData<>();

    public MutableLiveData<String> version = new MutableLiveData<>("1.0.0.0 (3201)-PUB");

    public MutableLiveData<Float> noiseSpeedMin = new MutableLiveData<>();
    public MutableLiveData<Float> noiseSpeedMax = new MutableLiveData<>();

    @AutoInvoke
    public void brightnessOffsetToApply() {
        // A change in either input recomputes the offset from both current values; the mediator
        // listens to its sources only while it has an active observer.
        Runnable runnable = this::applyBrightnessOffset;

        effectiveBrightnessOffset.addSource(brightnessOffset, offset -> runOnFloatChange(runnable, offset));

        effectiveBrightnessOffset.addSource(wallpaperColorApi, b -> runOnBooleanChange(runnable, b));
    }

    /**
     * The value is ignored because the runnable reads the current LiveData values itself;
     * runOnFloatChange does the same.
     */
    private static void runOnBooleanChange(Runnable r, Boolean b) {
        r.run();
    }

    private static void runOnFloatChange(Runnable r, Float value) {
        r.run();
    }

    /**
     * Example: brightnessOffset 0.3 with wallpaperColorApi false gives 0.3, the same offset with
     * wallpaperColorApi true gives 0, and an unset offset counts as 0.
     */
    private void applyBrightnessOffset() {
        float offset = AppUtils.valueOrDefault(brightnessOffset, 0F);

        boolean wallpaperColorApiEnabled = AppUtils.valueOrDefault(wallpaperColorApi, false);

        // ignore user offset if wallpaper color API enabled
        effectiveBrightnessOffset.setValue(wallpaperColorApiEnabled ? 0F : offset);
    }

    /**
     * Field initializers run in textual order before the constructor body, so fields declared
     * below the methods that use them already exist when invokeAnnotatedMethods() runs.
     */
    public MutableLiveData<Float> brightnessOffset = new MutableLiveData<>();

    /**
     * Written only by applyBrightnessOffset().
     */
    public MediatorLiveData<Float> effectiveBrightnessOffset = new MediatorLiveData<>();

    private void onEngineOnlineChanged(Boolean online) {
        if (online) {
            refresh();
        }
    }

    @AutoInvoke
    public void engineOnline() {
        // observeForever keeps this observer active for the whole life of the view model and
        // delivers the current value at once.
        engineOnline.observeForever(online -> onEngineOnlineChanged(online));
    }

    /**
     * Each handler from here on ignores its value and stamps stateChangedAt with the current time;
     * that stamp is what triggers onSettingsChanged.
     */
    private void onLiveBeatsEnabledChanged(Boolean value) {
        stateChangedAt.setValue(new Date());
    }

    private void onLiveBeatsStrengthChanged(Float value) {
        stateChangedAt.setValue(new Date());
    }

    private void onDebugModeChanged(Boolean value) {
        stateChangedAt.setValue(new Date());
    }

    private void onWallpaperColorApiChanged(Boolean value) {
        stateChangedAt.setValue(new Date());
    }

    private void onGraphicsOverrideChanged(Boolean value) {
        stateChangedAt.setValue(new Date());
    }

    private void onPerformanceModeChanged(Boolean value) {
        stateChangedAt.setValue(new Date());
    }

    private void onNoiseScaleChanged(Float value) {
        stateChangedAt.setValue(new Date());
    }

    private void onPreserveStateChanged(Boolean value) {
        stateChangedAt.setValue(new Date());
    }

    private void onPreserveStateAfterRestartChanged(Boolean value) {
        stateChangedAt.setValue(new Date());
    }

    private void onPreserveStateAfterPauseChanged(Boolean value) {
        stateChangedAt.setValue(new Date());
    }

    private void onDefaultAlbumArtIdChanged(String value) {
        stateChangedAt.setValue(new Date());
    }

    private void onNoiseSpeedMinChanged(Float value) {
        stateChangedAt.setValue(new Date());
    }

    private void onNoiseSpeedMaxChanged(Float value) {
        stateChangedAt.setValue(new Date());
    }

    private void onBrightnessOffsetChanged(Float value) {
        stateChangedAt.setValue(new Date());
    }

    private void onInstallTimeChanged(Long value) {
        stateChangedAt.setValue(new Date());
    }

    private void onVersionCodeChanged(Integer value) {
        stateChangedAt.setValue(new Date());
    }

    private void onAppReviewRequestedChanged(Boolean value) {
        stateChangedAt.setValue(new Date());
    }

    private void onMusicAppChosenChanged(Boolean value) {
        stateChangedAt.setValue(new Date());
    }

    private void onMusicAppPackageChanged(String value) {
        stateChangedAt.setValue(new Date());
    }

    private void onSettingsChanged(Date date) {
        // While restore() fills the fields one by one, a save would write the defaults of the
        // fields not yet restored over their stored values.
        if (!restoring) save();
    }

    /**
     * True only for the duration of restore(). setValue delivers synchronously, so every source
     * callback fired during the restore sees the flag set.
     */
    private boolean restoring;

    /**
     * Stamps albumArtChangedAt, and so writes album.jpeg, only while preserveStateAfterRestart is
     * true. Turning the flag on later does not save the current art until albumArt changes again.
     */
    private void onAlbumArtBitmapChanged(Bitmap bitmap) {
        if (AppUtils.valueOrDefault(preserveStateAfterRestart, false)) {
            albumArtChangedAt.setValue(new Date());
        }
    }

    private void onAlbumArtChanged(Date date) {
        saveAlbumArt();
    }

    private static boolean matchesId(String id, CardInfo card) {
        return card.id.equals(id);
    }

    /**
     * Reads the current values rather than the triggering one, so any of the four sources gives
     * the same result for the same state. An unset isPlaying counts as not playing, and an unset
     * preserveStateAfterPause counts as preserving.
     */
    private void updatePlayerArt() {
        Bitmap albumArtBitmap = AppUtils.valueOrDefault(albumArt, null);

        boolean play = AppUtils.valueOrDefault(isPlaying, false);
        boolean preserveOnPause = AppUtils.valueOrDefault(preserveStateAfterPause, true);

        // Parsed as (!play && !preserveOnPause) || albumArtBitmap == null. Example: when paused
        // with preserveOnPause false, the default shows even though art exists; when playing with
        // no art, it also falls back; when paused with preserveOnPause true, the current art
        // stays.
        if (!play && !preserveOnPause || albumArtBitmap == null) {
            // determine default art
            String defaultAlbumArtId = AppUtils.valueOrDefault(this.defaultAlbumArtId, "monochrome");
            // Takes the first palette card whose id equals the chosen ID; if none matches or that
            // card has no bitmap, the album_monochrome mipmap is decoded instead.
            Optional<CardInfo> cardInfo = AlbumPaletteManager.getInstance().getAllPalette().stream()
                    .filter(card -> matchesId(defaultAlbumArtId, card))
                    .findFirst();

            if (cardInfo.isPresent() && cardInfo.get().hasBitmap()) {
                albumArtBitmap = cardInfo.get().getBitmap();
            } else {
                albumArtBitmap = BitmapFactory.decodeResource(DiffuseApplication.getInstance().getResources(), R.mipmap.album_monochrome);
            }
        }

        AppUtils.updateValue(playerArt, albumArtBitmap, false);

        AppUtils.logDebug("playingAlbumArt album " + albumArtBitmap + " play " + play + " preserveOnPause " + preserveOnPause);

        EventNotifier.notifyChanged();
    }

    @AutoInvoke
    public void needsSave() {
        // Each persisted setting is a source, so a change to any one of them leads to a save() of
        // all settings. A setting added to restore() and save() must also be added here, or its
        // changes are not written until some other setting changes.
        stateChangedAt.addSource(liveBeatsEnabled, value -> onLiveBeatsEnabledChanged(value));
        stateChangedAt.addSource(liveBeatsStrength, value -> onLiveBeatsStrengthChanged(value));
        stateChangedAt.addSource(debugMode, value -> onDebugModeChanged(value));
        stateChangedAt.addSource(wallpaperColorApi, value -> onWallpaperColorApiChanged(value));
        stateChangedAt.addSource(graphicsOverride, value -> onGraphicsOverrideChanged(value));
        stateChangedAt.addSource(performanceMode, value -> onPerformanceModeChanged(value));
        stateChangedAt.addSource(noiseScale, value -> onNoiseScaleChanged(value));
        stateChangedAt.addSource(preserveStateEnabled, value -> onPreserveStateChanged(value));
        stateChangedAt.addSource(preserveStateAfterRestart, value -> onPreserveStateAfterRestartChanged(value));
        stateChangedAt.addSource(preserveStateAfterPause, value -> onPreserveStateAfterPauseChanged(value));
        stateChangedAt.addSource(defaultAlbumArtId, value -> onDefaultAlbumArtIdChanged(value));
        stateChangedAt.addSource(noiseSpeedMin, value -> onNoiseSpeedMinChanged(value));
        stateChangedAt.addSource(noiseSpeedMax, value -> onNoiseSpeedMaxChanged(value));
        stateChangedAt.addSource(brightnessOffset, value -> onBrightnessOffsetChanged(value));
        stateChangedAt.addSource(recordedAppInstallTimeStamp, value -> onInstallTimeChanged(value));
        stateChangedAt.addSource(recordedAppVersionCode, value -> onVersionCodeChanged(value));
        stateChangedAt.addSource(appReviewRequested, value -> onAppReviewRequestedChanged(value));
        stateChangedAt.addSource(musicAppChosen, value -> onMusicAppChosenChanged(value));
        stateChangedAt.addSource(musicAppPackage, value -> onMusicAppPackageChanged(value));

        // observeForever keeps stateChangedAt permanently active, and that is what lets its
        // sources fire at all.
        stateChangedAt.observeForever(date -> onSettingsChanged(date));
    }

    @AutoInvoke
    public void needsSaveAlbumArt() {
        // albumArt is the only source; the observeForever below keeps this chain active.
        albumArtChangedAt.addSource(albumArt, bitmap -> onAlbumArtBitmapChanged(bitmap));

        albumArtChangedAt.observeForever(date -> onAlbumArtChanged(date));
    }

    @AutoInvoke
    public void playerTexture() {
        Runnable runnable = this::updatePlayerArt;

        // Each of the four handlers ignores its argument and calls updatePlayerArt().
        playerArt.addSource(albumArt, bitmap -> runOnBitmap(runnable, bitmap));
        playerArt.addSource(defaultAlbumArtId, id -> runOnString(runnable, id));
        playerArt.addSource(isPlaying, b -> runOnPlaying(runnable, b));
        playerArt.addSource(preserveStateAfterPause, b -> runOnPreserve(runnable, b));
    }

    private static void runOnBitmap(Runnable r, Bitmap bitmap) {
        r.run();
    }

    private static void runOnString(Runnable r, String value) {
        r.run();
    }

    private static void runOnPlaying(Runnable r, Boolean b) {
        r.run();
    }

    private static void runOnPreserve(Runnable r, Boolean b) {
        r.run();
    }

    /**
     * A null bitmap leaves the previous drawable in place.
     */
    private void onPlayerArtChanged(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }

        BitmapDrawable drawable = new BitmapDrawable(DiffuseApplication.getInstance().getResources(), bitmap);

        albumArtDrawable.setValue(drawable);
    }

    @AutoInvoke
    public void playlistAvailable() {
        // True exactly when the current album art is non-null; like the other mediators, it
        // updates only while it is observed.
        playlistAvailable.addSource(albumArt, bitmap -> playlistAvailable.setValue(bitmap != null));
    }

    @AutoInvoke
    public void playingAlbumArtDrawable() {
        // Observing albumArtDrawable also activates playerArt through this source, so the player
        // art is computed even when nothing observes playerArt directly.
        albumArtDrawable.addSource(playerArt, bitmap -> onPlayerArtChanged(bitmap));
    }

    /**
     * Every key that restore() reads and save() writes lives in this private preferences file.
     */
    private SharedPreferences getPreferences() {
        return DiffuseApplication.getInstance().getSharedPreferences("v0", Context.MODE_PRIVATE);
    }

    /**
     * Copies each stored setting into its LiveData. The defaults here must match those in save(),
     * or a value missing from storage would be restored as one default and saved as another. It
     * uses setValue, so it must run on the main thread.
     */
    private void restore() {
        AppUtils.logDebug("restore");

        SharedPreferences preferences = getPreferences();
        restoring = true;

        liveBeatsEnabled.setValue(preferences.getBoolean("enableLiveBeats", false));
        liveBeatsStrength.setValue(preferences.getFloat("liveBeatsStrength", 0.5F));
        debugMode.setValue(preferences.getBoolean("enableDebugMode", false));
        graphicsOverride.setValue(preferences.getBoolean("enableGraphicsOverride", true));

        wallpaperColorApi.setValue(preferences.getBoolean("enableWallpaperColorAPI", false));
        performanceMode.setValue(preferences.getBoolean("enablePerformanceMode", false));
        noiseScale.setValue(preferences.getFloat("noiseScale", 0.8F));

        preserveStateEnabled.setValue(preferences.getBoolean("enablePreserveState", true));
        preserveStateAfterRestart.setValue(preferences.getBoolean("preserveStateAfterRestart", false));
        preserveStateAfterPause.setValue(preferences.getBoolean("preserveStateAfterPause", false));

        defaultAlbumArtId.setValue(preferences.getString("defaultAlbumArtID", "monochrome"));

        noiseSpeedMin.setValue(preferences.getFloat("noiseSpeedMin", 0.05F));
        noiseSpeedMax.setValue(preferences.getFloat("noiseSpeedMax", 0.5F));

        brightnessOffset.setValue(preferences.getFloat("brightnessOffset", 0.0F));

        recordedAppVersionCode.setValue(preferences.getInt("recordedAppVersionCode", 0));
        // When no timestamp is stored, the current time is used.
        recordedAppInstallTimeStamp.setValue(preferences.getLong("recordedAppInstallTimeStamp", System.currentTimeMillis()));
        appReviewRequested.setValue(preferences.getBoolean("appReviewRequested", false));

        musicAppChosen.setValue(preferences.getBoolean("musicAppChosen", false));
        musicAppPackage.setValue(preferences.getString("musicAppPackage", null));
        // No save follows the restore, so restoring never rewrites the stored file.
        restoring = false;
    }

    /**
     * Does nothing until engineOnline is true. Art already in memory is kept. Otherwise album.jpeg
     * is read only if the stored preserveStateAfterRestart flag is set; the flag is read from
     * preferences directly, and restore() has just copied the same value into LiveData.
     */
    private void restoreAlbumArt() {
        boolean online = AppUtils.valueOrDefault(engineOnline, false);

        AppUtils.logDebug("restoreAlbumArt engineOnline " + online);

        SharedPreferences preferences = getPreferences();

        if (online) {
            Bitmap bitmap = AppUtils.valueOrDefault(albumArt, null);

            if (bitmap == null && preferences.getBoolean("preserveStateAfterRestart", false)) {
                AppUtils.logDebug("load local save");

                bitmap = AppUtils.readBitmap(AppUtils.getAlbumDirectory(), "album.jpeg");
            }

            if (bitmap != null) {
                // postValue delivers on the main thread later, so albumArt observers and the
                // playerArt chain see the new art only after this call returns.
                albumArt.postValue(bitmap);
            } else {
                AppUtils.showMessage("bitmap null", false);
            }
        }
    }

    /**
     * Writes every setting at once, using the same defaults as restore() for unset values.
     */
    private void save() {
        AppUtils.logDebug("save");

        SharedPreferences.Editor editor = getPreferences().edit();

        editor.putBoolean("enableLiveBeats", AppUtils.valueOrDefault(liveBeatsEnabled, false));
        editor.putFloat("liveBeatsStrength", AppUtils.valueOrDefault(liveBeatsStrength, 0.5F));

        editor.putBoolean("enableDebugMode", AppUtils.valueOrDefault(debugMode, false));
        editor.putBoolean("enableGraphicsOverride", AppUtils.valueOrDefault(graphicsOverride, true));

        editor.putBoolean("enablePerformanceMode", AppUtils.valueOrDefault(performanceMode, false));

        editor.putBoolean("enableWallpaperColorAPI", AppUtils.valueOrDefault(wallpaperColorApi, false));
        editor.putFloat("noiseScale", AppUtils.valueOrDefault(noiseScale, 0.8F));

        editor.putBoolean("enablePreserveState", AppUtils.valueOrDefault(preserveStateEnabled, true));
        editor.putBoolean("preserveStateAfterPause", AppUtils.valueOrDefault(preserveStateAfterPause, false));
        editor.putBoolean("preserveStateAfterRestart", AppUtils.valueOrDefault(preserveStateAfterRestart, false));

        editor.putString("defaultAlbumArtID", AppUtils.valueOrDefault(defaultAlbumArtId, "monochrome"));

        editor.putFloat("noiseSpeedMin", AppUtils.valueOrDefault(noiseSpeedMin, 0.05F));
        editor.putFloat("noiseSpeedMax", AppUtils.valueOrDefault(noiseSpeedMax, 0.5F));

        editor.putFloat("brightnessOffset", AppUtils.valueOrDefault(brightnessOffset, 0F));

        editor.putInt("recordedAppVersionCode", AppUtils.valueOrDefault(recordedAppVersionCode, 0));
        editor.putLong("recordedAppInstallTimeStamp", AppUtils.valueOrDefault(recordedAppInstallTimeStamp, System.currentTimeMillis()));
        editor.putBoolean("appReviewRequested", AppUtils.valueOrDefault(appReviewRequested, false));

        editor.putBoolean("musicAppChosen", AppUtils.valueOrDefault(musicAppChosen, false));
        editor.putString("musicAppPackage", AppUtils.valueOrDefault(musicAppPackage, null));

        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // without reporting whether the write succeeded.
        editor.apply();
    }

    private void saveAlbumArt() {
        AppUtils.logDebug("saveAlbumArt");

        boolean preserveStateAfterRestart = AppUtils.valueOrDefault(this.preserveStateAfterRestart, false);

        // The flag is checked again because this reads the values current at save time; null art
        // writes nothing, so any older album.jpeg stays.
        if (preserveStateAfterRestart && albumArt.getValue() != null) {
            AppUtils.logDebug("playingAlbumArt " + albumArt.getValue() + " saving to album.jpeg");

            AppUtils.writeBitmap(AppUtils.getAlbumDirectory(), "album.jpeg", albumArt.getValue());
        }
    }

    public MutableLiveData<Boolean> liveBeatsEnabled = new MutableLiveData<>();
    public MutableLiveData<Float> liveBeatsStrength = new MutableLiveData<>();

    public MutableLiveData<Boolean> debugMode = new MutableLiveData<>();

    public MutableLiveData<Boolean> preserveStateEnabled = new MutableLiveData<>();
    public MutableLiveData<Boolean> preserveStateAfterRestart = new MutableLiveData<>();
    public MutableLiveData<Boolean> preserveStateAfterPause = new MutableLiveData<>();

    public MutableLiveData<String> defaultAlbumArtId = new MutableLiveData<>();

    public MutableLiveData<Boolean> wallpaperColorApi = new MutableLiveData<>();
    public MutableLiveData<Boolean> graphicsOverride = new MutableLiveData<>();
    public MutableLiveData<Boolean> performanceMode = new MutableLiveData<>();
    public MutableLiveData<Float> noiseScale = new MutableLiveData<>();

    private MediatorLiveData<Date> albumArtChangedAt = new MediatorLiveData<>();

    /**
     * The Date is never read; setting a new one is only what wakes the observer.
     */
    private MediatorLiveData<Date> stateChangedAt = new MediatorLiveData<>();

    public MutableLiveData<Long> playbackPosition = new MutableLiveData<>();
    public MutableLiveData<String> mediaPackageName = new MutableLiveData<>();

    public MutableLiveData<Boolean> audioPermissionGranted = new MutableLiveData<>();
    public MutableLiveData<Boolean> notificationListenerEnabled = new MutableLiveData<>();
    public MutableLiveData<Boolean> wallpaperSet = new MutableLiveData<>();

    public MutableLiveData<Boolean> musicAppChosen = new MutableLiveData<>();
    public MutableLiveData<String> musicAppPackage = new MutableLiveData<>();

    public MediatorLiveData<Boolean> playlistAvailable = new MediatorLiveData<>();

    /**
     * Runs from the constructor and again each time engineOnline turns true, so device facts,
     * permission state and settings are read afresh at those points. It uses setValue, so it must
     * run on the main thread.
     */
    public void refresh() {
        AppUtils.logDebug("refresh");

        isDarkMode.setValue(AppUtils.isDarkMode(DiffuseApplication.getInstance()));
        isTablet.setValue(AppUtils.isTablet(DiffuseApplication.getInstance()));
        isLowEnd.setValue(AppUtils.isLowEnd(DiffuseApplication.getInstance()));
        // O_MR1 is API level 27.
        isApi27OrLater.setValue(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1);

        Context context = DiffuseApplication.getInstance();
        audioPermissionGranted.setValue(AppUtils.hasAudioPermissions(context));
        // True when this app's package is among the packages with an enabled notification
        // listener.
        notificationListenerEnabled.setValue(NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName()));
        WallpaperInfo wallpaperInfo = WallpaperManager.getInstance(context).getWallpaperInfo();
        // getWallpaperInfo returns null for a static image wallpaper, so this is true only when
        // the current live wallpaper belongs to this package.
        wallpaperSet.setValue(wallpaperInfo != null && context.getPackageName().equals(wallpaperInfo.getPackageName()));

        // restore() runs before restoreAlbumArt(), which reads the preserveStateAfterRestart
        // preference on its own.
        restore();

        restoreAlbumArt();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    public void setLiveBeatsStrength(float strength) {
        liveBeatsStrength.setValue(strength);
    }

    public void setNoiseScale(float scale) {
        noiseScale.setValue(scale);
    }

    /**
     * Example: a first run with no stored code reads 0, which differs from 3201, so the code
     * becomes 3201, the install timestamp is reset to now and appReviewRequested is set to false.
     * A later run with 3201 stored changes nothing. All three values are sources of
     * stateChangedAt, so changes to their LiveData values are saved.
     */
    public void checkVersion() {
        Integer oldVersionCode = AppUtils.valueOrDefault(recordedAppVersionCode, 0);
        String oldVersion = String.valueOf(oldVersionCode);

        Integer newVersionCode = 3201;

        AppUtils.logDebug("oldVersion " + oldVersion + " newVersion " + newVersionCode);

        if (!oldVersionCode.equals(newVersionCode)) {
            // version code has changed

            AppUtils.updateValue(recordedAppVersionCode, newVersionCode, false);

            AppUtils.updateValue(recordedAppInstallTimeStamp, System.currentTimeMillis(), false);

            AppUtils.updateValue(appReviewRequested, false, false);
        }
    }

    /**
     * checkVersion() must follow refresh(), because refresh() loads the stored version code it
     * compares against; run first, it would read an unset value as 0.
     */
    public PlayerViewModel() {
        invokeAnnotatedMethods();

        refresh();

        checkVersion();
    }
}
