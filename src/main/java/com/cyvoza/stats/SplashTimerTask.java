/*
 * Timer task that calls the splash activity's onSplashTimeout; on a java.util.Timer it runs on the
 * timer's own thread.
 */
package com.cyvoza.stats;

import java.util.TimerTask;

class SplashTimerTask extends TimerTask {

    final SplashActivity activity;

    SplashTimerTask(SplashActivity splashActivity) {
        activity = splashActivity;
    }

    @Override
    public void run() {
        activity.onSplashTimeout();
    }
}
