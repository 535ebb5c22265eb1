package com.cyvoza.stats;

import android.app.AlertDialog;

/**
 * Shows a cancelable dialog with the given message and an OK button; every way of closing it leads
 * back to the account selector.
 */
public class MessageDialogRunnable implements Runnable {
    final MatchesLoadingActivity activity;
    String message;

    MessageDialogRunnable(MatchesLoadingActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        // Skipped when errorDialog is already set, so a message never stacks on another error
        // dialog; nothing in this class clears the field.
        if (activity.errorDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(message);
            builder.setCancelable(true);
            builder.setNegativeButton("OK", new MessageDialogOkListener(this));
            builder.setOnCancelListener(new MessageDialogCancelListener(this));
            activity.errorDialog = builder.create();
            activity.errorDialog.show();
        }
    }
}
