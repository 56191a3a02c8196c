/*
 * Shows a two-button confirmation before an activity closes.
 */
package com.telvebex.picfolder.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class ExitDialogHelper {

    /**
     * Asks before closing: Exit finishes the activity, Cancel keeps it. A theme of 0 is the
     * default dialog theme.
     */
    public static void show(final Activity activity, int theme) {
        // The dialog is shown at once and no reference is kept, so callers cannot dismiss it
        // later; the null listener on Cancel just closes it.
        new AlertDialog.Builder(activity, theme)
                .setMessage("Do you want to exit?")
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Finishing the activity also takes the dialog down with its window.
                        activity.finish();
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
