package com.raldefen.lwp.diffuse.work;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import utils.AppUtils;

/**
 * The periodic work that NotificationRegulatorScheduler enqueues: while notification access is
 * granted, it asks the system to rebind NotificationPeekService, so the listener stays connected.
 */
public class NotificationRegulatorWorker extends Worker {

    public NotificationRegulatorWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        if (NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName())) {
            AppUtils.logDebug("NotificationRegulatorWorker requestRebind");
            AppUtils.restartNotificationListener();
        }
        return Result.success();
    }
}
