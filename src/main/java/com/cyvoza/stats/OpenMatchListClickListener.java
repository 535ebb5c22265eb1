/*
 * Opens MatchListActivity for the friend list's account when the view is clicked.
 */
package com.cyvoza.stats;

import android.content.Intent;
import android.view.View;

class OpenMatchListClickListener implements View.OnClickListener {
    final FriendListActivity activity;

    OpenMatchListClickListener(FriendListActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        Intent intent = new Intent(activity, MatchListActivity.class);
        // The id is parsed as a long and cut to its low 32 bits, so "76561197960265851" becomes
        // "123". A non-numeric id throws NumberFormatException.
        intent.putExtra("STEAM_ID", Integer.valueOf(Long.valueOf(Long.parseLong(activity.steamId)).intValue()).toString());
        activity.startActivity(intent);
    }
}
