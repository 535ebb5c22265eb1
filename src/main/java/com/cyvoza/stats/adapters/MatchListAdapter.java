/*
 * Binds each row of a match cursor to a summary view. The view shows match id, lobby type, a won
 * or lost icon, game mode, skill, start time, duration, hero icon and name, kills, deaths,
 * assists, six item slots, and an optional second row of six items read from the additional_units
 * JSON. Integer columns index arrays in MatchConstants, and a failing lookup is caught and
 * replaced by a fallback rather than breaking the row. Hero and item ids are turned into names
 * through the catalogs, and icons are fetched with ImageLoadUtils. getItemId and newView work on
 * the cursor kept in a field at construction.
 */
package com.cyvoza.stats.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvoza.stats.ImageLoadUtils;
import com.cyvoza.stats.MatchConstants;
import com.cyvoza.stats.R;
import com.cyvoza.stats.database.HeroDatabase;
import com.cyvoza.stats.database.ItemDatabase;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;

public class MatchListAdapter extends CursorAdapter
{
	Context context;
	ItemDatabase itemCatalog;
	HeroDatabase heroCatalog;
	/**
	 * The cursor passed to the constructor, held here for getItemId and newView.
	 */
	Cursor cursor;
	String steamId;
	
	public MatchListAdapter(Context context, Cursor cursor, String steamId, HeroDatabase heroCatalog, ItemDatabase itemCatalog)
	{
		super(context, cursor);
		this.context = context;
		this.cursor = cursor;
		this.steamId = steamId;
		this.heroCatalog = heroCatalog;
		this.itemCatalog = itemCatalog;
	}
	
