/*
 * Fetches a friend list off the UI thread and then hands it to
 * FriendListActivity.onFriendListLoaded on the UI thread.
 */
package com.cyvoza.stats;

import android.os.AsyncTask;

import org.json.JSONObject;

class FriendListFetchTask extends AsyncTask<String, Void, Void> {
    String steamId;
    JSONObject friends;
    final FriendListActivity activity;

    FriendListFetchTask(FriendListActivity activity){
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(String... params) {
        steamId = params[0];
        // The id goes to SteamApi unchanged. friends is null if the request or the parse failed,
        // and that null is passed on as it is.
        friends = SteamApi.fetchFriendList(steamId);
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        activity.onFriendListLoaded(friends);
    }
}
