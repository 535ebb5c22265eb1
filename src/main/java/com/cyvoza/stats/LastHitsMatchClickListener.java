/*
 * Click handler for the highest-cs record panel: opens match detail for lastHitsMatchId as it
 * stands at click time, set by the latest loadStats.
 */
package com.cyvoza.stats;

import android.view.View;

class LastHitsMatchClickListener implements View.OnClickListener {

    final PlayerStatsFragment statsFragment;

    LastHitsMatchClickListener(PlayerStatsFragment statsFragment) {
        this.statsFragment = statsFragment;
    }

    @Override
    public void onClick(View v) {
        statsFragment.openMatchDetail(statsFragment.lastHitsMatchId.toString());
    }
}
