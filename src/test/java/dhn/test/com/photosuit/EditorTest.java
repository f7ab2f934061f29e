/*
 * Drives DashActivity, the photo editor, on a 240x240 photo and checks its filter strip,
 * adjustment sliders, frame strip, photo gestures and zip extraction, plus the ColorFilters maths.
 * Each UI test starts with editor(), which writes the photo, opens the activity with its path in
 * "image_uri", and waits until the bundled frames archive is unpacked into royal_effect files.
 * Results are read by pixel, either from an ImageView's bitmap (shown) or by drawing a view into a
 * bitmap (draw, centre), and compared per channel with diff. Network state is set on the
 * ConnectivityManager shadow to drive the offline and online paths.
 */
package dhn.test.com.photosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dhn.royal.photo.frames.editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.filter.ColorFilters;
import app.util.AppConstants;
import testsupport.AppRun;
import testsupport.ServerTest;

/** Jobs 6-8 and the photo gesture in the editor (DashActivity), with the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest extends ServerTest {
    /**
     * The tests expect the photo to be BASE at its corner (5,5) and YELLOW at its centre
     * (120,120).
     */
    private static final int BASE = Color.rgb(60, 120, 180), YELLOW = Color.rgb(250, 250, 40);

    @Test
    public void filterAppliesItsLookupTableTicksItAndBackRestoresTheOriginal() throws Exception {
        DashActivity dash = editor();
        ImageView main = dash.findViewById(R.id.img_main_background);
        dash.findViewById(R.id.im_filter).performClick();
        assertEquals(View.VISIBLE, dash.findViewById(R.id.ll_filter).getVisibility());
        RecyclerView strip = dash.findViewById(R.id.effect_Layout);
        // The filter strip must fill to 20 entries before one is tapped.
        assertTrue(AppRun.runUntil(() -> strip.getAdapter().getItemCount() == 20, 5000));

        tap(strip, 3);
        // Filtering is done once the shown bitmap is still 240 wide but its centre is no longer
        // yellow.
        assertTrue("filtered", AppRun.runUntil(() -> shown(main).getWidth() == 240 && shown(main).getPixel(120, 120) != YELLOW, 10000));
        Bitmap lut = BitmapFactory.decodeResource(dash.getResources(), R.drawable.lookup2);
        for (int c : new int[]{YELLOW, BASE}) {
            // Yellow is sampled at the centre and BASE at the corner; each must match lookup2's
            // entry within 6 per channel.
            int x = c == YELLOW ? 120 : 5;
            assertClose(tableSays(lut, c), shown(main).getPixel(x, x), 6);
        }
        // The tick moves from entry 0, the default, to entry 3.
        assertTrue(AppRun.runUntil(() -> ticked(strip, 3) && !ticked(strip, 0), 3000));

        // Back returns to the main menu and must restore the unfiltered photo, both centre and
        // corner.
        dash.onBackPressed();
        assertEquals(View.VISIBLE, dash.findViewById(R.id.ll_main_menu).getVisibility());
        assertTrue("original back", AppRun.runUntil(() -> shown(main).getWidth() == 240 && shown(main).getPixel(120, 120) == YELLOW, 10000));
        assertEquals(BASE, shown(main).getPixel(5, 5));
    }

    @Test
    public void eachAdjustmentSliderChangesTheShownPhoto() throws Exception {
        DashActivity dash = editor();
        ImageView main = dash.findViewById(R.id.img_main_background);
        SeekBar bar = dash.findViewById(R.id.seekbar_adjust);
        dash.findViewById(R.id.im_Adjustment).performClick();
        // Each row holds the button, the bar's expected max and the progress to set; the bar
        // starts at half of max (200 gives 100, 510 gives 255), the neutral point, and saturation
        // is driven down to 0.
        int[][] modes = {{R.id.ll_img_brightness, 200, 170}, {R.id.ll_img_saturation, 200, 0},
                {R.id.ll_img_exposure, 200, 170}, {R.id.ll_img_hue, 200, 160}, {R.id.ll_img_temp, 510, 510}};
        int before = centre(main);
        for (int[] m : modes) {
            assertEquals(View.VISIBLE, dash.findViewById(R.id.ll_adjustment_menu).getVisibility());
            dash.findViewById(m[0]).performClick();
            assertEquals(View.VISIBLE, dash.findViewById(R.id.ll_Inside_Adjust_menu).getVisibility());
            assertEquals(m[1], bar.getMax());
            assertEquals(m[1] / 2, bar.getProgress());
            // At the neutral midpoint the centre stays within 1 of the original.
            assertClose(before, centre(main), 1);
            bar.setProgress(m[2]);
            // Sliders tint through the ImageView's colour filter, and at least one channel must
            // move by more than 5.
            assertNotNull(main.getColorFilter());
            int after = centre(main);
            assertTrue(Integer.toHexString(after), diff(before, after) > 5);
            // Close returns to the adjustment menu, which the next pass checks first.
            dash.findViewById(R.id.im_adj_close).performClick();
        }
    }

    @Test
    public void framesStripListsTheBundledFramesPutsOneOverThePhotoAndDownloadsMore() throws Exception {
        DashActivity dash = editor();
        dash.findViewById(R.id.im_frame).performClick();
        assertEquals(View.VISIBLE, dash.findViewById(R.id.ll_slice).getVisibility());
        RecyclerView strip = dash.findViewById(R.id.pixel_layout);
        // royal00 (no frame), royal01-05, and the "download more" entry
        assertTrue(AppRun.runUntil(() -> strip.getAdapter().getItemCount() == 7, 5000));
        ImageView pixel = dash.findViewById(R.id.pixel);
        View frame = dash.findViewById(R.id.layout_main_frame);
        int band;
        try (FileInputStream in = new FileInputStream(AppConstants.pendingImagePath + "royal_effect/royal02.data")) {
            // The frame file decodes as an image, and its pixel (1,1) is the colour the overlay
            // must show.
            band = BitmapFactory.decodeStream(in).getPixel(1, 1);
        }
        tap(strip, 2);
        assertTrue(AppRun.runUntil(() -> shown(pixel) != null && shown(pixel).getPixel(1, 1) == band, 10000));
        // Drawn as a whole, the frame layout shows that colour at its edge while its centre stays
        // the yellow photo.
        assertEquals(band, draw(frame).getPixel(2, 2));
        assertEquals(YELLOW, centre(frame));
        tap(strip, 0);
        // Entry 0 is the no-frame entry, so the overlay's bitmap goes away.
        assertTrue("no frame", AppRun.runUntil(() -> shown(pixel) == null, 5000));
        assertNotEquals(band, draw(frame).getPixel(2, 2));

        network(false);
        // Entry 6 is the download entry; offline it only shows the connection notice and the count
        // stays 7.
        tap(strip, 6);
        AppRun.settle(300);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue("offline: connection notice", notice instanceof AlertDialog && notice.isShowing());
        assertEquals(dash.getString(R.string.connection_not_available),
                ((TextView) notice.findViewById(android.R.id.message)).getText().toString());
        notice.dismiss();
        assertEquals(7, strip.getAdapter().getItemCount());
        network(true);
        tap(strip, 6);
        // Online, the download adds three entries (7 to 10), unpacks royal08 and removes the
        // downloaded zip.
        assertTrue("downloaded pack listed", AppRun.runUntil(() -> strip.getAdapter().getItemCount() == 10, 15000));
        assertTrue(new File(AppConstants.pendingImagePath + "royal_effect/royal08.data").isFile());
        assertFalse(new File(AppConstants.pendingImagePath + "royal_effect/royal_frames.zip").exists());
    }

    @Test
    public void photoFollowsDragPinchAndRotateUntilLocked() throws Exception {
        DashActivity dash = editor();
        ImageView main = dash.findViewById(R.id.img_main_background);
        touch(main, MotionEvent.ACTION_DOWN, 50, 50);
        touch(main, MotionEvent.ACTION_MOVE, 80, 90);
        touch(main, MotionEvent.ACTION_UP, 80, 90);
        // A drag from (50,50) to (80,90) moves the photo by the same (30,40).
        assertEquals(30, main.getTranslationX(), 0.5);
        assertEquals(40, main.getTranslationY(), 0.5);

        touch(main, MotionEvent.ACTION_DOWN, 100, 100);
        // A second pointer goes down at index 1, 100 px right of the first.
        touch(main, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
        touch(main, MotionEvent.ACTION_MOVE, 100, 100, 200, 100);
        // The second pointer moves to 200 px straight below the first: twice the distance gives
        // scale 2, and the line turns from 0 to 90 degrees.
        touch(main, MotionEvent.ACTION_MOVE, 100, 100, 100, 300);
        assertEquals(2, main.getScaleX(), 0.01);
        assertEquals(90, main.getRotation(), 0.5);
        // Cancel ends the two-finger gesture before the lock is tried.
        touch(main, MotionEvent.ACTION_CANCEL, 100, 100);

        View lock = dash.findViewById(R.id.img_lock);
        // After these two clicks the photo is locked, so the drag below must leave translationX
        // unchanged.
        lock.performClick();
        lock.performClick();
        float x = main.getTranslationX();
        touch(main, MotionEvent.ACTION_DOWN, 10, 10);
        touch(main, MotionEvent.ACTION_MOVE, 60, 60);
        assertEquals("locked photo stays", x, main.getTranslationX(), 0.01);
    }

    @Test
    public void unzipSkipsEntriesThatLeaveTheTargetFolder() throws Exception {
        // opened with no photo, the editor closes at once
        DashActivity dash = Robolectric.buildActivity(DashActivity.class).setup().get();
        // The editor is already finishing but unzip still runs, since it needs no photo.
        assertTrue(dash.isFinishing());
        File root = new File(dash.getCacheDir(), "slip");
        File zip = new File(root, "pack.zip");
        root.mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The first name resolves to root/evil.data, outside dest; the second stays inside
            // dest.
            for (String name : new String[]{"../evil.data", "in/good.data"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(1);
            }
        }
        dash.unzip(zip.getPath(), new File(root, "dest").getPath());
        assertTrue(new File(root, "dest/in/good.data").isFile());
        // The entry with ".." must not be written beside the archive.
        assertFalse(new File(root, "evil.data").exists());
    }

    @Test
    public void colourFiltersAreNeutralInTheMiddleAndMoveTheRightWay() {
        int c = BASE;
        // Neutral arguments: 0 for the first four and 255, the middle of 0 to 510, for
        // temperature.
        for (ColorFilter f : new ColorFilter[]{ColorFilters.brightnessFilter(0), ColorFilters.saturationFilter(0),
                ColorFilters.exposureFilter(0), ColorFilters.hueFilter(0), ColorFilters.temperatureFilter(255)})
            assertClose(c, apply(f, c), 1);
        // Brightness adds or subtracts its value per channel: 60, 120, 180 plus 50 give 110, 170,
        // 230.
        assertClose(Color.rgb(110, 170, 230), apply(ColorFilters.brightnessFilter(50), c), 1);
        assertClose(Color.rgb(10, 70, 130), apply(ColorFilters.brightnessFilter(-50), c), 1);
        int grey = apply(ColorFilters.saturationFilter(-100), c);
        assertTrue(Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));
        int vivid = apply(ColorFilters.saturationFilter(100), c);
        assertTrue(Color.blue(vivid) - Color.red(vivid) > Color.blue(c) - Color.red(c));
        // Exposure 100 doubles each channel and clamps (180 gives 360, shown as 255); -100 halves
        // it to 30, 60, 90.
        assertClose(Color.rgb(120, 240, 255), apply(ColorFilters.exposureFilter(100), c), 1);
        assertClose(Color.rgb(30, 60, 90), apply(ColorFilters.exposureFilter(-100), c), 1);
        int hue = apply(ColorFilters.hueFilter(50), c);
        assertTrue(diff(c, hue) > 30);
        // Hue rotation keeps luminance with weights 0.213, 0.715 and 0.072: 12.78 + 85.8 + 12.96 =
        // 111.54, within 3.
        assertEquals(0.213 * 60 + 0.715 * 120 + 0.072 * 180,
                0.213 * Color.red(hue) + 0.715 * Color.green(hue) + 0.072 * Color.blue(hue), 3);
        int warm = apply(ColorFilters.temperatureFilter(510), c), cool = apply(ColorFilters.temperatureFilter(0), c);
        // Warm raises red, lowers blue and leaves green alone; cool does the opposite to red and
        // blue.
        assertTrue(Color.red(warm) > 60 && Color.blue(warm) < 180 && Color.green(warm) == 120);
        assertTrue(Color.red(cool) < 60 && Color.blue(cool) > 180);
    }

    /** Opens the editor on a photo the way the home screen does, once its frames are unpacked. */
    private static DashActivity editor() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The photo lives in the app's private "photos" folder.
        File photo = AppRun.photo(new File(app.getDir("photos", 0), "photo.png"), 240, 240, BASE);
        DashActivity dash = Robolectric.buildActivity(DashActivity.class,
                new Intent(app, DashActivity.class).putExtra("image_uri", photo.getAbsolutePath())).setup().get();
        ImageView main = dash.findViewById(R.id.img_main_background);
        // The frames are ready once frames.zip is gone and royal05.data exists, meaning unpacking
        // finished.
        assertTrue("photo and frames ready", AppRun.runUntil(() -> main.getDrawable() != null
                && !new File(AppConstants.pendingImagePath + "frames.zip").exists()
                && new File(AppConstants.pendingImagePath + "royal_effect/royal05.data").exists(), 10000));
        AppRun.settle(300);
        return dash;
    }

    private static void tap(RecyclerView strip, int position) {
        // Scrolls first, because only laid-out positions have a holder to click.
        strip.scrollToPosition(position);
        assertTrue(AppRun.runUntil(() -> strip.findViewHolderForAdapterPosition(position) != null, 3000));
        strip.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static boolean ticked(RecyclerView strip, int position) {
        RecyclerView.ViewHolder h = strip.findViewHolderForAdapterPosition(position);
        // A position with no holder counts as not ticked.
        return h != null && h.itemView.findViewById(R.id.iv_selected).getVisibility() == View.VISIBLE;
    }

    /** Where the table's tile for blue (nearest) and cell for red and green points, as GPUImage's lookup reads it. */
    private static int tableSays(Bitmap lut, int c) {
        // Eight tiles per row; blue picks the tile, for BASE round(180*63/255) = 44, giving column
        // 4 and row 5, while red and green pick the cell inside it.
        int tile = lut.getWidth() / 8, q = Math.round(Color.blue(c) * 63 / 255f);
        return lut.getPixel((q % 8) * tile + Math.round(Color.red(c) * (tile - 1) / 255f),
                (q / 8) * tile + Math.round(Color.green(c) * (tile - 1) / 255f));
    }

    private static Bitmap shown(ImageView v) {
        // Assumes a BitmapDrawable; a null drawable gives null.
        return v.getDrawable() == null ? null : ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    private static int centre(View v) {
        // Draws the whole view, so colour filters and overlays count, unlike shown.
        Bitmap b = draw(v);
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    private static Bitmap draw(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    private static int apply(ColorFilter f, int color) {
        Bitmap b = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Paint p = new Paint();
        p.setColorFilter(f);
        // Draws one pixel of the colour through the filter and reads back the result.
        new Canvas(b).drawBitmap(Bitmap.createBitmap(new int[]{color}, 1, 1, Bitmap.Config.ARGB_8888), 0, 0, p);
        return b.getPixel(0, 0);
    }

    private static int diff(int a, int b) {
        int d = 0;
        // Largest difference over all four bytes, alpha included; BASE against (110,170,230) gives
        // 50.
        for (int shift = 0; shift < 32; shift += 8)
            d = Math.max(d, Math.abs((a >>> shift & 0xff) - (b >>> shift & 0xff)));
        return d;
    }

    private static void assertClose(int expected, int actual, int tolerance) {
        assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual), diff(expected, actual) <= tolerance);
    }

    private static void network(boolean up) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Both Wi-Fi and mobile get the same state, so whichever type the app checks sees it.
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE})
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED
                    : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    private static void touch(View v, int action, float... xy) {
        // xy holds x,y pairs, one per pointer, and pointer ids run 0 to n-1 in that order.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Times are 0; a pointer-down action must carry its pointer index in the action bits.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }
}
