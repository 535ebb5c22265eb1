/*
 * Collapses or expands the averages section of PlayerStatsFragment. averageExpanded, the panel
 * visibility and the arrow icon change together, so the flag always tells which branch the next
 * click takes.
 */
package com.cyvoza.stats;

import android.view.View;

class AveragePanelToggleListener implements View.OnClickListener {

    final PlayerStatsFragment statsFragment;

    AveragePanelToggleListener(PlayerStatsFragment statsFragment) {
        this.statsFragment = statsFragment;
    }

    @Override
    public void onClick(View v) {
        if(statsFragment.averageExpanded) {
            statsFragment.averageExpanded = false;
            statsFragment.averagePanel.setVisibility(View.GONE);
            statsFragment.averageArrow.setImageResource(R.drawable.arrow_down_icon);
        } else {
            statsFragment.averageExpanded = true;
            statsFragment.averagePanel.setVisibility(View.VISIBLE);
            statsFragment.averageArrow.setImageResource(R.drawable.arrow_up_icon);
            // Only expanding scrolls the view to its bottom; collapsing leaves the scroll position
            // as it was.
            statsFragment.statsScrollView.fullScroll(View.FOCUS_DOWN);
        }
    }
}
