/*
 * Resolves a custom profile name to a short numeric id in the background. Then, on the UI thread,
 * it stores the id in AccountSelectorActivity.resolvedSteamId and starts a ProfileFetchTask for
 * it, or sets a status message if the lookup failed.
 */
package com.cyvoza.stats;

import android.os.AsyncTask;

class SteamIdResolveTask extends AsyncTask<String, Void, Void> {
    String steamId = "";
    String name = "";

    final AccountSelectorActivity activity;

    SteamIdResolveTask(AccountSelectorActivity activity) {
        this.activity = activity;
    }

    protected Void doInBackground(String... params) {
        try {
            name = params[0];
            // resolveVanityUrl catches its own errors and returns null, so a failed lookup reaches
            // onPostExecute as a null steamId.
            steamId = SteamApi.resolveVanityUrl(name);
        } catch (Exception e) {
            activity.statusMessage = "error getting Steam ID from name: " + name + "\n Please try using Dotabuff or Steam Profile URL.";
            activity.updateDebugText();
        }
        return null;
    }

    protected void onPostExecute(Void unused) {

        // A null or empty id means the name was not resolved. A cancelled task reports the same
        // message.
        if (null == steamId || steamId.isEmpty() || isCancelled()) {
            activity.statusMessage = "No account found with name: " + name + "\n Please try using Dotabuff or Steam Profile URL.";
            activity.updateDebugText();
            return;
        }

        // Parse the result for player data:
        try {
            long steamId64 = Long.parseLong(steamId);
            // steamId already holds a 32-bit value, so parsing it and taking intValue() leave it
            // unchanged. The string form is what ProfileFetchTask receives, and fetchPlayerSummary
            // adds the offset to it.
            activity.resolvedSteamId = Long.valueOf(steamId64).intValue();
            new ProfileFetchTask(activity).execute(steamId);
        } catch (Exception e) {
            activity.statusMessage = "error getting Steam ID from name: " + name + "\n Please try using Dotabuff or Steam Profile URL.";
            activity.updateDebugText();
        }
    }
}
