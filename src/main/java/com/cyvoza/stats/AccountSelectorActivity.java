/*
 * Lets the user find a Steam player from typed text, confirm the profile and open the loading
 * screen that adds it, and lists the players already kept in the "playerlist" preferences. A
 * search goes from handleSearch through searchInput or one chosen parser. A parser that accepts
 * the text sets interpretedAs and statusMessage, and for numeric forms resolvedSteamId. It then
 * starts a ProfileFetchTask or SteamIdResolveTask and switches from the search panel to the result
 * panel with the spinner showing. showPlayerInfo fills that panel from profile JSON. Saved players
 * are keyed by their 32-bit ID as a decimal string, and the lookup, listing, context menu and
 * deletion code all use that key.
 */
package com.cyvoza.stats;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

import com.cyvoza.stats.adapters.InputTypeSpinnerAdapter;
import com.cyvoza.stats.adapters.PlayerListAdapter;

public class AccountSelectorActivity extends Activity 
{

	TextView 			personaNameView;
	TextView 			profileUrlView;
	TextView 			steamIdView;
	ImageView 			avatarView;
	ListView 			accountList;
	/**
	 * Sorted preference keys of the saved players, rebuilt by loadPlayerList and handed to the
	 * list adapter.
	 */
	ArrayList 			accountIds;
	Spinner				inputTypeSpinner;
	RelativeLayout		searchResultPanel;
	RelativeLayout		playerInfoPanel;
	RelativeLayout		searchPanel;
	TextView			debugText;
	/**
	 * Set by the parsers and copied to debugText by handleSearch or updateDebugText; a quiet
	 * parser that fails leaves it unchanged.
	 */
	String				statusMessage;
	String 				interpretedAs;
	JSONObject			playerData;
	Button				addButton;
	ProgressBar			loadingCircle;
	TextView			cancelText;
	
	/**
	 * 32-bit account ID from the last numeric parse, sent as STEAM_ID by handleAdd; it stays null
	 * until some parser sets it.
	 */
	Integer 			resolvedSteamId = null;

	
	//shows the found player's info so the user can confirm adding it to the list
	void showPlayerInfo(JSONObject playerData)
	{
		// The spinner is hidden and the panel shown before any field is read, so the panel appears
		// even if every field below fails.
		loadingCircle.setVisibility(View.INVISIBLE);
		playerInfoPanel.setVisibility(View.VISIBLE);
	    try
	    {
		    // The add button is disabled when the player is already saved; the key is the steamid
		    // cut to its low 32 bits, e.g. 76561197960265733 gives "5", the same key form used
		    // elsewhere in this class.
		    SharedPreferences prefs = getSharedPreferences("playerlist", Context.MODE_PRIVATE);
		    String playerPref = prefs.getString(Integer.valueOf(Long.valueOf(Long.parseLong(playerData.getString("steamid"))).intValue()).toString(), "");
	        if(!playerPref.equals(""))
	        {
	        	addButton.setEnabled(false);
	        }
	        else
	        {
	        	addButton.setEnabled(true);
	        }
	    } 
	    catch (Exception e) 
	    {
	        e.printStackTrace();
	    }
	    
	    // Each field has its own try, so a missing key or a failed image load skips only that
	    // field.
	    try
	    {
	    	ImageLoadUtils.loadImage(playerData.getString("avatarmedium"), avatarView, this);
	    }
	    catch(Exception e)
	    {
	    	e.printStackTrace();
	    }
	    
        try
        {
            profileUrlView.setText(playerData.getString("profileurl"));
        }
	    catch(Exception e)
	    {
	    	e.printStackTrace();
	    }
	    
        try
        {
            steamIdView.setText(playerData.getString("steamid"));
        }
	    catch(Exception e)
	    {
	    	e.printStackTrace();
	    }
	    
        try
        {
            personaNameView.setText(playerData.getString("personaname"));
        }
	    catch(Exception e)
	    {
	    	e.printStackTrace();
	    }
	}
	
	//shows the current status message on the UI
	public void updateDebugText()
	{
		debugText.setText(statusMessage);
	}
	
