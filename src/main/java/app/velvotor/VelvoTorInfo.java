package app.velvotor;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class VelvoTorInfo extends AbstractSafeParcelable {
    public static final Parcelable.Creator<VelvoTorInfo> CREATOR =
            new VelvoTorInfoCreator();

    private final String velvoTor;
    private final int scope;

    public VelvoTorInfo(String velvoTor, int scope) {
        this.velvoTor = velvoTor;
        this.scope = scope;
    }

    public final String getVelvoTor() {
        return velvoTor;
    }

    public final int getScope() {
        return scope;
    }

    /**
     * Id 1 carries the app set id and id 2 the scope; reorder or renumber only together with the
     * reading side.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // This value marks the block start and must be passed to the closing call after all
        // fields.
        int size = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeString(dest, 1, velvoTor, false);
        SafeParcelWriter.writeInt(dest, 2, scope);
        SafeParcelWriter.finishObjectHeader(dest, size);
    }
}
