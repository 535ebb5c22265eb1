/*
 * Supplies the rows of a hero selector whose entries are Integer hero ids, where -1 is an "All
 * Heroes" entry with no icon or counts. For any other id, both the collapsed view and the dropdown
 * rows take the localized name and icon name from heroCatalog, keyed by the id as a string. They
 * also ask winLossStats for win and loss counts filtered by steamId, skillBracket and lobbyType,
 * all fixed at construction. The two views differ only in layout and in an arrow that the
 * collapsed view shows just for "All Heroes". getItem returns the id through getHeroId.
 */
package com.cyvoza.stats.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvoza.stats.ImageLoadUtils;
import com.cyvoza.stats.R;
import com.cyvoza.stats.database.HeroDatabase;
import com.cyvoza.stats.database.StatsDbHelper;

import java.util.ArrayList;

public class HeroSpinnerAdapter extends ArrayAdapter
{
	ArrayList heroIds;
	ArrayList heroMatchCounts;
	HeroDatabase heroCatalog;
	Context context;
	
	/**
	 * The default 0 is replaced by the constructor; both values are passed unchanged into every
	 * count query.
	 */
	Integer skillBracket = 0;
	Integer lobbyType = 0;
	
	StatsDbHelper winLossStats;
	String steamId;
	
	public HeroSpinnerAdapter(Context context, String steamId, ArrayList heroIds, ArrayList heroMatchCounts,
			HeroDatabase heroCatalog, StatsDbHelper winLossStats, Integer skillBracket, Integer lobbyType)
	{
		super(context, R.layout.hero_spinner_item, heroIds);
		this.context = context;
		this.heroIds = heroIds;
		this.heroMatchCounts = heroMatchCounts;
		this.heroCatalog = heroCatalog;
		this.steamId = steamId;
		this.winLossStats = winLossStats;
		this.skillBracket = skillBracket;
		this.lobbyType = lobbyType;
	}
	
	/**
	 * Elements must be Integer; any other type fails the cast with ClassCastException.
	 */
	public Integer getHeroId(int position)
	{
		return (Integer)heroIds.get(position);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.hero_spinner_item_dropdown, parent, false);
		}
		
		ImageView heroItemImg = (ImageView)convertView.findViewById(R.id.hero_item_image);
		View heroItemOverlay = convertView.findViewById(R.id.hero_item_overlay);
		// Image and overlay are made visible again on each bind, because a recycled view may come
		// from the "All Heroes" row, where both were set to GONE.
		heroItemImg.setVisibility(View.VISIBLE);
		heroItemOverlay.setVisibility(View.VISIBLE);
		
		TextView wins = (TextView)convertView.findViewById(R.id.hero_item_wins);
		TextView losses = (TextView)convertView.findViewById(R.id.hero_item_losses);
		View divider = convertView.findViewById(R.id.hero_item_divider);
		
		// The cast unboxes to int, so this compares values, not references.
		if ((Integer)heroIds.get(position) == -1)
		{
			((TextView)convertView.findViewById(R.id.hero_item_name)).setText("All Heroes");
			// GONE removes the icon's space, while INVISIBLE on the counts and divider keeps their
			// space in the row.
			convertView.findViewById(R.id.hero_item_image).setVisibility(View.GONE);
			heroItemOverlay.setVisibility(View.GONE);
			wins.setVisibility(View.INVISIBLE);
			losses.setVisibility(View.INVISIBLE);
			divider.setVisibility(View.INVISIBLE);
		}
		else
		{
			((TextView)convertView.findViewById(R.id.hero_item_name)).setText(heroCatalog.getLocalizedName(((Integer)heroIds.get(position)).toString()));
			ImageLoadUtils.loadHeroIcon(heroCatalog.getHeroName(((Integer)heroIds.get(position)).toString()),
					(ImageView)convertView.findViewById(R.id.hero_item_image), context);
			// Two database queries run each time this row is bound, one for wins and one for
			// losses.
			Integer winCount = winLossStats.countWins((Integer)heroIds.get(position), skillBracket, steamId, lobbyType);
			Integer lossCount = winLossStats.countLosses((Integer)heroIds.get(position), skillBracket, steamId, lobbyType);
			
			wins.setVisibility(View.VISIBLE);
			losses.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
			
			wins.setText(winCount.toString() + " W");
			losses.setText(lossCount.toString() + " L");
		}
		
		return convertView;
	}

	@Override
	public Object getItem(int position)
	{
		return getHeroId(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.hero_spinner_item, parent, false);
		}
		
		ImageView heroItemImg = (ImageView)convertView.findViewById(R.id.hero_item_image);
		View heroItemOverlay = convertView.findViewById(R.id.hero_item_overlay);
		// Reset for the same reason as in getDropDownView: the recycled view may be the collapsed
		// "All Heroes" one.
		heroItemImg.setVisibility(View.VISIBLE);
		heroItemOverlay.setVisibility(View.VISIBLE);
		
		TextView wins = (TextView)convertView.findViewById(R.id.hero_item_wins);
		TextView losses = (TextView)convertView.findViewById(R.id.hero_item_losses);
		View divider = convertView.findViewById(R.id.hero_item_divider);
		ImageView arrow = (ImageView)convertView.findViewById(R.id.hero_item_arrow);
		
		if ((Integer)heroIds.get(position) == -1)
		{
			((TextView)convertView.findViewById(R.id.hero_item_name)).setText("All Heroes");
			convertView.findViewById(R.id.hero_item_image).setVisibility(View.GONE);
			heroItemOverlay.setVisibility(View.GONE);
			wins.setVisibility(View.INVISIBLE);
			losses.setVisibility(View.INVISIBLE);
			divider.setVisibility(View.INVISIBLE);
			// The arrow appears only on the collapsed "All Heroes" entry; both branches set it so
			// a recycled view does not keep the other state.
			arrow.setVisibility(View.VISIBLE);
		}
		else
		{
			((TextView)convertView.findViewById(R.id.hero_item_name)).setText(heroCatalog.getLocalizedName(((Integer)heroIds.get(position)).toString()));
			ImageLoadUtils.loadHeroIcon(heroCatalog.getHeroName(((Integer)heroIds.get(position)).toString()),
					(ImageView)convertView.findViewById(R.id.hero_item_image), context);
			Integer winCount = winLossStats.countWins((Integer)heroIds.get(position), skillBracket, steamId, lobbyType);
			Integer lossCount = winLossStats.countLosses((Integer)heroIds.get(position), skillBracket, steamId, lobbyType);
			
			wins.setVisibility(View.VISIBLE);
			losses.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
			arrow.setVisibility(View.INVISIBLE);
			
			wins.setText(winCount.toString() + " W");
			losses.setText(lossCount.toString() + " L");
		}
		
		return convertView;
	}
}
