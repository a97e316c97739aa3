/*
 * Schedules NotificationRegulatorWorker as periodic WorkManager work and tags the request, so
 * later calls can find and replace it. issueWork cancels the tagged work and then enqueues a fresh
 * periodic request.
 */
package com.raldefen.lwp.diffuse.manager;

import androidx.work.BackoffPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.raldefen.lwp.diffuse.application.DiffuseApplication;
import com.raldefen.lwp.diffuse.work.NotificationRegulatorWorker;

import java.util.concurrent.TimeUnit;

public enum NotificationRegulatorScheduler {
    INSTANCE;
    private static final String NotificationRegulatorRequestTag = "NotificationRegulator";

    public static NotificationRegulatorScheduler getInstance() {
        return INSTANCE;
    }

    public void issueWork() {
        // Cancelling by tag first stops repeated issueWork calls from piling up several periodic
        // requests running side by side.
        WorkManager.getInstance(DiffuseApplication.getInstance()).cancelAllWorkByTag(NotificationRegulatorRequestTag);
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(NotificationRegulatorWorker.class, 10, TimeUnit.MINUTES)
                .setBackoffCriteria(BackoffPolicy.LINEAR, 5, TimeUnit.MINUTES)
                .addTag(NotificationRegulatorRequestTag)
                .build();
        WorkManager.getInstance(DiffuseApplication.getInstance()).enqueue(request);
    }
}
