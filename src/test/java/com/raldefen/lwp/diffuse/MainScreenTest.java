/*
 * Drives LiveWallpaperActivity under Robolectric by clicking its views, then checks the shared
 * PlayerViewModel, the toasts shown, the intents started and the saved preferences. Each test
 * builds a new activity in start() and tears it down in finish(). The view model comes from the
 * process-wide ViewModelHolder, so tests read its current value first and assert relative to it
 * instead of assuming defaults. Every click is followed by idling the main looper, so posted work
 * and LiveData observers have run before anything is asserted.
 */
package com.raldefen.lwp.diffuse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.android.material.slider.Slider;
import com.raldefen.lwp.diffuse.activity.LiveWallpaperActivity;
import com.raldefen.lwp.diffuse.manager.ReviewLauncher;
import com.raldefen.lwp.diffuse.manager.ViewModelHolder;
import com.raldefen.lwp.diffuse.service.LiveWallpaperService;
import com.raldefen.lwp.diffuse.viewModel.PlayerViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationListenerService;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import testsupport.FileProviderCache;
import views.TranslationPromptView;

/** The launcher's main screen, driven through its views as a user would. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private ActivityController<LiveWallpaperActivity> controller;
    private LiveWallpaperActivity activity;
    private PlayerViewModel vm;

    @Before
    public void start() {
        FileProviderCache.clear();
        controller = Robolectric.buildActivity(LiveWallpaperActivity.class).setup();
        activity = controller.get();
        // The same instance serves every test in the process, so values set by one test are still
        // there in the next.
        vm = ViewModelHolder.INSTANCE.getViewModel();
        idle();
    }

    @After
    public void finish() {
        controller.pause().stop().destroy();
    }

    private static void idle() {
        // Runs everything queued on the paused main looper, such as LiveData dispatches and posted
        // runnables. Without this, view visibility and toasts would lag behind the view model.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }

    private Intent nextStarted() {
        // Each call consumes one recorded intent and returns null once none are left.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsTheVersionAsCardTitle() {
        assertEquals(vm.version.getValue(), ((TextView) view(R.id.playlist_title)).getText().toString());
        assertTrue(view(R.id.share_button).isShown());
    }

    @Test
    public void sixQuickTapsOnTheTitleFlipDebugMode() throws InterruptedException {
        // Boolean.TRUE.equals reads a null value as false.
        boolean debug = Boolean.TRUE.equals(vm.debugMode.getValue());
        click(R.id.playlist_title);
        // A single tap shows no toast yet.
        assertNull(ShadowToast.getTextOfLatestToast());
        click(R.id.playlist_title);
        // Two taps now fall out of the two-second span: the next window of six holds four recent taps.
        Thread.sleep(2100);
        for (int i = 0; i < 4; i++) {
            click(R.id.playlist_title);
        }
        // Four taps now count within the span of six. The toast carries 2, the number of taps
        // still missing, and the mode has not changed yet.
        assertEquals(activity.getString(R.string.debug_mode_v_in_s_clicks,
                activity.getString(debug ? R.string.disable : R.string.enable), 2L), ShadowToast.getTextOfLatestToast());
        assertEquals(debug, Boolean.TRUE.equals(vm.debugMode.getValue()));
        // The fifth and sixth counted taps flip the mode, and the toast names the new state.
        click(R.id.playlist_title);
        click(R.id.playlist_title);
        assertEquals(!debug, vm.debugMode.getValue());
        assertEquals(activity.getString(R.string.debug_mode_now_ed,
                activity.getString(!debug ? R.string.enabled : R.string.disabled)), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void performanceButtonFlipsPerformanceMode() {
        boolean performance = Boolean.TRUE.equals(vm.performanceMode.getValue());
        click(R.id.performance_mode_button);
        // One click flips the mode, and the toast text is chosen by the state it flipped to.
        assertEquals(!performance, vm.performanceMode.getValue());
        assertEquals(activity.getString(!performance ? R.string.toast_performance_mode_enabled
                : R.string.toast_performance_mode_disabled), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setupPanelFollowsTheViewModelAndItsButtonsStartTheirSteps() {
        vm.wallpaperSet.setValue(false);
        // Notification access is already granted, so only its button is hidden. The panel stays
        // visible while the wallpaper and audio steps remain.
        vm.notificationListenerEnabled.setValue(true);
        vm.audioPermissionGranted.setValue(false);
        idle();
        assertTrue(view(R.id.setup_panel).isShown());
        assertTrue(view(R.id.set_wallpaper_button).isShown());
        assertEquals(View.GONE, view(R.id.notification_access_button).getVisibility());
        assertTrue(view(R.id.audio_permission_button).isShown());

        click(R.id.set_wallpaper_button);
        Intent chooser = nextStarted();
        // The button starts the system live-wallpaper changer with LiveWallpaperService
        // preselected as the component extra.
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(activity, LiveWallpaperService.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // performClick fires the listener even though the button is GONE, so its settings intent
        // can still be checked.
        click(R.id.notification_access_button);
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", nextStarted().getAction());

        click(R.id.audio_permission_button);
        // The permission request is recorded by the shadow instead of being shown.
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.RECORD_AUDIO));

        vm.wallpaperSet.setValue(true);
        vm.notificationListenerEnabled.setValue(true);
        vm.audioPermissionGranted.setValue(true);
        idle();
        // Once all three steps are done, the whole panel is GONE.
        assertEquals(View.GONE, view(R.id.setup_panel).getVisibility());
    }

    @Test
    public void aSwitchAndASliderChangeTheirSettingAndItIsSaved() {
        boolean debug = Boolean.TRUE.equals(vm.debugMode.getValue());
        click(R.id.debug_switch);
        assertEquals(!debug, vm.debugMode.getValue());
        ((Slider) view(R.id.noise_scale_slider)).setValue(1.25F);
        idle();
        assertEquals(1.25F, vm.noiseScale.getValue(), 0F);
        Context app = RuntimeEnvironment.getApplication();
        // Both settings are written to the "v0" preferences file. The default given to getBoolean
        // is debug, and the expected value is !debug, so a key that was never written fails this
        // check; the float default 0 likewise differs from 1.25.
        assertEquals(!debug, app.getSharedPreferences("v0", Context.MODE_PRIVATE).getBoolean("enableDebugMode", debug));
        assertEquals(1.25F, app.getSharedPreferences("v0", Context.MODE_PRIVATE).getFloat("noiseScale", 0F), 0F);
        // The view follows a change made elsewhere.
        vm.debugMode.setValue(debug);
        idle();
        // The switch is bound both ways: it follows the view model as well as writing to it.
        assertEquals(debug, ((CompoundButton) view(R.id.debug_switch)).isChecked());
    }

    @Test
    public void sendLogsWritesTheFileAndOffersItsContentUri() throws IOException {
        click(R.id.send_logs_button);
        // The log is written into the cache directory under the file name from
        // local_adb_log_file_name.
        File file = new File(activity.getCacheDir(), activity.getString(R.string.local_adb_log_file_name));
        // the crash keys the application recorded at start are in the log
        assertTrue(new String(Files.readAllBytes(file.toPath())).contains("Build.MODEL = " + Build.MODEL));
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The file is offered as a content URI under the app's FileProvider authority, not as a
        // file path.
        assertEquals(activity.getString(R.string.file_provider_authority), uri.getAuthority());
    }

    @Test
    public void linksStartViewIntents() {
        click(R.id.author_store_button);
        assertView(R.string.url_author_store, nextStarted());
        click(R.id.troubleshoot_button);
        assertView(R.string.url_troubleshoot, nextStarted());
        click(R.id.translate_button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        TranslationPromptView prompt = findPrompt(dialog.getWindow().getDecorView());
        // Child 1 of TranslationPromptView is its MaterialButton, since the constructor adds the
        // text first and the button second.
        prompt.getChildAt(1).performClick();
        assertView(R.string.crowdin_url, nextStarted());

        // The shadow's rebind count is static and outlives earlier tests, so it is compared
        // against the count read before the click.
        int rebinds = ShadowNotificationListenerService.getRebindRequestCount();
        click(R.id.restart_listener_button);
        assertEquals(rebinds + 1, ShadowNotificationListenerService.getRebindRequestCount());
        assertEquals(activity.getString(R.string.label_done_restart_notification_listener),
                ShadowToast.getTextOfLatestToast());
    }

    private void assertView(int url, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(activity.getString(url), intent.getDataString());
    }

    /**
     * Depth-first search of the dialog's view tree. It returns the first match, or null when none
     * is found.
     */
    private static TranslationPromptView findPrompt(View view) {
        if (view instanceof TranslationPromptView) {
            return (TranslationPromptView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TranslationPromptView found = findPrompt(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void launchReviewMarksItRequestedAndThanks() {
        vm.appReviewRequested.setValue(false);
        ReviewLauncher.getInstance().launchReview(activity);
        idle();
        // launchReview sets appReviewRequested to true and shows the thanks toast.
        assertEquals(true, vm.appReviewRequested.getValue());
        assertEquals("Thank You!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reviewIsNotOfferedWithinAWeekOfInstallNorOnceAsked() {
        int toasts = ShadowToast.shownToastCount();
        vm.appReviewRequested.setValue(false);
        // An install time of now makes considerLaunchReview leave the flag false.
        vm.recordedAppInstallTimeStamp.setValue(System.currentTimeMillis());
        ReviewLauncher.getInstance().considerLaunchReview(activity);
        assertEquals(false, vm.appReviewRequested.getValue());

        vm.appReviewRequested.setValue(true);
        // Even with install time 0, an already-set flag stops it; the unchanged toast count shows
        // nothing was shown in either case.
        vm.recordedAppInstallTimeStamp.setValue(0L);
        ReviewLauncher.getInstance().considerLaunchReview(activity);
        idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
