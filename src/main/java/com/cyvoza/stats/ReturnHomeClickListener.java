/*
 * Handles Return to home by dismissing the dialog and opening the account selector; dismiss does
 * not fire the cancel listener, so the selector opens once.
 */
package com.cyvoza.stats;

import android.content.DialogInterface;

class ReturnHomeClickListener implements DialogInterface.OnClickListener {
    final UpdateErrorDialogRunnable parent;

    ReturnHomeClickListener(UpdateErrorDialogRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(final DialogInterface dialog, int id) {
        dialog.dismiss();
        this.parent.activity.openAccountSelector();
    }
}