	//searches the input provided by the user for any kind of steam-related IDs and URLs it can recognize, and executes corresponding actions
	@SuppressLint("DefaultLocale")
	protected void searchInput(String text)
	{
		
		// Upper-casing makes the marker checks below case-insensitive; the text that reaches
		// parseCustomUrl is upper-cased too.
		text = text.toUpperCase();
		statusMessage = "";
		
		debugText.setText(statusMessage);
		
		// Parsers run in order with quiet set, so failures add no message: plain number, community
		// URL, Dotabuff URL, STEAM_x:y:z, then custom URL for whatever is left.
		boolean result = false;
		//steam id
		result = parseSteamId(text, true);
		//full url
		if(!result)
		{
			// A community URL with neither /ID/ nor /PROFILES/ returns false and falls through to
			// the later checks.
			if(text.contains("STEAMCOMMUNITY.COM/"))
			{
				result = parseCommunityUrl(text, true);
			}
			
			if(!result)
			{
				if(text.contains("DOTABUFF.COM/PLAYERS/"))
				{
					result = parseDotabuffUrl(text, true);
				}
				
				if(!result)
				{
					//x:y:z
					if(text.contains("STEAM_"))
					{
						result = parseSteamIdText(text, true);
					}
					
					// parseCustomUrl does no format check, so anything no earlier parser took is
					// sent for name resolution.
					if(!result)
					{
						//custom url
						result = parseCustomUrl(text, true);
					}
				}
			}
		}
	}
	
	//parses steamId input and executes appropriate actions
	protected boolean parseSteamId(String text, boolean quiet)
	{
		try
		{
			// Non-numeric text or a value outside long range throws NumberFormatException and ends
			// in the catch with false.
			Long id = Long.parseLong(text);
			
			// Numbers at or above this threshold are labelled 64-bit, smaller ones 32-bit; both
			// branches keep the same ID via intValue.
			if(id >= 76561197960265728l)
			{
				interpretedAs = "Steam ID 64bit";
				statusMessage = "input interpreted as " + interpretedAs;
				// intValue keeps only the low 32 bits; the threshold's low 32 bits are zero, so
				// 76561197960265733 becomes 5.
				resolvedSteamId = id.intValue();
				new ProfileFetchTask(this).execute(resolvedSteamId.toString()); 
				// These four visibility changes show the result panel with only the spinner until
				// showPlayerInfo runs; every accepted parse repeats them.
				searchPanel.setVisibility(View.INVISIBLE);
				searchResultPanel.setVisibility(View.VISIBLE);
				playerInfoPanel.setVisibility(View.INVISIBLE);
				loadingCircle.setVisibility(View.VISIBLE);
			}
			else
			{
				interpretedAs = "Steam ID 32bit";
				statusMessage = "input interpreted as " + interpretedAs;
				resolvedSteamId = id.intValue();
				new ProfileFetchTask(this).execute(id.toString()); 
				searchPanel.setVisibility(View.INVISIBLE);
				searchResultPanel.setVisibility(View.VISIBLE);
				playerInfoPanel.setVisibility(View.INVISIBLE);
				loadingCircle.setVisibility(View.VISIBLE);
			}
			
			return true;
		}
		catch(Exception e)
		{
			// In quiet mode, as searchInput calls it, a failure sets no message so the next parser
			// can try.
			if(!quiet)
			{
				statusMessage = "input is not a valid 64bit or 32bit steam ID";
			}
			
			return false;
		}
	}
	
	//loads the local player list from shared preferences
	protected void loadPlayerList()
	{
		// The list is rebuilt from preferences on each call, which is how onResume and
		// onContextItemSelected show additions and removals.
		accountList = (ListView)findViewById(R.id.accountList);
		SharedPreferences list = this.getSharedPreferences("playerlist", Context.MODE_PRIVATE);
    	Map<String, ?> players = list.getAll();
    	accountIds = new ArrayList();
    	accountIds.addAll(players.keySet());
    	// Keys sort as strings, so "100" comes before "25".
    	Collections.sort(accountIds);
    	PlayerListAdapter adapter = new PlayerListAdapter(this, accountIds);
    	accountList.setAdapter(adapter);
	}
	
