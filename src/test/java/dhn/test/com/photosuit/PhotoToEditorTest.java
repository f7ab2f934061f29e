/*
 * Drives the app's photo intake end to end: a gallery pick or a camera capture is answered with a
 * generated image, the crop activity that home asks to start is built from the captured intent,
 * and its Done result is handed back to home, which must open the editor. The `home` field holds a
 * fresh home activity for each test, and `cropIntent` holds the last crop start so that crop
 * results can be routed back to home through `receiveResult`. The helpers must run in order:
 * `started` takes the next start request, `picked` or `followCrop` builds the crop screen, and
 * `doneToEditor` finishes it. Every photo has a red left half and a blue right half, so pixel
 * checks reveal both rotation and frame position.
 */
package dhn.test.com.photosuit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dhn.royal.photo.frames.editor.R;
import com.isseiaoki.simplecropview.CropImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;

import testsupport.AppRun;
import testsupport.ServerTest;

/** Jobs 3-5: a photo from the gallery or the camera goes through the crop screen to the editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoToEditorTest extends ServerTest {
    /**
     * Built anew before each test; every `receiveResult` call delivers results to this instance.
     */
    private StartActivity home;
    /**
     * Set only by `followCrop`, so that helper must run before `doneToEditor` or the back-press
     * check sends a crop result home.
     */
    private Intent cropIntent;

    @Before
    public void openHome() {
        // The settle lets home's queued startup work run, and the loop then drains every start it
        // made, so later `started` calls see only starts caused by the test's own taps.
        home = Robolectric.buildActivity(StartActivity.class).setup().get();
        AppRun.settle(100);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
    }

    @Test
    public void galleryPickAsksForMediaPermissionThenGoesThroughCropToTheEditor() throws Exception {
        // With the media permission not granted yet, the gallery tap must request exactly
        // READ_MEDIA_IMAGES.
        home.findViewById(R.id.ivSelectPic).performClick();
        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                shadowOf(home).getLastRequestedPermission().requestedPermissions);
        // The permission request is itself recorded as a started activity, and taking it here
        // keeps the queue empty for `nothingStarted`.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started().getAction());
        int code = shadowOf(home).getLastRequestedPermission().requestCode;
        String[] asked = {Manifest.permission.READ_MEDIA_IMAGES};
        // On a denial, home must start nothing.
        home.onRequestPermissionsResult(code, asked, new int[]{PackageManager.PERMISSION_DENIED});
        nothingStarted();

        // Allow: only the media permission is granted, and the pick opens without another tap
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // The grant alone must fire the pick, because `started` next expects the ACTION_PICK
        // intent.
        home.onRequestPermissionsResult(code, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        File photo = photo("gallery.png", 300, 200);
        CropActivity crop = picked(started(), photo);
        // The file named by `image_path` must match the picked PNG byte for byte, so whatever home
        // writes from the content uri keeps the bytes unchanged.
        assertArrayEquals(Files.readAllBytes(photo.toPath()),
                Files.readAllBytes(new File(crop.getIntent().getStringExtra("image_path")).toPath()));
        // 300x200 gives a 200x200 crop: the square default frame is limited by the shorter side.
        doneToEditor(crop, 200);
    }

    @Test
    public void cameraPhotoGoesThroughCropToTheEditor() throws Exception {
        // Portrait 200x320, so the shorter side, and with it the expected crop side, is again 200.
        File photo = photo("camera.png", 200, 320);
        AppRun.forgetFileProviderRoots();
        // Granted up front, because the next started intent is expected to be the capture request
        // itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        home.findViewById(R.id.ivCamera).performClick();
        Intent camera = started();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The output target is a content uri under the app's `.provider` authority, not a file
        // uri.
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", out.getScheme());
        assertEquals(home.getPackageName() + ".provider", out.getAuthority());

        // A cancelled capture must start nothing.
        shadowOf(home).receiveResult(camera, Activity.RESULT_CANCELED, null);
        nothingStarted();

        // the camera app writes the photo where the provider uri points (files-path "files" = getFilesDir())
        assertEquals("files", out.getPathSegments().get(0));
        // The file is named after the uri's last segment, and the OK result below carries no data,
        // so home must read the photo from the uri it handed out.
        Files.copy(photo.toPath(), new File(home.getFilesDir(), out.getLastPathSegment()).toPath());
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
        // A camera result goes straight to the crop screen, with no pick step.
        CropActivity crop = followCrop();
        assertArrayEquals(Files.readAllBytes(photo.toPath()),
                Files.readAllBytes(new File(crop.getIntent().getStringExtra("image_path")).toPath()));
        doneToEditor(crop, 200);
    }

    @Test
    public void cropKeepsASquareFrameInsideTheImageRotatesBothWaysAndBackKeepsHome() throws Exception {
        // 300x200 with a centred 200x200 crop covers columns 50..249, and red ends at column 149,
        // so crop columns 0..99 are red and 100..199 are blue.
        CropActivity crop = pick(photo("rotate.png", 300, 200));
        CropImageView view = crop.findViewById(R.id.cropimageview);
        redAt(view, 5, 100);
        // Clockwise turns the image into 200x300 with red on top, so red moves to crop row 5; two
        // anticlockwise turns leave a net single anticlockwise turn with red at the bottom (row
        // 194), and a last clockwise turn restores the start.
        crop.findViewById(R.id.img_rotate_Clock).performClick();
        redAt(view, 100, 5);
        crop.findViewById(R.id.img_rotate_antiClock).performClick();
        crop.findViewById(R.id.img_rotate_antiClock).performClick();
        redAt(view, 100, 194);
        crop.findViewById(R.id.img_rotate_Clock).performClick();
        Bitmap b;

        // the frame, dragged far right, stops at the image's edge; a corner shrinks and grows it, always square
        assertTrue(view.getWidth() > 0);
        // `s` is the scale at which a 300x200 image fits the view, and `x0`/`y0` are the offsets
        // of its top-left corner when centred; together they turn image pixels into view
        // coordinates.
        float s = Math.min(view.getWidth() / 300f, view.getHeight() / 200f);
        float x0 = (view.getWidth() - 300 * s) / 2, y0 = (view.getHeight() - 200 * s) / 2;
        // A drag from the image centre 5000px right must stop the frame at the right edge, so it
        // covers columns 100..299 and red (100..149) fills crop x 0..49, which is why x=45 is red
        // and x=55 blue.
        drag(view, x0 + 150 * s, y0 + 100 * s, 5000, 0);
        b = view.getCroppedBitmap();
        assertEquals(200, b.getWidth());
        assertEquals(Color.RED, b.getPixel(45, 100));
        assertEquals(Color.BLUE, b.getPixel(55, 100));
        // The bottom-right image corner is now also the frame's corner, and dragging it far
        // up-left must shrink the frame while keeping it square and above a minimum size.
        drag(view, x0 + 300 * s, y0 + 200 * s, -5000, -5000);
        b = view.getCroppedBitmap();
        assertEquals(b.getWidth(), b.getHeight());
        assertTrue(b.getWidth() < 200 && b.getWidth() > 10);
        // The frame's top-left stays at image (100, 0), so its bottom-right corner sits at (100 +
        // w, w); dragging that far down-right must grow it back to 200, capped by the image
        // height.
        drag(view, x0 + (100 + b.getWidth()) * s, y0 + b.getHeight() * s, 5000, 5000);
        b = view.getCroppedBitmap();
        assertEquals(200, b.getWidth());
        assertEquals(200, b.getHeight());

        // Back on the crop screen answers RESULT_OK with `cropp_path` "finish", and home must
        // treat that as a return: it starts nothing and stays open.
        crop.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertEquals("finish", shadowOf(crop).getResultIntent().getStringExtra("cropp_path"));
        shadowOf(home).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        nothingStarted();
        assertFalse(home.isFinishing());
    }

    /** Picks the photo in the gallery, which hands over a content uri, then follows the crop start. */
    private CropActivity pick(File photo) throws Exception {
        // Granted first, so the tap goes straight to the pick without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        home.findViewById(R.id.ivSelectPic).performClick();
        return picked(started(), photo);
    }

    private CropActivity picked(Intent pick, File photo) throws Exception {
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        // The uri id is the file name's length (e.g. "rotate.png" gives .../media/10), so each
        // test photo gets its own uri.
        Uri uri = Uri.parse("content://media/external/images/media/" + photo.getName().length());
        // The content resolver will serve the photo's bytes for that uri, just as a gallery
        // provider would.
        shadowOf(home.getContentResolver()).registerInputStream(uri, new FileInputStream(photo));
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        return followCrop();
    }

    private CropActivity followCrop() {
        // Kept for routing the crop's result back to home later.
        cropIntent = started();
        assertEquals(CropActivity.class.getName(), cropIntent.getComponent().getClassName());
        // Started activities are only recorded, not launched, so the crop screen is built here
        // from home's intent.
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropIntent).setup().get();
        CropImageView view = crop.findViewById(R.id.cropimageview);
        // The image loads after setup, so this polls for up to 10 s until the view can produce a
        // cropped bitmap.
        assertTrue("crop image loaded", AppRun.runUntil(() -> view.getCroppedBitmap() != null, 10000));
        return crop;
    }

    /** Done on the crop screen: its PNG goes back home, which opens the editor with it. */
    private void doneToEditor(CropActivity crop, int side) throws Exception {
        // The crop finishes some time after the tap, so the wait must come before the result
        // intent is read.
        crop.findViewById(R.id.btn_done).performClick();
        assertTrue("crop finished", AppRun.runUntil(crop::isFinishing, 10000));
        Intent result = shadowOf(crop).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        String path = result.getStringExtra("cropp_path");
        // The path is the assertion message, so a failure shows the actual path.
        assertTrue(path, path.endsWith(".png"));
        Bitmap cropped;
        try (FileInputStream in = new FileInputStream(path)) {
            cropped = BitmapFactory.decodeStream(in);
        }
        // Checks the saved PNG's real size, not only the view's cropped bitmap.
        assertEquals(side, cropped.getWidth());
        assertEquals(side, cropped.getHeight());

        // The crop's own result intent goes to home through the intent that started the crop, as
        // the system would deliver it.
        shadowOf(home).receiveResult(cropIntent, Activity.RESULT_OK, result);
        DashActivity dash = AppRun.next(DashActivity.class, 10000);
        // The editor receives the cropped file's path in its `image_uri` extra.
        assertEquals(path, dash.getIntent().getStringExtra("image_uri"));
        ImageView main = dash.findViewById(R.id.img_main_background);
        assertTrue("photo shown", AppRun.runUntil(() -> main.getDrawable() != null, 10000));
        // The screenshot name comes from the source image, e.g. "gallery.png" gives
        // "3-4-editor-gallery-png".
        AppRun.screen(dash, "3-4-editor-" + new File(cropIntent.getStringExtra("image_path")).getName().replace('.', '-'));
    }

    private static Intent started() {
        // A one-slot array lets the polling lambda hand its result out.
        Intent[] seen = new Intent[1];
        // Polls for up to 10 s and consumes the first start it finds.
        AppRun.runUntil(() -> (seen[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10000);
        assertNotNull("an activity was started", seen[0]);
        return seen[0];
    }

    /** The 200x200 crop is red at (x, y) and blue at the opposite point. */
    private static void redAt(CropImageView v, int x, int y) {
        Bitmap b = v.getCroppedBitmap();
        assertEquals(200, b.getWidth());
        assertEquals(200, b.getHeight());
        assertEquals(Color.RED, b.getPixel(x, y));
        // (199 - x, 199 - y) mirrors the point through the centre of a 200x200 crop, e.g. (5, 100)
        // pairs with (194, 99).
        assertEquals(Color.BLUE, b.getPixel(199 - x, 199 - y));
    }

    private static void nothingStarted() {
        // The 300 ms settle lets delayed starts run before the queue is checked empty.
        AppRun.settle(300);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static void drag(View v, float x, float y, float dx, float dy) {
        // The move and up events share the down event's time and follow 10 ms apart; the single
        // move hands the view the whole displacement in one step.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** A photo whose left half is red and right half blue. */
    private File photo(String name, int w, int h) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Fills blue, then paints red over x < w/2, so a 300-wide photo is red in columns 0..149.
        b.eraseColor(Color.BLUE);
        new Canvas(b).drawRect(0, 0, w / 2f, h, new android.graphics.Paint() {{ setColor(Color.RED); }});
        // Saved as a full-quality PNG in an app-private directory, so byte comparisons against it
        // are exact.
        File f = new File(home.getDir("photos", 0), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
