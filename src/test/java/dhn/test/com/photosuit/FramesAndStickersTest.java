/*
 * Robolectric tests of the photo editor's frame and sticker flows, run with native graphics so
 * pixel reads match real drawing. editor() opens DashActivity on a generated photo and waits until
 * the bundled packs are unpacked into AppConstants.pendingImagePath. The tests then take the
 * start-for-result intents the editor records and build the frame and sticker browsers from them
 * as real activities. Helpers read and select tabs, force RecyclerView rows into layout, send
 * touch gestures to StickerView and measure its drawn box by scanning pixels. Further tests check
 * how stored pack counts decide the "More" tab, that the pager copies its lists, and where
 * Downloader unpacks.
 */
package dhn.test.com.photosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dhn.royal.photo.frames.editor.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.sticker.StickerView;
import app.util.AppConstants;
import app.util.AppShareHelper;
import app.util.AppUtils;
import download.Downloader;
import photoui.StickerPagerAdapter;
import testsupport.AppRun;
import testsupport.ServerTest;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FramesAndStickersTest extends ServerTest {
    /** The editor as StartActivity.openCroppedImage opens it, once the bundled frames.zip is unpacked. */
    static DashActivity editor() throws Exception {
        // A 400x400 solid-colour PNG in the app's private "photos" folder; its plain path is
        // passed as the image_uri extra.
        File photo = AppRun.photo(new File(RuntimeEnvironment.getApplication().getDir("photos", 0), "crop.png"), 400, 400,
                Color.rgb(30, 90, 200));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DashActivity.class).putExtra("image_uri", photo.getPath());
        // setup() runs the activity through create, start and resume before the waits below.
        DashActivity dash = Robolectric.buildActivity(DashActivity.class, i).setup().get();
        // Unpacking runs in the background, so the test polls for up to 20 s. Later steps open
        // files under both category folders and fail if they are absent.
        assertTrue(AppRun.runUntil(() -> new File(AppConstants.pendingImagePath, "stickers/01_basic").isDirectory()
                && new File(AppConstants.pendingImagePath, "frames/02_simple").isDirectory(), 20000));
        AppRun.settle(300);
        ImageView main = dash.findViewById(R.id.img_main_background);
        // The main image is set after the view exists, which needs a second wait of its own.
        assertTrue(AppRun.runUntil(() -> main.getDrawable() != null, 10000));
        return dash;
    }

    /** Waits for the next activity that from starts for a result. */
    static ShadowActivity.IntentForResult startedBy(Activity from) {
        // A lambda can only capture effectively final locals, so the polled value goes into a
        // one-slot array. Each poll takes an intent off Robolectric's queue, so every call returns
        // the next start, not the same one again.
        ShadowActivity.IntentForResult[] seen = new ShadowActivity.IntentForResult[1];
        assertTrue(AppRun.runUntil(() -> (seen[0] = shadowOf(from).getNextStartedActivityForResult()) != null, 10000));
        return seen[0];
    }

    /** Starts the activity for real; get() gives the current instance, also after the app recreates it. */
    static <T extends Activity> ActivityController<T> build(Class<T> type, Intent intent) {
        // Fails early if the intent names a different class than the controller is about to build.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * Returns the titles in tab order, or an empty list when the layout has no tabs.
     * String.valueOf turns a missing text into "null" instead of throwing.
     */
    static List<String> tabs(Activity a) {
        TabLayout t = a.findViewById(R.id.tabs);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < t.getTabCount(); i++) names.add(String.valueOf(t.getTabAt(i).getText()));
        return names;
    }

    /** Selects the tab by its title and returns its page. */
    static View openTab(Activity a, String name) {
        // The title must be present. An unknown title gives -1 here, and getTabAt(-1) has no tab
        // to select.
        int pos = tabs(a).indexOf(name);
        ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(pos).select();
        AppRun.settle(100);
        // The pager adapter tags each page "View" plus its position, which
        // pagerCopiesTheListsAndTagsEachPage checks; that tag is how the page is found here.
        return ((ViewPager) a.findViewById(R.id.viewpager)).findViewWithTag("View" + pos);
    }

    /** The row at pos, laid out at phone size when the test's window has not placed it. */
    static View item(RecyclerView rv, int pos) {
        // A holder already exists when the row has been laid out; the window is then left
        // untouched.
        if (rv.findViewHolderForAdapterPosition(pos) != null) return rv.findViewHolderForAdapterPosition(pos).itemView;
        // Exact 720x1280 specs make the RecyclerView bind rows. After this layout a holder exists
        // for pos only if that row fits on the screen.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 1280);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Opens the "More" tab, which shows the pack's size from the server (about 49 KB), and returns its page. */
    static View offersPack(Activity a) {
        View more = openTab(a, "More");
        assertEquals(View.VISIBLE, more.findViewById(R.id.lnmoreDownload).getVisibility());
        TextView size = more.findViewById(R.id.tvfilesize);
        // The size text is filled in after the server answers, so it is polled instead of read
        // once.
        assertTrue(AppRun.runUntil(() -> size.getText().toString().endsWith(" 0.05 MB"), 10000));
        return more;
    }

    /** Copies category/name into the nested folder category/large/. */
    static void nestedCopy(String category, String name) throws Exception {
        // Example: ("frames/01_classic", "frame1.data") copies to
        // frames/01_classic/large/frame1.data. The folder name has no "_", which the tests use to
        // show it is not read as a category.
        File from = new File(AppConstants.pendingImagePath, category + "/" + name), to = new File(from.getParentFile(), "large/" + name);
        to.getParentFile().mkdirs();
        Files.copy(from.toPath(), to.toPath());
    }

    static Bitmap shown(ImageView v) {
        // Throws ClassCastException if the view holds anything but a BitmapDrawable.
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    @Test
    public void framesBrowserListsCategoriesDownloadsMoreAndReturnsThePickToTheEditor() throws Exception {
        DashActivity dash = editor();
        // a folder without "_" inside a category is no category of its own: tabs and grids stay in step
        nestedCopy("frames/01_classic", "frame1.data");
        // Both controls are clicked in this order before the frames browser is started for a
        // result.
        dash.findViewById(R.id.im_frame).performClick();
        dash.findViewById(R.id.ll_frame).performClick();
        ShadowActivity.IntentForResult started = startedBy(dash);
        assertEquals(222, started.requestCode);
        ActivityController<FramesActivity> c = build(FramesActivity.class, started.intent);
        FramesActivity frames = c.get();
        AppRun.screen(frames, "9-frames");
        // The nested "large" folder adds no tab. "More" is shown because the third pack is not yet
        // on disk.
        assertEquals(List.of("Classic", "Simple", "More"), tabs(frames));

        // tv1 on the "More" page starts the download.
        offersPack(frames).findViewById(R.id.tv1).performClick();
        // the pack is unpacked into frames/ and the screen is rebuilt with its category and no "More" tab
        assertTrue(AppRun.runUntil(() -> new File(AppConstants.pendingImagePath, "frames/03_ornate/frame3.data").isFile(), 10000));
        // The browser is recreated after unpacking; a different instance from c.get() shows that
        // the rebuild happened.
        assertTrue(AppRun.runUntil(() -> c.get() != frames, 5000));
        assertEquals(List.of("Classic", "Simple", "Ornate"), tabs(c.get()));

        // Clicking the image in the first row of the new category picks that frame and returns it.
        item(openTab(c.get(), "Ornate").findViewById(R.id.rv_images), 0).findViewById(R.id.frmImage01).performClick();
        File frame = new File(AppConstants.pendingImagePath, "frames/03_ornate/frame1.data");
        Intent result = shadowOf(c.get()).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(c.get()).getResultCode());
        assertEquals("file://" + frame.getPath(), result.getStringExtra("image_uri"));
        assertTrue(c.get().isFinishing());
        ImageView overlay = dash.findViewById(R.id.pixel);
        Object before = overlay.getDrawable();
        shadowOf(dash).receiveResult(started.intent, Activity.RESULT_OK, result);
        // Comparing with the earlier drawable object ends the wait only once a new bitmap is set,
        // not when the old overlay is still there.
        assertTrue(AppRun.runUntil(() -> overlay.getDrawable() != before && overlay.getDrawable() instanceof BitmapDrawable, 10000));
        Bitmap a = BitmapFactory.decodeFile(frame.getPath()), b = shown(overlay);
        // Matching corner and centre pixels show that the overlay holds the picked frame's image.
        // The source's centre must land on the overlay's centre.
        assertEquals(a.getPixel(0, 0), b.getPixel(0, 0));
        assertEquals(a.getPixel(32, 32), b.getPixel(b.getWidth() / 2, b.getHeight() / 2));
        AppRun.screen(dash, "9-editor-with-frame");
    }

    @Test
    public void stickersListCategoriesDownloadTheNextPackAsANewTabAndATapOpensTheStickerEditor() throws Exception {
        DashActivity dash = editor();
        nestedCopy("stickers/01_basic", "sticker1.data");
        // btnnext opens the sticker browser directly; no request code is checked here.
        dash.findViewById(R.id.btnnext).performClick();
        ActivityController<StickerActivity> c = build(StickerActivity.class, startedBy(dash).intent);
        StickerActivity stickers = c.get();
        // Only one category sits on disk; its nested "large" folder gives no tab.
        assertEquals(List.of("Basic", "More"), tabs(stickers));
        offersPack(stickers).findViewById(R.id.tv1).performClick();
        assertTrue(AppRun.runUntil(() -> c.get() != stickers, 10000));
        AppRun.screen(c.get(), "10-stickers");
        // the first pack is in, so "More" now offers the second one
        assertEquals(List.of("Basic", "Party", "More"), tabs(c.get()));
        assertFalse(new File(AppConstants.pendingImagePath, "stickers/more_extra_stickers_1.zip").exists());

        // Position 1 is the second row of "Party", which maps to sticker2.data.
        item(openTab(c.get(), "Party").findViewById(R.id.rv_images), 1).findViewById(R.id.frmImage01).performClick();
        ShadowActivity.IntentForResult edit = startedBy(c.get());
        assertEquals(StickerEditActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals("file://" + AppConstants.pendingImagePath + "stickers/02_party/sticker2.data",
                edit.intent.getStringExtra("sticker_path"));
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void stickerEditTintsAndFadesTheStickerAndTheEditorShowsItAsAMovableStickerView() throws Exception {
        DashActivity dash = editor();
        String path = "file://" + AppConstants.pendingImagePath + "stickers/01_basic/sticker1.data";
        // The last entry of BaseAdActivity.imageArray is passed as the image path, the same key
        // the sticker browser forwards.
        Intent i = new Intent(dash, StickerEditActivity.class).putExtra("sticker_path", path)
                .putExtra(AppConstants.imagePathKey, BaseAdActivity.imageArray.get(BaseAdActivity.imageArray.size() - 1));
        StickerEditActivity edit = build(StickerEditActivity.class, i).get();
        ImageView preview = edit.findViewById(R.id.img_stiker);
        assertTrue(AppRun.runUntil(() -> preview.getDrawable() != null, 10000));
        // The centre pixel of the preview bitmap is the sample point for every colour and alpha
        // check below.
        int x = shown(preview).getWidth() / 2, y = shown(preview).getHeight() / 2;
        assertEquals(255, Color.alpha(shown(preview).getPixel(x, y)));

        RecyclerView strip = edit.findViewById(R.id.rv_sticker_color);
        item(strip, 3).performClick();
        // The expected tint is the fourth entry of sticker_colorArray parsed as a colour. The
        // strip row index and the array index must stay in step.
        int tint = Color.parseColor(edit.getResources().getStringArray(R.array.sticker_colorArray)[3]);
        assertEquals(View.VISIBLE, item(strip, 3).findViewById(R.id.iv_selected).getVisibility());
        assertEquals(tint, shown(preview).getPixel(x, y));
        ((SeekBar) edit.findViewById(R.id.seekbar_adjust)).setProgress(128);
        assertEquals(128, Color.alpha(shown(preview).getPixel(x, y)), 1);

        // Saving finishes the activity and broadcasts the saved file's path. The last broadcast
        // sent is the one read.
        edit.findViewById(R.id.img_save).performClick();
        assertTrue(edit.isFinishing());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Bitmap saved = BitmapFactory.decodeFile(sent.get(sent.size() - 1).getStringExtra("sticker_path"));
        // The saved pixel is only half opaque, so alpha is forced to 255 before comparing RGB.
        // Tolerance 2 per channel absorbs rounding when colour is stored with partial alpha.
        assertColor(tint, saved.getPixel(x, y) | 0xff000000, 2);
        assertEquals(128, Color.alpha(saved.getPixel(x, y)), 1);

        ViewGroup canvas = dash.findViewById(R.id.canvasView);
        // The editor adds exactly one child to canvasView. Its width becomes non-zero only after
        // layout, and bounds() needs that width to draw.
        assertTrue(AppRun.runUntil(() -> canvas.getChildCount() == 1 && canvas.getChildAt(0).getWidth() > 0, 10000));
        StickerView sticker = (StickerView) canvas.getChildAt(0);
        AppRun.screen(dash, "11-editor-with-sticker");
        Rect at = bounds(sticker);
        // A drag from the centre by (30, 20) must move the drawn box by the same amount and keep
        // its size within 1 px.
        drag(sticker, at.exactCenterX(), at.exactCenterY(), 30, 20);
        Rect moved = bounds(sticker);
        assertEquals(at.left + 30, moved.left, 1);
        assertEquals(at.top + 20, moved.top, 1);
        assertEquals(at.width(), moved.width(), 1);
        // the bottom-right handle, from (a, a) off the centre to (a / sqrt 2, 0): half the size, turned by -45 degrees,
        // so its corners with the two handles lie level with the centre, sqrt 2 * a apart
        float r = 12 * edit.getResources().getDisplayMetrics().density, cx = moved.exactCenterX(), cy = moved.exactCenterY();
        float a = moved.width() / 2f - r, h = (float) (a / Math.sqrt(2));
        drag(sticker, cx + a, cy + a, h - a, -a);
        Rect turned = bounds(sticker);
        assertEquals(cx, turned.exactCenterX(), 2);
        assertEquals(cy, turned.exactCenterY(), 2);
        // The turned square has corners at distance h on both axes, so its height is 2h. The two
        // corner handles add r on each side, giving a width of 2h + 2r.
        assertEquals(2 * h + 2 * r, turned.width(), 3);
        assertEquals(2 * h, turned.height(), 3);
        // a touch beside the sticker passes through; the delete handle (top-left corner, now left of the centre) removes it
        assertFalse(touch(sticker, MotionEvent.ACTION_DOWN, cx + h, cy + h));
        // The old top-left corner (−a, −a), halved and turned the same way, lands at (−h, 0),
        // where the delete handle now sits.
        touch(sticker, MotionEvent.ACTION_DOWN, cx - h, cy);
        assertEquals(0, canvas.getChildCount());
    }

    @Test
    public void stickerEditSavesTheColourPickedLastWhenTheSliderIsAlreadyAtFullAndIgnoresTheSliderWithNoSticker() throws Exception {
        // A 40x40 white image is used both as the sticker and as the image path, so this test
        // needs no editor.
        File sticker = AppRun.photo(new File(RuntimeEnvironment.getApplication().getDir("photos", 0), "sticker.png"), 40, 40, Color.WHITE);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), StickerEditActivity.class).putExtra("sticker_path", sticker.getPath())
                .putExtra(AppConstants.imagePathKey, sticker.getPath());
        StickerEditActivity edit = build(StickerEditActivity.class, i).get();
        ImageView preview = edit.findViewById(R.id.img_stiker);
        assertTrue(AppRun.runUntil(() -> preview.getDrawable() != null, 10000));
        RecyclerView strip = edit.findViewById(R.id.rv_sticker_color);
        // the slider moved, then two colours in a row: the first puts the slider back at full, the second is saved
        ((SeekBar) edit.findViewById(R.id.seekbar_adjust)).setProgress(100);
        item(strip, 5).performClick();
        item(strip, 3).performClick();
        edit.findViewById(R.id.img_save).performClick();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Bitmap saved = BitmapFactory.decodeFile(sent.get(sent.size() - 1).getStringExtra("sticker_path"));
        // assertColor also compares alpha, so the saved sticker must be fully opaque in colour 3.
        assertColor(Color.parseColor(edit.getResources().getStringArray(R.array.sticker_colorArray)[3]), saved.getPixel(20, 20), 2);

        // a sticker that could not be read (its file is gone): the slider changes nothing
        i = new Intent(edit, StickerEditActivity.class).putExtra("sticker_path", sticker.getPath() + ".gone")
                .putExtra(AppConstants.imagePathKey, sticker.getPath());
        // The sticker path points at a file that does not exist, so no bitmap can be loaded.
        StickerEditActivity none = build(StickerEditActivity.class, i).get();
        AppRun.settle(300);
        ((SeekBar) none.findViewById(R.id.seekbar_adjust)).setProgress(100);
        // Moving the slider must not create a preview from nothing.
        assertNull(((ImageView) none.findViewById(R.id.img_stiker)).getDrawable());
    }

    /**
     * Checks each byte within tolerance, from shift 0 (blue) up to 24 (alpha), and reports the
     * actual colour in hex. Example: 0xFFFF0000 against 0xFFFD0102 passes with tolerance 2.
     */
    static void assertColor(int expected, int actual, int tolerance) {
        for (int shift = 0; shift < 32; shift += 8)
            assertEquals(Integer.toHexString(actual), expected >>> shift & 0xff, actual >>> shift & 0xff, tolerance);
    }

    /**
     * A single MOVE step means the view sees the whole offset as one delta, then UP ends the
     * gesture at the target point.
     */
    static void drag(View v, float x, float y, float dx, float dy) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(v, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    static boolean touch(View v, int action, float x, float y) {
        // Down and event time 0 and meta state 0. The coordinates are relative to v, since the
        // event is dispatched to v itself.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        boolean handled = v.dispatchTouchEvent(e);
        e.recycle();
        return handled;
    }

    /** The box round what the view draws (in edit: the sticker, its border and handles). */
    static Rect bounds(View v) {
        // A new ARGB bitmap starts fully transparent, so only pixels the view actually draws count
        // toward the box.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        // The box starts inverted (left and top at the size, right and bottom at −1) and grows by
        // union with each pixel whose alpha is above zero.
        Rect r = new Rect(b.getWidth(), b.getHeight(), -1, -1);
        for (int y = 0; y < b.getHeight(); y++)
            for (int x = 0; x < b.getWidth(); x++)
                if (Color.alpha(b.getPixel(x, y)) > 0) r.union(x, y);
        // Right and bottom get +1 so the box is exclusive. Example: opaque columns 10..49 give a
        // width of 40.
        return new Rect(r.left, r.top, r.right + 1, r.bottom + 1);
    }

    @Test
    public void moreTabFollowsTheStoredPackCounts() throws Exception {
        DashActivity dash = editor();
        Intent frames = new Intent(dash, FramesActivity.class), stickers = new Intent(dash, StickerActivity.class);
        // The first entry of otherFrameDirs is the pref key that holds the unpacked count for the
        // frame pack.
        String framePack = AppShareHelper.otherFrameDirs[0];
        // the pack counted as unpacked with the two folders on disk: no "More" tab, nothing left to fetch
        AppUtils.putIntPref(dash, framePack, 2);
        assertEquals(List.of("Classic", "Simple"), tabs(build(FramesActivity.class, frames).get()));
        assertTrue(AppUtils.getBooleanPref(dash, "noMoreDown", false));
        // far fewer folders than stored (2 <= 6 / 2 + 1): the counts reset and the pack is offered again, once
        AppUtils.putIntPref(dash, framePack, 6);
        FramesActivity f = build(FramesActivity.class, frames).get();
        assertEquals(List.of("Classic", "Simple", "More"), tabs(f));
        // The count is reset to 0 as well as the "More" tab being offered again.
        assertEquals(0, AppUtils.getIntPref(dash, framePack, -1));
        offersPack(f);
        // the system cleared the cache folder with the frames: the screen opens with no tabs
        for (String category : new String[]{"01_classic", "02_simple"}) {
            File dir = new File(AppConstants.pendingImagePath, "frames/" + category);
            for (File file : dir.listFiles()) file.delete();
            dir.delete();
        }
        AppUtils.putIntPref(dash, framePack, 6);
        // With no category folders there are no tabs at all, not even "More", even though the
        // count says 6.
        assertEquals(List.of(), tabs(build(FramesActivity.class, frames).get()));

        // Both sticker counts at 1, with one sticker category on disk, hide the "More" tab.
        AppUtils.putIntPref(dash, AppShareHelper.stickerCountKeys[0], 1);
        AppUtils.putIntPref(dash, AppShareHelper.stickerCountKeys[1], 1);
        assertEquals(List.of("Basic"), tabs(build(StickerActivity.class, stickers).get()));
        AppUtils.putIntPref(dash, AppShareHelper.stickerCountKeys[0], 6);
        assertEquals(List.of("Basic", "More"), tabs(build(StickerActivity.class, stickers).get()));
        assertEquals(0, AppUtils.getIntPref(dash, AppShareHelper.stickerCountKeys[1], -1));
    }

    @Test
    public void pagerCopiesTheListsAndTagsEachPage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<ArrayList<String>> lists = new ArrayList<>(List.of(new ArrayList<>(List.of("file:///a", "file:///b"))));
        ArrayList<String> names = new ArrayList<>(List.of("Basic", "More"));
        StickerPagerAdapter pager = new StickerPagerAdapter(host, "key");
        // The adapter is filled once; the edits on the next two lines must not reach it.
        pager.updateData(lists, names);
        // the activities go on editing their own lists
        lists.get(0).add("file:///c");
        names.remove("More");
        // The count is still 2 after "More" was removed from the caller's list, and the first grid
        // shows 2 files, not 3.
        assertEquals(2, pager.getCount());
        assertEquals("More", pager.getPageTitle(1));
        FrameLayout container = new FrameLayout(host);
        // instantiateItem adds each page to the container and tags it "View" plus its position.
        View basic = (View) pager.instantiateItem(container, 0), more = (View) pager.instantiateItem(container, 1);
        assertEquals(basic, container.findViewWithTag("View0"));
        assertEquals(more, container.findViewWithTag("View1"));
        assertEquals(2, ((RecyclerView) basic.findViewById(R.id.rv_images)).getAdapter().getItemCount());
        // more names than lists: the extra page is an empty grid with its download panel hidden until chosen
        assertEquals(0, ((RecyclerView) more.findViewById(R.id.rv_images)).getAdapter().getItemCount());
        assertEquals(View.GONE, more.findViewById(R.id.lnmoreDownload).getVisibility());
    }

    @Test
    public void downloaderUnpacksOnlyInsideItsFolderCreatingFoldersAndReportsAFailedFetch() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The unpack root is under files, while the source zip sits in the cache folder.
        File root = new File(host.getFilesDir(), "packs"), zip = new File(host.getCacheDir(), "pack.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Three entries: a normal one, one whose "../" climbs out of out/, and one in a
            // subfolder that has no folder entry of its own. Each entry holds its own name as
            // bytes.
            for (String name : new String[]{"05_new/a.data", "../escaped.data", "05_new/deep/b.data"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes());
            }
        }
        // A file: URI is accepted as the URL. Success reports onStart, then onComplete.
        assertEquals("start complete", download(host, zip.toURI().toString(), root));
        assertTrue(new File(root, "out/05_new/a.data").isFile());
        assertTrue(new File(root, "out/05_new/deep/b.data").isFile());
        // The fetched zip is also kept at the given path under zips/.
        assertTrue(new File(root, "zips/pack.zip").isFile());
        // "../escaped.data" taken from out/ would resolve to root/escaped.data, which must not
        // appear.
        assertFalse(new File(root, "escaped.data").exists());

        String missing = host.getString(R.string.server_base_url) + "data/uploads/sticker_packs/none.zip";
        // A missing file under the server base gives onStart then onFinish, never onComplete.
        assertEquals("start finish", download(host, missing, new File(host.getFilesDir(), "other")));
    }

    /** Runs a Downloader from url into root/zips/pack.zip and root/out/; returns the callbacks heard. */
    private static String download(Activity host, String url, File root) {
        // Callbacks may arrive off the calling flow, so they are appended in order to one builder
        // and compared as text.
        StringBuilder heard = new StringBuilder();
        new Downloader(host, false, url, root + "/zips/pack.zip", root + "/out/", new Downloader.Listener() {
            public void onStart() {
                heard.append("start");
            }

            public void onComplete() {
                heard.append(" complete");
            }

            public void onFinish() {
                heard.append(" finish");
            }
        }).execute();
        // The first space appears with the second callback. The short settle afterwards lets any
        // further callback land in the returned text, so an extra one makes the equality check
        // fail.
        assertTrue(AppRun.runUntil(() -> heard.toString().contains(" "), 10000));
        AppRun.settle(100);
        return heard.toString();
    }
}
