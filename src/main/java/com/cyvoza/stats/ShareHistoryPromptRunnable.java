/*
 * Shows a cancelable prompt with an inflated help layout asking the user to turn on match history
 * sharing; both OK and cancel lead back to the account selector.
 */
package com.cyvoza.stats;

import android.app.AlertDialog;
import android.view.LayoutInflater;

class ShareHistoryPromptRunnable implements Runnable {
    final MatchesLoadingActivity activity;

    ShareHistoryPromptRunnable(MatchesLoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        // With a null root, the layout's root parameters are ignored, and the dialog sizes the
        // view itself.
        builder.setView(LayoutInflater.from(this.activity).inflate(
                R.layout.popup_share_match_history, null));
        builder.setMessage(
                "Matches are not set to public, please turn on Share Match History in Dota 2 client.");
        builder.setCancelable(true);
        builder.setNegativeButton("OK", new ShareHistoryOkListener(this));
        builder.setOnCancelListener(new ShareHistoryCancelListener(this));
        // Storing the prompt in errorDialog stops MessageDialogRunnable from stacking a message on
        // top of it.
        this.activity.errorDialog = builder.create();
        this.activity.errorDialog.show();
    }
}
