/*
 * Shows one stored match. onCreate opens the hero, item and match databases and, when a match_id
 * argument is present, places cursors on the match row and its player rows. onCreateView then
 * fills the header and one table row for each player. Slots 0–4 use the radiant rows and slots
 * 128–132 the dire rows, and the STEAM_ID argument decides which side counts as ours for the win
 * or loss bar. Players with no cached profile start a PlayerLookupTask, whose add button calls
 * back into launchMatchesLoading, and onDestroy closes everything onCreate opened.
 */
package com.cyvoza.stats;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import com.cyvoza.stats.database.HeroDatabase;
import com.cyvoza.stats.database.ItemDatabase;
import com.cyvoza.stats.database.StatsDbHelper;

public class MatchDetailFragment extends Fragment {

	/**
	 * Turns a hero id string into a hero name for icon loading; the item database does the same
	 * for item ids.
	 */
	HeroDatabase heroDb;
	ItemDatabase itemDb;
	StatsDbHelper matchDb;
	
	/**
	 * Placed on its first row in onCreate and never moved afterwards, so onCreateView reads the
	 * one match row directly.
	 */
	Cursor matchCursor;
	/**
	 * Moved row by row in onCreateView; bindPlayerRow gets column indexes through this field and
	 * values through its parameter, and the two are the same cursor.
	 */
	Cursor playerCursor;
	/**
	 * Compared as a string with each player's account_id column, so it must be written in the same
	 * form to match.
	 */
	String steamId;
	
