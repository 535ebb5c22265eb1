/*
 * Click handler for the highest-denies record panel: opens match detail for deniesMatchId as it
 * stands at click time, set by the latest loadStats.
 */
package com.cyvoza.stats;

import android.view.View;

class DeniesMatchClickListener implements View.OnClickListener {

    final PlayerStatsFragment statsFragment;

    DeniesMatchClickListener(PlayerStatsFragment statsFragment) {
        this.statsFragment = statsFragment;
    }

    @Override
    public void onClick(View v) {
        statsFragment.openMatchDetail(statsFragment.deniesMatchId.toString());
    }
}
