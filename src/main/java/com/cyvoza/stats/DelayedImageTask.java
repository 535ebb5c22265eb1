package com.cyvoza.stats;

import android.widget.ImageView;

import java.util.TimerTask;

public class DelayedImageTask extends TimerTask {
    final MatchesLoadingActivity activity;
    ImageView imageView;

    public DelayedImageTask(MatchesLoadingActivity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        // Runs on the Android main thread, from the handler it is posted to.
        activity.refreshIcon(imageView);
    }
}
