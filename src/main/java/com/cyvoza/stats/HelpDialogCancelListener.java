/*
 * When the help dialog is cancelled, records in the private "settings" preferences that the help
 * popup should not be shown again.
 */
package com.cyvoza.stats;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

class HelpDialogCancelListener implements DialogInterface.OnCancelListener {
    final HelpDialogRunnable helpDialog;

    HelpDialogCancelListener(HelpDialogRunnable helpDialog) {
        this.helpDialog = helpDialog;
    }

    public void onCancel(DialogInterface dialog) {
        SharedPreferences settings = helpDialog.activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("showHelpPopup", false);
        // commit() writes synchronously, so the flag is stored before onCancel returns.
        editor.commit();
    }
}
