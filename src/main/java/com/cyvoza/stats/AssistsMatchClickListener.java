/*
 * Click handler for the most-assists record panel: opens match detail for assistsMatchId as it
 * stands at click time, set by the latest loadStats.
 */
package com.cyvoza.stats;

import android.view.View;

class AssistsMatchClickListener implements View.OnClickListener {

    final PlayerStatsFragment statsFragment;

    AssistsMatchClickListener(PlayerStatsFragment statsFragment) {
        this.statsFragment = statsFragment;
    }

    @Override
    public void onClick(View v) {
        statsFragment.openMatchDetail(statsFragment.assistsMatchId.toString());
    }
}
