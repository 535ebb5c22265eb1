/*
 * Click handler for the longest-match record panel: opens match detail for durationMatchId as it
 * stands at click time, set by the latest loadStats.
 */
package com.cyvoza.stats;

import android.view.View;

class DurationMatchClickListener implements View.OnClickListener {

    final PlayerStatsFragment statsFragment;

    DurationMatchClickListener(PlayerStatsFragment statsFragment) {
        this.statsFragment = statsFragment;
    }

    @Override
    public void onClick(View v) {
        statsFragment.openMatchDetail(statsFragment.durationMatchId.toString());
    }
}
