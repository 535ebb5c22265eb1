/*
 * Opens the match loader for a player found by a background profile lookup, passing that player's
 * account id and fetched profile JSON.
 */
package com.cyvoza.stats;

import android.view.View;

import org.json.JSONObject;

class AddPlayerClickListener implements View.OnClickListener {

	final PlayerLookupTask lookupTask;
	final JSONObject playerJson;

	AddPlayerClickListener(PlayerLookupTask lookupTask, JSONObject playerJson) {
		this.lookupTask = lookupTask;
		this.playerJson = playerJson;
	}

	@Override
	public void onClick(View buttonView) {
		// intValue keeps only the low 32 bits of the parsed 64-bit id, and that narrower number is
		// what gets passed on as the account id.
		Integer accountId = Long.valueOf(Long.parseLong(lookupTask.steamId)).intValue();
		lookupTask.matchFragment.launchMatchesLoading(
				accountId.toString(),
				playerJson);
	}

}
