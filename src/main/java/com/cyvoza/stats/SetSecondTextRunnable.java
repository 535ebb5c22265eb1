/*
 * When run, sets the activity's item status label to text that was fixed at construction.
 */
package com.cyvoza.stats;

class SetSecondTextRunnable implements Runnable {
    final HeroAndItemLoadingActivity activity;
    final String text;

    SetSecondTextRunnable(HeroAndItemLoadingActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    public void run() {
        activity.itemStatusLabel.setText(text);
    }
}
