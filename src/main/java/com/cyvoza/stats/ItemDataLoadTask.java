/*
 * Runs activity.importItems() on a background thread. Once it returns, activity.loadItemIcons()
 * runs on the UI thread, so item icons load only after the item data is imported.
 */
package com.cyvoza.stats;

import android.os.AsyncTask;

class ItemDataLoadTask extends AsyncTask<Void, Void, Void> {
    final HeroAndItemLoadingActivity activity;

    ItemDataLoadTask(HeroAndItemLoadingActivity activity){
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... nothing) {
        activity.importItems();
        return null;
    }

    @Override
    protected void onPostExecute(Void unused){
        activity.loadItemIcons();
    }
}
