/*
 * Downloads a player's match history and then each match's details into local databases, showing
 * progress until it opens the stats screen. startMatchDownload launches MatchLoadTask.
 * fetchMatchPage saves one page of history into matchStore, updates lastMatchId and returns
 * whether more results remain. startDetailDownloads queues the stored matches whose details are
 * absent from matchDatabase and starts up to five StatsLoadTasks. onMatchDetailDownloaded counts
 * each completion and starts the next queued match until the queue and activeRequests are
 * exhausted. Six decorative icons are given distinct random drawables, and a wake lock is held
 * until releaseResources runs.
 */
package com.cyvoza.stats;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import com.cyvoza.stats.database.MatchDatabase;
import com.cyvoza.stats.database.StatsDbHelper;

public class MatchesLoadingActivity extends Activity {
	protected AlertDialog errorDialog;
	ProgressBar progressBar;
	TextView statusText;
	ProgressBar spinner;
	String steamIdExtra = "";
	String currentSteamId = "";
	MatchLoadTask fetchTask;

	/**
	 * Changed only through the synchronized increment and decrement methods;
	 * onMatchDetailDownloaded reads it to decide when all detail downloads are over.
	 */
	int activeRequests = 0;
	public String lastMatchId = "";
	int fetchedPages;
	int pageIndex;
	StatsDbHelper matchDatabase;
	boolean isUpdate = false;
	String startMatchId = "";

	String playerData;
	public int matchCount;

	int downloadedCount;
	int totalMatches;
	boolean finished;
	/**
	 * Queue of match ids, as strings, still waiting for a detail download; entries are taken from
	 * the end.
	 */
	ArrayList pendingMatchIds;

	public boolean fetchFailed;

	Random random;
	/**
	 * Marks which drawable indices from 1 to 25 are currently shown, so no two icons show the same
	 * one.
	 */
	SparseBooleanArray usedButtonIndices;
	ImageView topIcon1;
	ImageView topIcon2;
	ImageView topIcon3;
	ImageView bottomIcon1;
	ImageView bottomIcon2;
	ImageView bottomIcon3;

	MatchDatabase matchStore;
	PowerManager.WakeLock wakeLock;

	public synchronized void incrementActiveRequests() {
		activeRequests++;
	}

	/**
	 * Frees the index stored in the icon's tag, then draws random indices until an unused one is
	 * found. With six icons and 25 indices, a free index always exists.
	 */
	public void randomizeIcon(ImageView icon) {
		Integer previousIndex = (Integer) icon.getTag();

		if (previousIndex != null) {
			usedButtonIndices.put(previousIndex, false);
		}

		while (true) {
			Integer nextIndex = random.nextInt(25) + 1;

			if (!usedButtonIndices.get(nextIndex, false)) {
				icon.setTag(nextIndex);
				usedButtonIndices.put(nextIndex, true);
				// For example, index 7 becomes "buttons_0007", which is resolved to a drawable id
				// by name.
				String nextIconName = "buttons_"
						+ String.format(Locale.getDefault(), "%04d", nextIndex);
				icon.setImageResource(getResources().getIdentifier(
						nextIconName, "drawable", getPackageName()));
				return;
			}
		}
	}

