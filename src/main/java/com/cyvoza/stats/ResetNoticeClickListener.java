/*
 * Closes the reset notice dialog when its button is pressed, by cancelling it.
 */
package com.cyvoza.stats;

import android.content.DialogInterface;

class ResetNoticeClickListener implements DialogInterface.OnClickListener {
    final ResetNoticeRunnable notice;

    ResetNoticeClickListener(ResetNoticeRunnable notice) {
        this.notice = notice;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
