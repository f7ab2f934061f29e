/*
 * Robolectric tests of the app set id client and two Parcelable types. The first test checks that
 * the task from AppSetIdClientFactory is already complete, runs each completion listener once,
 * keeps the id in the "app_set_id" pref and gives the same id to a second client. It then
 * round-trips AppSetIdInfo and StringPairParcel through a Parcel. The second test writes several
 * values into one Parcel to check that each reader stops at its own end and that a null string
 * stays null.
 */
package app.appset;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.tasks.Task;
import app.util.AppUtils;

/** Job 23: the app set id task, kept in the app's prefs, and its parcels. */
@RunWith(RobolectricTestRunner.class)
public class AppSetIdTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void theTaskCompletesWithTheKeptIdOfAppScope() {
        Task<AppSetIdInfo> task = AppSetIdClientFactory.create(app).getTask();
        AppSetIdInfo[] got = new AppSetIdInfo[1];
        // One counter per listener; both must be 1, so listeners added to a finished task run
        // straight away and only once.
        int[] calls = new int[2];
        task.addOnCompleteListener(t -> { got[0] = t.getResult(); calls[0]++; });
        task.addOnCompleteListener(t -> calls[1]++);
        assertTrue(task.isSuccessful());
        assertArrayEquals(new int[]{1, 1}, calls);
        assertNotNull(got[0].getId());
        assertEquals(1, got[0].getScope());
        // The pref must equal the result, so the id was kept before the task completed.
        assertEquals(got[0].getId(), AppUtils.getStringPref(app, "app_set_id", ""));
        // A new client must read the kept id instead of making a new one.
        assertEquals(got[0].getId(), AppSetIdClientFactory.create(app).getTask().getResult().getId());

        AppSetIdInfo back = roundTrip(got[0], AppSetIdInfo.CREATOR);
        assertEquals(got[0].getId(), back.getId());
        assertEquals(1, back.getScope());
        StringPairParcel pair = new StringPairParcel("k", "v");
        // Comparing the marshalled bytes checks that the copy writes exactly what the original
        // wrote.
        assertArrayEquals(bytes(pair), bytes(roundTrip(pair, StringPairParcel.CREATOR)));
    }

    @Test
    public void aBlockIsReadToItsEndAndAMissingStringStaysNull() {
        Parcel p = Parcel.obtain();
        new StringPairParcel("k", null).writeToParcel(p, 0);
        new AppSetIdInfo(null, 3).writeToParcel(p, 0);
        // An int follows both objects; reading 42 back proves the two creators consumed exactly
        // what was written.
        p.writeInt(42);
        p.setDataPosition(0);
        StringPairParcel pair = StringPairParcel.CREATOR.createFromParcel(p);
        AppSetIdInfo info = AppSetIdInfo.CREATOR.createFromParcel(p);
        assertEquals(42, p.readInt());
        assertEquals(null, info.getId());
        assertEquals(3, info.getScope());
        assertArrayEquals(bytes(new StringPairParcel("k", null)), bytes(pair));
        p.recycle();
    }

    /**
     * The parcel is rewound to 0 before reading, because createFromParcel reads from the current
     * data position.
     */
    private static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
        Parcel p = Parcel.obtain();
        value.writeToParcel(p, 0);
        p.setDataPosition(0);
        T back = creator.createFromParcel(p);
        p.recycle();
        return back;
    }

    private static byte[] bytes(Parcelable value) {
        Parcel p = Parcel.obtain();
        value.writeToParcel(p, 0);
        // marshall gives the parcel's raw bytes, so two values can be compared without relying on
        // equals.
        byte[] b = p.marshall();
        p.recycle();
        return b;
    }
}
