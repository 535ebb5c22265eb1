/*
 * Fetches a player profile in the background, then fills the given table row with avatar, name and
 * an enabled add button. doInBackground saves the id and raw response on fields, and onPostExecute
 * parses that response on the UI thread, so these fields carry data between the two steps. If the
 * fetch fails, responseJson stays null, parsing then fails, and the row keeps its placeholder
 * text.
 */
package com.cyvoza.stats;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;

// finds players
class PlayerLookupTask extends AsyncTask {

	final MatchDetailFragment matchFragment;

	View rowView;
	String responseJson;
	String steamId;
	
	public PlayerLookupTask(MatchDetailFragment matchFragment, View rowView) {
		super();
		this.matchFragment = matchFragment;
		this.rowView = rowView;
	}

	protected Void fetchPlayerData(String... params) {
		try {
			// Saved so that AddPlayerClickListener can read this task's id when the add button is
			// tapped.
			steamId = params[0];
			responseJson = SteamApi.fetchPlayerSummary(params[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	protected void bindPlayerData(Void result) {
		try {
			JSONObject playerData = new JSONObject(responseJson);
	        TextView playerName = (TextView) rowView.findViewById(R.id.playerentry_player_name);
	        ImageView playerIcon = (ImageView) rowView.findViewById(R.id.playerentry_player_icon);
	        ImageLoadUtils.loadImage(
	        		playerData.getString("avatar"),
					playerIcon,
					matchFragment.getActivity());
	        playerName.setText(playerData.getString("personaname"));
	        
	        Button playerAddButton = (Button) rowView.findViewById(R.id.playerentry_add_player);
	        playerAddButton.setEnabled(true);
	        playerAddButton.setVisibility(View.VISIBLE);
	        // The listener gets this task, for its steamId and fragment, and the parsed profile
	        // that is sent on to the loader.
	        playerAddButton.setOnClickListener(new AddPlayerClickListener(this,playerData));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return fetchPlayerData((String[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		bindPlayerData((Void)result);
	}

}
