/*
 * Handles a player being picked in the dropdown. It swaps in a new PlayerStatsFragment for that
 * id, stores both id forms on the activity and shows the player summary. A cached summary is shown
 * at once and refreshed quietly in the background; without one, a task fetches the summary and
 * then shows it. The previous task in dataLoader is cancelled before a new one starts, so at most
 * one is kept there.
 */
package com.cyvoza.stats;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

class PlayerSelectedListener implements AdapterView.OnItemSelectedListener {
    final PlayerStatsDropdownActivity activity;

    PlayerSelectedListener(PlayerStatsDropdownActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        activity.steamId = activity.playerAdapter.getSteamId(pos);
        FragmentTransaction ft = this.activity.getFragmentManager().beginTransaction();
        activity.statsFragment = new PlayerStatsFragment();
        Bundle args = new Bundle();
        args.putString("STEAM_ID", activity.playerAdapter.getSteamId(pos));
        activity.statsFragment.setArguments(args);
        ft.replace(R.id.container, activity.statsFragment);
        ft.commit();
        // 32-bit account id to 64-bit Steam id
        Long convertedId = Long.parseLong(activity.steamId) + 76561197960265728L;
        // For example, account id 100 becomes 76561197960265828. A non-numeric id makes parseLong
        // throw NumberFormatException, which is not caught here.
        activity.selectedSteamId = convertedId.toString();
        SharedPreferences sharedPref = activity.getSharedPreferences("playerlist", Context.MODE_PRIVATE);
        String playerData = sharedPref.getString(activity.steamId, "");
        if (playerData.isEmpty()) {
            if (activity.dataLoader != null) activity.dataLoader.cancel(true);
            // Cancelling the old task stops a slower earlier fetch from showing the wrong player
            // once this one has been picked.
            activity.dataLoader = new PlayerDataTask(activity, activity);
            activity.dataLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity.steamId);
        } else {
            try {
                JSONObject json = new JSONObject(playerData);
                activity.showPlayerInfo(json);
                if (activity.dataLoader != null) activity.dataLoader.cancel(true);
                // showResult false because the cached data is already on screen; this task only
                // refreshes the stored copy.
                activity.dataLoader = new PlayerDataTask(activity, activity, false);
                activity.dataLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity.steamId);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
