package app.velvotor;

import android.os.Parcel;
import android.os.Parcelable;

public final class VelvoTorInfo extends m6.a_2 {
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
        int size = m6.c_2.a(dest);
        m6.c_2.m(dest, 1, velvoTor, false);
        m6.c_2.h(dest, 2, scope);
        m6.c_2.b(dest, size);
    }
}
