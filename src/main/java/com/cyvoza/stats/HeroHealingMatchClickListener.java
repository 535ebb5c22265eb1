/*
 * Click handler for the hero-healing record panel: opens match detail for heroHealingMatchId as it
 * stands at click time, set by the latest loadStats call.
 */
package com.cyvoza.stats;

import android.view.View;

class HeroHealingMatchClickListener implements View.OnClickListener {

    final PlayerStatsFragment statsFragment;

    HeroHealingMatchClickListener(PlayerStatsFragment statsFragment) {
        this.statsFragment = statsFragment;
    }

    @Override
    public void onClick(View v) {
        statsFragment.openMatchDetail(statsFragment.heroHealingMatchId.toString());
    }
}
