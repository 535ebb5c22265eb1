package com.cyvoza.stats;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Handles "Rate" by opening the app's store page. It saves no setting.
 */
class RateClickListener implements DialogInterface.OnClickListener {
    final RatePromptRunnable ratePrompt;

    RateClickListener(RatePromptRunnable ratePrompt) {
        this.ratePrompt = ratePrompt;
    }

    public void onClick(DialogInterface dialog, int which) {
        ratePrompt.activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + ratePrompt.activity.getPackageName())));
    }
}
