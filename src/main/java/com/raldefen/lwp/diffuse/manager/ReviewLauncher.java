package com.raldefen.lwp.diffuse.manager;

import static utils.AppUtils.logDebug;
import static utils.AppUtils.logException;
import static utils.AppUtils.updateValue;
import static utils.AppUtils.valueOrDefault;

import android.app.Activity;
import android.text.format.DateUtils;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManagerFactory;

import app.tasks.Task;

public enum ReviewLauncher {

    INSTANCE;

    public static ReviewLauncher getInstance() {
        return INSTANCE;
    }

    public void considerLaunchReview(Activity activity) {

        // An unset reviewRequested counts as true, which blocks the automatic prompt. An unset
        // installTime of 0 makes the week check pass at once.
        boolean reviewRequested = valueOrDefault(ViewModelHolder.INSTANCE.getViewModel().appReviewRequested, true);
        long installTime = valueOrDefault(ViewModelHolder.INSTANCE.getViewModel().recordedAppInstallTimeStamp, 0L);
        long currentTimestamp = System.currentTimeMillis();
        // if no review was requested yet, more than a week has passed and the 10% dice roll hits,
        // launch the review.
        if (!reviewRequested && (currentTimestamp - installTime) > DateUtils.WEEK_IN_MILLIS && Math.random() < 0.1) {
            launchReview(activity);
        }
    }

    public void launchReview(Activity activity) {
        // Marked as requested before the flow starts, so a failed or dismissed flow is never
        // retried by considerLaunchReview.
        updateValue(ViewModelHolder.INSTANCE.getViewModel().appReviewRequested, true, false);

        app.review.ReviewLauncher manager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {

                // We got the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                // This completes whether or not the user left a review, so the toast is shown in
                // both cases.
                flow.addOnCompleteListener(flowTask -> {
                    logDebug("launchReviewFlow task isSuccessful " + flowTask.isSuccessful());
                    ToastManager.getInstance().update("Thank You!");
                });
            } else {
                if (task.getException() != null) {
                    logException(task.getException());
                }
            }
        });
    }
}
