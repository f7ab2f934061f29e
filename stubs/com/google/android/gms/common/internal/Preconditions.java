// Stand-in for Play services' Preconditions: checkNotNull() returns its argument and throws
// NullPointerException on null, as the real one does.
package com.google.android.gms.common.internal;

public class Preconditions {

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
