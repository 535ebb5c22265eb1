package com.cyvoza.stats;

import android.app.AlertDialog;

/**
 * One-button notice that saved match data was reset. Run it on the UI thread.
 */
class ResetNoticeRunnable implements Runnable {
    final AccountSelectorActivity activity;

    ResetNoticeRunnable(AccountSelectorActivity activity) {
        this.activity = activity;
    }

    public void run() {

        AlertDialog.Builder b = new AlertDialog.Builder(activity);
        b.setTitle("Player Match Data Reset");
        b.setMessage("Your saved player match data had to be reset to accomodate Valve API changes.  Apologies for the inconvenience.");
        b.setCancelable(true);
        b.setPositiveButton("okay", new ResetNoticeClickListener(this));

        AlertDialog uiBlocker = b.create();
        uiBlocker.show();
    }
}
