/*
 * Runs when the message dialog is cancelled, by the back button or its OK button, and returns to
 * the account selector.
 */
package com.cyvoza.stats;

import android.content.DialogInterface;

class MessageDialogCancelListener implements DialogInterface.OnCancelListener {
    final MessageDialogRunnable parent;

    MessageDialogCancelListener(MessageDialogRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        this.parent.activity.openAccountSelector();
    }
}
