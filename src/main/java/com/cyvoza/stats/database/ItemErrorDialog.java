package com.cyvoza.stats.database;

import android.app.AlertDialog;

/**
 * Dialog that shows up when a match contains a unknown item ID
 *
 * @see Runnable
 */
class ItemErrorDialog implements Runnable {

    /**
     * The database that spawned this dialog, this dialog is launched from the UI thread.
     */
    final ItemDatabase database;

    /**
     * Constructor
     * @param db The database
     */
    ItemErrorDialog(ItemDatabase db){
        this.database = db;
    }

    @Override
    public void run(){
        // Must run on the UI thread, which getItemName ensures through runOnUiThread. The alert
        // can be cancelled as well as answered.
        AlertDialog.Builder builder = new AlertDialog.Builder(database.activity);
        builder.setTitle("Error");
        builder.setMessage("Invalid item ID, try updating item data?").setCancelable(true);
        builder.setPositiveButton("Update", new ItemErrorUpdateListener(this));
        builder.setNegativeButton("Dismiss", new ItemErrorDismissListener(this));
        builder.setOnCancelListener(new ItemErrorDismissListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }
}
