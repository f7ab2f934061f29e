// Stand-in for UMP's ConsentInformation: requestConsentInfoUpdate() calls the success listener
// before it returns; the consent status is 1 (NOT_REQUIRED) and no consent form is available.
// Tests may set updateError (the update fails with it) or status 2 (REQUIRED, with a form).
package com.google.android.ump;

import android.app.Activity;

public class ConsentInformation {

    public static FormError updateError;
    public static int status = 1;

    ConsentInformation() {
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener onSuccess,
                                         OnConsentInfoUpdateFailureListener onFailure) {
        if (updateError != null) {
            onFailure.onConsentInfoUpdateFailure(updateError);
            return;
        }
        // Runs before returning; UMP calls back later, after its network request.
        onSuccess.onConsentInfoUpdateSuccess();
    }

    public int getConsentStatus() {
        return status;
    }

    public boolean isConsentFormAvailable() {
        return status == 2;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }
}
