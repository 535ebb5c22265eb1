/*
 * Fetches match pages in the background until fetchMatchPage returns false or the task is
 * cancelled, then starts detail downloads on the UI thread.
 */
package com.cyvoza.stats;

import android.os.AsyncTask;

class MatchLoadTask extends AsyncTask<String, Void, Void> {
    final MatchesLoadingActivity activity;

    MatchLoadTask(MatchesLoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(String... params) {
        boolean loadMore = true;
        // The shared paging state is reset first, so each run starts with an empty id list and a
        // clear failure flag.
        activity.pendingMatchIds.clear();
        activity.lastMatchId = "";
        activity.fetchFailed = false;
        try {
            while (loadMore && !isCancelled()) {
                loadMore = activity.fetchMatchPage(params[0], activity.lastMatchId);
            }
        } catch (Exception exception) {
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Detail downloads start only if the task was not cancelled and fetchFailed is still
        // false; an exception in the loop just ends it.
        if (!isCancelled() && !activity.fetchFailed) {
            activity.startDetailDownloads(activity.currentSteamId);
        }
    }
}
