package com.cyvoza.stats;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the browser to dotabuff, where the user finds their player URL.
 */
class OpenDotabuffClickListener implements DialogInterface.OnClickListener {
    final HelpDialogRunnable helpDialog;

    OpenDotabuffClickListener(HelpDialogRunnable helpDialog) {
        this.helpDialog = helpDialog;
    }

    public void onClick(DialogInterface dialog, int which) {
        helpDialog.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.dotabuff.com")));
    }
}
