// Stand-in for UMP's ConsentForm: show() displays nothing and calls onConsentFormDismissed(null)
// at once. The stand-in UserMessagingPlatform never hands out a form.
package com.google.android.ump;

import android.app.Activity;

public class ConsentForm {

    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