	public void showPrivateProfileError(String accountId) {
		try {

			runOnUiThread(new ShareHistoryPromptRunnable(this));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An empty id starts nothing. Otherwise the counters are reset and the status shows "0 matches
	 * found" before the task starts.
	 */
	public void startMatchDownload(String steamId, boolean refreshing) {
		if (!steamId.isEmpty()) {
			this.currentSteamId = steamId;
			this.matchCount = 0;
			this.fetchedPages = 0;
			this.pageIndex = 0;
			statusText.setText(matchCount + " matches found");
			fetchTask = new MatchLoadTask(this);
			// The thread pool executor lets this task run alongside other AsyncTasks instead of
			// waiting in the serial queue.
			fetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					currentSteamId);
		}
	}

	/**
	 * Any exception, including a bad status or JSON shape, sets fetchFailed and returns false,
	 * which ends paging.
	 */
	public boolean fetchMatchPage(String steamId, String startMatchId) {
		boolean keepFetching = false;
		fetchFailed = false;

		try {

			// The account_id parameter is the parsed id plus a fixed offset, so "5" is sent as
			// 76561197960265733; a non-numeric id throws and is handled by the catch below.
			String requestStr = "?key=YOUR_STEAM_API_KEY&account_id="
					+ (76561197960265728L + Integer.parseInt(steamId))
					+ "&min_players=10";

			// The API answers matches equal to or older than start_at_match_id, so the next page
			// starts below the last match already stored.
			if (startMatchId != "") {
				requestStr += "&start_at_match_id=" + (Long.parseLong(startMatchId) - 1);
			}

			JSONObject matchHistory = SteamApi.fetchMatchHistory(requestStr);

			// A null response shows the update error dialog when this is an update, and the
			// download error dialog otherwise. Status 15 goes to showPrivateProfileError, and any
			// other status besides 1 shows its code in a message dialog.
			if (matchHistory == null) {
				fetchFailed = true;
				if (isUpdate) {
					runOnUiThread(new UpdateErrorDialogRunnable(this));
				} else {
					runOnUiThread(new DownloadErrorDialogRunnable(this));
				}
			} else if (matchHistory.getInt("status") == 15) {
				fetchFailed = true;
				showPrivateProfileError(steamId);
			} else if (matchHistory.getInt("status") != 1) {
				fetchFailed = true;
				try {
					runOnUiThread(new MessageDialogRunnable(this,
							"Error with results, status returned: "
									+ matchHistory.getInt("status")));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if (matchHistory.getInt("status") == 1
						&& matchHistory.has("matches")) {
					JSONArray matchesArr = matchHistory.getJSONArray("matches");

					for (int i = 0; i < matchesArr.length(); i++) {
						JSONObject oneMatch = matchesArr.getJSONObject(i);
						// Each match is saved, counted and reported one at a time, so the count on
						// screen grows while the page is processed.
						matchStore.saveMatch(oneMatch, "0");
						matchCount++;
						refreshMatchCount();
					}

					// An empty page leaves lastMatchId unchanged.
					if (matchesArr.length() > 0) {
						lastMatchId = matchesArr.getJSONObject(
								matchesArr.length() - 1).getString("match_id");
					}
				}

				// Any non-zero remaining count asks the caller for another page; zero is the last
				// page.
				if (matchHistory.getInt("results_remaining") != 0) {
					keepFetching = true;
				} else {
					SharedPreferences playerList = getSharedPreferences(
							"playerlist", Context.MODE_PRIVATE);
					String savedData = playerList.getString(steamId, "");

					// The player data is written only when no entry, or an empty one, exists for
					// this id, so stored data is never overwritten.
					if (savedData.isEmpty()) {
						SharedPreferences.Editor editor = playerList.edit();

						if (playerData != null && !playerData.equals("")) {
							editor.putString(steamId, playerData);
						} else {
							editor.putString(steamId, "");
						}

						editor.commit();
					}
				}
			}

		} catch (Exception e) {
			fetchFailed = true;
		}

		return keepFetching;
	}

	public synchronized void decrementActiveRequests() {
		activeRequests--;
	}

	public void revealIcon(ImageView view) {
		FadeInAnimationRunnable fadeAnimation = new FadeInAnimationRunnable(
				this, view);
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(fadeAnimation);
	}

	/**
	 * Reads and changes views directly, so it must run on the main thread.
	 */
	public void startDetailDownloads(String steamId) {

		Cursor matchesCursor = matchStore.getMatchesForAccount(steamId);

		matchesCursor.moveToFirst();
		while (!matchesCursor.isAfterLast()) {

			// Skip matches with lobby type -1, 1, 3 or 4.
			if (matchesCursor.getInt(matchesCursor
					.getColumnIndex("lobby_type")) == -1
					|| matchesCursor.getInt(matchesCursor
							.getColumnIndex("lobby_type")) == 1
					|| matchesCursor.getInt(matchesCursor
							.getColumnIndex("lobby_type")) == 3
					|| matchesCursor.getInt(matchesCursor
							.getColumnIndex("lobby_type")) == 4) {
				matchesCursor.moveToNext();
				continue;
			} else {
				Long matchId = matchesCursor.getLong(matchesCursor
						.getColumnIndex("_id"));
				// A match is queued only if its details are not already in matchDatabase and its
				// id is positive, so earlier downloads are not repeated.
				if (!matchDatabase.matchExists(matchId) && matchId > 0) {
					pendingMatchIds.add(matchId.toString());
				}
			}
			matchesCursor.moveToNext();
		}
		matchesCursor.close();

		this.finished = false;
		totalMatches = pendingMatchIds.size();
		this.statusText.setText("0" + " of " + totalMatches + " downloaded");

		// With nothing to download, the stats screen opens right away.
		if (pendingMatchIds.size() == 0) {
			openPlayerStats();
		} else {
			progressBar.setMax(totalMatches);
			downloadedCount = 0;
			progressBar.setVisibility(View.VISIBLE);
			spinner.setVisibility(View.INVISIBLE);
			progressBar.setIndeterminate(false);
			updateProgressBar();

			int initialRequests;

			// At most five tasks start here; for example, with 12 queued ids five start and seven
			// wait for onMatchDetailDownloaded.
			if (ImageLoadUtils.isUnmeteredNetwork(this)) {
				initialRequests = Math.min(5, pendingMatchIds.size());
			} else {
				initialRequests = Math.min(5, pendingMatchIds.size());
			}

			for (int i = 0; i < initialRequests; i++) {
				// Taking from the end removes without shifting the rest of the list.
				String matchToDownload = (String) pendingMatchIds
						.remove(pendingMatchIds.size() - 1);
				Integer skillLevel = matchStore
						.getMatchSkill(matchToDownload);

				new StatsLoadTask(this).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, steamId,
						matchToDownload, skillLevel.toString());
			}
		}
	}

	/**
	 * Synchronized so that completions from several tasks update the count and queue one at a
	 * time; once finished is set, later calls do nothing.
	 */
	public synchronized void onMatchDetailDownloaded() {
		if (!finished) {
			downloadedCount++;

			updateProgressBar();
			statusText.setText(downloadedCount + "  of " + totalMatches
					+ " downloaded");

			// The screen closes only when no ids are queued and no requests remain counted active;
			// otherwise each completion starts at most one more queued download.
			if (pendingMatchIds.isEmpty() && activeRequests <= 0) {
				openPlayerStats();
				finished = true;
			} else {

				if (!pendingMatchIds.isEmpty()) {
					String matchToDownload = (String) pendingMatchIds
							.remove(pendingMatchIds.size() - 1);
					Integer skillLevel = matchStore
							.getMatchSkill(matchToDownload);

					new StatsLoadTask(this).executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, currentSteamId,
							matchToDownload, skillLevel.toString());
				}
			}
		}
	}

