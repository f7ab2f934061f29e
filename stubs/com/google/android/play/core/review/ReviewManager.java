// Stand-in for Play's in-app ReviewManager: requestReviewFlow() returns a completed, successful
// task holding a new ReviewInfo; launchReviewFlow() shows nothing and returns a completed,
// successful task whose result is null.
package com.google.android.play.core.review;

import android.app.Activity;

import app.tasks.Task;

public class ReviewManager {

    public Task<ReviewInfo> requestReviewFlow() {
        return Task.forResult(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        return Task.forResult(null);
    }
}
