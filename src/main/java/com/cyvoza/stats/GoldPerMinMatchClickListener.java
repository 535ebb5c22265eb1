/*
 * Click handler for the gold-per-minute record panel: opens match detail for goldPerMinMatchId as
 * it stands at click time, set by the latest loadStats.
 */
package com.cyvoza.stats;

import android.view.View;

class GoldPerMinMatchClickListener implements View.OnClickListener {

    final PlayerStatsFragment statsFragment;

    GoldPerMinMatchClickListener(PlayerStatsFragment statsFragment) {
        this.statsFragment = statsFragment;
    }

    @Override
    public void onClick(View v) {
        statsFragment.openMatchDetail(statsFragment.goldPerMinMatchId.toString());
    }
}
