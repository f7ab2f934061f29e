package app.velvotor;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads what VelvoTorInfo.writeToParcel wrote: the block length, then id/value pairs until the
 * block ends; id 1 is the app set id and id 2 the scope.
 */
public final class VelvoTorInfoCreator implements Parcelable.Creator<VelvoTorInfo> {

    @Override
    public final VelvoTorInfo createFromParcel(Parcel source) {
        int size = source.readInt();
        int end = source.dataPosition() + size;
        String velvoTor = null;
        int scope = 0;
        while (source.dataPosition() < end) {
            int id = source.readInt();
            if (id == 1) {
                velvoTor = source.readString();
            } else if (id == 2) {
                scope = source.readInt();
            }
        }
        return new VelvoTorInfo(velvoTor, scope);
    }

    @Override
    public final VelvoTorInfo[] newArray(int size) {
        return new VelvoTorInfo[size];
    }
}