	public void refreshIcon(ImageView view) {
		FadeOutRunnable fadeOut = new FadeOutRunnable(this, view);
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(fadeOut);
	}

	/**
	 * Returns a delay between 1000 and 1999 ms.
	 */
	public int randomDelay() {
		return random.nextInt(1000) + 1000;
	}

	/**
	 * Cancels the history fetch, ends the detail downloads (those still running neither queue more
	 * nor open the stats screen), releases the wake lock and closes both databases. Called before
	 * leaving this screen.
	 */
	public void releaseResources() {
		if (fetchTask != null) {
			fetchTask.cancel(true);
		}
		finished = true;

		// Checking isHeld avoids releasing a lock that was never acquired, for example when the
		// activity finished without extras.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}

		if (matchStore != null) {
			matchStore.close();
		}

		if (matchDatabase != null) {
			matchDatabase.close();
		}
	}

	/**
	 * Resources are released before leaving, so running tasks stop queueing more work and the
	 * databases are closed.
	 */
	public void openPlayerStats() {
		releaseResources();

		Intent statsIntent = new Intent(MatchesLoadingActivity.this,
				PlayerStatsDropdownActivity.class);
		statsIntent.putExtra("STEAM_ID", currentSteamId);
		startActivity(statsIntent);
		finish();
	}

