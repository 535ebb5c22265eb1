/*
 * Spinner adapter over Steam id strings that shows each player's persona name. Both view methods
 * first put the raw id in the name field, then look the id up in the "playerlist"
 * SharedPreferences. Stored JSON is parsed and its personaname replaces the id; with no stored
 * value, a PlayerInfoRequestTask is started on the thread pool with the id. nameView refers to the
 * view bound last, and showPersonaName writes there.
 */
package com.cyvoza.stats.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyvoza.stats.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class PlayerSpinnerAdapter extends ArrayAdapter
{
	Context context;
	ArrayList steamIds;
	
	/**
	 * Shared by all rows and reassigned on each bind, so a name shown later lands on whichever row
	 * was bound most recently.
	 */
	TextView nameView;
	
	public PlayerSpinnerAdapter(Context context, ArrayList steamIds)
	{
		super(context, R.layout.player_spinner_item, steamIds);
		this.context = context;
		this.steamIds = steamIds;
		
	}
	
	public String getSteamId(int position)
	{
		return (String)steamIds.get(position);
	}
	
	public void showPersonaName(JSONObject player)
	{
		try
		{
			nameView.setText(player.getString("personaname"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.player_spinner_item_dropdown, parent, false);
		}
		nameView = (TextView)convertView.findViewById(R.id.player_dropdown_personaname);
		// The raw id stays visible if no name is found or the stored JSON fails to parse.
		nameView.setText((CharSequence)steamIds.get(position));
		
		SharedPreferences loadedPlayers = context.getSharedPreferences("playerlist", Context.MODE_PRIVATE);
		String storedData = loadedPlayers.getString((String)steamIds.get(position), "");
		// Nothing is recorded here when the task starts, so every bind of an id without a stored
		// value starts another request.
		if (storedData.isEmpty())
		{
			// No cached profile yet, fetch it in the background
			new PlayerInfoRequestTask(this, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{(String)steamIds.get(position)});
		}
		else
		{
			try
			{
				JSONObject cachedPlayerData = new JSONObject(storedData);
				showPersonaName(cachedPlayerData);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		return convertView;
	}

	@Override
	public Object getItem(int position)
	{
		return getSteamId(position);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.player_spinner_item, parent, false);
		}
		// Uses the same view id as the dropdown layout, so both layouts must contain
		// player_dropdown_personaname.
		nameView = (TextView)convertView.findViewById(R.id.player_dropdown_personaname);
		nameView.setText((CharSequence)steamIds.get(position));
		
		SharedPreferences loadedPlayers = context.getSharedPreferences("playerlist", Context.MODE_PRIVATE);
		String storedData = loadedPlayers.getString((String)steamIds.get(position), "");
		if (storedData.isEmpty())
		{
			// No cached profile yet, fetch it in the background
			new PlayerInfoRequestTask(this, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{(String)steamIds.get(position)});
		}
		else
		{
			try
			{
				JSONObject cachedPlayerData = new JSONObject(storedData);
				showPersonaName(cachedPlayerData);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		return convertView;
	}
}
