/*
 * Runs when the update-error dialog is cancelled, for example with the back button, and returns to
 * the account selector.
 */
package com.cyvoza.stats;

import android.content.DialogInterface;

class ReturnHomeCancelListener implements DialogInterface.OnCancelListener {
    final UpdateErrorDialogRunnable parent;

    ReturnHomeCancelListener(UpdateErrorDialogRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        this.parent.activity.openAccountSelector();
    }
}
