// Stand-in for Play's in-app review service (not served here): the token a review request hands to the flow.
package com.google.android.play.core.review;

/** What requestReviewFlow yields and launchReviewFlow takes. */
public final class ReviewInfo {
    ReviewInfo() {
    }
}