	public void openAccountSelector() {
		releaseResources();

		startActivity(new Intent(MatchesLoadingActivity.this,
				AccountSelectorActivity.class));
		finish();
	}

	public void updateProgressBar() {
		progressBar.setProgress(downloadedCount);
	}

	public void refreshMatchCount() {
		runOnUiThread(new MatchCountUpdater(this));
	}
	
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
        finish();
        releaseResources();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_matches_loading);

		spinner = (ProgressBar) findViewById(R.id.progressBar2);

		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		progressBar.setVisibility(ProgressBar.INVISIBLE);
		spinner.setVisibility(ProgressBar.VISIBLE);

		downloadedCount = 0;
		totalMatches = 0;

		// statusText must be found before startMatchDownload below, which writes to it.
		statusText = (TextView) findViewById(R.id.matchesloading_text);

		matchStore = new MatchDatabase(this.getApplicationContext());
		matchDatabase = new StatsDbHelper(this.getApplicationContext());

		pendingMatchIds = new ArrayList<String>();

		// Read the launch extras and start fetching the match history; without
		// extras there is nothing to load.
		Bundle extras = getIntent().getExtras();

		if (extras != null) {

			isUpdate = extras.getBoolean("IS_UPDATE");
			steamIdExtra = extras.getString("STEAM_ID");

			playerData = extras.getString("PLAYER_DATA");

			this.startMatchDownload(steamIdExtra, isUpdate);

			// A dim-screen wake lock keeps the device awake while matches load; releaseResources
			// releases it.
			PowerManager pm = (android.os.PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(
					PowerManager.SCREEN_DIM_WAKE_LOCK, "DOTOSTATS");
			if (!wakeLock.isHeld()) {
				wakeLock.acquire();
			}

		} else {
			// Without extras no download starts and the activity closes, but the icon setup below
			// still runs.
			this.finish();
		}

		usedButtonIndices = new SparseBooleanArray();
		random = new Random();
		topIcon1 = (ImageView) findViewById(R.id.topIcon1);
		topIcon2 = (ImageView) findViewById(R.id.topIcon2);
		topIcon3 = (ImageView) findViewById(R.id.topIcon3);
		bottomIcon1 = (ImageView) findViewById(R.id.bottomIcon1);
		bottomIcon2 = (ImageView) findViewById(R.id.bottomIcon2);
		bottomIcon3 = (ImageView) findViewById(R.id.bottomIcon3);

		// Assigned in sequence, so each icon receives an index that none of the earlier icons
		// holds.
		this.randomizeIcon(topIcon1);
		this.randomizeIcon(topIcon2);
		this.randomizeIcon(topIcon3);
		this.randomizeIcon(bottomIcon1);
		this.randomizeIcon(bottomIcon2);
		this.randomizeIcon(bottomIcon3);

		// Each icon gets its own delay of 1000 to 1999 ms, on the main thread's handler.
		Handler buttonsTimer = new Handler(Looper.getMainLooper());
		buttonsTimer.postDelayed(new DelayedImageTask(this, topIcon1),
				this.randomDelay());
		buttonsTimer.postDelayed(new DelayedImageTask(this, topIcon2),
				this.randomDelay());
		buttonsTimer.postDelayed(new DelayedImageTask(this, topIcon3),
				this.randomDelay());
		buttonsTimer.postDelayed(new DelayedImageTask(this, bottomIcon1),
				this.randomDelay());
		buttonsTimer.postDelayed(new DelayedImageTask(this, bottomIcon2),
				this.randomDelay());
		buttonsTimer.postDelayed(new DelayedImageTask(this, bottomIcon3),
				this.randomDelay());

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.matches_loading, menu);
		// The first menu item is shown only during an update.
		if (!isUpdate) {
			menu.getItem(0).setVisible(false);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// Skipping opens the stats screen with whatever has been stored so far.
		case R.id.loading_skip:
			openPlayerStats();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
