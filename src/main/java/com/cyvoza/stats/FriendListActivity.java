/*
 * Shows a player's Steam friends in two sections: friends found in the local match database first,
 * then the rest. onCreate reads STEAM_ID, starts FriendListFetchTask, opens MatchDatabase and
 * fills the header from the saved "playerlist" entry. onFriendListLoaded takes the friend list
 * JSON, queues every friend ID, asks the database which friends it knows and starts up to five
 * FriendSummaryFetchTasks. updateFriendList either starts the next queued fetch or, once all
 * profiles are in, builds the adapter list with divider markers. onDestroy closes the database.
 */
package com.cyvoza.stats;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import com.cyvoza.stats.adapters.FriendListAdapter;
import com.cyvoza.stats.database.MatchDatabase;

public class FriendListActivity extends Activity 
{
	ListView 				friendListView;
	String 					steamId;
	
	FriendListFetchTask		loadFriendsTask;
	FriendListAdapter 		friendAdapter;
	MatchDatabase			database;
	
	/**
	 * Friends returned by the database query, in cursor order; they form the first section.
	 */
	ArrayList				dotaFriendIds;
	ArrayList				friendIds;
	/**
	 * This class only creates and reads it; its size compared with friendIds tells
	 * updateFriendList when every profile has arrived.
	 */
	HashMap					friendStatusMap;
	/**
	 * Maps each database-known friend ID to the cursor's second column; the adapter receives it,
	 * and it also keeps those friends out of the second section.
	 */
	HashMap					friendDbIds;
	/**
	 * Queue of friend IDs whose profile fetch has not started yet.
	 */
	ArrayList				pendingIds;
	
	ProgressBar				loadingBar = null;
	TextView				statusText = null;

	TextView 				steamIdText;
	TextView 				personaNameText;
	ImageView				avatarImage;
	Button					backToProfileButton;
	Button					goToMatchesButton;
	
	
	//show the player's personaname, steam ID and avatar in the profile box
	private void showPlayerSummary(JSONObject playerData)
	{
	    // Each field has its own try, so one missing key does not block the others.
	    try
	    {
	        personaNameText.setText(playerData.getString("personaname"));
	    }
	    catch(Exception e)
	    {
	    	e.printStackTrace();
	    }
	    
	    try
	    {
	        steamIdText.setText("Steam ID: " + playerData.getString("steamid"));
	    }
	    
	    catch(Exception e)
	    {
	    	e.printStackTrace();
	    }
	    
	    try
	    {
	    	ImageLoadUtils.loadImage(playerData.getString("avatarmedium"), avatarImage, this);
	    }
	    catch(Exception e)
	    {
	    	e.printStackTrace();
	    }
	    
	}
	
