/*
 * Declares two asynchronous steps: one fetches review info, and the other launches the review flow
 * in an activity using that info.
 */
package app.review;

import android.app.Activity;

import com.google.android.play.core.review.ReviewInfo;

import app.tasks.Task;

public interface ReviewLauncher {
    Task<ReviewInfo> requestReviewFlow();

    Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo);
}