	 //parses dotabuff URL for steamId
	protected boolean parseDotabuffUrl(String url, boolean quiet)
	{
		try
		{
			if(url.contains("/PLAYERS/"))
			{
				// 9 is the length of "/PLAYERS/"; the ID runs to the next slash or the end, e.g.
				// "DOTABUFF.COM/PLAYERS/24691/MATCHES" gives 24691.
				String subUrl = url.substring(url.indexOf("/PLAYERS/") + 9);
				
				if(subUrl.indexOf("/") != -1)
				{
					subUrl = subUrl.substring(0 , subUrl.indexOf("/"));
				}
				
				// The segment is used as the 32-bit ID directly; a non-numeric segment throws and
				// is reported as a URL error below.
				resolvedSteamId = Long.valueOf(Long.parseLong(subUrl)).intValue();
				interpretedAs = "Dotabuff URL";
				statusMessage = "input interpreted as " + interpretedAs;
				new ProfileFetchTask(this).execute(resolvedSteamId.toString()); 
				searchPanel.setVisibility(View.INVISIBLE);
				searchResultPanel.setVisibility(View.VISIBLE);
				playerInfoPanel.setVisibility(View.INVISIBLE);
				loadingCircle.setVisibility(View.VISIBLE);
				
				return true;
			}
			else
			{
				if(!quiet)
				{
					statusMessage = "Error parsing URL, please make sure it is pasted correctly.";
				}
				
				return false;
			}
		}
		catch(Exception e)
		{
			if(!quiet)
			{
				statusMessage = "Error parsing URL, please make sure it is pasted correctly.";
			}
			e.printStackTrace();
			return false;
		}
	}
	
	 // shows the help popup when the help menu item is selected
	  
	protected void showHelp()
	{
		runOnUiThread(new HelpDialogRunnable(this));
	}
	
	 //parses steam community URL for steamId
	
	protected boolean parseCommunityUrl(String url, boolean quiet)
	{
		try
		{
			// /ID/ URLs carry a name, not a number, so the name goes to SteamIdResolveTask and
			// resolvedSteamId is left unchanged; /PROFILES/ URLs carry the number and take the
			// direct fetch path.
			if(url.contains("/ID/"))
			{
				// 4 is the length of "/ID/"; the name ends at the next slash and is passed
				// upper-cased, as both callers upper-case the URL.
				String subUrl = url.substring(url.indexOf("/ID/") + 4);
				
				if(subUrl.indexOf("/") != -1)
				{
					subUrl = subUrl.substring(0 , subUrl.indexOf("/"));
				}
				
				interpretedAs = "Steam Community URL";
				statusMessage = "input interpreted as " + interpretedAs;
				new SteamIdResolveTask(this).execute(subUrl); 
				searchPanel.setVisibility(View.INVISIBLE);
				searchResultPanel.setVisibility(View.VISIBLE);
				playerInfoPanel.setVisibility(View.INVISIBLE);
				loadingCircle.setVisibility(View.VISIBLE);
				
				return true;
			}
			else
			{
				if(url.contains("/PROFILES/"))
				{
					// 10 is the length of "/PROFILES/"; the number ends at the next slash.
					String subUrl = url.substring(url.indexOf("/PROFILES/") + 10);
					
					if(subUrl.indexOf("/") != -1)
					{
						subUrl = subUrl.substring(0 , subUrl.indexOf("/"));
					}
					// The 64-bit profile number is cut to its low 32 bits, as in parseSteamId.
					resolvedSteamId = Long.valueOf(Long.parseLong(subUrl)).intValue();
					interpretedAs = "Steam Community URL";
					statusMessage = "input interpreted as " + interpretedAs;
					new ProfileFetchTask(this).execute(resolvedSteamId.toString()); 
					searchPanel.setVisibility(View.INVISIBLE);
					searchResultPanel.setVisibility(View.VISIBLE);
					playerInfoPanel.setVisibility(View.INVISIBLE);
					loadingCircle.setVisibility(View.VISIBLE);
					
					return true;
				}
				else
				{
					if(!quiet)
					{
						statusMessage = "Error parsing URL, please make sure it is pasted correctly.";
					}
					
					return false;
				}
			}
		}
		catch(Exception e)
		{
			if(!quiet)
			{
				statusMessage = "Error parsing URL, please make sure it is pasted correctly.";
			}
			e.printStackTrace();
			return false;
		}
	}
	
