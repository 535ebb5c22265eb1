/*
 * When run, loads the fadein animation and starts it on the given image. Before starting, it
 * attaches an ImageAnimationListener built from the activity, false and that same image.
 */
package com.cyvoza.stats;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

class FadeInAnimationRunnable implements Runnable {

	final MatchesLoadingActivity activity;

	final ImageView imageView;

	FadeInAnimationRunnable(MatchesLoadingActivity activity, ImageView imageView) {
		this.activity = activity;
		this.imageView = imageView;
	}

	@Override
	public void run() {
		Animation fadeAnimation = AnimationUtils
				.loadAnimation(activity,
						R.anim.fadein);
		fadeAnimation
				.setAnimationListener(new ImageAnimationListener(
						activity,
						false,
						imageView));
		
		imageView.startAnimation(fadeAnimation);
	}

}
