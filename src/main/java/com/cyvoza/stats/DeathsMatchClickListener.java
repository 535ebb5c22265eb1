/*
 * Click handler for the most-deaths record panel: opens match detail for deathsMatchId as it
 * stands at click time, set by the latest loadStats.
 */
package com.cyvoza.stats;

import android.view.View;

class DeathsMatchClickListener implements View.OnClickListener {

    final PlayerStatsFragment statsFragment;

    DeathsMatchClickListener(PlayerStatsFragment statsFragment) {
        this.statsFragment = statsFragment;
    }

    @Override
    public void onClick(View v) {
        statsFragment.openMatchDetail(statsFragment.deathsMatchId.toString());
    }
}
