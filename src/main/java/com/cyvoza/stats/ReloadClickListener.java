package com.cyvoza.stats;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final PlayerStatsDropdownActivity activity;

    ReloadClickListener(PlayerStatsDropdownActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Reloading is left to the activity; the clicked view is ignored.
        activity.refreshStats();
    }
}
