/*
 * Holds an app set ID and its integer scope, both fixed at construction, and writes them to a
 * Parcel in safe-parcel form.
 */
package app.appset;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class AppSetIdInfo extends AbstractSafeParcelable {
    public static final Parcelable.Creator<AppSetIdInfo> CREATOR =
            new AppSetIdInfoCreator();

    private final String id;
    private final int scope;

    public AppSetIdInfo(String id, int scope) {
        this.id = id;
        this.scope = scope;
    }

    public final String getId() {
        return id;
    }

    public final int getScope() {
        return scope;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Field 1 is the ID and field 2 the scope. A null ID is left out because writeNull is
        // false. The header start returned here must be passed to finishObjectHeader.
        int size = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeString(dest, 1, id, false);
        SafeParcelWriter.writeInt(dest, 2, scope);
        SafeParcelWriter.finishObjectHeader(dest, size);
    }
}
