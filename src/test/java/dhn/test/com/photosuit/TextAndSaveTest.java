/*
 * Robolectric tests that drive the app's text screen and its save-and-share flow as a user would,
 * reusing FramesAndStickersTest's helpers to open the editor, build started activities and compare
 * colours. Text is typed through a dialog, styled by clicking galleries and moving seek bars, then
 * returned to the editor, which must add it as a sticker. Saving the composed picture must write a
 * JPEG under Pictures and open a screen whose buttons start share intents through the app's
 * FileProvider. Since the class extends ServerTest, its server runs before the first test and
 * stops after the last.
 */
package dhn.test.com.photosuit;

import static dhn.test.com.photosuit.FramesAndStickersTest.assertColor;
import static dhn.test.com.photosuit.FramesAndStickersTest.build;
import static dhn.test.com.photosuit.FramesAndStickersTest.editor;
import static dhn.test.com.photosuit.FramesAndStickersTest.startedBy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dhn.royal.photo.frames.editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import app.photoui.ColorAdapter;
import app.photoui.FontAdapter;
import app.sticker.StickerView;
import testsupport.AppRun;
import testsupport.ServerTest;

/**
 * Native graphics mode makes bitmaps and canvases hold real pixels, which pixel counts, colour
 * checks and typeface width measurements need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextAndSaveTest extends ServerTest {
    /** Taps the preview, types into the dialog and saves it; returns the dialog's text and hint as it opened. */
    private static String[] type(TextActivity text, String typed) {
        // Clicking the preview opens the edit dialog, which is then taken as the latest dialog
        // shown.
        text.findViewById(R.id.textView).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        EditText field = d.findViewById(R.id.edgettext);
        // The text and hint are captured before setText, so callers can check what the dialog
        // showed on opening.
        String[] opened = {field.getText().toString(), String.valueOf(field.getHint())};
        field.setText(typed);
        d.findViewById(R.id.txt_save).performClick();
        // Saving must close the dialog, or the next call would find this same dialog again.
        assertTrue(!d.isShowing());
        return opened;
    }

    @Test
    public void textIsStyledAndSavedAndTheEditorAddsItAsASticker() throws Exception {
        DashActivity dash = editor();
        dash.findViewById(R.id.im_Text).performClick();
        ShadowActivity.IntentForResult started = startedBy(dash);
        // The dash starts the text screen for a result; the result is later handed back through
        // this same intent.
        assertEquals(444, started.requestCode);
        // Building from the started intent lets the text screen receive whatever extras the dash
        // put in it.
        TextActivity text = build(TextActivity.class, started.intent).get();
        TextView preview = text.findViewById(R.id.textView);
        type(text, "Hello");
        assertEquals("Hello", preview.getText().toString());

        text.findViewById(R.id.ll_img_textColor).performClick();
        Gallery colors = text.findViewById(R.id.colorGallery);
        // Position 6 is clicked with no item view; the expected colour at that position is
        // #3F51B5.
        colors.performItemClick(null, 6, 6);
        int blue = Color.parseColor("#3F51B5");
        assertEquals(blue, preview.getCurrentTextColor());
        ColorAdapter ca = (ColorAdapter) colors.getAdapter();
        // Fresh item views show the selection mark only on the chosen position: 6 shows it, 15
        // keeps it hidden.
        assertEquals(View.VISIBLE, ca.getView(6, null, colors).findViewById(R.id.iv_selected).getVisibility());
        assertEquals(View.GONE, ca.getView(15, null, colors).findViewById(R.id.iv_selected).getVisibility());
        ((SeekBar) text.findViewById(R.id.textOpacitySeekBar)).setProgress(60);
        // Seek bar progress 60 gives a preview alpha of 0.6.
        assertEquals(0.6f, preview.getAlpha(), 0.001f);
        text.findViewById(R.id.im_col_tick).performClick();

        text.findViewById(R.id.ll_img_font).performClick();
        Gallery fonts = text.findViewById(R.id.fontGallery);
        fonts.performItemClick(null, 2, 2);
        FontAdapter fa = (FontAdapter) fonts.getAdapter();
        // Typefaces from separate createFromAsset calls are different objects, so the check
        // compares the measured width of "Hello" instead of the objects.
        Typeface chosen = Typeface.createFromAsset(text.getAssets(), fa.getItem(2).value);
        assertEquals(width(chosen), width(preview.getTypeface()), 0.01f);
        // The chosen font row is drawn in seekbarcolor and the others in white, checked at
        // positions 2 and 0.
        assertEquals(text.getColor(R.color.seekbarcolor), ((TextView) fa.getView(2, null, fonts).findViewById(R.id.txt_font_style)).getCurrentTextColor());
        assertEquals(text.getColor(R.color.white), ((TextView) fa.getView(0, null, fonts).findViewById(R.id.txt_font_style)).getCurrentTextColor());
        ((SeekBar) text.findViewById(R.id.seekBar)).setProgress(45);
        // Progress 45 must give 50 sp, compared in pixels by multiplying by scaledDensity.
        assertEquals(50 * text.getResources().getDisplayMetrics().scaledDensity, preview.getTextSize(), 0.01f);

        text.findViewById(R.id.ll_img_textStyle).performClick();
        ((Gallery) text.findViewById(R.id.shadowcolorGallery)).performItemClick(null, 2, 2);
        ((SeekBar) text.findViewById(R.id.shadowRadiosSeekBar)).setProgress(40);
        ((SeekBar) text.findViewById(R.id.shadwoXYSeekBar)).setProgress(80);
        // Shadow colour position 2 gives #F44336, radius progress 40 gives 8, and one offset seek
        // bar at 80 sets both dx and dy to 6.
        assertEquals(Color.parseColor("#F44336"), preview.getShadowColor());
        assertEquals(8f, preview.getShadowRadius(), 0);
        assertEquals(6f, preview.getShadowDx(), 0);
        assertEquals(6f, preview.getShadowDy(), 0);

        text.findViewById(R.id.ll_img_normal_bold_font).performClick();
        text.findViewById(R.id.radio_bold).performClick();
        assertTrue(preview.getTypeface().isBold());
        // The styled screen is drawn to target/screens/12-text.png.
        AppRun.screen(text, "12-text");

        text.findViewById(R.id.ll_img_save).performClick();
        assertTrue(text.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        Intent result = shadowOf(text).getResultIntent();
        Bitmap saved = BitmapFactory.decodeFile(result.getStringExtra("text_path"));
        // Decoding the file named by "text_path" and counting more than 20 near-blue pixels shows
        // the chosen colour reached the saved bitmap.
        assertTrue(count(saved, blue) > 20);

        // The result is delivered to the dash as if the text screen had returned it, and the
        // canvas is polled for up to 5 s because the sticker is not added at once.
        shadowOf(dash).receiveResult(started.intent, Activity.RESULT_OK, result);
        ViewGroup canvas = dash.findViewById(R.id.canvasView);
        assertTrue(AppRun.runUntil(() -> canvas.getChildCount() == 1, 5000));
        assertTrue(canvas.getChildAt(0) instanceof StickerView);
    }

    @Test
    public void savingAnEmptyTextBlanksThePreviewAndTheNextOpenShowsTheHint() {
        // This screen is built without the dash's intent.
        TextActivity text = Robolectric.buildActivity(TextActivity.class).setup().get();
        TextView preview = text.findViewById(R.id.textView);
        // The dialog first opens with the preview's text; saving an empty string then blanks the
        // preview.
        assertEquals(preview.getText().toString(), type(text, "")[0]);
        assertEquals("", preview.getText().toString());
        String[] next = type(text, "x");
        // After an empty save the field reopens empty and shows the enter_your_text hint instead.
        assertEquals("", next[0]);
        assertEquals(text.getString(R.string.enter_your_text), next[1]);
    }

    @Test
    public void savingWritesTheComposedPictureToPicturesAndSharesIt() throws Exception {
        // as on a device, Pictures/ lies under the external storage root (FileProvider's external-path)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // FileProvider's cached roots are cleared so that its paths resolve against this test's
        // fresh folders.
        AppRun.forgetFileProviderRoots();
        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(whatsapp);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addDataType("image/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(whatsapp, send);

        DashActivity dash = editor();
        dash.findViewById(R.id.img_save).performClick();
        Dialog spinner = ShadowDialog.getLatestDialog();
        // A progress dialog shows while the picture is saved and must be gone by the time the save
        // screen's intent is seen.
        assertTrue(spinner.isShowing());
        ShadowActivity.IntentForResult started = startedBy(dash);
        assertFalse(spinner.isShowing());
        File picture = new File(started.intent.getStringExtra("image_path"));
        String app = dash.getString(R.string.app_name);
        // The path from "image_path" must sit in Pictures/<app_name> and be named like
        // <app_name>_<digits>.jpg.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), app),
                picture.getParentFile());
        assertTrue(picture.getName(), picture.getName().matches(app + "_\\d+\\.jpg"));
        Bitmap saved = BitmapFactory.decodeFile(picture.getPath());
        // The centre pixel must match rgb(250, 250, 40), the colour AppRun.photo draws as a middle
        // square; tolerance 12 allows for JPEG loss.
        assertColor(Color.rgb(250, 250, 40), saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2), 12);

        SaveImageActivity save = build(SaveImageActivity.class, started.intent).get();
        ImageView shown = save.findViewById(R.id.crop_photo);
        // The save screen shows its picture asynchronously, so the drawable is polled for up to 10
        // s.
        assertTrue(AppRun.runUntil(() -> shown.getDrawable() != null, 10000));
        AppRun.screen(save, "13-save");
        assertEquals(View.VISIBLE, save.findViewById(R.id.share_whatup).getVisibility());
        assertEquals(View.GONE, save.findViewById(R.id.share_facebook).getVisibility());

        save.findViewById(R.id.share_other).performClick();
        Intent chooser = startedBy(save).intent, share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream must be a content URI from the app's FileProvider, whose authority is
        // the package name plus ".provider", pointing at the saved file.
        assertEquals(save.getPackageName() + ".provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/" + picture.getName()));
        save.findViewById(R.id.share_whatup).performClick();
        share = startedBy(save).intent.getParcelableExtra(Intent.EXTRA_INTENT);
        // The second button wraps the same kind of send intent but restricts it to the registered
        // package.
        assertEquals("com.whatsapp", share.getPackage());

        save.findViewById(R.id.iv_close).performClick();
        Intent home = startedBy(save).intent;
        assertEquals(StartActivity.class.getName(), home.getComponent().getClassName());
        // Closing must start StartActivity with FLAG_ACTIVITY_CLEAR_TASK, start nothing else and
        // finish the save screen.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertNull("home is started once", shadowOf(save).getNextStartedActivityForResult());
        assertTrue(save.isFinishing());
    }

    /**
     * Measures "Hello" at text size 40 with the given typeface, so two typefaces can be compared
     * by width.
     */
    private static float width(Typeface t) {
        Paint p = new Paint();
        p.setTypeface(t);
        p.setTextSize(40);
        return p.measureText("Hello");
    }

    /**
     * Counts non-transparent pixels whose red, green and blue each differ from the colour by at
     * most 15; against #3F51B5 (63, 81, 181), a pixel (70, 85, 175) counts and (80, 81, 181) does
     * not.
     */
    private static int count(Bitmap b, int color) {
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++)
            for (int x = 0; x < b.getWidth(); x++) {
                int p = b.getPixel(x, y);
                if (Math.abs(Color.red(p) - Color.red(color)) < 16 && Math.abs(Color.green(p) - Color.green(color)) < 16
                        && Math.abs(Color.blue(p) - Color.blue(color)) < 16 && Color.alpha(p) > 0) n++;
            }
        return n;
    }
}
