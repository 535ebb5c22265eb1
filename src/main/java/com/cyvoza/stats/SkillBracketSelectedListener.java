/*
 * Applies a skill bracket choice to PlayerStatsFragment, then reloads and redraws all stats with
 * the hero and lobby filters unchanged.
 */
package com.cyvoza.stats;

import android.view.View;
import android.widget.AdapterView;

class SkillBracketSelectedListener implements AdapterView.OnItemSelectedListener {

    final PlayerStatsFragment statsFragment;

    SkillBracketSelectedListener(PlayerStatsFragment statsFragment) {
        this.statsFragment = statsFragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position is stored as the bracket itself, so position 0 means no filter, which
        // openMatchList treats as no bracket.
        statsFragment.skillBracket = position;
        statsFragment.loadStats(statsFragment.heroId, statsFragment.skillBracket, statsFragment.lobbyType);
        statsFragment.showSummaryStats();
        statsFragment.showAverages();
        statsFragment.showTopRecords();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) { }
}
