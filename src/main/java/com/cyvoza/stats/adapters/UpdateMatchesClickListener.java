/*
 * Handles a tap on an already stored friend row by reopening matches for that player with the
 * update flag true.
 */
package com.cyvoza.stats.adapters;

import android.view.View;

import org.json.JSONObject;

class UpdateMatchesClickListener implements View.OnClickListener
{
	final FriendListAdapter adapter;
	final JSONObject player;
	final String steamId;
	
	UpdateMatchesClickListener(FriendListAdapter adapter, String steamId, JSONObject player)
	{
		this.adapter = adapter;
		this.steamId = steamId;
		this.player = player;
	}
	
	@Override
	public void onClick(View src)
	{
		Long steamIdLong = Long.parseLong(steamId.toString());

		// Narrowing keeps only the low 32 bits, so 4294967296 becomes 0.
		Integer steamIdInt = steamIdLong.intValue();
		
		adapter.openMatches(steamIdInt.toString(), player, true);
	}
}
