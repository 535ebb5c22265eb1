/*
 * Fetches a player summary for an id in the background. Then, on the UI thread, it either parses
 * the summary and shows it through AccountSelectorActivity.showPlayerInfo, or sets statusMessage
 * and refreshes the debug text.
 */
package com.cyvoza.stats;

import android.os.AsyncTask;

import org.json.JSONObject;

/**
 * An asynchronous subclass that fetches player information in a worker thread.
 */
class ProfileFetchTask extends AsyncTask<String, Void, Void> {
    String steamId;
    String result;
    final AccountSelectorActivity activity;

    ProfileFetchTask(AccountSelectorActivity activity) {
        this.activity = activity;
    }

    protected Void doInBackground(String... params) {
        try {
            steamId = params[0];
            // fetchPlayerSummary adds the fixed offset itself, so the id passed to execute must be
            // the short numeric form. A longer id fails to parse there and yields "".
            result = SteamApi.fetchPlayerSummary(steamId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // onPostExecute displays the results of the AsyncTask.
	protected void onPostExecute(Void unused) {

        // An empty result is how fetchPlayerSummary reports every failure, including a network
        // error, a bad id or an unknown player.
        if (isCancelled() || result.equals("")) {
            activity.statusMessage = "No data found for ID: " + steamId + "\n Please try using Dotabuff or Steam Profile URL.";
            activity.updateDebugText();
            return;
        }

        // Parse the result for player data:
        try {
            // playerData is assigned before showPlayerInfo runs, so the activity keeps the parsed
            // object even if showing it throws.
            activity.playerData = new JSONObject(result);
            activity.showPlayerInfo(activity.playerData);
        } catch (Exception e) {
            activity.statusMessage = "Error fetching data for ID: " + steamId + "\n Please try using Dotabuff or Steam Profile URL.";
            activity.updateDebugText();
        }
    }
}
