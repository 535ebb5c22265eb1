/*
 * Spinner adapter over bracket label strings, where position 0 is shown bare and every other
 * position shows win and loss counts for steamId. Each count query passes hero -1, skill 0, and a
 * lobby value equal to the label's index in the MatchConstants match types plus one. The queries
 * run whenever the row is bound. The collapsed view adds an arrow that is visible only at position
 * 0. getItem returns the label through getBracket.
 */
package com.cyvoza.stats.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvoza.stats.MatchConstants;
import com.cyvoza.stats.R;
import com.cyvoza.stats.database.StatsDbHelper;

import java.util.ArrayList;

public class SkillBracketSpinnerAdapter extends ArrayAdapter
{
	/**
	 * Elements are cast to String when read, so they must be strings.
	 */
	ArrayList brackets;
	Context context;
	
	StatsDbHelper winLossStats;
	String steamId;
	Integer heroId;
	Integer endValue;
	
	public SkillBracketSpinnerAdapter(Context context, ArrayList brackets, StatsDbHelper winLossStats, String steamId,
			Integer heroId, Integer endValue)
	{
		// The superclass layout is not used for rows; both view methods inflate skill bracket
		// layouts of their own.
		super(context, R.layout.hero_spinner_item, brackets);
		this.context = context;
		this.brackets = brackets;
		this.winLossStats = winLossStats;
		this.steamId = steamId;
		this.heroId = heroId;
		this.endValue = endValue;
	}
	
	public String getBracket(int position)
	{
		return (String)brackets.get(position);
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.skill_bracket_item_dropdown, parent, false);
		}
		
		TextView item = (TextView)convertView.findViewById(R.id.skill_bracket_item_type);
		String type = (String)brackets.get(position);
		item.setText(type);
		
		TextView wins = (TextView)convertView.findViewById(R.id.skill_bracket_item_wins);
		TextView losses = (TextView)convertView.findViewById(R.id.skill_bracket_item_losses);
		View divider = convertView.findViewById(R.id.skill_bracket_item_divider);
		
		if(position != 0) //The first entry shows no win/loss counts
		{
			// Hero -1 is the same value HeroSpinnerAdapter uses for "All Heroes". The lobby value
			// is derived: a label at index 2 of the match types queries lobby 3.
			Integer winCount = winLossStats.countWins(-1, 0, steamId, 
					MatchConstants.indexOfMatchType(type) + 1);
			Integer lossCount = winLossStats.countLosses(-1, 0, steamId, 
					MatchConstants.indexOfMatchType(type) + 1);
			
			wins.setText(winCount.toString() + " W");
			losses.setText(lossCount.toString() + " L");
			
			wins.setVisibility(View.VISIBLE);
			losses.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
		}
		else
		{
			// INVISIBLE keeps the space of the count views in the row.
			wins.setVisibility(View.INVISIBLE);
			losses.setVisibility(View.INVISIBLE);
			divider.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}

	@Override
	public Object getItem(int position)
	{
		return getBracket(position);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.skill_bracket_item, parent, false);
		}
		
		TextView item = (TextView)convertView.findViewById(R.id.skill_bracket_item_type);
		// Cast to CharSequence, so the same String requirement applies.
		item.setText((CharSequence)brackets.get(position));
		
		ImageView arrow = (ImageView)convertView.findViewById(R.id.skill_bracket_item_arrow);
		
		TextView wins = (TextView)convertView.findViewById(R.id.skill_bracket_item_wins);
		TextView losses = (TextView)convertView.findViewById(R.id.skill_bracket_item_losses);
		View divider = convertView.findViewById(R.id.skill_bracket_item_divider);
		
		if(position != 0) //The first entry shows no win/loss counts
		{
			Integer winCount = winLossStats.countWins(-1, 0, steamId,
					MatchConstants.indexOfMatchType((String)brackets.get(position)) + 1);
			Integer lossCount = winLossStats.countLosses(-1, 0, steamId,
					MatchConstants.indexOfMatchType((String)brackets.get(position)) + 1);
			
			wins.setText(winCount.toString() + " W");
			losses.setText(lossCount.toString() + " L");
			
			wins.setVisibility(View.VISIBLE);
			losses.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
			
			// The arrow is set in both branches so a recycled view cannot keep the other
			// position's state.
			arrow.setVisibility(View.INVISIBLE);
		}
		else
		{
			wins.setVisibility(View.INVISIBLE);
			losses.setVisibility(View.INVISIBLE);
			divider.setVisibility(View.INVISIBLE);
			
			arrow.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
}
