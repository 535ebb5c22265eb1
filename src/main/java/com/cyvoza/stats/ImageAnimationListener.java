package com.cyvoza.stats;

import android.view.animation.Animation;
import android.widget.ImageView;

import java.util.Timer;

public class ImageAnimationListener implements Animation.AnimationListener {
    final MatchesLoadingActivity activity;
    /**
     * true swaps and reveals the icon at once; false waits randomDelay() and then calls
     * refreshIcon.
     */
    boolean immediate;
    ImageView imageView;

    public ImageAnimationListener(MatchesLoadingActivity activity, boolean immediate,
                                  ImageView imageView) {
        this.activity = activity;
        this.immediate = immediate;
        this.imageView = imageView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (this.immediate) {
            activity.randomizeIcon(imageView);
            activity.revealIcon(this.imageView);
        } else {
            DelayedImageTask task = new DelayedImageTask(this.activity, this.imageView);
            // A new Timer for each animation end; the task then runs off the main thread.
            Timer timer = new Timer();
            timer.schedule(task, this.activity.randomDelay());
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
