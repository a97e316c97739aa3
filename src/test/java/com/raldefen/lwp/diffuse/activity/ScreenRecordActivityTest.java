/*
 * Drives ScreenRecordActivity through its start-up handshake: microphone permission first, then
 * the screen-capture consent request, then ScreenRecordForegroundService with the display size,
 * density, the overlay's hole rectangle and the projection result. Two helpers serve every test:
 * launch builds a resumed activity with a useMic extra, and isProjectionRequest tells whether a
 * recorded start-for-result is the system capture intent. One test checks the extras handed to the
 * service. Another runs the real service through an 8-second recording to the share chooser. The
 * third checks that both audio choices ask for RECORD_AUDIO before the projection and that a
 * denial finishes the activity.
 */
package com.raldefen.lwp.diffuse.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.compat.Compatibility;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import app.databinding.RecordingBinding;

import com.raldefen.lwp.diffuse.service.ScreenRecordForegroundService;
import com.raldefen.lwp.diffuse.service.ScreenRecordForegroundServiceTest;
import com.raldefen.lwp.diffuse.service.ScreenRecordForegroundServiceTest.GrantedProjection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import testsupport.FileProviderCache;

@RunWith(RobolectricTestRunner.class)
public class ScreenRecordActivityTest {

    /**
     * A freshly built capture intent is compared with filterEquals, which looks at action, data,
     * type, class and categories but ignores extras. Nothing started (null) answers false.
     */
    private static boolean isProjectionRequest(ShadowActivity.IntentForResult started) {
        Intent capture = RuntimeEnvironment.getApplication().getSystemService(MediaProjectionManager.class).createScreenCaptureIntent();
        return started != null && capture.filterEquals(started.intent);
    }

    /**
     * setup() runs the lifecycle to resumed, so whichever first request the activity makes is
     * already recorded when this returns.
     */
    private static ScreenRecordActivity launch(boolean useMic) {
        Application app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(ScreenRecordActivity.class,
                new Intent(app, ScreenRecordActivity.class).putExtra("useMic", useMic)).setup().get();
    }

