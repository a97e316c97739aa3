/*
 * Main screen of the wallpaper app. Its public onXxx methods are click handlers reached through
 * the data-bound layout. Each one either starts another screen or system page, or changes state on
 * the shared view model from ViewModelHolder. onCreateView binds the layout to this fragment, to
 * that shared model and to a fragment-scoped SetupViewModel, and onResume then refreshes the
 * shared model. Refresh clicks feed an RxJava subject whose sliding windows decide a hidden debug
 * toggle. Sharing chains a style dialog, an asynchronous screenshot from WallpaperController and
 * an AlbumShareTask, and audio permissions go through EasyPermissions.
 */
package com.raldefen.lwp.diffuse.fragment;

import android.Manifest;
import android.animation.LayoutTransition;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import databinding.LayoutMainFragmentBinding;
import app.share.AlbumShareTask;

import com.raldefen.lwp.diffuse.R;
import com.raldefen.lwp.diffuse.activity.FeedbackActivity;
import com.raldefen.lwp.diffuse.activity.LaunchMusicAppsActivity;
import com.raldefen.lwp.diffuse.activity.ScreenRecordActivity;
import com.raldefen.lwp.diffuse.activity.SelectDefaultPaletteActivity;
import com.raldefen.lwp.diffuse.application.DiffuseApplication;
import com.raldefen.lwp.diffuse.manager.WallpaperController;
import com.raldefen.lwp.diffuse.manager.ToastManager;
import com.raldefen.lwp.diffuse.manager.ViewModelHolder;
import com.raldefen.lwp.diffuse.service.LiveWallpaperService;
import com.raldefen.lwp.diffuse.service.NotificationPeekService;
import com.raldefen.lwp.diffuse.viewModel.SetupViewModel;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import io.reactivex.rxjava3.subjects.PublishSubject;

import views.ThemeViewModel;
import views.TranslationPromptView;

import utils.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import io.reactivex.rxjava3.disposables.Disposable;

