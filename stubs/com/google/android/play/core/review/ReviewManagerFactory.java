// Stand-in for Play's in-app review service (not served here): the request succeeds and the flow
// completes without showing anything, as the service does when it chooses not to show a prompt.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;

import app.review.ReviewLauncher;
import app.tasks.Task;

public final class ReviewManagerFactory {
    private ReviewManagerFactory() {
    }

    public static ReviewLauncher create(Context context) {
        return new ReviewLauncher() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                return CompletedTask.success(new ReviewInfo());
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                return CompletedTask.success(null);
            }
        };
    }
}
