/*
 * Closes the owning FriendListActivity when the attached view is clicked, by calling finish() on
 * it.
 */
package com.cyvoza.stats;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final FriendListActivity activity;

    FinishClickListener(FriendListActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.finish();
    }
}
