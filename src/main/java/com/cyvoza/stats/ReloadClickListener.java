package com.cyvoza.stats;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final PlayerStatsDropdownActivity activity;

    ReloadClickListener(PlayerStatsDropdownActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Opening the match list is left to the activity; the clicked view is ignored.
        activity.openMatchList();
    }
}
