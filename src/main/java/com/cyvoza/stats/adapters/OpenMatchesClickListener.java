/*
 * Handles the add button of a friend row by opening matches for that player as a new entry, with
 * the update flag false.
 */
package com.cyvoza.stats.adapters;

import android.view.View;

import org.json.JSONObject;

class OpenMatchesClickListener implements View.OnClickListener
{
	final FriendListAdapter adapter;
	final JSONObject player;
	final String steamId;
	
	OpenMatchesClickListener(FriendListAdapter adapter, String steamId, JSONObject player)
	{
		this.adapter = adapter;
		this.steamId = steamId;
		this.player = player;
	}
	
	@Override
	public void onClick(View src)
	{
		Long steamIdLong = Long.parseLong(steamId.toString());

		// intValue keeps only the low 32 bits, so 4294967297 becomes 1.
		Integer steamIdInt = steamIdLong.intValue();
		
		adapter.openMatches(steamIdInt.toString(), player, false);
	}
}
