package compat;

import android.app.RecoverableSecurityException;
import android.app.RemoteAction;

import androidx.annotation.RequiresApi;

/**
 * Reads the user action of a RecoverableSecurityException (API 29 and up).
 */
public class SecurityExceptionCompat {

    /**
     * Call this only when the SDK is 29 or higher, because the exception class does not exist
     * before that.
     */
    @RequiresApi(29)
    public static RemoteAction getUserAction(RecoverableSecurityException e) {
        return e.getUserAction();
    }
}
