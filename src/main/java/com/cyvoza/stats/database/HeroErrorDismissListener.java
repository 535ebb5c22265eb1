package com.cyvoza.stats.database;

import android.content.DialogInterface;

/**
 * Listener that captures the click event when the "Dismiss" button on the {@link HeroErrorDialog} is pressed
 * @see DialogInterface.OnClickListener
 */
class HeroErrorDismissListener implements DialogInterface.OnClickListener {

    /**
     * The HeroErrorDialog that this dialog was attached to
     */
    final HeroErrorDialog dialog;

    /**
     * Constructor
     * @param dialog  The {@code HeroErrorDialog} that this listener currently resides in
     */
    HeroErrorDismissListener(HeroErrorDialog dialog) {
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
