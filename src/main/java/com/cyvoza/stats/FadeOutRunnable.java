/*
 * Starts the fadeout animation on one icon view. Its listener has immediate set to true, so when
 * the fade ends the icon is randomized and revealed at once rather than after a delay.
 */
package com.cyvoza.stats;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

class FadeOutRunnable implements Runnable {
    final MatchesLoadingActivity activity;
    final ImageView view;

    FadeOutRunnable(MatchesLoadingActivity activity, ImageView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        Animation fadeout = AnimationUtils.loadAnimation(activity, R.anim.fadeout);
        fadeout.setAnimationListener(new ImageAnimationListener(activity, true, view));
        this.view.startAnimation(fadeout);
    }
}
