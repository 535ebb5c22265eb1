/*
 * Opens the friend list for the chosen player by starting FriendListActivity with the activity's
 * selectedSteamId in the STEAM_ID extra.
 */
package com.cyvoza.stats;

import android.content.Intent;
import android.view.View;

class FriendListClickListener implements View.OnClickListener {
    final PlayerStatsDropdownActivity activity;

    FriendListClickListener(PlayerStatsDropdownActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, FriendListActivity.class);
        // selectedSteamId holds the 64-bit id that PlayerSelectedListener derives.
        intent.putExtra("STEAM_ID", activity.selectedSteamId);
        activity.startActivity(intent);
    }
}
