/*
 * Applies a lobby spinner choice: converts the chosen name to the fragment's lobbyType, rebuilds
 * the hero list, then reloads and redraws stats.
 */
package com.cyvoza.stats;

import android.view.View;
import android.widget.AdapterView;

class LobbyTypeSelectedListener implements AdapterView.OnItemSelectedListener {

    final PlayerStatsFragment statsFragment;

    LobbyTypeSelectedListener(PlayerStatsFragment statsFragment) {
        this.statsFragment = statsFragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String type = (String)statsFragment.lobbyNames.get(position);
        // Lobby names skip types without matches, so the value comes from the name, not the
        // position; position 0 gives 0, no filter, and index 2 gives 3.
        statsFragment.lobbyType = (position == 0)? 0 : MatchConstants.indexOfMatchType(type) + 1;
        // Hero counts depend on the lobby type, so the hero list is rebuilt before the stats are
        // loaded.
        statsFragment.reloadHeroSpinner();
        statsFragment.loadStats(statsFragment.heroId, statsFragment.skillBracket, statsFragment.lobbyType);
        statsFragment.showSummaryStats();
        statsFragment.showAverages();
        statsFragment.showTopRecords();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) { }
}
