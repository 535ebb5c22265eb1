package com.cyvoza.stats;

import android.app.AlertDialog;

/**
 * Shows the help dialog. Run it on the UI thread, since it creates and shows a dialog.
 */
class HelpDialogRunnable implements Runnable {
    final AccountSelectorActivity activity;

    HelpDialogRunnable(AccountSelectorActivity activity) {
        this.activity = activity;
    }

    public void run() {
        AlertDialog.Builder b = new AlertDialog.Builder(activity);
        b.setTitle("How to Add Steam Accounts");
        b.setMessage(activity.getResources().getString(R.string.help_menu_body));
        b.setCancelable(true);
        b.setPositiveButton("Open browser to Steam", new OpenSteamClickListener(this));
        b.setNegativeButton("Open browser to dotabuff", new OpenDotabuffClickListener(this));
        // Only cancelling, by back or by tapping outside, turns the popup off. The button
        // listeners decide for themselves.
        b.setOnCancelListener(new HelpDialogCancelListener(this));

        AlertDialog helpDialog = b.create();
        helpDialog.show();
    }
}
