/*
 * Checks DiffuseApplication's start-up and the NotificationRegulatorWorker it schedules.
 * Robolectric already calls onCreate once for the test application, so the first test's explicit
 * call is a second start. That test then counts unfinished WorkManager requests tagged
 * NotificationRegulator and expects exactly one. The second test builds the worker with
 * TestWorkerBuilder, runs doWork directly and counts Robolectric's notification-listener rebind
 * requests before and after notification access is granted.
 */
package com.raldefen.lwp.diffuse.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.provider.Settings;

import androidx.work.ListenableWorker;
import androidx.work.WorkManager;
import androidx.work.testing.TestWorkerBuilder;

import com.raldefen.lwp.diffuse.work.NotificationRegulatorWorker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationListenerService;

import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class DiffuseApplicationTest {

    @Test
    public void startRegistersTheChannelAndLeavesOneRegulatorRequestAfterTwoStarts() throws Exception {
        DiffuseApplication app = (DiffuseApplication) RuntimeEnvironment.getApplication();
        // This is the second onCreate, so a single pending request below shows that the start
        // doesn't enqueue the work twice.
        app.onCreate();

        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("misc"));
        long pending = WorkManager.getInstance(app).getWorkInfosByTag("NotificationRegulator").get()
                .stream().filter(info -> !info.getState().isFinished()).count();
        assertEquals(1, pending);
    }

    @Test
    public void regulatorAsksForARebindOnlyWithNotificationAccess() {
        DiffuseApplication app = (DiffuseApplication) RuntimeEnvironment.getApplication();
        NotificationRegulatorWorker worker = TestWorkerBuilder.from(app, NotificationRegulatorWorker.class,
                Executors.newSingleThreadExecutor()).build();
        // The rebind counter is static and shared across tests, so it is compared against a
        // baseline.
        int before = ShadowNotificationListenerService.getRebindRequestCount();

        assertEquals(ListenableWorker.Result.success(), worker.doWork());
        assertEquals(before, ShadowNotificationListenerService.getRebindRequestCount());

        // Listing NotificationPeekService in enabled_notification_listeners grants notification
        // access. After that, doWork requests exactly one rebind, and both runs report success.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, "com.raldefen.lwp.diffuse.service.NotificationPeekService").flattenToString());
        assertEquals(ListenableWorker.Result.success(), worker.doWork());
        assertEquals(before + 1, ShadowNotificationListenerService.getRebindRequestCount());
    }
}
