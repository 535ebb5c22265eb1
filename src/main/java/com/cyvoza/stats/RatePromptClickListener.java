/*
 * Handles "No Thanks" on the rate prompt. It stores showRatePopup=false in the private "settings"
 * preferences and then closes the dialog.
 */
package com.cyvoza.stats;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

class RatePromptClickListener implements DialogInterface.OnClickListener {
    final RatePromptRunnable ratePrompt;

    RatePromptClickListener(RatePromptRunnable ratePrompt) {
        this.ratePrompt = ratePrompt;
    }

    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences settings = ratePrompt.activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putBoolean("showRatePopup", false);
        // commit() completes the write before dialog.cancel() runs.
        editor.commit();
        dialog.cancel();
    }
}
