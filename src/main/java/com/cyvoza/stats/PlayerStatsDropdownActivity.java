/*
 * Lets the user switch between saved players with a spinner and shows the selected player's 64-
 * and 32-bit ids and avatar. onCreate sorts the keys of the playerlist preferences, preselects the
 * STEAM_ID extra, and connects the spinner, friends button and matches button to listeners built
 * from this activity. When no players are saved it finishes and starts AccountSelectorActivity,
 * and the options menu reloads the spinner's selected player as an update.
 */
package com.cyvoza.stats;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

import com.cyvoza.stats.adapters.PlayerSpinnerAdapter;

public class PlayerStatsDropdownActivity extends Activity {

	ArrayList<String> playerIds;
	PlayerSpinnerAdapter playerAdapter;
	int selectedIndex = 0;
	String steamId;
	
	Spinner playerSpinner;
	Fragment contentFragment;
	PlayerStatsFragment statsFragment;
	TextView steamIdText;
	ImageView avatarView;
	PlayerDataTask dataLoader;
	Button viewFriendsButton;
	String selectedSteamId;
	Button goToMatchesButton;
	
	void showPlayerInfo(JSONObject playerData) {
		try {
			// intValue keeps the low 32 bits of the 64-bit id; for example, 4294967396, which is
			// 2^32 + 100, is shown as SteamID32 100.
			Long steamId64 = Long.parseLong(playerData.getString("steamid"));
			String textOutput = "SteamID64: " + steamId64.toString() + "\nSteamID32: " + Integer.valueOf(steamId64.intValue()).toString();
			steamIdText.setText(textOutput);
			// selectedSteamId is set and the friends button shown only when the whole id block
			// above succeeded.
			selectedSteamId = playerData.getString("steamid");
			viewFriendsButton.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A separate try lets the avatar load even when the id fields failed.
		try {
			ImageLoadUtils.loadImage(playerData.getString("avatarmedium"), 
					avatarView, 
					this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	

	protected void openMatchList() {
		statsFragment.openMatchList();
	}

	@Override
	public void onBackPressed() {
		// After the default back handling, the account selector is started explicitly.
		super.onBackPressed();
		PlayerStatsDropdownActivity.this.finish();
		Intent listIntent = new Intent(this,AccountSelectorActivity.class);
		startActivity(listIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player_stats_dropdown);
		// The container shows a LoadingCircleFragment as soon as the screen is created.
		contentFragment = new LoadingCircleFragment();
		getFragmentManager().beginTransaction()
			.replace(R.id.container, contentFragment)
			.commit();		
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// With no extras steamId stays null, no id matches, and the spinner keeps index 0.
			steamId = extras.getString("STEAM_ID");
		}
		
		// get our player set
		SharedPreferences playerDb = 
				getSharedPreferences("playerlist", Context.MODE_PRIVATE);
		Map<String,?> players = playerDb.getAll();
		playerIds = new ArrayList<String>();
		playerIds.addAll(players.keySet());
		// The ids are sorted as strings, so "100" comes before "99".
		Collections.sort(playerIds);	
		
		// make sure we actually had players
		if (playerIds.size() == 0) {
			PlayerStatsDropdownActivity.this.finish();
			
			Intent listIntent = new Intent(this,AccountSelectorActivity.class);
			startActivity(listIntent);
		}
		
		// find selected index
		for (int i=0; i<playerIds.size(); i++) {
			// Preference keys are unique, so at most one index can match.
			if (playerIds.get(i).equals(steamId)) {
				selectedIndex = i;
				break;
			}
		}
		
		playerAdapter = new PlayerSpinnerAdapter(this,playerIds);
		playerSpinner = (Spinner) findViewById(R.id.player_stats_dropdown_spinner);
		playerSpinner.setAdapter(playerAdapter);
		// The selection is set before the item-selected listener is attached below.
		playerSpinner.setSelection(selectedIndex);
		
		steamIdText = (TextView) this.findViewById(R.id.player_stats_id);
		viewFriendsButton = (Button) findViewById(R.id.btn_view_friends);
		goToMatchesButton = (Button) findViewById(R.id.gotomatches);
		
		avatarView = (ImageView) this.findViewById(R.id.player_stats_profileIcon);
		
		// listener for changing the stats based on spinner selection
		playerSpinner.setOnItemSelectedListener(new PlayerSelectedListener(this));
		viewFriendsButton.setOnClickListener(new FriendListClickListener(this));
		goToMatchesButton.setOnClickListener(new ReloadClickListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.player_stats_scroller, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.player_stats_settings:
				try {
					Intent loaderIntent = new Intent(this,MatchesLoadingActivity.class);
					// Reloads the spinner's current player as an update. Any failure is printed,
					// and the menu item still counts as handled.
					loaderIntent.putExtra("STEAM_ID",playerAdapter.getSteamId(playerSpinner.getSelectedItemPosition()));
					loaderIntent.putExtra("IS_UPDATE", true);
					startActivity(loaderIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
		        return true;
		    default:
		        return super.onOptionsItemSelected(item);
		}
	}

}
