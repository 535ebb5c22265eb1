/*
 * Handles the positive button of the update-error dialog by dismissing it, then opening the player
 * stats through the owning activity.
 */
package com.cyvoza.stats;

import android.content.DialogInterface;

class ContinueToProfileListener implements DialogInterface.OnClickListener {
    final UpdateErrorDialogRunnable parent;

    ContinueToProfileListener(UpdateErrorDialogRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(final DialogInterface dialog, int id) {
        dialog.dismiss();
        this.parent.activity.openPlayerStats();
    }
}
