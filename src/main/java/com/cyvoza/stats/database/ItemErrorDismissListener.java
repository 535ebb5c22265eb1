package com.cyvoza.stats.database;

import android.content.DialogInterface;

/**
 * Listener that captures the click event when the "Dismiss" button on the {@link ItemErrorDialog} is pressed
 * @see DialogInterface.OnClickListener
 */
class ItemErrorDismissListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

    /**
     * The ItemErrorDialog that this dialog was attached to
     */
    final ItemErrorDialog dialog;

    /**
     * Constructor
     * @param dialog  The {@code ItemErrorDialog} that this listener currently resides in
     */
    ItemErrorDismissListener(ItemErrorDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Dismisses the current dialog
     */
    @Override
    public void onClick(final DialogInterface dialogInterface, final int i) {
        // Clears the owner's flag so the next unknown item id can raise a new dialog.
        dialog.database.dialogShowing = false;
        dialogInterface.dismiss();
    }

    /**
     * Cancelling the dialog clears the flag as Dismiss does
     */
    @Override
    public void onCancel(final DialogInterface dialogInterface) {
        dialog.database.dialogShowing = false;
    }
}
