package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Drives the app under Robolectric the way a user does: runs its main looper, follows its starts, draws its screens. */
public final class AppRun {
    private AppRun() {
    }

    /** Runs the main looper (its clock moving on) until the condition holds; false after timeoutMs of real time. */
    public static boolean runUntil(BooleanSupplier condition, long timeoutMs) {
        // The deadline is in real time, because idleFor moves only the looper's fake clock.
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            // Each pass moves the looper clock 50 ms for about 5 ms of real sleep, so looper time
            // runs about ten times faster: a 30000 ms timeout can cover around 300 s on the
            // looper.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }

    /** Runs the looper for a while of real time, so that background work and its callbacks finish. */
    public static void settle(long ms) {
        // The condition never holds, so this always runs the full time.
        runUntil(() -> false, ms);
    }

    /** Waits for the next activity that the app starts, checks its class and starts it for real. */
    public static <T extends Activity> T next(Class<T> type, long timeoutMs) {
        Intent[] seen = new Intent[1];
        // getNextStartedActivity removes the oldest start not read yet, whoever made it, so any
        // earlier unread start is taken first.
        runUntil(() -> (seen[0] = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null, timeoutMs);
        if (seen[0] == null) throw new AssertionError("no activity was started");
        if (!type.getName().equals(seen[0].getComponent().getClassName()))
            throw new AssertionError("started " + seen[0].getComponent().getClassName() + ", not " + type.getName());
        // setup runs create, start and resume with the intent that was seen, as the system would.
        return Robolectric.buildActivity(type, seen[0]).setup().get();
    }

    /** Draws the activity's window at phone size into target/screens/name.png and returns the picture. */
    public static Bitmap screen(Activity activity, String name) throws Exception {
        View v = activity.getWindow().getDecorView();
        // A fixed 720 x 1280 exact measure gives every screenshot the same size, whatever the
        // emulated display.
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 720, 1280);
        Bitmap b = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        // Black first, so that clear parts of the window do not stay transparent in the PNG.
        b.eraseColor(Color.BLACK);
        v.draw(new Canvas(b));
        // A relative path, so the file lands under the working directory of the test run.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return b;
    }

    /** Writes a photo file of one colour with a contrasting square in the middle. */
    public static File photo(File file, int w, int h, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        // The square spans the middle half on each axis: for 400 x 400 it runs from 100 to 300.
        new Canvas(b).drawRect(w / 4f, h / 4f, w * 3 / 4f, h * 3 / 4f, paint(Color.rgb(250, 250, 40)));
        // The file must have a parent folder; getParentFile gives null otherwise, and this line
        // would throw.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static android.graphics.Paint paint(int color) {
        android.graphics.Paint p = new android.graphics.Paint();
        p.setColor(color);
        return p;
    }

    /** FileProvider keeps its roots in a static map, but each Robolectric test has new folders: forget them. */
    public static void forgetFileProviderRoots() throws Exception {
        // Reads the private field by name, so this throws NoSuchFieldException if the library
        // renames it.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }
}
