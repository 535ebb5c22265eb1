/*
 * Downloads one match's details in the background and saves them, with the given skill level, into
 * the activity's match database. The constructor counts the request as active. Unless the task was
 * cancelled, onPostExecute releases the count and reports the download, but only while the
 * activity is not finished.
 */
package com.cyvoza.stats;

import android.os.AsyncTask;

import org.json.JSONObject;

class StatsLoadTask extends AsyncTask<String, Void, Void> {
    JSONObject matchJson;
    final MatchesLoadingActivity activity;
    String matchId;
    String skillLevel;

    public StatsLoadTask(MatchesLoadingActivity activity) {
        this.activity = activity;
        activity.incrementActiveRequests();
    }

    @Override
    protected Void doInBackground(String... params) {
        // params[0] is not read here; params[1] is the match id and params[2] the skill level.
        this.matchId = params[1];
        this.skillLevel = params[2];
        this.matchJson = SteamApi.fetchMatchDetails(matchId);
        if (this.matchJson != null) {
            activity.matchDatabase.saveMatchDetails(this.matchJson, this.skillLevel);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (!isCancelled()) {
            this.activity.decrementActiveRequests();
            if (!this.activity.finished) this.activity.onMatchDetailDownloaded();
        }
    }
}
