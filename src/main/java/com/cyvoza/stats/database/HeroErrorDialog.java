package com.cyvoza.stats.database;

import android.app.AlertDialog;

/**
 * Dialog that shows up when a match contains a unknown hero ID
 *
 * @see Runnable
 */
class HeroErrorDialog implements Runnable {

    /**
     * Hero database that spawned this dialog
     */
    final HeroDatabase owner;

    /**
     * Constructor
     *
     * @param db  Hero database that spawned this dialog
     */
    HeroErrorDialog(HeroDatabase db){
        this.owner = db;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void run(){
        // Must run on the UI thread, which getLocalizedName ensures by posting this through
        // runOnUiThread. The alert can be cancelled as well as answered.
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
        builder.setTitle("Error");
        builder.setMessage("Invalid hero ID, try updating hero data?").setCancelable(true);
        builder.setPositiveButton("Update", new HeroErrorUpdateListener(this));
        builder.setNegativeButton("Dismiss", new HeroErrorDismissListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }
}
