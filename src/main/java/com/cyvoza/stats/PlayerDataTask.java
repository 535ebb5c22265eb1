/*
 * Downloads one player's summary JSON in the background and caches it in the playerlist
 * preferences, keyed by the id passed as the first parameter. Back on the UI thread, unless the
 * task was cancelled or showResult is false, the text is parsed and passed to showPlayerInfo.
 * PlayerSelectedListener passes false when a cached copy is already on screen, so that task only
 * refreshes the cache.
 */
package com.cyvoza.stats;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import org.json.JSONObject;

class PlayerDataTask extends AsyncTask<String, Void, Void> {
    Context context;
    String json;
    final PlayerStatsDropdownActivity activity;
    /**
     * Whether onPostExecute displays the result; the two-argument constructor sets it to true.
     */
    boolean showResult;

    public PlayerDataTask(PlayerStatsDropdownActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
        this.showResult = true;
    }

    public PlayerDataTask(PlayerStatsDropdownActivity activity, Context context, boolean showResult) {
        this.activity = activity;
        this.context = context;
        this.showResult = showResult;
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            this.json = SteamApi.fetchPlayerSummary(params[0]);
            // A failed fetch gives "", which would replace a cached summary; it is not stored.
            if (this.json.isEmpty()) {
                return null;
            }
            SharedPreferences sharedPref = this.context.getSharedPreferences("playerlist", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(params[0], this.json);
            // commit writes synchronously, which does not block the UI because this runs on the
            // background thread.
            editor.commit();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (!isCancelled() && this.showResult) {
            try {
                // If the fetch failed, json is "" or null and parsing fails, so nothing is shown.
                JSONObject playerData = new JSONObject(this.json);
                activity.showPlayerInfo(playerData);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }
}
