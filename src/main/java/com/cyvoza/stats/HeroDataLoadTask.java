/*
 * Runs activity.importHeroes() on a background thread. Once it returns, activity.loadHeroIcons()
 * runs on the UI thread, so icons load only after the hero data is imported.
 */
package com.cyvoza.stats;

import android.os.AsyncTask;

class HeroDataLoadTask extends AsyncTask<Void, Void, Void> {
    final HeroAndItemLoadingActivity activity;

    HeroDataLoadTask(HeroAndItemLoadingActivity activity){
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... nothing) {
        activity.importHeroes();
        return null;
    }

    @Override
    protected void onPostExecute(Void unused){
        activity.loadHeroIcons();
    }
}
