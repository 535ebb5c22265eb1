/*
 * Runs when the share-history prompt is cancelled, by the back button or its OK button, and
 * returns to the account selector.
 */
package com.cyvoza.stats;

import android.content.DialogInterface;

class ShareHistoryCancelListener implements DialogInterface.OnCancelListener {
    final ShareHistoryPromptRunnable parent;

    ShareHistoryCancelListener(ShareHistoryPromptRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        this.parent.activity.openAccountSelector();
    }
}
