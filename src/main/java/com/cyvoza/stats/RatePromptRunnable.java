/*
 * Builds and shows the cancelable rate prompt for AccountSelectorActivity. "Rate" goes to
 * RateClickListener and "No Thanks" to RatePromptClickListener.
 */
package com.cyvoza.stats;

import android.app.AlertDialog;

class RatePromptRunnable implements Runnable {
    final AccountSelectorActivity activity;

    RatePromptRunnable(AccountSelectorActivity activity) {
        this.activity = activity;
    }

    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Like the app?");
        builder.setMessage("Please leave a 5 star review!\nPlease report bugs by using the \"Report Bug\" option.");
        // No cancel listener is set, so closing the prompt with back leaves showRatePopup
        // unchanged.
        builder.setCancelable(true);
        builder.setPositiveButton("Rate", new RateClickListener(this));

        builder.setNegativeButton("No Thanks", new RatePromptClickListener(this));
        AlertDialog rateDialog = builder.create();
        rateDialog.show();
    }
}
