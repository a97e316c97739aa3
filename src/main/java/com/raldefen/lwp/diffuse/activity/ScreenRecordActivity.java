/*
 * Drives one fixed-length capture of the screen area under the card view. Control runs from
 * onCreate to the microphone request if it is needed, then to projection consent. onActivityResult
 * then binds the service with the consent and the geometry, and onServiceConnected starts capture
 * and a one-second tick chain. The last tick unbinds, shares the cache file and finishes. A
 * refusal at any step finishes the activity. The handler and the bound flag are shared by the tick
 * chain, unbind and onDestroy.
 */
package com.raldefen.lwp.diffuse.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import app.databinding.RecordingBinding;

import com.raldefen.lwp.diffuse.R;
import com.raldefen.lwp.diffuse.manager.ViewModelHolder;
import com.raldefen.lwp.diffuse.service.ScreenRecordForegroundService;
import com.raldefen.lwp.diffuse.viewModel.PlaybackProgressViewModel;

import utils.AppUtils;

import java.io.File;

/**
 * Records the now-playing card: asks for the microphone, which device audio's capture needs too,
 * then for the media projection, binds ScreenRecordForegroundService with the display's size and
 * the card's rectangle, counts the recording's seconds, then offers export.mp4 through a share chooser.
 */
public class ScreenRecordActivity extends AppCompatActivity {

    /**
     * These request codes route the two results. Each result handler ignores every code but its
     * own.
     */
    private static final int REQUEST_PROJECTION = 1;
    private static final int REQUEST_AUDIO = 2;
    /**
     * One value serves three places: the progress bar's maximum, the service's recordSeconds extra
     * and the number of ticks before sharing. With 8, sharing starts about 8 s after the service
     * connects.
     */
    private static final int RECORD_SECONDS = 8;

    private RecordingBinding binding;
    private PlaybackProgressViewModel progressViewModel;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean useMic;
    /**
     * This is true only between a successful bindService and unbind. It keeps unbindService from
     * being called twice, which the platform rejects with IllegalArgumentException.
     */
    private boolean bound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ((ScreenRecordForegroundService.LocalBinder) service).getService().startCapture();
            // The service's own stop is queued first, so the last tick comes after it.
            handler.postDelayed(ScreenRecordActivity.this::tick, 1000);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the flag here means unbind will not call unbindService for a connection
            // that has already gone.
            bound = false;
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useMic = getIntent().getBooleanExtra("useMic", false);
        binding = DataBindingUtil.setContentView(this, R.layout.recording);
        binding.setLifecycleOwner(this);
        progressViewModel = new ViewModelProvider(this).get(PlaybackProgressViewModel.class);
        // The bar's maximum is set in seconds; tick raises progress by one per second up to it.
        progressViewModel.duration.setValue((long) RECORD_SECONDS);
        binding.setPositionViewModel(progressViewModel);
        binding.setPlayerViewModel(ViewModelHolder.INSTANCE.getViewModel());
        // holeView's cut rectangle follows cardView, and onActivityResult reads that rectangle to
        // tell the service which area to keep.
        binding.holeView.setCutView(binding.cardView);

        // The microphone is asked for before the projection prompt. A refusal finishes the
        // activity in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_AUDIO);
        } else {
            requestProjection();
        }
    }

    private void requestProjection() {
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_PROJECTION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_AUDIO) return;
        // An empty grantResults, as from an interrupted request, counts as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            requestProjection();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PROJECTION) return;
        // Cancelling the consent dialog gives a result other than RESULT_OK, and the activity
        // closes without binding.
        if (resultCode != RESULT_OK || data == null) {
            finish();
            return;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics reports the full display size, system decorations included.
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        // The rectangle travels as a flat int array in left, top, right, bottom order.
        Rect cut = binding.holeView.getCutViewRect();
        Intent intent = new Intent(this, ScreenRecordForegroundService.class)
                .putExtra("width", metrics.widthPixels)
                .putExtra("height", metrics.heightPixels)
                .putExtra("density", metrics.densityDpi)
                .putExtra("cutRect", new int[]{cut.left, cut.top, cut.right, cut.bottom})
                .putExtra("recordSeconds", RECORD_SECONDS)
                .putExtra("useMic", useMic)
                .putExtra("resultCode", resultCode)
                .putExtra("data", data);
        // When bindService returns false, onServiceConnected never runs, so no tick is ever posted
        // and the activity stays open until it is closed.
        bound = bindService(intent, connection, BIND_AUTO_CREATE);
    }

    private void tick() {
        // Unboxing assumes progress already holds a value. The count starts from whatever the view
        // model holds.
        long seconds = progressViewModel.progress.getValue() + 1;
        progressViewModel.progress.setValue(seconds);
        // With 8 seconds, ticks 1 to 7 post the next tick; tick 8 falls through to unbind, share
        // and finish.
        if (seconds < RECORD_SECONDS) {
            handler.postDelayed(this::tick, 1000);
            return;
        }
        unbind();
        shareRecording();
        // The activity finishes right after starting the chooser, which runs as its own activity.
        finish();
    }

    private void shareRecording() {
        File file = new File(getCacheDir(), "export.mp4");
        // If the service wrote no file, nothing is shared and the caller still finishes after the
        // warning.
        if (!file.exists()) {
            AppUtils.warn("file not exist at " + file);
            return;
        }
        // FileProvider turns the cache file into a content URI under the app's authority, and the
        // read-grant flag lets the chosen app open it.
        Uri uri = FileProvider.getUriForFile(this, getString(R.string.file_provider_authority), file);
        Intent share = new Intent(Intent.ACTION_SEND)
                .setType("video/mp4")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, getString(R.string.label_share_recording)));
    }

    private void unbind() {
        if (bound) {
            bound = false;
            unbindService(connection);
        }
    }

    @Override
    protected void onDestroy() {
        // Removing pending ticks keeps a late tick from unbinding or sharing after destruction.
        handler.removeCallbacksAndMessages(null);
        unbind();
        super.onDestroy();
    }
}
