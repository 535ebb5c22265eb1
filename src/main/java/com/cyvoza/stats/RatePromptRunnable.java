package com.cyvoza.stats;

import android.app.AlertDialog;

/**
 * Asks for a rating. Run it on the UI thread.
 */
class RatePromptRunnable implements Runnable {
    final AccountSelectorActivity activity;

    RatePromptRunnable(AccountSelectorActivity activity) {
        this.activity = activity;
    }

    public void run() {
        AlertDialog.Builder b = new AlertDialog.Builder(activity);
        b.setTitle("Like the app?");
        b.setMessage("Please leave a 5 star review!\nPlease report bugs by using the \"Report Bug\" option.");
        b.setCancelable(true);
        b.setPositiveButton("Rate", new RateClickListener(this));

        // Only "No Thanks" turns the prompt off. Back or an outside tap closes it with nothing
        // saved.
        b.setNegativeButton("No Thanks", new RatePromptClickListener(this));
        AlertDialog helpDialog = b.create();
        helpDialog.show();
    }
}
