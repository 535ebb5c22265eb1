package com.cyvoza.stats.database;

import android.content.DialogInterface;
import android.content.Intent;

import com.cyvoza.stats.HeroAndItemLoadingActivity;

/**
 * Listener that captures the click event when the "Update" button on the {@link ItemErrorDialog} is pressed
 * @see DialogInterface.OnClickListener
 */
class ItemErrorUpdateListener implements DialogInterface.OnClickListener{

    /**
     * The ItemErrorDialog that this dialog was attached to
     */
    final ItemErrorDialog dialog;

    /**
     * Constructor
     * @param dialog  The {@code ItemErrorDialog} that this listener currently resides in
     */
    ItemErrorUpdateListener(ItemErrorDialog dialog){
        this.dialog = dialog;
    }

    /**
     * Starts a new activity that loads hero and item data
     */
    @Override
    public void onClick(final DialogInterface dialogInterface, final int i){
        dialog.database.activity.startActivity(new Intent(dialog.database.activity, HeroAndItemLoadingActivity.class));
        // Clears the owner's flag after starting the loading activity, so a later unknown item id
        // can raise a new dialog.
        dialog.database.dialogShowing = false;
        dialogInterface.dismiss();
    }
}
