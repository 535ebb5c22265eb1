/*
 * Collapses or expands the top records section of PlayerStatsFragment. topRecordsExpanded, the
 * panel visibility and the arrow icon change together, so the flag always tells which branch the
 * next click takes.
 */
package com.cyvoza.stats;

import android.view.View;

class TopRecordsToggleListener implements View.OnClickListener {

    final PlayerStatsFragment statsFragment;

    TopRecordsToggleListener(PlayerStatsFragment statsFragment) {
        this.statsFragment = statsFragment;
    }

    @Override
    public void onClick(View v) {
        if(statsFragment.topRecordsExpanded) {
            statsFragment.topRecordsExpanded = false;
            statsFragment.topRecordsPanel.setVisibility(View.GONE);
            statsFragment.topRecordsArrow.setImageResource(R.drawable.arrow_down_icon);
        } else {
            statsFragment.topRecordsExpanded = true;
            statsFragment.topRecordsPanel.setVisibility(View.VISIBLE);
            statsFragment.topRecordsArrow.setImageResource(R.drawable.arrow_up_icon);
            // Only expanding scrolls the view to its bottom; collapsing leaves the scroll position
            // as it was.
            statsFragment.statsScrollView.fullScroll(View.FOCUS_DOWN);
        }
    }
}
