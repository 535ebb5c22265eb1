/*
 * Click handler for the most-kills record panel: opens match detail for killsMatchId as it stands
 * at click time, set by the latest loadStats.
 */
package com.cyvoza.stats;

import android.view.View;

class KillsMatchClickListener implements View.OnClickListener {

    final PlayerStatsFragment statsFragment;

    KillsMatchClickListener(PlayerStatsFragment statsFragment) {
        this.statsFragment = statsFragment;
    }

    @Override
    public void onClick(View v) {
        statsFragment.openMatchDetail(statsFragment.killsMatchId.toString());
    }
}
