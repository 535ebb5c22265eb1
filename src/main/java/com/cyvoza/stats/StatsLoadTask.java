package com.cyvoza.stats;

import android.os.AsyncTask;

import org.json.JSONObject;

class StatsLoadTask extends AsyncTask<String, Void, Void> {
    JSONObject playerJson;
    final MatchesLoadingActivity activity;
    String steamId;
    String label;

    public StatsLoadTask(MatchesLoadingActivity activity) {
        this.activity = activity;
        // Counted at construction, before execute; only a completion that was not cancelled
        // decrements it.
        activity.incrementActiveRequests();
    }

    @Override
    protected Void doInBackground(String... params) {
        // Needs at least three params; index 0 is not read.
        this.steamId = params[1];
        this.label = params[2];
        this.playerJson = SteamApi.fetchMatchDetails(steamId);
        // A failed fetch stores nothing but still counts as one finished download.
        if (this.playerJson != null) {
            activity.matchDatabase.saveMatchDetails(this.playerJson, this.label);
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
