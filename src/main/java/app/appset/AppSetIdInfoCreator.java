package app.appset;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads what AppSetIdInfo.writeToParcel wrote: the block length, then id/value pairs until the
 * block ends; id 1 is the app set id and id 2 the scope.
 */
public final class AppSetIdInfoCreator implements Parcelable.Creator<AppSetIdInfo> {

    @Override
    public final AppSetIdInfo createFromParcel(Parcel source) {
        int size = source.readInt();
        // end is an absolute position: a size of 20 read with the position then at 8 stops reading
        // at 28.
        int end = source.dataPosition() + size;
        String appSetId = null;
        // When a field is absent, the id stays null and the scope stays 0.
        int scope = 0;
        while (source.dataPosition() < end) {
            int id = source.readInt();
            if (id == 1) {
                appSetId = source.readString();
            } else if (id == 2) {
                scope = source.readInt();
            }
        }
        return new AppSetIdInfo(appSetId, scope);
    }

    @Override
    public final AppSetIdInfo[] newArray(int size) {
        return new AppSetIdInfo[size];
    }
}
