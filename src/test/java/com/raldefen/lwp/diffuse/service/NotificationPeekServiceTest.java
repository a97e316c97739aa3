/*
 * Tests that NotificationPeekService turns a posted media notification into PlayerViewModel
 * values. Title, artist, album, package and art scaled to a square come from the notification. The
 * playing flag and position follow the linked MediaSession on a one-second interval. Robolectric's
 * controllers do not see what their session sets, so SessionShadow stores each state in STATES by
 * token and ControllerShadow reads it back. The interval runs on a TestScheduler, and tick
 * advances it by one second and then drains the main looper. Notifications without a session, and
 * those posted after a disconnect, must leave the view model unchanged.
 */
package com.raldefen.lwp.diffuse.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.raldefen.lwp.diffuse.manager.ViewModelHolder;
import com.raldefen.lwp.diffuse.viewModel.PlayerViewModel;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.PlaybackInfoBuilder;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaSession;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NotificationPeekServiceTest.SessionShadow.class, NotificationPeekServiceTest.ControllerShadow.class})
public class NotificationPeekServiceTest {
    // Package the notifications are posted under, expected in mediaPackageName.
    private static final String PLAYER = "com.example.player";
    /** What each session last set, read by any controller made from its token (Robolectric keeps them apart). */
    private static final Map<MediaSession.Token, PlaybackState> STATES = new HashMap<>();

    @Implements(MediaSession.class)
    public static class SessionShadow extends ShadowMediaSession {
        @RealObject
        private MediaSession session;

        @Implementation
        protected void setPlaybackState(PlaybackState state) {
            // Only stored here; the shadow records the state nowhere else.
            STATES.put(session.getSessionToken(), state);
        }
    }

    @Implements(MediaController.class)
    public static class ControllerShadow extends ShadowMediaController {
        @RealObject
        private MediaController controller;

        @Implementation
        protected PlaybackState getPlaybackState() {
            // Null when the session has set no state, as the missing-state test arranges.
            return STATES.get(controller.getSessionToken());
        }

        @Implementation
        protected MediaController.PlaybackInfo getPlaybackInfo() {
            // A default-built PlaybackInfo in place of the shadow's own.
            return PlaybackInfoBuilder.newBuilder().build();
        }
    }

    private final TestScheduler ticks = new TestScheduler();
    private final Context context = RuntimeEnvironment.getApplication();
    private PlayerViewModel viewModel;
    private NotificationPeekService service;
    private MediaSession session;

    @Before
    public void setUp() {
        // The service's one-second interval runs on the computation scheduler.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> ticks);
        viewModel = ViewModelHolder.INSTANCE.getViewModel();
        // Created before the session, so the service is already running when notifications are
        // posted.
        service = Robolectric.setupService(NotificationPeekService.class);
        session = new MediaSession(context, "player");
        // Paused at position 0, so the first tick in a test reports not playing.
        session.setPlaybackState(state(PlaybackState.STATE_PAUSED, 0L));
        // Marker values that the no-session and disconnect tests expect to stay unchanged.
        viewModel.title.setValue("before");
        viewModel.mediaPackageName.setValue("before.pkg");
    }

    @After
    public void tearDown() {
        session.release();
        RxJavaPlugins.reset();
    }

    private static PlaybackState state(int state, long position) {
        // Playback speed 1f.
        return new PlaybackState.Builder().setState(state, position, 1f).build();
    }

    private StatusBarNotification mediaNotification(boolean withSession) {
        Notification.MediaStyle style = new Notification.MediaStyle();
        // Without the token the notification is linked to no session.
        if (withSession) style.setMediaSession(session.getSessionToken());
        Notification notification = new Notification.Builder(context, "misc")
                .setContentTitle("Song")
                .setContentText("Artist")
                .setSubText("Album")
                .setLargeIcon(Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888))
                .setStyle(style)
                .build();
        // Posted under PLAYER with this process's uid and user.
        return new StatusBarNotification(PLAYER, PLAYER, 1, null, Process.myUid(), 0, notification,
                Process.myUserHandle(), null, 0L);
    }

    /** The interval fires off the main thread, as the computation scheduler does in the app. */
    private void tick() throws InterruptedException {
        // advanceTimeBy runs due actions on the calling thread, so this thread makes the interval
        // fire off the main thread; join waits for it to finish.
        Thread computation = new Thread(() -> ticks.advanceTimeBy(1, TimeUnit.SECONDS));
        computation.start();
        computation.join();
        // Runs whatever the tick posted to the main thread, so view model values are set before
        // the assertions read them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mediaNotificationFillsViewModelAndPlaybackFollowsSession() throws InterruptedException {
        // Connected before posting, unlike the disconnect test.
        service.onListenerConnected();
        service.onNotificationPosted(mediaNotification(true));
        tick();

        assertEquals("Song", viewModel.title.getValue());
        assertEquals("Artist", viewModel.artist.getValue());
        assertEquals("Album", viewModel.album.getValue());
        assertEquals(PLAYER, viewModel.mediaPackageName.getValue());
        Bitmap art = viewModel.albumArt.getValue();
        assertEquals(NotificationPeekService.albumArtSize, art.getWidth());
        assertEquals(NotificationPeekService.albumArtSize, art.getHeight());
        assertFalse(viewModel.isPlaying.getValue());

        // The next tick reads the new state from the session: playing at 42,000 ms.
        session.setPlaybackState(state(PlaybackState.STATE_PLAYING, 42_000L));
        tick();
        assertTrue(viewModel.isPlaying.getValue());
        assertEquals(Long.valueOf(42_000L), viewModel.playbackPosition.getValue());
    }

    @Test
    public void aSessionWithoutPlaybackStateYetIsFollowedOnceItHasOne() throws InterruptedException {
        // Removing the stored state makes the controller report no state at all.
        STATES.remove(session.getSessionToken());
        viewModel.isPlaying.setValue(false);
        service.onListenerConnected();
        service.onNotificationPosted(mediaNotification(true));
        tick();

        session.setPlaybackState(state(PlaybackState.STATE_PLAYING, 7_000L));
        // Two ticks pass before the assertion; the test requires only that the session be followed
        // within them.
        tick();
        tick();
        assertTrue(viewModel.isPlaying.getValue());
        assertEquals(Long.valueOf(7_000L), viewModel.playbackPosition.getValue());
    }

    @Test
    public void notificationWithoutMediaSessionChangesNothing() throws InterruptedException {
        service.onListenerConnected();
        service.onNotificationPosted(mediaNotification(false));
        tick();

        assertEquals("before", viewModel.title.getValue());
        assertEquals("before.pkg", viewModel.mediaPackageName.getValue());
    }

    @Test
    public void disconnectStopsUpdates() throws InterruptedException {
        service.onListenerConnected();
        // Disconnected before posting, so the notification and tick that follow must leave the
        // marker values alone.
        service.onListenerDisconnected();
        service.onNotificationPosted(mediaNotification(true));
        tick();

        assertEquals("before", viewModel.title.getValue());
        assertEquals("before.pkg", viewModel.mediaPackageName.getValue());
    }
}
