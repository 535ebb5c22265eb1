/*
 * Decides what follows an icon animation on the given view. With immediate true, the icon gets a
 * new random image and is revealed at once. Otherwise a DelayedImageTask is posted to the main
 * thread after the activity's randomDelay, and that task later calls refreshIcon on the same view.
 */
package com.cyvoza.stats;

import android.os.Handler;
import android.os.Looper;
import android.view.animation.Animation;
import android.widget.ImageView;


public class ImageAnimationListener implements Animation.AnimationListener {
    final MatchesLoadingActivity activity;
    /**
     * FadeOutRunnable sets this to true, so the icon is swapped as soon as the fade ends.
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
            // Posted with its delay to the main thread's handler, so no thread is left behind.
            new Handler(Looper.getMainLooper()).postDelayed(task, this.activity.randomDelay());
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
