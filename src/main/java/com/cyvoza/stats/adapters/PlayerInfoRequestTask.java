package com.cyvoza.stats.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.cyvoza.stats.SteamApi;

import org.json.JSONObject;

/**
 * Fetches a player's summary for the player spinner, caches it in "playerlist" under the id, then
 * shows the persona name.
 */
class PlayerInfoRequestTask extends AsyncTask<String, Void, Void>
{
	final PlayerSpinnerAdapter adapter;
	Context context;
	String json;
	
	PlayerInfoRequestTask(PlayerSpinnerAdapter adapter, Context context)
	{
		this.adapter = adapter;
		this.context = context;
	}
	
	@Override
	protected Void doInBackground(String... params)
	{
		// fetchPlayerSummary returns "" on failure, which is not cached.
		json = SteamApi.fetchPlayerSummary(params[0]);
		if (!json.isEmpty())
		{
			SharedPreferences.Editor editor = context.getSharedPreferences("playerlist", Context.MODE_PRIVATE).edit();
			editor.putString(params[0], json);
			editor.commit();
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Void unused)
	{
		try
		{
			adapter.showPersonaName(new JSONObject(json));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
