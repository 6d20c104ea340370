// Stand-in for com.google.android.play.core.review.testing.FakeReviewManager (Play Core in-app
// review): like the stand-in ReviewManagerFactory's manager, it shows no review.
package com.google.android.play.core.review.testing;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

public class FakeReviewManager implements ReviewManager {
    private final ReviewManager manager;

    public FakeReviewManager(Context context) {
        manager = ReviewManagerFactory.create(context);
    }

    @Override
    public Task<ReviewInfo> requestReviewFlow() {
        return manager.requestReviewFlow();
    }

    @Override
    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        return manager.launchReviewFlow(activity, reviewInfo);
    }
}
