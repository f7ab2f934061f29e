/*
 * Carries two strings, fixed at construction, and writes them to a Parcel as safe-parcel fields 1
 * and 2.
 */
package app.appset;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class StringPairParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<StringPairParcel> CREATOR =
            new StringPairParcelCreator();
    private final String firstValue;
    private final String secondValue;

    public StringPairParcel(String firstValue, String secondValue) {
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The size returned here marks where the header was written, and finishObjectHeader uses
        // it to fill in the length. Either string is skipped rather than written when it is null.
        int size = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeString(dest, 1, this.firstValue, false);
        SafeParcelWriter.writeString(dest, 2, this.secondValue, false);
        SafeParcelWriter.finishObjectHeader(dest, size);
    }
}
