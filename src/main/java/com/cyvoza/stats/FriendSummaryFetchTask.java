/*
 * Looks up one friend's player summary in the background. Then, on the UI thread, it stores the
 * summary in the activity's friendStatusMap under the friend's id and refreshes the list.
 */
package com.cyvoza.stats;

import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

class FriendSummaryFetchTask extends AsyncTask<String, Void, Void> {
    String steamId;
    String json;

    final FriendListActivity activity;

    FriendSummaryFetchTask(FriendListActivity activity){
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            steamId = params[0];
            json = SteamApi.fetchPlayerSummary(params[0]);
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    protected void onPostExecute(Void unused) {

        // A cancelled task adds no entry for its id and does not refresh the list.
        if(isCancelled()){
            return;
        }

        try{
            JSONObject player = new JSONObject(json);
            activity.friendStatusMap.put(steamId, player);
            activity.updateFriendList();
        } catch(JSONException e) {
            e.printStackTrace();
            activity.friendStatusMap.put(steamId, new JSONObject());
            activity.updateFriendList();
        }
    }
}
