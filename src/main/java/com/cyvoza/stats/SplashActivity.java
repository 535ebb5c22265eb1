package com.cyvoza.stats;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Timer;

/**
 * The launcher. After a short delay SplashTimerTask calls onSplashTimeout, which opens the
 * account selector.
 */
public class SplashActivity extends Activity {

	/**
	 * How long the splash stays, in milliseconds.
	 */
	static final int SPLASH_DELAY = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new Timer().schedule(new SplashTimerTask(this), SPLASH_DELAY);
	}

	/**
	 * Runs on the timer's thread.
	 */
	void onSplashTimeout() {
		startActivity(new Intent(this, AccountSelectorActivity.class));
		finish();
	}
}
