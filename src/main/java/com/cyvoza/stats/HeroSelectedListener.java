/*
 * Applies a hero spinner choice to PlayerStatsFragment, then reloads and redraws all stats with
 * the skill bracket and lobby filters unchanged.
 */
package com.cyvoza.stats;

import android.view.View;
import android.widget.AdapterView;

class HeroSelectedListener implements AdapterView.OnItemSelectedListener {

    final PlayerStatsFragment statsFragment;

    HeroSelectedListener(PlayerStatsFragment statsFragment) {
        this.statsFragment = statsFragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes heroIds directly: position 0 is the leading -1 entry, meaning no
        // hero filter, and position 1 onward are ids from getHeroCounts.
        statsFragment.heroId = (Integer)statsFragment.heroIds.get(position);
        statsFragment.loadStats(statsFragment.heroId, statsFragment.skillBracket, statsFragment.lobbyType);
        statsFragment.showSummaryStats();
        statsFragment.showAverages();
        statsFragment.showTopRecords();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) { }
}
