/*
 * Writes the activity's current match count into the status text, for example 42 matches found;
 * views must be updated on the UI thread.
 */
package com.cyvoza.stats;

class MatchCountUpdater implements Runnable {
    final MatchesLoadingActivity activity;

    MatchCountUpdater(MatchesLoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.statusText.setText(this.activity.matchCount + " matches found");
    }
}