	// posts the player list reset notice to the UI thread
	 
	protected void showResetNotice()
	{
		runOnUiThread(new ResetNoticeRunnable(this));
	}
	
	 //parses x:y:z input as steamId
	 
	protected boolean parseSteamIdText(String text, boolean quiet)
	{
		try
		{
			// Only parts 1 and 2 of the colon split are used: STEAM_0:1:12345 gives 12345 * 2 + 1
			// = 24691, and the STEAM_x part is ignored.
			String[] idSplit = text.split("\\:");
			//Y
			int steamY = Integer.parseInt(idSplit[1]);
			//Z
			Long accountId = Long.valueOf(Long.parseLong(idSplit[2]));
			accountId = (accountId * 2) + steamY;
			
			resolvedSteamId = accountId.intValue();
			
			interpretedAs = "Steam ID";
			statusMessage = "input interpreted as " + interpretedAs;
			new ProfileFetchTask(this).execute(resolvedSteamId.toString()); 
			searchPanel.setVisibility(View.INVISIBLE);
			searchResultPanel.setVisibility(View.VISIBLE);
			playerInfoPanel.setVisibility(View.INVISIBLE);
			loadingCircle.setVisibility(View.VISIBLE);
			
			return true;
		}
		catch(Exception e)
		{
			// Fewer than three parts, or non-numeric ones, throw and end here.
			if(!quiet)
			{
				statusMessage = "Error parsing Steam ID, make sure the format is STEAM_x:y:z";
			}
			
			return false; 
		}
	}
	
	// shows a popup asking the user to rate the app

	protected void showRatePopup()
	{
		runOnUiThread(new RatePromptRunnable(this));
	}
	
	//parses text as a custom URL and executes appropriate action
	protected boolean parseCustomUrl(String url, boolean quiet)
	{
		// The whole input goes to SteamIdResolveTask as a name without validation, so this returns
		// false only if starting the task throws.
		try
		{
			interpretedAs = "Custom URL";
			statusMessage = "input interpreted as " + interpretedAs;
			new SteamIdResolveTask(this).execute(url); 
			searchPanel.setVisibility(View.INVISIBLE);
			searchResultPanel.setVisibility(View.VISIBLE);
			playerInfoPanel.setVisibility(View.INVISIBLE);
			loadingCircle.setVisibility(View.VISIBLE);
			
			return true;
		}
		catch(Exception e)
		{
			if(!quiet)
			{
				statusMessage = "Error trying to read as custom URL";
			}
			return false;
		}
	}
	