    @Test
    public void grantedProjectionBindsTheServiceWithTheDisplayAndTheHole() {
        // With RECORD_AUDIO granted beforehand, the first started-for-result intent is already the
        // capture request; the last test shows the activity otherwise waits for the permission
        // answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ScreenRecordActivity activity = launch(false);
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertTrue(isProjectionRequest(started));
        Intent request = started.intent;
        Intent data = new Intent();
        // Feeding RESULT_OK back is what leads the activity to start the service; the data intent
        // is checked later by identity.
        shadow.receiveResult(request, Activity.RESULT_OK, data);

        Intent bound = shadowOf(activity).getNextStartedService();
        assertEquals(ScreenRecordForegroundService.class.getName(), bound.getComponent().getClassName());
        // The content frame's first child is the inflated layout root, from which DataBindingUtil
        // recovers its RecordingBinding.
        RecordingBinding binding = DataBindingUtil.getBinding(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        Rect hole = binding.holeView.getCutViewRect();
        assertFalse(hole.isEmpty());
        // cutRect travels as left, top, right, bottom in that order. The non-empty check keeps the
        // two sides from matching merely as four zeros.
        assertArrayEquals(new int[]{hole.left, hole.top, hole.right, hole.bottom}, bound.getIntArrayExtra("cutRect"));
        // laid out to no size, the overlay drops its mask instead of failing
        binding.holeView.layout(0, 0, 0, 0);
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics reports the full display without subtracting system decorations, and
        // those are the numbers the service must receive.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        assertEquals(metrics.widthPixels, bound.getIntExtra("width", 0));
        assertEquals(metrics.heightPixels, bound.getIntExtra("height", 0));
        assertEquals(metrics.densityDpi, bound.getIntExtra("density", 0));
        // The launch intent carries no duration, so 8 seconds comes from the activity itself.
        assertEquals(8, bound.getIntExtra("recordSeconds", 0));
        assertFalse(bound.getBooleanExtra("useMic", true));
        assertEquals(Activity.RESULT_OK, bound.getIntExtra("resultCode", 0));
        // assertSame proves the very Intent given to receiveResult is forwarded, not a rebuilt
        // one.
        assertSame(data, bound.getParcelableExtra("data"));
    }

    @Test
    public void boundServiceRecordsThenTheExportIsSharedAndTheScreenCloses() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ScreenRecordForegroundServiceTest.targetSdk30Projection();
        FileProviderCache.clear();
        // Robolectric creates and binds the real service, as the system would.
        System.setProperty("robolectric.bindRealServices", "true");
        try {
            ScreenRecordActivity activity = launch(true);
            ShadowActivity shadow = shadowOf(activity);
            Intent request = shadow.getNextStartedActivityForResult().intent;
            GrantedProjection projection = new GrantedProjection();
            // The GrantedProjection's started and stopped flags are what the following assertions
            // read to follow the service.
            shadow.receiveResult(request, Activity.RESULT_OK, ScreenRecordForegroundServiceTest.projectionData(projection));
            // Idling the main looper lets the bind complete and recording begin.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(projection.started);

            // At 7 of the 8 seconds the recording must still be running and the activity still
            // open.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
            assertFalse(projection.stopped);
            assertFalse(activity.isFinishing());

            // Two more seconds pass the 8-second mark. By then the counter reads 8 / 8, capture
            // has stopped, the activity is finishing and a chooser shares the MP4 through the
            // app's FileProvider.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            // executePendingBindings pushes the latest bound values into the views before the
            // counter text in child 2 of the root is read.
            DataBindingUtil.getBinding(root).executePendingBindings();
            assertEquals("8 / 8", ((TextView) root.getChildAt(2)).getText().toString());
            assertTrue(projection.stopped);
            assertTrue(activity.isFinishing());
            Intent chooser = shadow.getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("video/mp4", share.getType());
            Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("com.raldefen.lwp.diffuse.fileprovider", uri.getAuthority());
            // Only the file name is asserted; the directory part of the path is left to the
            // provider's configuration.
            assertTrue(uri.getPath().endsWith("/export.mp4"));
        } finally {
            // Both resets sit in finally so that a failed assertion doesn't leave real service
            // binding or compatibility overrides on for later tests.
            System.clearProperty("robolectric.bindRealServices");
            Compatibility.clearOverrides();
        }
    }

    @Test
    public void bothAudioChoicesAskForTheMicrophoneFirstAndDeniedFinishes() {
        // Device audio is captured through AudioPlaybackCaptureConfiguration, which needs RECORD_AUDIO too.
        for (boolean useMic : new boolean[]{true, false}) {
            ScreenRecordActivity activity = launch(useMic);
            ShadowActivity shadow = shadowOf(activity);
            // No permission is granted in this test, so the activity's first recorded request is
            // for RECORD_AUDIO.
            ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
            assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, asked.requestedPermissions);
            // The system's permission dialog comes first, the projection only once it is granted.
            assertFalse(isProjectionRequest(shadow.getNextStartedActivityForResult()));
            // Calling onRequestPermissionsResult directly stands in for the user's answer; a grant
            // must lead to the capture request.
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
            assertTrue(isProjectionRequest(shadow.getNextStartedActivityForResult()));

            ScreenRecordActivity denied = launch(useMic);
            ShadowActivity.PermissionsRequest again = shadowOf(denied).getLastRequestedPermission();
            // Drains any recorded start so that the null check below sees only what follows the
            // denial.
            shadowOf(denied).getNextStartedActivityForResult();
            denied.onRequestPermissionsResult(again.requestCode, again.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
            // A denial starts no capture request and finishes the activity.
            assertNull(shadowOf(denied).getNextStartedActivityForResult());
            assertTrue(denied.isFinishing());
        }
    }
}
