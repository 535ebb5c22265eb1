package com.cyvoza.stats.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvoza.stats.ImageLoadUtils;
import com.cyvoza.stats.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The saved player list. Each row shows the name and avatar from the JSON cached in "playerlist",
 * and keeps the id in the hidden playerlist_hidden_id, which the context menu reads.
 */
public class PlayerListAdapter extends ArrayAdapter
{
	Activity activity;
	ArrayList steamIds;
	
	public PlayerListAdapter(Activity activity, ArrayList steamIds)
	{
		super(activity, R.layout.player_list_item, steamIds);
		this.activity = activity;
		this.steamIds = steamIds;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = LayoutInflater.from(activity).inflate(R.layout.player_list_item, parent, false);
		}
		String steamId = (String)steamIds.get(position);
		TextView nameView = (TextView)convertView.findViewById(R.id.playerlist_item_name);
		ImageView avatarView = (ImageView)convertView.findViewById(R.id.playerlist_item_icon);
		((TextView)convertView.findViewById(R.id.playerlist_hidden_id)).setText(steamId);
		// The raw id stands in for the name until a summary is cached.
		nameView.setText(steamId);
		avatarView.setImageDrawable(null);
		
		SharedPreferences loadedPlayers = activity.getSharedPreferences("playerlist", Context.MODE_PRIVATE);
		String storedData = loadedPlayers.getString(steamId, "");
		if (!storedData.isEmpty())
		{
			try
			{
				JSONObject player = new JSONObject(storedData);
				nameView.setText(player.getString("personaname"));
				ImageLoadUtils.loadImage(player.getString("avatarmedium"), avatarView, activity);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		return convertView;
	}
}
