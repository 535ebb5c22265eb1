package com.cyvoza.stats.database;

import android.content.DialogInterface;

/**
 * Listener that captures the click event when the "Dismiss" button on the {@link HeroNotFoundDialog} is pressed
 * @see DialogInterface.OnClickListener
 */
class HeroNotFoundDismissListener implements DialogInterface.OnClickListener{

    /**
     * The HeroNotFoundDialog that this dialog was attached to
     */
    final HeroNotFoundDialog dialog;

    /**
     * Constructor
     * @param dialog  The {@code HeroNotFoundDialog} that this listener currently resides in
     */
    HeroNotFoundDismissListener(HeroNotFoundDialog dialog){
        this.dialog = dialog;
    }

    /**
     * Dismisses the current dialog
     */
    @Override
    public void onClick(final DialogInterface dialogInterface, final int i){
        // Closes the alert without starting any update or loading activity.
        dialogInterface.dismiss();
    }
}
