/*
 * Click handler for the xp-per-minute record panel: opens match detail for xpPerMinMatchId as it
 * stands at click time, set by the latest loadStats.
 */
package com.cyvoza.stats;

import android.view.View;

class XpPerMinMatchClickListener implements View.OnClickListener {

    final PlayerStatsFragment statsFragment;

    XpPerMinMatchClickListener(PlayerStatsFragment statsFragment) {
        this.statsFragment = statsFragment;
    }

    @Override
    public void onClick(View v) {
        statsFragment.openMatchDetail(statsFragment.xpPerMinMatchId.toString());
    }
}
