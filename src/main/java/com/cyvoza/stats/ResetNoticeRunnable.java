/*
 * Shows a cancelable one-button dialog telling the user that their saved match data was reset.
 * Pressing "okay" cancels it through ResetNoticeClickListener.
 */
package com.cyvoza.stats;

import android.app.AlertDialog;

class ResetNoticeRunnable implements Runnable {
    final AccountSelectorActivity activity;

    ResetNoticeRunnable(AccountSelectorActivity activity) {
        this.activity = activity;
    }

    public void run() {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Player Match Data Reset");
        builder.setMessage("Your saved player match data had to be reset to accomodate Valve API changes.  Apologies for the inconvenience.");
        builder.setCancelable(true);
        builder.setPositiveButton("okay", new ResetNoticeClickListener(this));

        AlertDialog noticeDialog = builder.create();
        noticeDialog.show();
    }
}
