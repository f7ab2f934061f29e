/*
 * Wraps toasts and AlertDialogs for the app's screens, catching and logging any exception so that
 * a failed show never reaches the caller. Plain messages, alerts and notices are fire-and-forget.
 * showUpdateDialog keeps the last dialog it showed, so a call made while that dialog is visible
 * does nothing. showNotice can close the app's screens when OK is pressed.
 */
package helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.dhn.royal.photo.frames.editor.R;

import app.util.AppShareHelper;
import app.util.ErrorLogger;

/**
 * Shows the app's toasts and dialogs; every screen reaches it through BaseAdActivity's field activityHelper.
 */
public class ActivityHelper {
    /**
     * The last dialog shown by showUpdateDialog. After it is dismissed, isShowing reports false
     * and a new dialog may be built.
     */
    private AlertDialog updateDialog;

    public ActivityHelper() {
    }

    public void showMessage(Context c, String msg) {
        try {
            Toast.makeText(c, msg, Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            ErrorLogger.logException(ex);
        }
    }

    public void showAlert(Context c, String title, String msg) {
        // Any exception while building or showing the alert is logged, not thrown.
        try {
            new AlertDialog.Builder(c)
                    .setTitle(title)
                    .setMessage(msg)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } catch (Exception ex) {
            ErrorLogger.logException(ex);
        }
    }

    /**
     * When finishOnOk is true, OK closes all of the app's screens (the service is off).
     */
    public void showNotice(final Activity a, String msg, boolean cancelable, final boolean finishOnOk) {
        try {
            new AlertDialog.Builder(a)
                    .setMessage(msg)
                    .setCancelable(cancelable)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (finishOnOk) {
                                // finishAffinity finishes this activity and the activities below
                                // it in the same task that share its affinity.
                                a.finishAffinity();
                            }
                        }
                    })
                    .show();
        } catch (Exception ex) {
            ErrorLogger.logException(ex);
        }
    }

    /**
     * Mode 2 forces the update: the dialog cannot be cancelled and has no "Later" button. An empty
     * url opens the app's store page instead.
     */
    public void showUpdateDialog(final Activity a, int mode, final String url) {
        try {
            // One at a time: the stored flag, the stored reply and a fresh reply may each ask for it.
            if (updateDialog != null && updateDialog.isShowing()) {
                return;
            }
            // Any mode other than 2 behaves the same way: the dialog can be cancelled and has both
            // buttons.
            AlertDialog.Builder builder = new AlertDialog.Builder(a)
                    .setTitle(R.string.update_title)
                    .setCancelable(mode != 2)
                    .setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // AlertDialog closes the dialog after a button press by default, so a
                            // later call can show it again even in mode 2.
                            try {
                                if (url == null || url.length() == 0) {
                                    AppShareHelper.rateApp(a);
                                } else {
                                    // A non-empty url is opened by whatever app handles
                                    // ACTION_VIEW for it; if none does, startActivity throws and
                                    // the exception is logged.
                                    a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                }
                            } catch (Exception ex) {
                                ErrorLogger.logException(ex);
                            }
                        }
                    });
            if (mode != 2) {
                builder.setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
            // show() returns the dialog it built, which the next call checks with isShowing.
            updateDialog = builder.show();
        } catch (Exception ex) {
            ErrorLogger.logException(ex);
        }
    }
}