	/**
	 * Fills one table row from the player cursor's current row. Any exception in the outer try
	 * stops the rest of that row and is only printed, so later fields keep their layout values.
	 */
	private void bindPlayerRow(TableRow rootRow, Cursor playerCursor) {
		try {
			((TextView) rootRow.findViewById(R.id.playerentry_levels)).setText(Integer.valueOf(
					playerCursor.getInt(this.playerCursor.getColumnIndex("level"))).toString());
			((TextView) rootRow.findViewById(R.id.playerentry_kills)).setText(Integer.valueOf(
					playerCursor.getInt(this.playerCursor.getColumnIndex("kills"))).toString());
			((TextView) rootRow.findViewById(R.id.playerentry_deaths)).setText(Integer.valueOf(
					playerCursor.getInt(this.playerCursor.getColumnIndex("deaths"))).toString());
			((TextView) rootRow.findViewById(R.id.playerentry_assists)).setText(Integer.valueOf(
					playerCursor.getInt(this.playerCursor.getColumnIndex("assists"))).toString());
			((TextView) rootRow.findViewById(R.id.playerentry_gold)).setText(Integer.valueOf(
					playerCursor.getInt(this.playerCursor.getColumnIndex("gold_spent"))).toString());
			((TextView) rootRow.findViewById(R.id.playerentry_CS)).setText(Integer.valueOf(
					playerCursor.getInt(this.playerCursor.getColumnIndex("last_hits"))).toString());
			((TextView) rootRow.findViewById(R.id.playerentry_deny)).setText(Integer.valueOf(
					playerCursor.getInt(this.playerCursor.getColumnIndex("denies"))).toString());
			((TextView) rootRow.findViewById(R.id.playerentry_gpm)).setText(Integer.valueOf(
					playerCursor.getInt(this.playerCursor.getColumnIndex("gold_per_min"))).toString());
			((TextView) rootRow.findViewById(R.id.playerentry_xpm)).setText(Integer.valueOf(
					playerCursor.getInt(this.playerCursor.getColumnIndex("xp_per_min"))).toString());
			
			// let's add the player infos
			TextView playerName = (TextView) rootRow.findViewById(R.id.playerentry_player_name);
			Button playerAddButton = (Button) rootRow.findViewById(R.id.playerentry_add_player);
			Long playerId = playerCursor.getLong(this.playerCursor.getColumnIndex("account_id"));
			// Rows with exactly this account id show Anonymous, and no profile lookup or add
			// button is offered for them.
			if (playerId.longValue() == 4294967295L) {
				playerName.setText("Anonymous");
				playerAddButton.setEnabled(false);
				playerAddButton.setVisibility(View.INVISIBLE);
			} else {				
				// Cached profile JSON is stored under the account id string; the empty default
				// means no cached profile exists.
				SharedPreferences playerDb = getActivity().getSharedPreferences(
					"playerlist", Context.MODE_PRIVATE);
				String playerData = playerDb.getString(
						playerId.toString(),
						"");
				if (playerData.isEmpty()) { // no Steam API info yet
					playerName.setText(playerId.toString());
					// Runs on the thread-pool executor, so lookups for several rows can run in
					// parallel. The task later fills in the name and avatar and enables the add
					// button.
					PlayerLookupTask lookupTask = new PlayerLookupTask(this,rootRow);
					lookupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {playerId.toString()});
					
					playerAddButton.setVisibility(View.INVISIBLE);
					playerAddButton.setEnabled(false);
				} else { // we have some data
					// For cached players the button is shown but left disabled, so only the lookup
					// path makes it clickable.
					playerAddButton.setVisibility(View.VISIBLE);
					playerAddButton.setEnabled(false);
			        // A parse failure here jumps to the outer catch, which skips the hero icon,
			        // leaver status and items for this row.
			        JSONObject playerJson = new JSONObject(playerData);
			        
			        ImageView playerIcon = (ImageView) rootRow.findViewById(R.id.playerentry_player_icon);
			        ImageLoadUtils.loadImage(
			        		playerJson.getString("avatar"),
			        		playerIcon,
							getActivity());
			        playerName.setText(playerJson.getString("personaname"));			        
				}
			}
			
			// let's fill the hero icon and name if possible
			String heroId = Integer.valueOf(playerCursor.getInt(this.playerCursor.getColumnIndex("hero_id"))).toString();
			// The hero_id integer is turned into a string key for the hero database lookup.
			ImageView heroIcon = (ImageView) rootRow.findViewById(R.id.playerentry_hero_icon);
			ImageLoadUtils.loadHeroIcon(
				heroDb.getHeroName(heroId),
				heroIcon,
				getActivity());
			
			// let's determine if the player abandoned
			int leaverStatus = this.playerCursor.getInt(this.playerCursor.getColumnIndex("leaver_status"));
			// Zero hides the status text. Any other value indexes abandonReasons, and a value
			// outside that array throws into the outer catch before the items are loaded.
			TextView dcStatus = (TextView) rootRow.findViewById(R.id.playerentry_dc_status);
			if (leaverStatus == 0) {
				dcStatus.setVisibility(View.GONE);
			} else {
				dcStatus.setVisibility(View.VISIBLE);
				dcStatus.setText(MatchConstants.abandonReasons[leaverStatus]);
			}
			
			// now the player's items...
			loadItemIcon(
					playerCursor.getInt(this.playerCursor.getColumnIndex("item_0")),
					(ImageView) rootRow.findViewById(R.id.playerentry_items_item1));
			// Like the call above, item_0 to item_5 fill the six item views in order, and each
			// call catches its own failure so one bad item does not stop the rest.
			loadItemIcon(
					playerCursor.getInt(this.playerCursor.getColumnIndex("item_1")),
					(ImageView) rootRow.findViewById(R.id.playerentry_items_item2));
			loadItemIcon(
					playerCursor.getInt(this.playerCursor.getColumnIndex("item_2")),
					(ImageView) rootRow.findViewById(R.id.playerentry_items_item3));
			loadItemIcon(
					playerCursor.getInt(this.playerCursor.getColumnIndex("item_3")),
					(ImageView) rootRow.findViewById(R.id.playerentry_items_item4));
			loadItemIcon(
					playerCursor.getInt(this.playerCursor.getColumnIndex("item_4")),
					(ImageView) rootRow.findViewById(R.id.playerentry_items_item5));
			loadItemIcon(
					playerCursor.getInt(this.playerCursor.getColumnIndex("item_5")),
					(ImageView) rootRow.findViewById(R.id.playerentry_items_item6));
			
			// the bear row is hidden unless the player has additional units
			rootRow.findViewById(R.id.playerentry_items_bear).setVisibility(View.GONE);
			// The inner try keeps a bad additional_units value from ending the row. The bear
			// section becomes visible only after all six of its items have loaded.
			try {
				String bearInfo = playerCursor.getString(this.playerCursor.getColumnIndex("additional_units"));
				if (bearInfo != null && !bearInfo.isEmpty()) { // we have a bear to update
					// Only the first unit in the array is read. A missing key throws before the
					// section is made visible, which leaves it hidden even if some of its item
					// views were already set.
					JSONArray additionalUnits = new JSONArray(bearInfo);
					loadItemIcon(
							additionalUnits.getJSONObject(0).getInt("item_0"),
							(ImageView) rootRow.findViewById(R.id.playerentry_items_bear_item1));
					loadItemIcon(
							additionalUnits.getJSONObject(0).getInt("item_1"),
							(ImageView) rootRow.findViewById(R.id.playerentry_items_bear_item2));
					loadItemIcon(
							additionalUnits.getJSONObject(0).getInt("item_2"),
							(ImageView) rootRow.findViewById(R.id.playerentry_items_bear_item3));
					loadItemIcon(
							additionalUnits.getJSONObject(0).getInt("item_3"),
							(ImageView) rootRow.findViewById(R.id.playerentry_items_bear_item4));
					loadItemIcon(
							additionalUnits.getJSONObject(0).getInt("item_4"),
							(ImageView) rootRow.findViewById(R.id.playerentry_items_bear_item5));
					loadItemIcon(
							additionalUnits.getJSONObject(0).getInt("item_5"),
							(ImageView) rootRow.findViewById(R.id.playerentry_items_bear_item6));	
					rootRow.findViewById(R.id.playerentry_items_bear).setVisibility(View.VISIBLE);
				}			
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Item id 0 hides the slot. Any other id is resolved to a name through itemDb and loaded as an
	 * icon, and failures are only printed.
	 */
	private void loadItemIcon(Integer itemId, ImageView targetView) {
		try {
			if (itemId == 0) {
				targetView.setVisibility(View.GONE);
			} else {
				targetView.setVisibility(View.VISIBLE);
				ImageLoadUtils.loadItemIcon(itemDb.getItemName(itemId.toString()),
				targetView,
				getActivity());
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the match view from the cursors opened in onCreate. Any failure leaves the remaining
	 * fields as the layout sets them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Inflated without attaching to the container, as a fragment's view must be.
		View rootView = inflater.inflate(R.layout.match_stats_detail, 
				container, 
				false);
		
		// Without a match_id argument matchCursor is null, so the first read throws and nothing
		// after it is filled in.
		try {
			TextView matchIdText = (TextView) rootView.findViewById(R.id.matchstats_id);
			int matchIdIndex = matchCursor.getColumnIndex("match_id");
			long matchId = matchCursor.getLong(matchIdIndex);
			String matchIdString = Long.valueOf(matchId).toString();
			matchIdText.setText(matchIdString);		
			
			// let's add the match time
			int matchTimeIndex = matchCursor.getColumnIndex("start_time");
			int matchTimeStamp = matchCursor.getInt(matchTimeIndex);
			// The cast to long happens before the multiply, so a timestamp such as 1400000000
			// becomes 1400000000000 ms instead of overflowing int.
			Date startDate = new Date((long)matchTimeStamp*1000L);
			Calendar startCalendar = Calendar.getInstance();
			startCalendar.setTime(startDate);
        	TextView dateTextView = (TextView) rootView.findViewById(R.id.matchstats_time);
        	dateTextView.setText(ImageLoadUtils.formatDate(startCalendar));
        	
        	// duration
        	int durationIndex = matchCursor.getColumnIndex("duration");
        	int matchDurationSec = matchCursor.getInt(durationIndex);
        	TextView durationTextView = (TextView) rootView.findViewById(R.id.matchstats_duration);
        	// Seconds are turned into milliseconds for formatDuration; for example, 2400 becomes
        	// 2400000.
        	durationTextView.setText("Duration " + ImageLoadUtils.formatDuration(matchDurationSec*1000));
        	
        	// game mode
        	TextView gameModeText = (TextView) rootView.findViewById(R.id.matchstats_gamemode);
        	// A game_mode outside the gameModes array falls back to entry 0.
        	try {
	        	int gameModeIndex = matchCursor.getColumnIndex("game_mode");
	        	gameModeText.setText(MatchConstants.gameModes[
	        	                                              matchCursor.getInt(gameModeIndex)]);
        	} catch (Exception e) {
        		gameModeText.setText(MatchConstants.gameModes[0]);
        	}
        	
        	// match type
        	TextView matchTypeText = (TextView) rootView.findViewById(R.id.matchstats_lobbytype);
        	// A lobby_type that cannot be looked up shows N/A.
        	try {
	        	int lobbyTypeIndex = matchCursor.getColumnIndex("lobby_type");
	        	matchTypeText.setText(MatchConstants.matchTypes[
	        	                                              matchCursor.getInt(lobbyTypeIndex)]);
        	} catch (Exception e) {
        		matchTypeText.setText("N/A");
        	}
        	
        	// skill level
        	TextView skillLevelText = (TextView) rootView.findViewById(R.id.matchstats_skill);
        	// A skill of 0, or any failure, hides both the skill text and the dash beside it.
        	try {
	        	int skillLevelIndex = matchCursor.getColumnIndex("skill");
	        	if (matchCursor.getInt(skillLevelIndex) == 0) { // no skill level
	        		skillLevelText.setVisibility(View.GONE);
	        		rootView.findViewById(R.id.matchstats_dash).setVisibility(View.GONE);
	        	} else {
		        	skillLevelText.setText(MatchConstants.skillLevels[
		        	                                              matchCursor.getInt(skillLevelIndex)]);
	        	}        	
        	} catch (Exception e) {
        		skillLevelText.setVisibility(View.GONE);
        		rootView.findViewById(R.id.matchstats_dash).setVisibility(View.GONE);
        	}
        	        	
        	TableRow radiantTableRows[] = {
    				(TableRow) rootView.findViewById(R.id.playertable_radiant_row1),
    				(TableRow) rootView.findViewById(R.id.playertable_radiant_row2),
    				(TableRow) rootView.findViewById(R.id.playertable_radiant_row3),
    				(TableRow) rootView.findViewById(R.id.playertable_radiant_row4),
    				(TableRow) rootView.findViewById(R.id.playertable_radiant_row5)
        	};
        	TableRow direTableRows[] = {
    				(TableRow) rootView.findViewById(R.id.playertable_dire_row1),
    				(TableRow) rootView.findViewById(R.id.playertable_dire_row2),
    				(TableRow) rootView.findViewById(R.id.playertable_dire_row3),
    				(TableRow) rootView.findViewById(R.id.playertable_dire_row4),
    				(TableRow) rootView.findViewById(R.id.playertable_dire_row5)
        	};
        	
        	// map the player slots to their table rows
        	SparseArray<TableRow> playerSlotRows = new SparseArray<TableRow>();
        	playerSlotRows.put(0, radiantTableRows[0]);
        	playerSlotRows.put(1, radiantTableRows[1]);
        	playerSlotRows.put(2, radiantTableRows[2]);
        	playerSlotRows.put(3, radiantTableRows[3]);
        	playerSlotRows.put(4, radiantTableRows[4]);
        	// Dire slots start at 128, so 128–132 take dire rows 1–5. Any other slot returns a
        	// null row, and bindPlayerRow's own catch then skips that player.
        	playerSlotRows.put(128, direTableRows[0]);
        	playerSlotRows.put(129, direTableRows[1]);
        	playerSlotRows.put(130, direTableRows[2]);
        	playerSlotRows.put(131, direTableRows[3]);
        	playerSlotRows.put(132, direTableRows[4]);
        	
        	boolean playerOnRadiant = true;
        	for (int matchPlayerOffset = 0; 
        			matchPlayerOffset < playerCursor.getCount();
        			matchPlayerOffset++){
        		// The loop positions the cursor by offset, so it reads every player row whatever
        		// position the cursor had before.
        		playerCursor.moveToPosition(matchPlayerOffset);
        		
        		// let's find the correct table row
        		TableRow rootRow = playerSlotRows.get(playerCursor.getInt(playerCursor.getColumnIndex("player_slot")));
        		        		        		
        		// now we fill a row of player data
        		bindPlayerRow(
        				rootRow,
        				playerCursor);
        		
        		// find if the player was on radiant or dire
        		if (playerCursor.getInt(playerCursor.getColumnIndex("player_slot")) > 5) {
        			// Only a slot above 5, meaning the dire range, whose account_id equals steamId
        			// marks our side as dire. If no row matches, playerOnRadiant stays true.
        			String sourceUserId = playerCursor.getString(playerCursor.getColumnIndex("account_id"));
        			if (sourceUserId.equals(steamId)) { // ah this is us
    	        		playerOnRadiant = false;	        				        			
        			}
        		}
        	}
        	
        	// team won?
        	ImageView barImage = (ImageView) rootView.findViewById(R.id.matchstats_result);
        	TextView victoryText = (TextView) rootView.findViewById(R.id.matchstats_victory_status);
        	// A radiant_win of 1 means radiant won. The bar is changed only on a loss, so a win
        	// keeps the layout's default bar image.
        	if (matchCursor.getInt(matchCursor.getColumnIndex("radiant_win")) == 1) {
        		victoryText.setText(getResources().getString(
        				R.string.radiant_victory));
        		if (!playerOnRadiant) { // lost!
        			barImage.setImageResource(R.drawable.bar_lose);
        		}
        	} else {
        		victoryText.setText(getResources().getString(
        				R.string.dire_victory));
        		if (playerOnRadiant) { // lost!
        			barImage.setImageResource(R.drawable.bar_lose);
        		}
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}
        

		
		return rootView;
	}
	
	/**
	 * Starts the loader as a fresh load rather than an update, passing the account id and the
	 * profile JSON. It then finishes the host activity so this screen is not left behind it.
	 */
	public void launchMatchesLoading(String accountId, JSONObject playerData) {
		Intent loadingIntent = new Intent(getActivity(),MatchesLoadingActivity.class);
		loadingIntent.putExtra("STEAM_ID",accountId);
		loadingIntent.putExtra("IS_UPDATE",false);
		loadingIntent.putExtra("PLAYER_DATA",playerData.toString());
		startActivity(loadingIntent);
		getActivity().finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		heroDb = new HeroDatabase(getActivity());
		itemDb = new ItemDatabase(getActivity());
		matchDb = new StatsDbHelper(getActivity());
		// getArguments must not be null here. Without match_id both cursors stay null, and the
		// view is left unfilled.
		if (getArguments().containsKey("match_id")) {
			matchCursor = matchDb.getMatch(Long.parseLong(getArguments().getString("match_id")));
			playerCursor = matchDb.getPlayersByMatch(Long.parseLong(getArguments().getString("match_id")));
			matchCursor.moveToFirst();
			playerCursor.moveToFirst();
		}
		// Without STEAM_ID, steamId stays null, no row matches in onCreateView, and our side is
		// taken to be radiant.
		if (getArguments().containsKey("STEAM_ID")) {
			steamId = getArguments().getString("STEAM_ID");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The databases always exist after onCreate, but the cursors are null when no match_id was
		// given; the null checks cover both.
		if (matchCursor != null) {
			matchCursor.close();
		}
		if (playerCursor != null) {
			playerCursor.close();
		}
		if (heroDb != null) {
			heroDb.close();
		}
		if (itemDb != null) {
			itemDb.close();
		}
		if (matchDb != null) {
			matchDb.close();
		}
	}
	

	
}
