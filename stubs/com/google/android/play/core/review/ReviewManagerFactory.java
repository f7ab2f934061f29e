// Stand-in for Play's ReviewManagerFactory: create() returns a stand-in ReviewManager, whose review
// flow shows nothing.
package com.google.android.play.core.review;

import android.content.Context;

public class ReviewManagerFactory {

    public static ReviewManager create(Context context) {
        return new ReviewManager();
    }
}