	/**
	 * Item id 0 marks an empty slot and collapses the view. Otherwise the drawable is cleared
	 * first, so the previous row's icon is not left in place before the new one is set.
	 */
	protected void loadItemIcon(Integer itemId, ImageView item, int iconSize)
	{	
		if(itemId == 0)
		{
			item.setVisibility(View.GONE);
		}
		else
		{
			item.setVisibility(View.VISIBLE);
			item.setImageDrawable(null);
			ImageLoadUtils.loadItemIcon(itemCatalog.getItemName(itemId.toString()), item, context);
		}
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor)
	{
		// Must implement method.
		// Bind the cursor to the view
		
		((TextView)view.findViewById(R.id.matchlist_matchId)).setText(Long.valueOf(cursor.getLong(cursor.getColumnIndex("match_id"))).toString());
		
		TextView lobbyTypeField = (TextView)view.findViewById(R.id.matchlist_lobbyType);
		// Any lobby type outside matchTypes, such as a negative value or one past its end, throws
		// and is shown as "N/A".
		Integer lobbyType = cursor.getInt(cursor.getColumnIndex("lobby_type"));
		try
		{
			lobbyTypeField.setText(MatchConstants.matchTypes[lobbyType]);
		}
		catch (Exception e)
		{
			lobbyTypeField.setText("N/A");
		}
		
		ImageView wonIcon = (ImageView)view.findViewById(R.id.matchlist_won);
		ImageView lostIcon = (ImageView)view.findViewById(R.id.matchlist_lost);
		
		// Slots 0 to 4 count as the radiant side and slots above 4 as the other side. For example,
		// radiant_win 0 with player_slot 130 gives a win, while radiant_win 0 with slot 3 gives a
		// loss; any radiant_win other than 0 or 1 shows a loss.
		int radiantWin = cursor.getInt(cursor.getColumnIndex("radiant_win"));
		int playerSlot = cursor.getInt(cursor.getColumnIndex("player_slot"));
		if( (radiantWin == 1) && (playerSlot < 5) ||
			(radiantWin == 0) && (playerSlot > 4) )
			{
				wonIcon.setVisibility(View.VISIBLE);
				lostIcon.setVisibility(View.INVISIBLE);
			}
			else
			{
				wonIcon.setVisibility(View.INVISIBLE);
				lostIcon.setVisibility(View.VISIBLE);
			}
		
		TextView gameModeField = ((TextView)view.findViewById(R.id.matchlist_gameMode));
		// An unknown mode is logged and shown as the first entry of gameModes.
		Integer gameMode = cursor.getInt(cursor.getColumnIndex("game_mode"));
		try
		{
			gameModeField.setText(MatchConstants.gameModes[gameMode]);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			gameModeField.setText(MatchConstants.gameModes[0]);
		}
		
		TextView skillField = ((TextView)view.findViewById(R.id.matchlist_skill));
		Integer skill = cursor.getInt(cursor.getColumnIndex("skill"));
		try
		{
			// Skill 0 hides both the skill text and the dash view; an index past skillLevels hides
			// them too instead of failing.
			if (skill == 0)
			{
				view.findViewById(R.id.matchlist_dash).setVisibility(View.GONE);
				skillField.setVisibility(View.GONE);
			}
			else
			{
				view.findViewById(R.id.matchlist_dash).setVisibility(View.VISIBLE);
				skillField.setVisibility(View.VISIBLE);
				skillField.setText(MatchConstants.skillLevels[skill]);
			}
		}
		catch (Exception e)
		{
			view.findViewById(R.id.matchlist_dash).setVisibility(View.GONE);
			skillField.setVisibility(View.GONE);
		}
		
		int startTime = cursor.getInt(cursor.getColumnIndex("start_time"));
		Calendar calendar = Calendar.getInstance();
		// The cast to long happens before the multiply, so large second counts do not overflow
		// int. For example, 1,500,000,000 seconds gives 1,500,000,000,000 milliseconds, far above
		// int's 2,147,483,647.
		calendar.setTime(new Date((long)startTime * 1000)); //Needs time in milliseconds
		
		TextView matchTime = (TextView)view.findViewById(R.id.matchlist_matchTime);
		matchTime.setText(ImageLoadUtils.formatDate(calendar));
		
		long duration = cursor.getInt(cursor.getColumnIndex("duration"));
		TextView durationText = (TextView)view.findViewById(R.id.matchlist_duration);
		// Duration is stored in seconds; 2400 becomes 2,400,000 milliseconds for formatDuration.
		durationText.setText("Duration " + ImageLoadUtils.formatDuration(duration * 1000l));
		
		ImageView heroImg = (ImageView)view.findViewById(R.id.matchlist_heroImg);
		// hero_id is read as a string because both catalog lookups here are given string keys.
		ImageLoadUtils.loadHeroIcon(heroCatalog.getHeroName(cursor.getString(cursor.getColumnIndex("hero_id"))), heroImg, this.context);
		
		String heroName = heroCatalog.getLocalizedName(cursor.getString(cursor.getColumnIndex("hero_id")));
		TextView heroNameText = (TextView)view.findViewById(R.id.matchlist_heroName);
		heroNameText.setText(heroName);
		
		TextView killsField = (TextView)view.findViewById(R.id.matchlist_kills);
		TextView deathsField = (TextView)view.findViewById(R.id.matchlist_deaths);
		TextView assistsField = (TextView)view.findViewById(R.id.matchlist_assists);
		
		killsField.setText(cursor.getInt(cursor.getColumnIndex("kills")) + " K");
		deathsField.setText(cursor.getInt(cursor.getColumnIndex("deaths")) + " D");
		assistsField.setText(cursor.getInt(cursor.getColumnIndex("assists")) + " A");
		
		ImageView item1 = (ImageView)view.findViewById(R.id.matchlist_items_item1);
		loadItemIcon(cursor.getInt(cursor.getColumnIndex("item_0")), item1, heroImg.getHeight());
		ImageView item2 = (ImageView)view.findViewById(R.id.matchlist_items_item2);
		loadItemIcon(cursor.getInt(cursor.getColumnIndex("item_1")), item2, heroImg.getHeight());
		ImageView item3 = (ImageView)view.findViewById(R.id.matchlist_items_item3);
		loadItemIcon(cursor.getInt(cursor.getColumnIndex("item_2")), item3, heroImg.getHeight());
		ImageView item4 = (ImageView)view.findViewById(R.id.matchlist_items_item4);
		loadItemIcon(cursor.getInt(cursor.getColumnIndex("item_3")), item4, heroImg.getHeight());
		ImageView item5 = (ImageView)view.findViewById(R.id.matchlist_items_item5);
		loadItemIcon(cursor.getInt(cursor.getColumnIndex("item_4")), item5, heroImg.getHeight());
		ImageView item6 = (ImageView)view.findViewById(R.id.matchlist_items_item6);
		loadItemIcon(cursor.getInt(cursor.getColumnIndex("item_5")), item6, heroImg.getHeight());
		
		// Only the first additional unit's six items are shown. A parse error or missing key is
		// logged and hides the extra-unit row.
		String bearUnits = cursor.getString(cursor.getColumnIndex("additional_units"));
		// A null or empty column hides the extra row without parsing. Each slot reads element 0
		// again, and an empty array throws on the first read.
		if(bearUnits != null && !bearUnits.isEmpty())
		{
			try
			{
				JSONArray bearUnitsArr = new JSONArray(bearUnits);
				loadItemIcon(bearUnitsArr.getJSONObject(0).getInt("item_0"), (ImageView)view.findViewById(R.id.matchlist_items_bear_item1), heroImg.getHeight());
				loadItemIcon(bearUnitsArr.getJSONObject(0).getInt("item_1"), (ImageView)view.findViewById(R.id.matchlist_items_bear_item2), heroImg.getHeight());
				loadItemIcon(bearUnitsArr.getJSONObject(0).getInt("item_2"), (ImageView)view.findViewById(R.id.matchlist_items_bear_item3), heroImg.getHeight());
				loadItemIcon(bearUnitsArr.getJSONObject(0).getInt("item_3"), (ImageView)view.findViewById(R.id.matchlist_items_bear_item4), heroImg.getHeight());
				loadItemIcon(bearUnitsArr.getJSONObject(0).getInt("item_4"), (ImageView)view.findViewById(R.id.matchlist_items_bear_item5), heroImg.getHeight());
				loadItemIcon(bearUnitsArr.getJSONObject(0).getInt("item_5"), (ImageView)view.findViewById(R.id.matchlist_items_bear_item6), heroImg.getHeight());
				
				view.findViewById(R.id.matchlist_items_bear).setVisibility(View.VISIBLE);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				view.findViewById(R.id.matchlist_items_bear).setVisibility(View.GONE);
			}
		}
		else
		{
			view.findViewById(R.id.matchlist_items_bear).setVisibility(View.GONE);
		}
	}
	
	@Override public long getItemId(int position)
	{
		// Moves the shared cursor, so code reading the cursor afterwards sees this position. The
		// id returned is match_id, not the row id, so list item ids are match ids.
		cursor.moveToPosition(position);
	    return cursor.getLong(cursor.getColumnIndex("match_id"));
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent)
	{
		LayoutInflater inflater = LayoutInflater.from(this.context);
		View v = inflater.inflate(R.layout.matchlist_item, parent, false);
		this.bindView(v, this.context, this.cursor);
		return v;
	}
}
