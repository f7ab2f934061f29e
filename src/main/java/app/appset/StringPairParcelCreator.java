package app.appset;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads what StringPairParcel.writeToParcel wrote: the block length, then id/value pairs until the
 * block ends; id 1 is the first string and id 2 the second.
 */
public final class StringPairParcelCreator implements Parcelable.Creator<StringPairParcel> {

    @Override
    public final StringPairParcel createFromParcel(Parcel source) {
        int size = source.readInt();
        // end is an absolute position: a size of 20 read with the position then at 8 stops reading
        // at 28.
        int end = source.dataPosition() + size;
        String firstValue = null;
        // A value whose id never appears in the block stays null.
        String secondValue = null;
        while (source.dataPosition() < end) {
            int id = source.readInt();
            if (id == 1) {
                firstValue = source.readString();
            } else if (id == 2) {
                secondValue = source.readString();
            }
        }
        return new StringPairParcel(firstValue, secondValue);
    }

    @Override
    public final StringPairParcel[] newArray(int size) {
        return new StringPairParcel[size];
    }
}
