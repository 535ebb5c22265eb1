/*
 * OK cancels the dialog rather than dismissing it, so the cancel listener runs and the account
 * selector opens.
 */
package com.cyvoza.stats;

import android.content.DialogInterface;

class MessageDialogOkListener implements DialogInterface.OnClickListener {
    final MessageDialogRunnable parent;

    MessageDialogOkListener(MessageDialogRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(final DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
