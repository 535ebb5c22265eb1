/*
 * Click handler for the tower-damage record panel: opens match detail for towerDamageMatchId as it
 * stands at click time, set by the latest loadStats call.
 */
package com.cyvoza.stats;

import android.view.View;

class TowerDamageMatchClickListener implements View.OnClickListener {

    final PlayerStatsFragment statsFragment;

    TowerDamageMatchClickListener(PlayerStatsFragment statsFragment) {
        this.statsFragment = statsFragment;
    }

    @Override
    public void onClick(View v) {
        statsFragment.openMatchDetail(statsFragment.towerDamageMatchId.toString());
    }
}
