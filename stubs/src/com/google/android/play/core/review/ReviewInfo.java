// Stand-in for com.google.android.play.core.review.ReviewInfo (Play Core in-app review).
package com.google.android.play.core.review;

public final class ReviewInfo {
    ReviewInfo() {}
}
