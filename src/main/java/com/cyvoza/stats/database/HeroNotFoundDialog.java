package com.cyvoza.stats.database;

import android.app.AlertDialog;

/**
 * Dialog that shows up when a match contains a unknown hero ID
 *
 * @see Runnable
 */
class HeroNotFoundDialog implements Runnable {

    /**
     * The database that spawned this dialog
     */
    final HeroDatabase database;

    /**
     * Constructor
     * @param db The database
     */
    HeroNotFoundDialog(HeroDatabase db){
        this.database = db;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void run(){
        // Must run on the UI thread, which getHeroName ensures by posting this through
        // runOnUiThread. The alert can be cancelled as well as answered.
        AlertDialog.Builder builder = new AlertDialog.Builder(database.activity);
        builder.setTitle("Error");
        builder.setMessage("Cannot find hero, try updating hero data?").setCancelable(true);
        builder.setPositiveButton("Update", new HeroNotFoundUpdateListener(this));
        builder.setNegativeButton("Dismiss", new HeroNotFoundDismissListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }
}
