/*
 * Shows and hides one modal spinner dialog over the given context; back presses and outside taps
 * cannot close it. run builds the dialog on first use and reuses it afterwards, so the colour is
 * fixed at construction. stop dismisses the dialog only if it is showing. Failures in either
 * method are logged rather than thrown.
 */
package progress;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

import app.util.ErrorLogger;

/**
 * A modal spinner for BaseAdActivity.setProgress; the int given to it is the spinner's colour.
 */
public class ProgressTask {

    private Context context;
    private int color;
    private Dialog dialog;

    public ProgressTask(Context c, int color) {
        this.context = c;
        this.color = color;
    }

    /**
     * Shows the spinner; does nothing when it is already showing.
     */
    public void run() {
        try {
            if (dialog != null && dialog.isShowing()) {
                return;
            }
            if (dialog == null) {
                ProgressBar progressBar = new ProgressBar(context);
                progressBar.setIndeterminate(true);
                // The colour is an ARGB int, as returned by getResources().getColor, and tints the
                // spinning indicator.
                progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
                dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(progressBar);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                if (dialog.getWindow() != null) {
                    // The transparent window background leaves only the spinner visible, with no
                    // dialog panel around it.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
            }
            dialog.show();
        } catch (Exception ex) {
            ErrorLogger.logException(ex);
        }
    }

    /**
     * The dialog object is kept, so a later run shows the same spinner again.
     */
    public void stop() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception ex) {
            ErrorLogger.logException(ex);
        }
    }
}
