/*
 * Renders a list whose entries are Steam id strings. The entries "DOTADIVIDER" and
 * "FRIENDSDIVIDER" become section headers, and every other entry becomes a player row. A player
 * row takes its profile JSON from playerData and an optional shared-match count from matchCounts,
 * and its click behaviour depends on whether the "playerlist" SharedPreferences holds a value for
 * that id. Taps reach openMatches through OpenMatchesClickListener or UpdateMatchesClickListener,
 * and openMatches starts MatchesLoadingActivity and closes the host activity. The public view
 * fields are overwritten for each player row just before showPlayer reads them, so that order must
 * be kept.
 */
package com.cyvoza.stats.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvoza.stats.ImageLoadUtils;
import com.cyvoza.stats.MatchesLoadingActivity;
import com.cyvoza.stats.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class FriendListAdapter extends ArrayAdapter
{
	/**
	 * Keyed by Steam id string; in getView, playerData values are cast to JSONObject and
	 * matchCounts values to Integer.
	 */
	HashMap playerData;
	HashMap matchCounts;
	ArrayList steamIds;
	/**
	 * These point at the views of the player row bound most recently, not at any fixed row;
	 * showPlayer writes into whatever they hold.
	 */
	public TextView personaNameView;
	public ImageView avatarView;
	public Button addButton;
	
	Activity activity;
	
	public FriendListAdapter(Activity context, ArrayList steamIds, HashMap playerData, HashMap matchCounts)
	{
		super(context, R.layout.friendlist_item, steamIds);
		
		this.steamIds = steamIds;
		this.playerData = playerData;
		this.matchCounts = matchCounts;
		this.activity = context;
	}
	
	/**
	 * Each lookup has its own try, so a missing avatar key still lets the name be set. A null
	 * player makes both calls fail and be logged, leaving the recycled row's old text and image.
	 */
	private void showPlayer(JSONObject player)
	{
		try {
			ImageLoadUtils.loadImage(player.getString("avatarmedium"), avatarView, activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try
		{
			personaNameView.setText(player.getString("personaname"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * The player JSON travels as a string extra, so player must be non-null or toString throws;
	 * finish closes the list once the next activity has been started.
	 */
	public void openMatches(String steamId, JSONObject player, boolean isUpdate)
	{
		Intent launchMatches = new Intent(activity, MatchesLoadingActivity.class);
		launchMatches.putExtra("STEAM_ID", steamId);
		launchMatches.putExtra("IS_UPDATE", isUpdate);
		launchMatches.putExtra("PLAYER_DATA", player.toString());
		
		activity.startActivity(launchMatches);
		
		activity.finish();
	}
	
	@Override
	public View getView(int position, View recycledView, ViewGroup parent)
	{
		String currentId = (String)steamIds.get(position);
		
		if (currentId.equals("DOTADIVIDER"))
		{
			// A recycled view is reused as a header only if it contains the divider label.
			// Otherwise a header layout is inflated. Either way the label is set for this section.
			if (recycledView == null || recycledView.findViewById(R.id.friendlist_divider_label) == null)
			{
				LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				recycledView = inflater.inflate(R.layout.friendlist_divider, parent, false);
			}
			((TextView)recycledView.findViewById(R.id.friendlist_divider_label)).setText("Dota 2 Friends");
		}
		else if (currentId.equals("FRIENDSDIVIDER"))
		{
			if (recycledView == null || recycledView.findViewById(R.id.friendlist_divider_label) == null)
			{
				LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				recycledView = inflater.inflate(R.layout.friendlist_divider, parent, false);
			}
			((TextView)recycledView.findViewById(R.id.friendlist_divider_label)).setText("All Friends");
		}
		else
		{
			// This is the inverse of the header test: a recycled header, recognised by its divider
			// label, is thrown away so a player row never binds into a header layout.
			if (recycledView == null || recycledView.findViewById(R.id.friendlist_divider_label) != null)
			{
				LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				recycledView = inflater.inflate(R.layout.friendlist_item, parent, false);
			}
			personaNameView = (TextView)recycledView.findViewById(R.id.friendlist_item_personaname);
			avatarView = (ImageView)recycledView.findViewById(R.id.friendlist_item_profileIcon);
			TextView matchesPlayedField = (TextView)recycledView.findViewById(R.id.friendlist_item_matchesPlayed);
			if (matchCounts.get(currentId) != null)
			{
				matchesPlayedField.setVisibility(View.VISIBLE);
				matchesPlayedField.setText(((Integer)matchCounts.get(currentId)).toString() + " matches together");
			}
			else
			{
				// INVISIBLE rather than GONE, so the row keeps the space of the count text.
				matchesPlayedField.setVisibility(View.INVISIBLE);
			}
			final String steamId = (String)steamIds.get(position);
			final JSONObject player = (JSONObject)playerData.get(steamId);
			showPlayer(player);
			addButton = (Button)recycledView.findViewById(R.id.friendlist_item_addButton);
			addButton.setOnClickListener(new OpenMatchesClickListener(this, steamId, player));
			
			SharedPreferences loadedPlayers = activity.getSharedPreferences("playerlist", Context.MODE_PRIVATE);
			String storedData = loadedPlayers.getString((String)steamIds.get(position), "");
			// With no stored value, the add button opens matches as a new player, and any row
			// click left on a recycled view is cleared. Otherwise the button is disabled and
			// tapping the row reopens matches with the update flag set.
			if (storedData.isEmpty())
			{
				addButton.setEnabled(true);
				recycledView.setOnClickListener(null);
			}
			else
			{
				addButton.setEnabled(false);
				recycledView.setOnClickListener(new UpdateMatchesClickListener(this, currentId, ((JSONObject)playerData.get(currentId))));
			}
		}
		
		return recycledView;
	}
}
