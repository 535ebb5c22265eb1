/*
 * Shows a dialog saying matches cannot be downloaded, with one Return to home screen button that
 * goes back to the account selector.
 */
package com.cyvoza.stats;

import android.app.AlertDialog;

class DownloadErrorDialogRunnable implements Runnable {
    final MatchesLoadingActivity activity;

    DownloadErrorDialogRunnable(MatchesLoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Any earlier error dialog is dismissed and cleared first, so only this one stays on
        // screen.
        if (activity.errorDialog != null) {
            activity.errorDialog.dismiss();
            activity.errorDialog = null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("Dota 2 API unavailable.  Cannot download matches.");
        // With cancel turned off, the back button does nothing and the button is the only way out.
        builder.setCancelable(false);
        builder.setNegativeButton("Return to home screen", new DownloadErrorClickListener(this));
        activity.errorDialog = builder.create();
        activity.errorDialog.show();
    }
}
