package com.cyvoza.stats;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the browser to the Steam community, where the user finds their profile URL.
 */
class OpenSteamClickListener implements DialogInterface.OnClickListener {
    final HelpDialogRunnable helpDialog;

    OpenSteamClickListener(HelpDialogRunnable helpDialog) {
        this.helpDialog = helpDialog;
    }

    public void onClick(DialogInterface dialog, int which) {
        helpDialog.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://steamcommunity.com")));
    }
}
