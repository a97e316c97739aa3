/*
 * Derives the setup screen's visibility flags and progress text from app-wide LiveData held by the
 * ViewModel that ViewModelHolder returns. Each AutoInvoke method, run from the constructor, adds
 * one source to one mediator, and a private update method turns the source value into the derived
 * value. setupPanelVisible is derived in turn from the three "needed" flags. Mediators forward
 * values only while they are observed, so a flag stays unset until the UI observes it.
 */
package com.raldefen.lwp.diffuse.viewModel;

import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import annotations.AutoInvoke;

import utils.AppUtils;

import com.raldefen.lwp.diffuse.manager.ViewModelHolder;

public class SetupViewModel extends AnnotatedViewModel {

    public MediatorLiveData<Boolean> liveBeatsEnabled;
    public MediatorLiveData<Boolean> wallpaperSetupNeeded;
    public MediatorLiveData<Boolean> notificationSetupNeeded;
    public MediatorLiveData<Boolean> audioPermissionNeeded;
    public MediatorLiveData<Boolean> setupPanelVisible;

    public MediatorLiveData<Boolean> playingTitleVisible;
    public MediatorLiveData<Boolean> playingTextVisible;
    public MediatorLiveData<Boolean> playingSubTextVisible;
    public MediatorLiveData<Boolean> albumArtVisible;

    public MediatorLiveData<String> playingProgressText;

    /**
     * Set once from the running SDK level and never changed.
     */
    public MutableLiveData<Boolean> oreoOrLater =
            new MutableLiveData<>(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);

    public SetupViewModel() {
        liveBeatsEnabled = new MediatorLiveData<>();
        wallpaperSetupNeeded =  new MediatorLiveData<>();
        notificationSetupNeeded = new MediatorLiveData<>();
        audioPermissionNeeded =  new MediatorLiveData<>();
        setupPanelVisible = new MediatorLiveData<>();

        playingTitleVisible = new MediatorLiveData<>();
        playingTextVisible = new MediatorLiveData<>();
        playingSubTextVisible = new MediatorLiveData<>();
        albumArtVisible = new MediatorLiveData<>();

        playingProgressText = new MediatorLiveData<>();

        // Mediators must exist before this call, because each AutoInvoke method calls addSource on
        // them.
        invokeAnnotatedMethods();
    }

    private void updateLiveBeatsCheckBox(Boolean enabled) {
        liveBeatsEnabled.setValue(enabled);
    }

    /**
     * Ignores its argument and reads playbackPosition again, treating an unset value as 0.
     */
    private void updatePlayingProgress(Long value) {
        long currentValue = AppUtils.valueOrDefault(ViewModelHolder.INSTANCE.getViewModel().playbackPosition, 0L);
        playingProgressText.setValue(AppUtils.formatDuration(currentValue));
    }

    private void updateAudioPermissionButton(Boolean hasPermission) {
        // Inverts the grant: the button shows while permission is missing.
        audioPermissionNeeded.setValue(!hasPermission);
    }

    private void updateAlbumArt(Drawable value) {
        albumArtVisible.setValue(value != null);
    }

    private void updatePlayingSubText(String value) {
        // A null or empty string hides the line; the same rule applies to the text and title
        // below.
        playingSubTextVisible.setValue(value != null && value.length() > 0);
    }

    private void updatePlayingText(String value) {
        playingTextVisible.setValue(value != null && value.length() > 0);
    }

    private void updatePlayingTitle(String value) {
        playingTitleVisible.setValue(value != null && value.length() > 0);
    }

    private void updateSetNotificationButton(Boolean enabled) {
        notificationSetupNeeded.setValue(!enabled);
    }

    private void updateSetWallpaperButton(Boolean enabled) {
        wallpaperSetupNeeded.setValue(!enabled);
    }

    /**
     * Ignores its argument and recomputes from all three flags, treating unset ones as false:
     * wallpaper false, notification true and audio unset give a visible panel.
     */
    private void updateSetupPanel(Boolean value) {
        boolean wallpaperNeeded = AppUtils.valueOrDefault(wallpaperSetupNeeded, false);
        boolean notificationNeeded = AppUtils.valueOrDefault(notificationSetupNeeded, false);
        boolean audioPermissionMissing = AppUtils.valueOrDefault(audioPermissionNeeded, false);
        setupPanelVisible.setValue(wallpaperNeeded || notificationNeeded || audioPermissionMissing);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    @AutoInvoke
    public void enableLiveBeatsCheckBox() {
        // The checkbox mirrors whether audio permission is granted.
        liveBeatsEnabled.addSource(ViewModelHolder.INSTANCE.getViewModel().audioPermissionGranted, this::updateLiveBeatsCheckBox);
    }

    @AutoInvoke
    public void playingProgressReadable() {
        // Progress text updates on each new playback position.
        playingProgressText.addSource(ViewModelHolder.INSTANCE.getViewModel().playbackPosition, this::updatePlayingProgress);
    }

    @AutoInvoke
    public void showAudioPermissionButton() {
        audioPermissionNeeded.addSource(ViewModelHolder.INSTANCE.getViewModel().audioPermissionGranted, this::updateAudioPermissionButton);
    }

    @AutoInvoke
    public void showPlayingAlbumArt() {
        // Album art shows only while a drawable is set.
        albumArtVisible.addSource(ViewModelHolder.INSTANCE.getViewModel().albumArtDrawable, this::updateAlbumArt);
    }

    @AutoInvoke
    public void showPlayingSubText() {
        // Sub text follows the album, the text follows the artist and the title follows the title.
        playingSubTextVisible.addSource(ViewModelHolder.INSTANCE.getViewModel().album, this::updatePlayingSubText);
    }

    @AutoInvoke
    public void showPlayingText() {
        playingTextVisible.addSource(ViewModelHolder.INSTANCE.getViewModel().artist, this::updatePlayingText);
    }

    @AutoInvoke
    public void showPlayingTitle() {
        playingTitleVisible.addSource(ViewModelHolder.INSTANCE.getViewModel().title, this::updatePlayingTitle);
    }

    @AutoInvoke
    public void showSetNotificationButton() {
        // The button shows while the notification listener is disabled.
        notificationSetupNeeded.addSource(ViewModelHolder.INSTANCE.getViewModel().notificationListenerEnabled, this::updateSetNotificationButton);
    }

    @AutoInvoke
    public void showSetWallpaperButton() {
        // The button shows while the wallpaper is not set.
        wallpaperSetupNeeded.addSource(ViewModelHolder.INSTANCE.getViewModel().wallpaperSet, this::updateSetWallpaperButton);
    }

    @AutoInvoke
    public void showSetupPanel() {
        // One observer serves all three sources, since it recomputes from every flag whichever one
        // changed.
        Observer<Boolean> observer = this::updateSetupPanel;
        setupPanelVisible.addSource(wallpaperSetupNeeded, observer);
        setupPanelVisible.addSource(notificationSetupNeeded, observer);
        setupPanelVisible.addSource(audioPermissionNeeded, observer);
    }
}
