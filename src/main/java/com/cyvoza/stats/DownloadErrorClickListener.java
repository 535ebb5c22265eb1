/*
 * Handles the negative button of the download-error dialog by cancelling the dialog, then calling
 * openAccountSelector on the owning activity.
 */
package com.cyvoza.stats;

import android.content.DialogInterface;

class DownloadErrorClickListener implements DialogInterface.OnClickListener {
    final DownloadErrorDialogRunnable parent;

    DownloadErrorClickListener(DownloadErrorDialogRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(final DialogInterface dialog, int id) {
        dialog.cancel();
        this.parent.activity.openAccountSelector();
    }
}
