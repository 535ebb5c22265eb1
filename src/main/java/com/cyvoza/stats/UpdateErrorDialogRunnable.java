/*
 * Replaces any current error dialog with one saying matches cannot be updated. It offers Continue
 * to profile or Return to home, and cancelling the dialog also returns home.
 */
package com.cyvoza.stats;

import android.app.AlertDialog;

class UpdateErrorDialogRunnable implements Runnable {
    final MatchesLoadingActivity activity;

    UpdateErrorDialogRunnable(MatchesLoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Dismissing and clearing the old dialog first keeps a single error dialog on screen.
        if (activity.errorDialog != null) {
            activity.errorDialog.dismiss();
            activity.errorDialog = null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("Dota 2 API unavailable.  Cannot update matches.");
        builder.setCancelable(true);
        builder.setPositiveButton("Continue to profile", new ContinueToProfileListener(this));
        builder.setNegativeButton("Return to home", new ReturnHomeClickListener(this));
        builder.setOnCancelListener(new ReturnHomeCancelListener(this));
        activity.errorDialog = builder.create();
        activity.errorDialog.show();
    }
}
