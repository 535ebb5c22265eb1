/*
 * Builds and shows the cancelable help dialog for AccountSelectorActivity. It wires the two
 * browser buttons to their own listeners and the cancel event to HelpDialogCancelListener, which
 * turns the popup off.
 */
package com.cyvoza.stats;

import android.app.AlertDialog;

class HelpDialogRunnable implements Runnable {
    final AccountSelectorActivity activity;

    HelpDialogRunnable(AccountSelectorActivity activity) {
        this.activity = activity;
    }

    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("How to Add Steam Accounts");
        builder.setMessage(activity.getResources().getString(R.string.help_menu_body));
        builder.setCancelable(true);
        builder.setPositiveButton("Open browser to Steam", new OpenSteamClickListener(this));
        builder.setNegativeButton("Open browser to dotabuff", new OpenDotabuffClickListener(this));
        // Only a cancel, such as pressing back (allowed by setCancelable(true)), reaches this
        // listener. The button clicks go to the listeners set above.
        builder.setOnCancelListener(new HelpDialogCancelListener(this));

        AlertDialog helpDialog = builder.create();
        helpDialog.show();
    }
}
