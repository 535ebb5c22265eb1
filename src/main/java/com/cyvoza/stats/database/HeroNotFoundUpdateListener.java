package com.cyvoza.stats.database;

import android.content.DialogInterface;
import android.content.Intent;

import com.cyvoza.stats.HeroAndItemLoadingActivity;

/**
 * Listener that captures the click event when the "Update" button on the {@link HeroNotFoundDialog} is pressed
 * @see DialogInterface.OnClickListener
 */
class HeroNotFoundUpdateListener implements DialogInterface.OnClickListener{

    /**
     * The HeroNotFoundDialog that this dialog was attached to
     */
    final HeroNotFoundDialog dialog;

    /**
     * Constructor
     * @param dialog  The {@code HeroNotFoundDialog} that this listener currently resides in
     */
    HeroNotFoundUpdateListener(HeroNotFoundDialog dialog){
        this.dialog = dialog;
    }

    /**
     * Starts a new activity that loads hero and item data
     */
    @Override
    public void onClick(final DialogInterface dialogInterface, final int i) {
        // Opens the hero and item loading activity from the owning database's activity, then
        // closes this alert.
        dialog.database.activity.startActivity(new Intent(dialog.database.activity, HeroAndItemLoadingActivity.class));
        dialogInterface.dismiss();
    }
}
