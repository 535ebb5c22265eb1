/*
 * Click handler for the gold-spent record panel: opens match detail for goldSpentMatchId as it
 * stands at click time, set by the latest loadStats.
 */
package com.cyvoza.stats;

import android.view.View;

class GoldSpentMatchClickListener implements View.OnClickListener {

    final PlayerStatsFragment statsFragment;

    GoldSpentMatchClickListener(PlayerStatsFragment statsFragment) {
        this.statsFragment = statsFragment;
    }

    @Override
    public void onClick(View v) {
        statsFragment.openMatchDetail(statsFragment.goldSpentMatchId.toString());
    }
}
