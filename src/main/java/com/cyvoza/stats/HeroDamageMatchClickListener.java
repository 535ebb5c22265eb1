/*
 * Click handler for the hero-damage record panel: opens match detail for heroDamageMatchId as it
 * stands at click time, set by the latest loadStats.
 */
package com.cyvoza.stats;

import android.view.View;

class HeroDamageMatchClickListener implements View.OnClickListener {

    final PlayerStatsFragment statsFragment;

    HeroDamageMatchClickListener(PlayerStatsFragment statsFragment) {
        this.statsFragment = statsFragment;
    }

    @Override
    public void onClick(View v) {
        statsFragment.openMatchDetail(statsFragment.heroDamageMatchId.toString());
    }
}