import pub.devrel.easypermissions.AfterPermissionGranted;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class MainFragment extends Fragment {
    private final Disposable clickSubscription;
    /**
     * Receives one Date per refresh click. Its subscriber is built in the constructor, so clicks
     * are counted from the first one.
     */
    private final PublishSubject<Date> clickSubject = PublishSubject.create();

    public MainFragment() {
        // Clicks are grouped in sliding windows of six; a placeholder list of old dates is emitted first.
        clickSubscription = clickSubject.buffer(6, 1)
                .startWithArray(IntStream.rangeClosed(1, 5)
                        .mapToObj(MainFragment::createDate)
                        .collect(Collectors.toList()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    // If this throws, the exception goes to AppUtils.logException. As with any
                    // RxJava lambda subscriber, that also ends the subscription, so later clicks
                    // are no longer counted.
                    onDebugClicksCollected(list);
                }, AppUtils::logException);
    }

    /**
     * Set in onCreateView. onResume reads it, so the view must exist first.
     */
    private LayoutMainFragmentBinding binding;
    /**
     * Scoped to this fragment through ViewModelProvider, unlike the shared view model from
     * ViewModelHolder.
     */
    private SetupViewModel viewModel;

    /**
     * Tags the recording intent with useMic true. dialog and which are unused and only match the
     * dialog listener signature.
     */
    private void launchWithMic(Intent intent, DialogInterface dialog, int which) {
        intent.putExtra("useMic", true);
        startActivity(intent);
    }

    /**
     * Same as launchWithMic, but sets useMic false for device audio.
     */
    private void launchWithoutMic(Intent intent, DialogInterface dialog, int which) {
        intent.putExtra("useMic", false);
        startActivity(intent);
    }

    /**
     * Multiplies by 2000 ms, so createDate(3) is 6000 ms after the epoch, and the placeholder
     * dates 1 to 5 lie exactly two seconds apart.
     */
    private static Date createDate(int offsetSeconds) {
        return new Date(offsetSeconds * 1000L * 2);
    }

    /**
     * The comparison is strict, so clicks exactly 2000 ms apart fall outside one session. A
     * negative difference, where b is after a, also passes.
     */
    private static boolean isWithinTwoSeconds(Date a, Date b) {
        return a.getTime() - b.getTime() < (1000L * 2);
    }

    /**
     * The last date in the window is the newest click, and it always counts itself. Six clicks 300
     * ms apart span 1500 ms, so all six count and debug mode flips. A lone recent click gives a
     * count of one and shows nothing.
     */
    private void onDebugClicksCollected(List<Date> clicks) throws Throwable {
        Date latestClick = clicks.get(clicks.size() - 1);
        long sameSession = clicks.stream()
                .filter((Date click) -> isWithinTwoSeconds(latestClick, click))
                .count();
        ViewModelHolder viewModelHolder = ViewModelHolder.INSTANCE;
        // Falls back to false when no debug value is set, so the first completed toggle enables
        // it.
        Boolean debug = AppUtils.valueOrDefault(viewModelHolder.getViewModel().debugMode, false);
        if (sameSession == 6L) {
            ToastManager.getInstance().update(String.format(
                    getString(R.string.debug_mode_now_ed),
                    getString(!debug ? R.string.enabled : R.string.disabled)));
            AppUtils.updateValue(viewModelHolder.getViewModel().debugMode, !debug, false);
        } else if (sameSession > 1L) {
            // Shows how many clicks remain: if the first two clicks in the window are 2500 ms
            // older than the latest, four count and the toast says 2.
            ToastManager.getInstance().update(String.format(
                    getString(R.string.debug_mode_v_in_s_clicks),
                    getString(debug ? R.string.disable : R.string.enable),
                    6L - sameSession));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets EasyPermissions handle denials and call the @AfterPermissionGranted(1)
        // method once request code 1 is granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // LayoutTransition leaves CHANGING animations off by default. This line needs
        // contentLayout to have a LayoutTransition, because getLayoutTransition returns null
        // otherwise.
        binding.contentLayout.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
        // Runs on every return to this screen, including after the system pages this fragment
        // opens.
        ViewModelHolder.INSTANCE.getViewModel().refresh();
    }

    public boolean onEnableNotificationAccess(View view) {
        Toast.makeText(view.getContext(), R.string.toast_enable_diffuse_access_notification, Toast.LENGTH_SHORT).show();
        // The listener component string, package/class name, is passed both as a plain extra and
        // inside a bundle under :settings:show_fragment_args. The Settings app can use these keys
        // to point at this app's entry.
        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        final String listenerComponent = DiffuseApplication.getInstance().getPackageName() + "/" + NotificationPeekService.class.getName();
        final Bundle bundle = new Bundle();
        bundle.putString(":settings:fragment_args_key", listenerComponent);
        try {
            intent.putExtra(":settings:fragment_args_key", listenerComponent);
            intent.putExtra(":settings:show_fragment_args", bundle);
            startActivity(intent);
        } catch (Exception e) {
            AppUtils.logException(e);
            // The second attempt reuses the same intent. False is returned only when both starts
            // throw.
            try {
                startActivity(intent);
            } catch (Exception e2) {
                AppUtils.logException(e2);
                return false;
            }
        }
        return true;
    }

    public void onRecordClicked(View view) {
        Intent intent = new Intent(view.getContext(), ScreenRecordActivity.class);
        new MaterialAlertDialogBuilder(view.getContext())
                .setTitle(R.string.label_choose_audio_source_for_recording)
                .setMessage(R.string.label_choose_audio_source_for_recording_desc)
                .setPositiveButton(R.string.label_mic_audio, (dialog, which) -> launchWithMic(intent, dialog, which))
                .setNegativeButton(R.string.label_device_audio, (dialog, which) -> launchWithoutMic(intent, dialog, which))
                .show();
    }

    public void onSendLogClicked(View view) {
        // Logs go to a cache file that is overwritten each time, and are shared through
        // FileProvider. The file must lie under a path the provider declares for this authority,
        // or getUriForFile throws and the catch shows the error toast.
        String logs = AppUtils.collectLogs(view.getContext());
        File file = new File(DiffuseApplication.getInstance().getCacheDir(),
                DiffuseApplication.getInstance().getString(R.string.local_adb_log_file_name));
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file, false);
            PrintStream printStream = new PrintStream(fileOutputStream);
            printStream.println(logs);
            printStream.close();
            fileOutputStream.flush();
            fileOutputStream.close();
            Uri uri = FileProvider.getUriForFile(
                    DiffuseApplication.getInstance(),
                    DiffuseApplication.getInstance().getString(R.string.file_provider_authority),
                    file);
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("text/plain");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.support_email)});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.label_diffuse_logs));
            emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.label_send_log_notice));
            emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
            // Without this grant the receiving mail app could not read the content URI.
            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(emailIntent, getString(R.string.send_support_email)));
            ToastManager.getInstance().show(getString(R.string.select_email_client_send_log), false);
        } catch (Exception e) {
            AppUtils.logException(e);
            ToastManager.getInstance().show(getString(R.string.label_error_getting_logs), true);
        }
    }

    public void onRefreshClicked(View view) {
        // The timestamp is taken here, at click time. onDebugClicksCollected compares these times,
        // not the times of delivery.
        clickSubject.onNext(new Date());
    }

    public void onTranslateClicked(View view) {
        // The callback opens the translation site. If starting it fails, for example because no
        // browser is present, the error is only logged.
        TranslationPromptView promptView = new TranslationPromptView(view.getContext(), new TranslationPromptView.Callback() {
            @Override
            public void onTranslate() {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.crowdin_url)));
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                } catch (Exception e) {
                    AppUtils.logException(e);
                }
            }
        });

        // The dialog has no buttons, so the prompt view is its whole content.
        new MaterialAlertDialogBuilder(view.getContext())
                .setView(promptView)
                .create()
                .show();
    }

    public void onPaletteClicked(View view) {
        Activity activity = requireActivity();
        Intent intent = new Intent(activity, SelectDefaultPaletteActivity.class);
        activity.startActivity(intent);
    }

    public void onFeedbackClicked(View view) {
        Activity activity = requireActivity();
        Intent intent = new Intent(activity, FeedbackActivity.class);
        activity.startActivity(intent);
    }

    public void onOpenMusicApp(View view) {
        try {
            ViewModelHolder viewModelHolder = ViewModelHolder.INSTANCE;
            // With a saved choice, the stored package is launched directly. Otherwise
            // LaunchMusicAppsActivity opens so one can be picked.
            boolean musicAppChosen = AppUtils.valueOrDefault(viewModelHolder.getViewModel().musicAppChosen, false);
            PackageManager packageManager = DiffuseApplication.getInstance().getPackageManager();
            if (musicAppChosen) {
                String packageName = viewModelHolder.getViewModel().musicAppPackage.getValue();
                // A missing package, a missing launch intent or an intent that nothing resolves
                // makes the tap do nothing.
                if (packageName == null) return;
                Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
                if (launchIntent == null || launchIntent.resolveActivity(packageManager) == null)
                    return;
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(launchIntent);
            } else {
                Activity activity = requireActivity();
                Intent intent = new Intent(activity, LaunchMusicAppsActivity.class);
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Calls AppUtils.restartNotificationListener, then confirms with a toast.
     */
    public void onRestartNotificationListenerDone() {
        AppUtils.restartNotificationListener();
        ToastManager.getInstance().show(getString(R.string.label_done_restart_notification_listener), true);
    }

    /**
     * Opens the URL in whatever handles ACTION_VIEW. NEW_TASK lets that app run outside this task.
     */
    public void onAuthorStoreClicked() {
        String url = getString(R.string.url_author_store);
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    /**
     * Same flow as onAuthorStoreClicked, with the troubleshooting URL.
     */
    public void onTroubleshootClicked() {
        String url = getString(R.string.url_troubleshoot);
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    public void onSetWallpaperClicked(View view) {
        Context context = view.getContext();
        // Opens the live wallpaper preview with LiveWallpaperService preselected. NO_HISTORY keeps
        // that screen off the back stack once it is left.
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(context, LiveWallpaperService.class));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            AppUtils.logException(e);
            try {
                // If the first start throws, this falls back to the generic wallpaper picker
                // without preselection. A second failure is only logged.
                intent = new Intent(Intent.ACTION_SET_WALLPAPER)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
                context.startActivity(intent);
            } catch (Exception e1) {
                AppUtils.logException(e1);
            }
        }

    }

    /**
     * Last step of the share chain. requireActivity throws if the fragment is detached by the time
     * the screenshot callback arrives.
     */
    private void saveAndShareScreenshot(Bitmap albumArt, String header, String content, boolean decorate, String albumFilePath) {
        AppUtils.logInfo("WallpaperController.INSTANCE.getScreenshot -> " + albumFilePath);
        new AlbumShareTask(requireActivity()).execute(new AlbumShareTask.ShareParams(albumFilePath, albumArt, header, content, decorate));
    }

    /**
     * Dismisses the style dialog first, then waits on WallpaperController.getScreenshot. Its
     * callback passes the saved screenshot path on, together with the album data captured at click
     * time.
     */
    private void onShareStyleChosen(AlertDialog dialog, Bitmap albumArt, String header, String content, boolean decorate) {
        dialog.dismiss();
        ToastManager.getInstance().show(getString(R.string.label_generating_album), false);
        WallpaperController.INSTANCE.getScreenshot((String albumFilePath) -> {
            saveAndShareScreenshot(albumArt, header, content, decorate, albumFilePath);
        });
    }

    public void onShareClicked(View view) {
        ViewModelHolder viewModelHolder = ViewModelHolder.INSTANCE;
        // Album art is required, and without it no dialog is shown. Title and artist default to
        // empty strings.
        final Bitmap albumArt = AppUtils.valueOrDefault(viewModelHolder.getViewModel().albumArt, null);
        if (albumArt == null) {
            AppUtils.warn("albumArt null");
            return;
        }
        final String header = AppUtils.valueOrDefault(viewModelHolder.getViewModel().title, "");
        final String content = AppUtils.valueOrDefault(viewModelHolder.getViewModel().artist, "");
        final DialogInterface.OnClickListener ignored = MainFragment::ignoreDialogClick;
        AlertDialog dialog = new MaterialAlertDialogBuilder(view.getContext())
                .setTitle(R.string.label_choose_share_style)
                .setMessage(R.string.label_share_style_desc)
                .setPositiveButton(R.string.button_cancel, ignored)
                .create();
        // The dialog is created before its view so the ThemeViewModel callback can capture it and
        // dismiss it once a style is picked. decorate carries that choice onward.
        dialog.setView(new ThemeViewModel(view.getContext(), decorate -> {
            onShareStyleChosen(dialog, albumArt, header, content, decorate);
        }));
        dialog.show();
    }

    /**
     * EasyPermissions calls this method again once request code 1 is granted. That second call
     * finds the permissions present and refreshes the view model.
     */
    @AfterPermissionGranted(1)
    public void requestAudioPermissions() {
        if (AppUtils.hasAudioPermissions(getContext())) {
            ViewModelHolder.INSTANCE.getViewModel().refresh();
        } else {
            EasyPermissions.requestPermissions(
                    new PermissionRequest.Builder(this, 1,
                            Manifest.permission.MODIFY_AUDIO_SETTINGS,
                            Manifest.permission.RECORD_AUDIO)
                            .setRationale(R.string.label_audio_permission_rationale)
                            .setPositiveButtonText(R.string.button_agree)
                            .setNegativeButtonText(R.string.button_cancel)
                            .build()
            );
        }
    }

    public void onPerformanceModeClicked(View view) {
        ViewModelHolder viewModelHolder = ViewModelHolder.INSTANCE;
        boolean performanceMode = AppUtils.valueOrDefault(viewModelHolder.getViewModel().performanceMode, false);
        // The toast names the new state, so it reads enabled when the old value was false. The
        // flipped value is stored right after.
        ToastManager.getInstance().show(DiffuseApplication.getInstance().getString(!performanceMode ? R.string.toast_performance_mode_enabled : R.string.toast_performance_mode_disabled), true);
        viewModelHolder.getViewModel().performanceMode.setValue(!performanceMode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding gets this fragment as the target of the layout's click handlers, plus the
        // shared view model and the SetupViewModel. setLifecycleOwner lets the binding observe
        // LiveData fields while the fragment is alive.
        binding = DataBindingUtil.inflate(inflater, R.layout.layout_main_fragment, container, false);
        binding.setFragment(this);
        binding.setViewModel(ViewModelHolder.INSTANCE.getViewModel());
        viewModel = new ViewModelProvider(this).get(SetupViewModel.class);
        binding.setSetupViewModel(viewModel);
        binding.setLifecycleOwner(this);
        return binding.getRoot();
    }

    // The cancel button only closes the dialog.
    private static void ignoreDialogClick(DialogInterface dialog, int which) {}
}
