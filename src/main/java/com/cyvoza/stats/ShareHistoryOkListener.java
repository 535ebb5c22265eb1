/*
 * OK cancels the prompt rather than dismissing it, so ShareHistoryCancelListener runs and the
 * account selector opens.
 */
package com.cyvoza.stats;

import android.content.DialogInterface;

class ShareHistoryOkListener implements DialogInterface.OnClickListener {
    final ShareHistoryPromptRunnable parent;

    ShareHistoryOkListener(ShareHistoryPromptRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(final DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
