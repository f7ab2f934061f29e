/*
 * Drives the app's My Work grid and its work viewer under Robolectric, using pictures saved
 * through AppUtils.saveBitmapToGallery with modification times set so the expected order is known.
 * Most tests save works with saveThree, open the grid from the home screen with openMyWork, and
 * tap an item to capture the viewer intent. The viewer is then started from that intent, and the
 * shown photo's pixel colour tells which work is on screen. CallingBackScanner answers every media
 * scan with one fixed uri, and MediaRows serves a row with that same id when the media authority
 * is registered.
 */
package dhn.test.com.mywork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dhn.royal.photo.frames.editor.R;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.adconfig.AppEntry;
import app.util.AppUtils;
import dhn.test.com.photosuit.StartActivity;
import testsupport.AppRun;
import testsupport.ServerTest;

/** Jobs 14 (My Work grid) and 15 (work viewer), and the saved-works rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MyWorkTest.CallingBackScanner.class)
public class MyWorkTest extends ServerTest {
    /**
     * Folder name under Pictures and prefix of each saved name; only pictures named this way count
     * as saved works.
     */
    private static final String APP = "Royal Photo Frames Editor";
    private final Application app = RuntimeEnvironment.getApplication();

    /** The platform's scanner answers each scanned file with its media uri; Robolectric's never calls back. */
    @Implements(MediaScannerConnection.class)
    public static class CallingBackScanner {
        @Implementation
        protected static void scanFile(Context c, String[] paths, String[] types,
                                       MediaScannerConnection.OnScanCompletedListener l) {
            // Every path gets the same uri, with id 7, the id MediaRows also returns; a null
            // listener is skipped rather than called.
            if (l != null) for (String p : paths) l.onScanCompleted(p, Uri.parse("content://media/external/images/media/7"));
        }
    }

    @Before
    public void grant() throws Exception {
        // Runs before each test, so every save below already uses the redirected Pictures folder.
        AppRun.forgetFileProviderRoots();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // as on a device, the public Pictures folder lies inside external storage (Robolectric keeps them apart)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }

    @Test
    public void myWorkShowsTheEmptyTextThenSavedPicturesNewestFirst() throws Exception {
        // With no works, openMyWork(0) waits for the empty panel rather than for an item count.
        MyworkActivity empty = openMyWork(0);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.ll_imgNoMedia).getVisibility());
        assertEquals(app.getString(R.string.no_download_work),
                ((TextView) empty.findViewById(R.id.imgNoMedia)).getText().toString());

        // Modification times make the expected order red (400000), green (300000), blue (100000).
        File[] works = saveThree();
        MyworkActivity grid = openMyWork(3);
        assertEquals(View.GONE, grid.findViewById(R.id.ll_imgNoMedia).getVisibility());
        // The Category extra is the tapped work as Gson JSON of AppEntry; position i must hold
        // works[i], which proves the newest-first order.
        for (int i = 0; i < 3; i++) assertEquals(works[i].getAbsolutePath(),
                new Gson().fromJson(tap(grid, i).getStringExtra("Category"), AppEntry.class).imagePath);
        // without its item the viewer shows the work at "start" once the list is loaded
        Intent noItem = tap(grid, 1);
        noItem.removeExtra("Category");
        // The intent still says start "1", so the viewer must load the list itself and pick index
        // 1, the green work.
        ImageDetailWork viewer = Robolectric.buildActivity(ImageDetailWork.class, noItem).setup().get();
        shows(viewer.findViewById(R.id.imgFullPhoto), Color.GREEN);
    }

    @Test
    public void viewerZoomsPagesSharesSetsAsAndDeletesUntilEmpty() throws Exception {
        File[] works = saveThree();
        ImageDetailWork viewer = openViewer(0);
        ImageView photo = viewer.findViewById(R.id.imgFullPhoto);
        shows(photo, Color.RED);
        AppRun.screen(viewer, "15-work-viewer");
        // Scale comes from the image matrix; the double tap must grow it past 1.5 times, and the
        // check is polled for up to 5 s so an animated zoom has time to finish.
        float before = scaleOf(photo);
        doubleTap(photo);
        assertTrue(AppRun.runUntil(() -> scaleOf(photo) > before * 1.5f, 5000));

        // From index 0 (red), next shows green and previous goes back to red.
        viewer.findViewById(R.id.frm_next).performClick();
        shows(photo, Color.GREEN);
        viewer.findViewById(R.id.frm_previous).performClick();
        shows(photo, Color.RED);

        viewer.findViewById(R.id.frmShare).performClick();
        // Share starts a chooser whose EXTRA_INTENT wraps the real ACTION_SEND.
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream uri must come from the app's own ".provider" authority.
        assertEquals(app.getPackageName() + ".provider",
                ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        viewer.findViewById(R.id.frmSetAsWallpaper).performClick();
        Intent setAs = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals("image/*", setAs.getType());

        // In this viewer frmDownload deletes the shown work and then shows the next one: red goes,
        // green shows; green goes, blue shows.
        View delete = viewer.findViewById(R.id.frmDownload);
        delete.performClick();
        shows(photo, Color.GREEN);
        delete.performClick();
        shows(photo, Color.BLUE);
        assertFalse(works[0].exists() || works[1].exists());
        // Deleting the last work leaves nothing to show, so the viewer finishes.
        delete.performClick();
        assertTrue(AppRun.runUntil(viewer::isFinishing, 5000));
        assertFalse(works[2].exists());
    }

    @Test
    public void viewerArrowsStopAtTheEndsAndWaitForTheNetwork() throws Exception {
        saveThree();
        ImageDetailWork viewer = openViewer(2);
        ImageView photo = viewer.findViewById(R.id.imgFullPhoto);
        shows(photo, Color.BLUE);
        // Index 2 is the last work, so next changes nothing even after 300 ms, and its arrow is
        // tinted with the gray multiply filter.
        viewer.findViewById(R.id.frm_next).performClick();
        AppRun.settle(300);
        assertEquals(Color.BLUE, pixel(photo));
        PorterDuffColorFilter grey = new PorterDuffColorFilter(
                ContextCompat.getColor(app, R.color.gray), PorterDuff.Mode.MULTIPLY);
        assertEquals(grey, ((ImageView) viewer.findViewById(R.id.img_next)).getColorFilter());

        // Both network types report disconnected, so previous shows an alert and the photo stays
        // blue; once connected it steps back normally.
        network(false);
        viewer.findViewById(R.id.frm_previous).performClick();
        assertNotNull(ShadowAlertDialog.getLatestDialog());
        AppRun.settle(300);
        assertEquals(Color.BLUE, pixel(photo));
        network(true);
        viewer.findViewById(R.id.frm_previous).performClick();
        shows(photo, Color.GREEN);
        viewer.findViewById(R.id.frm_previous).performClick();
        shows(photo, Color.RED);
        // At index 0 the previous arrow gets the same gray tint.
        assertEquals(grey, ((ImageView) viewer.findViewById(R.id.img_previous)).getColorFilter());
    }

    @Test
    public void deletingAWorkAlreadyGoneReloadsTheListAndStepsBack() throws Exception {
        File[] works = saveThree();
        ImageDetailWork viewer = openViewer(2);
        ImageView photo = viewer.findViewById(R.id.imgFullPhoto);
        shows(photo, Color.BLUE);
        // The file is removed behind the viewer's back, so the next delete finds nothing to
        // remove.
        assertTrue(works[2].delete());
        // no file to remove and no MediaStore row for it (Robolectric has no media provider): the list is reloaded
        viewer.findViewById(R.id.frmDownload).performClick();
        shows(photo, Color.GREEN);
        assertFalse(viewer.isFinishing());

        // a work removed through its MediaStore row: the list is reloaded too
        assertTrue(works[1].delete());
        // Registers MediaRows under the media authority, so the lookup for the path now finds row
        // 7 and deletes through it.
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        viewer.findViewById(R.id.frmDownload).performClick();
        shows(photo, Color.RED);
        // Exactly one delete is recorded: images row 7 under the external content uri.
        assertEquals(List.of(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 7)), MediaRows.deleted);
    }

    /** A media provider with one image row, id 7, for any path asked; it records what is deleted. */
    public static class MediaRows extends ContentProvider {
        /**
         * Static so the test can read what the provider instance recorded; onCreate clears it, so
         * each registration starts empty.
         */
        static final List<Uri> deleted = new ArrayList<>();

        @Override
        public boolean onCreate() {
            deleted.clear();
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the uri, selection and arguments; every query gets one row with _ID 7.
            MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID});
            rows.addRow(new Object[]{7L});
            return rows;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Records each uri and reports one row deleted, whatever was asked.
            deleted.add(uri);
            return 1;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void savedWorksAreTheAppsPicturesNewestFirst() throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), APP);
        // Checked right after the first load: the list is empty and the app's folder is present,
        // though nothing was saved yet.
        assertTrue(AppUtils.loadSavedWorks(app).isEmpty());
        assertTrue(dir.isDirectory());
        File[] works = saveThree();
        // A jpg at quality 90 with time 200000 falls between green (300000) and blue (100000).
        File jpg = new File(AppUtils.saveBitmapToGallery(app, bitmap(Color.WHITE), APP + "_9", 90, "jpg"));
        assertTrue(jpg.setLastModified(200_000L));
        // IMG_1.png is newest (900000) but lacks the app's name prefix, and the expected list
        // leaves it out.
        AppRun.photo(new File(dir, "IMG_1.png"), 8, 8, Color.BLACK).setLastModified(900_000L);
        List<String> paths = new ArrayList<>();
        for (AppEntry e : AppUtils.loadSavedWorks(app)) paths.add(e.imagePath);
        assertEquals(List.of(works[0].getAbsolutePath(), works[1].getAbsolutePath(), jpg.getAbsolutePath(),
                works[2].getAbsolutePath()), paths);
    }

    /** Saves three works as the editor does; returned newest first (red, green, blue), names in another order. */
    private File[] saveThree() throws Exception {
        // Names run 2, 3, 1 against times 400000, 300000, 100000, so sorting by name (blue, red,
        // green) would fail the order checks.
        File red = save("2", Color.RED, 400_000L);
        File green = save("3", Color.GREEN, 300_000L);
        File blue = save("1", Color.BLUE, 100_000L);
        return new File[]{red, green, blue};
    }

    private File save(String n, int color, long modified) {
        File f = new File(AppUtils.saveBitmapToGallery(app, bitmap(color), APP + "_" + n, 100, "png"));
        // Asserted because a failed time change would leave the order set by save time instead.
        assertTrue(f.setLastModified(modified));
        return f;
    }

    private static Bitmap bitmap(int color) {
        // A solid 60x40 fill, so any pixel, such as (1,1) read by pixel, gives the colour.
        Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /** Home > My Work, the grid loaded and laid out. */
    private MyworkActivity openMyWork(int count) throws Exception {
        StartActivity home = Robolectric.buildActivity(StartActivity.class, new Intent(app, StartActivity.class))
                .setup().get();
        // The home screen's work button starts MyworkActivity; AppRun.next waits up to 10 s for
        // it.
        home.findViewById(R.id.ivWork).performClick();
        MyworkActivity work = AppRun.next(MyworkActivity.class, 10000);
        RecyclerView grid = work.findViewById(R.id.rv_mywork);
        View none = work.findViewById(R.id.ll_imgNoMedia);
        // Empty grids are recognised by the visible panel, others by the adapter reaching count,
        // polled for up to 5 s.
        assertTrue(AppRun.runUntil(() -> count == 0 ? none.getVisibility() == View.VISIBLE
                : grid.getAdapter().getItemCount() == count, 5000));
        AppRun.screen(work, "14-my-work-" + count);
        return work;
    }

    /** Taps grid item i; returns the viewer intent that the app starts. */
    private Intent tap(MyworkActivity work, int i) {
        RecyclerView grid = work.findViewById(R.id.rv_mywork);
        // The holder exists only once the grid is laid out, which openMyWork waited for.
        grid.findViewHolderForAdapterPosition(i).itemView.performClick();
        // The viewer is started through the application, so it is read from the application's
        // shadow.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ImageDetailWork.class.getName(), started.getComponent().getClassName());
        // Both start and total travel as strings, not ints.
        assertEquals(String.valueOf(i), started.getStringExtra("start"));
        assertEquals(String.valueOf(grid.getAdapter().getItemCount()), started.getStringExtra("total"));
        return started;
    }

    private ImageDetailWork openViewer(int i) throws Exception {
        // Expects three works in the grid, so saveThree must run first.
        return Robolectric.buildActivity(ImageDetailWork.class, tap(openMyWork(3), i)).setup().get();
    }

    private static void shows(ImageView v, int color) {
        // Polls for up to 10 s because the viewer loads images asynchronously; the failure message
        // names the colour in hex.
        assertTrue("shows " + Integer.toHexString(color), AppRun.runUntil(() -> pixel(v) == color, 10000));
    }

    private static int pixel(ImageView v) {
        // Gives 0 while no bitmap is shown; 0 is transparent and matches none of the solid colours
        // used.
        return v.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) v.getDrawable()).getBitmap() != null
                ? ((BitmapDrawable) v.getDrawable()).getBitmap().getPixel(1, 1) : 0;
    }

    private static float scaleOf(ImageView v) {
        float[] m = new float[9];
        v.getImageMatrix().getValues(m);
        return m[Matrix.MSCALE_X];
    }

    private static void doubleTap(View v) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        int[][] steps = {{0, MotionEvent.ACTION_DOWN}, {20, MotionEvent.ACTION_UP}, {100, MotionEvent.ACTION_DOWN},
                {120, MotionEvent.ACTION_UP}};
        for (int[] s : steps) {
            // Events land at 0, 20, 100 and 120 ms after t, and the second tap's down time moves
            // to t+100, so each tap is its own gesture; both fall well inside the platform's
            // double-tap timeout.
            MotionEvent e = MotionEvent.obtain(t + (s[0] < 100 ? 0 : 100), t + s[0], s[1], x, y, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    private void network(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both Wi-Fi and mobile get the same state, so whichever type the app checks sees it.
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE})
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(up ? android.net.NetworkInfo.DetailedState.CONNECTED
                    : android.net.NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
                    up ? android.net.NetworkInfo.State.CONNECTED : android.net.NetworkInfo.State.DISCONNECTED));
    }
}
