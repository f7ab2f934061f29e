// Stand-in for Play services' AbstractSafeParcelable: an abstract Parcelable whose
// describeContents() returns 0; subclasses write themselves with SafeParcelWriter.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcelable;

public abstract class AbstractSafeParcelable implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }
}