	//once all friends' profiles have been loaded, update the UI list; otherwise start fetching the next pending friend
	public void updateFriendList()
	{
		// Both tests are needed, because an empty queue alone only means every fetch has started,
		// not that all have finished.
		if(pendingIds.size() == 0 && friendIds.size() == friendStatusMap.size())
		{
			ArrayList toAdd = new ArrayList();
			
			if(dotaFriendIds.size() > 0)
			{
				// DOTADIVIDER and FRIENDSDIVIDER are marker strings mixed in with the IDs for the
				// adapter.
				toAdd.add("DOTADIVIDER");
			}
			Iterator itt = dotaFriendIds.iterator();
			while(itt.hasNext())
			{
				String id = (String)itt.next();
				toAdd.add(id);
			}
			// Only when some friend is not already in the Dota section.
			if(friendIds.size() > friendDbIds.size())
			{
				toAdd.add("FRIENDSDIVIDER");
			}
			itt = friendIds.iterator();
			while(itt.hasNext())
			{
				
				String id = (String)itt.next();
				if(friendDbIds.get(id) == null)
				{
					toAdd.add(id);
				}
			}
			
			loadingBar.setVisibility(View.GONE);
			statusText.setVisibility(View.GONE);
			
			friendAdapter = new FriendListAdapter(this, toAdd, friendStatusMap, friendDbIds);
			friendListView.setAdapter(friendAdapter);
		}
		else 
		{
			// A call made before the list is complete starts at most one more fetch; with the
			// queue empty it does nothing.
			if(pendingIds.size() > 0)
			{
				String pendingId = (String)pendingIds.remove(0);
				new FriendSummaryFetchTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pendingId);
			}
		}
	}
	
	//completes the friend list loading process once the friend list JSON response is received
	protected void onFriendListLoaded(JSONObject steamResponse)
	{
		
		// All collections are recreated, so each call starts from an empty state.
		friendListView = (ListView)findViewById(R.id.friendlist_list);
		friendIds = new ArrayList();
		friendStatusMap = new HashMap();
		friendDbIds = new HashMap();
		pendingIds  = new ArrayList();
		
		try
		{
			if(steamResponse != null)
			{
				if (steamResponse.has("friendslist") && steamResponse.getJSONObject("friendslist").has("friends"))
				{
					JSONArray friendArray = steamResponse.getJSONObject("friendslist").getJSONArray("friends");
					
					for(int c = 0; c < friendArray.length(); c++)
					{
						// Each 64-bit steamid is cut to its low 32 bits, the same form as the
						// playerlist keys.
						Integer friendId = Long.valueOf(Long.parseLong(friendArray.getJSONObject(c).getString("steamid"))).intValue();
						pendingIds.add(friendId.toString());
						friendIds.add(friendId.toString());
					}
					
					// The query gets the player's ID and every friend ID; column 0 of each row is
					// a friend ID and column 1 an int kept in friendDbIds.
					Cursor result = database.getTopPlayerSlots(steamId, null, friendIds);
					dotaFriendIds = new ArrayList();
					result.moveToFirst();
					while(!result.isAfterLast())
						{
							dotaFriendIds.add(result.getString(0));
							friendDbIds.put(result.getString(0), result.getInt(1));
							result.moveToNext();
						}
					result.close();
					// At most 5 profile fetches start at first. The rest start one at a time from
					// updateFriendList. With no friends, no fetch starts and the empty list shows.
					int initialFetchCount = Math.min(pendingIds.size(), 5); 
					
					for(int c = 0; c < initialFetchCount; c++)
					{
						String pendingId = (String)pendingIds.remove(0);
						new FriendSummaryFetchTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pendingId);
					}
					if(initialFetchCount == 0)
					{
						updateFriendList();
					}
				}
				else
				{
					// A response without friendslist.friends shows the same privacy message as a
					// null response or any exception.
					statusText.setText("An error occured, please check Steam privacy settings.");
				}
			}
			else
			{
				statusText.setText("An error occured, please check Steam privacy settings.");
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			statusText.setText("An error occured, please check Steam privacy settings.");
		}
	}
	
	//overriding back button to correctly close the activity
	@Override
	public void onBackPressed() 
	{
	    super.onBackPressed();
	    this.finish();
	} 

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
	    super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_list);
		friendListView = (ListView)findViewById(R.id.friendlist_list);

		
		Bundle extras = getIntent().getExtras(); 
		// Without extras there is no ID to load, so the activity closes.
		if(extras !=null)
		{
			steamId = extras.getString("STEAM_ID");
			
			loadingBar = ((ProgressBar)this.findViewById(R.id.friendlist_progressbar));
			statusText = ((TextView)this.findViewById(R.id.friendlist_text1));

			loadFriendsTask = new FriendListFetchTask(this);
			loadFriendsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, steamId);
			
			database = new MatchDatabase(this);
			
			steamIdText = (TextView)findViewById(R.id.friend_list_id);
			personaNameText = (TextView)findViewById(R.id.friend_list_personaname);
			backToProfileButton = (Button)findViewById(R.id.btn_back_to_profile);
			goToMatchesButton = (Button)findViewById(R.id.gotomatches);
			avatarImage = (ImageView)findViewById(R.id.friend_list_profileIcon);
			
			// The raw ID shows first; showPlayerSummary replaces it with the prefixed steamid when
			// a saved profile exists.
			steamIdText.setText(steamId);
			// The saved profile is looked up under the 32-bit key form, as the playerlist keys are
			// stored.
			Integer idInteger = Long.valueOf(Long.parseLong(steamId)).intValue();
			SharedPreferences list = getSharedPreferences("playerlist", Context.MODE_PRIVATE);
			String playerData = list.getString(idInteger.toString(), "");
			if(!playerData.isEmpty())
			{
				try
				{
					JSONObject player = new JSONObject(playerData);
					showPlayerSummary(player);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}

			backToProfileButton.setOnClickListener(new FinishClickListener(this));
			goToMatchesButton.setOnClickListener(new OpenMatchListClickListener(this));
			
		}
		else 
		{
			this.finish();
		}
	}


	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		// database is only created when extras were present, so it can be null here.
		if(database !=null)
		{
			database.close();
		}
	}
	


}
