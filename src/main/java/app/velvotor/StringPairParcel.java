package app.velvotor;

import android.os.Parcel;
import android.os.Parcelable;

public final class StringPairParcel extends m6.a_2 {
    public static final Parcelable.Creator<StringPairParcel> CREATOR =
            new StringPairParcelCreator();
    private final String firstValue;
    private final String secondValue;

    public StringPairParcel(String firstValue, String secondValue) {
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    /**
     * Fields are written under ids 1 and 2; any reading side must use the same ids for the same
     * values.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The returned position must be handed to the closing call below so the written block gets
        // its size.
        int size = m6.c_2.a(dest);
        m6.c_2.m(dest, 1, this.firstValue, false);
        m6.c_2.m(dest, 2, this.secondValue, false);
        m6.c_2.b(dest, size);
    }
}
