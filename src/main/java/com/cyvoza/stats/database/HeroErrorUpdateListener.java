package com.cyvoza.stats.database;

import android.content.DialogInterface;
import android.content.Intent;

import com.cyvoza.stats.HeroAndItemLoadingActivity;

/**
 * Listener that captures the click event when the "Update" button on the {@link HeroErrorDialog} is pressed
 * @see DialogInterface.OnClickListener
 */
class HeroErrorUpdateListener implements DialogInterface.OnClickListener {

    /**
     * The HeroErrorDialog that this dialog was attached to
     */
    final HeroErrorDialog dialog;

    /**
     * Constructor
     * @param dialog  The {@code HeroErrorDialog} that this listener currently resides in
     */
    HeroErrorUpdateListener(HeroErrorDialog dialog){
        this.dialog = dialog;
    }

    /**
     * Starts a new activity that loads hero and item data
     */
    @Override
    public void onClick(final DialogInterface dialogInterface, final int i) {
        // Opens the hero and item loading activity from the owning database's activity, then
        // closes this alert.
        dialog.owner.activity.startActivity(new Intent(dialog.owner.activity, HeroAndItemLoadingActivity.class));
        dialogInterface.dismiss();
    }
}
