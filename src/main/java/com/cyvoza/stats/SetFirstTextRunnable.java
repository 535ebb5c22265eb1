/*
 * When run, sets the activity's hero status label to text that was fixed at construction.
 */
package com.cyvoza.stats;

class SetFirstTextRunnable implements Runnable {
    final HeroAndItemLoadingActivity activity;
    final String text;

    SetFirstTextRunnable(HeroAndItemLoadingActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    public void run() {
        activity.heroStatusLabel.setText(text);
    }
}