	//opens an email app to send a bug report email
	protected void sendBugReport()
	{
    	// The body holds device build details and the current search text, after blank lines for
    	// the user's own words.
    	Calendar c = Calendar.getInstance();
		String message = "Display: " + android.os.Build.DISPLAY + "\n";
		message = message + "Device: " + android.os.Build.DEVICE + "\n";
		message = message + "Product: " + android.os.Build.PRODUCT + "\n";
		message = message + android.os.Build.MANUFACTURER + " - " + android.os.Build.MODEL + "\n";
		message = message + "Version: " + android.os.Build.VERSION.SDK_INT + "\n";
		
		message = message + ((EditText)this.findViewById(R.id.tf_login)).getText().toString() + "\n";
		
		Intent sendMailIntent = new Intent(Intent.ACTION_SEND);
		sendMailIntent.setType("message/rfc822");
		sendMailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"bugreport@mail.example"});
		// Calendar.MONTH counts from 0, hence the +1; the time parts are not zero-padded, e.g.
		// 14:5:9.
		sendMailIntent.putExtra(Intent.EXTRA_SUBJECT, "Bug Report: " + c.get(Calendar.YEAR) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.DAY_OF_MONTH) + " - " + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND));
		sendMailIntent.putExtra(Intent.EXTRA_TEXT, "\n\n\n" + message);
		try 
		{
			startActivity(Intent.createChooser(sendMailIntent, "Send mail..."));
		} 
		catch (ActivityNotFoundException ex) 
		{
			// When no activity can take the send intent, the user gets a toast instead of a crash.
			Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
		}
	}
	
	//handles the onClick event for the Add Player button
	public void handleAdd(View v)
	{
		// Passes the resolved ID and the playerData field's JSON with IS_UPDATE false; both must
		// already be set when the button is pressed, or toString fails.
		Intent intent = new Intent(this, MatchesLoadingActivity.class);
		intent.putExtra("STEAM_ID",resolvedSteamId.toString());
		intent.putExtra("IS_UPDATE", false);
		intent.putExtra("PLAYER_DATA", playerData.toString());
		startActivity(intent);
	}
	///handles the onClick event for the Search button
	public void handleSearch(View v)
	{
		
		// Empty input does nothing. Spinner position 0 runs the automatic search, and 1 to 5 each
		// force one parser non-quietly so its error text can show.
		String login = ((EditText)this.findViewById(R.id.tf_login)).getText().toString();
		if(!login.isEmpty())
		{
			int selectionType = inputTypeSpinner.getSelectedItemPosition();
			switch (selectionType) 
			{
	        case 0 :
	        	searchInput(login);
	           break;
	        case 1 :
	        	parseSteamIdText(login, false);
	          break;
	        case 2 : 
	        	parseSteamId(login, false);
	          break;
	        case 3 : 
	        	parseCustomUrl(login, false);
	        	break;
	        case 4:
	        	// The URL parsers match upper-case markers, as searchInput gives them.
	        	parseCommunityUrl(login.toUpperCase(), false);
	        	break;
	        case 5:
	        	parseDotabuffUrl(login.toUpperCase(), false);
	        	break;
	      }
			
			// Runs after the parser, so this search's result or error message appears at once.
			debugText.setText(statusMessage);
		}
	}
	
	//handler for back button pressed
	@Override
	public void onBackPressed() 
	{
	    super.onBackPressed();
	    this.finish();
	} 
	
	//delete from item playerlist preferences on context menu item click
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// onCreateContextMenu gives every menu entry the player's 32-bit ID as its item ID, so any
		// chosen entry removes that player's key and the list is rebuilt.
		Integer playerId = item.getItemId();
		SharedPreferences list = this.getSharedPreferences("playerlist", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = list.edit();
		edit.remove(playerId.toString());
		edit.commit();
		loadPlayerList();
		return true;
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// When the stored currentVersion differs from the resource value, saved players are
		// cleared (with a notice if any existed) and the new version is stored. A first run reads
		// 0 and finds an empty list.
		SharedPreferences settingsPrefs = this.getSharedPreferences("settings", Context.MODE_PRIVATE);
		try
		{
			int savedVersion = settingsPrefs.getInt("currentVersion", 0);
			int thisVersion = getResources().getInteger(R.integer.currentVersion);
			if(thisVersion != savedVersion)
			{
				SharedPreferences list = this.getSharedPreferences("playerlist", Context.MODE_PRIVATE);
				
				if(list.getAll().size()>0)
				{
					showResetNotice();
					SharedPreferences.Editor edit = list.edit();
					edit.clear();
					edit.commit();
				}
				SharedPreferences.Editor settingsEditor = settingsPrefs.edit();
				settingsEditor.putInt("currentVersion", thisVersion);
				settingsEditor.commit();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		
		// A hero list version mismatch opens HeroAndItemLoadingActivity on top of this screen; the
		// stored hero list version is not updated here.
		int savedHeroListVersion = settingsPrefs.getInt("currentHeroListVersion", 0);
		int thisHeroListVersion = getResources().getInteger(R.integer.currentHeroListVersion);
		if(thisHeroListVersion != savedHeroListVersion)
		{
			Intent intent = new Intent(this, HeroAndItemLoadingActivity.class);
			startActivity(intent);
		}
		
		setContentView(R.layout.activity_account_selector);
		
		personaNameView = (TextView)findViewById(R.id.account_search_player_personaname);
		profileUrlView = (TextView)findViewById(R.id.account_search_player_url);
		steamIdView = (TextView)findViewById(R.id.account_search_player_id);
		avatarView = (ImageView)findViewById(R.id.account_search_player_profileIcon);
		inputTypeSpinner = (Spinner)findViewById(R.id.account_selector_input_type);
		searchPanel = (RelativeLayout)findViewById(R.id.account_selector_search_panel);
		searchResultPanel = (RelativeLayout)findViewById(R.id.account_selector_search_result);
		playerInfoPanel = (RelativeLayout)findViewById(R.id.account_search_player_info);
		debugText = (TextView)findViewById(R.id.account_selector_debug_text);
		addButton = (Button)findViewById(R.id.account_search_add_button);
		cancelText = (TextView)findViewById(R.id.account_selector_cancel_text);
		loadingCircle = (ProgressBar)findViewById(R.id.account_selector_spinning_circle);
		
		String[] inputTypes = getResources().getStringArray(R.array.input_types);
		inputTypeSpinner.setAdapter(new InputTypeSpinnerAdapter(this, inputTypes));
		accountList = (ListView) findViewById(R.id.accountList);
		accountList.setOnItemClickListener(new AccountSelectorItemClickListener(this));
		((EditText)findViewById(R.id.tf_login)).setOnEditorActionListener(new SearchEditorActionListener(this));
		
		cancelText.setOnClickListener(new AccountPanelSwitchListener(this));
		
		// bringToFront keeps the ad view drawn above its sibling views.
		findViewById(R.id.adView).bringToFront();
		
		try
		{
			SharedPreferences list = this.getSharedPreferences("playerlist", Context.MODE_PRIVATE);
	    	Map<String, ?> players = list.getAll();
			// The rate popup shows only while the showRatePopup setting is true (true by default)
			// and at least one player is saved.
			if(settingsPrefs.getBoolean("showRatePopup", true))
			{
				if(players.size() > 0)
				{
					showRatePopup();
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	//create the context menu for the chosen playerlist player
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
	{
		
		// The player ID comes from the row's hidden TextView and is parsed as an int; each string
		// of account_selector_context_menu becomes one item in array order, all carrying that ID.
		if (v.getId() == R.id.accountList)
		{
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
			RelativeLayout item = (RelativeLayout)info.targetView;
			String idString = ((TextView)item.findViewById(R.id.playerlist_hidden_id)).getText().toString();

			String[] menuItems = super.getResources().getStringArray(R.array.account_selector_context_menu);
			Integer id = Integer.parseInt(idString);
			for (int i = 0 ; i < menuItems.length; i++)
			{
				menu.add(Menu.NONE, id, i, menuItems[i]);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.account_selector, menu);
		return true;
	}
	
	//handle Menu Item clicks
	@Override 
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        switch (item.getItemId()) 
        {
            // Settings opens the same hero and item loading screen that onCreate starts on a
            // version mismatch.
            case R.id.account_selector_settings:
                startActivity(new Intent(this, HeroAndItemLoadingActivity.class));
                return true;
            case R.id.account_selector_report_bug:
                sendBugReport();
                return true;
            case R.id.account_selector_help:
                showHelp();
                return true;
            default: return super.onOptionsItemSelected(item);
        }
    }
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs after onCreate and on every return, so players added on the loading screen appear
		// and the screen resets to an empty search panel.
		loadPlayerList();

		((EditText)this.findViewById(R.id.tf_login)).setText("");

		searchPanel.setVisibility(View.VISIBLE);
		searchResultPanel.setVisibility(View.INVISIBLE);
		playerInfoPanel.setVisibility(View.INVISIBLE);
		// Enables the long-press menu built in onCreateContextMenu and handled in
		// onContextItemSelected.
		registerForContextMenu(accountList);
	}


}
