/*
 * Spinner adapter over a fixed array of type strings. The collapsed view shows a label plus the
 * selected type, each dropdown row shows only the type, and getItem returns the string at the
 * position.
 */
package com.cyvoza.stats.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyvoza.stats.R;

public class InputTypeSpinnerAdapter extends ArrayAdapter
{
	String[] types;
	Context context;
	
	public InputTypeSpinnerAdapter(Context context, String[] types)
	{
		// The layout passed to the superclass is not used for rows, since both view methods
		// inflate their own layouts.
		super(context, R.layout.hero_spinner_item, types);
		this.context = context;
		this.types = types;
	}
	
	public String getType(int position)
	{
		// Reads the array directly, so a position outside it throws
		// ArrayIndexOutOfBoundsException.
		return types[position];
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.input_type_item_dropdown, parent, false);
		}
		
		TextView typeLabel = (TextView)convertView.findViewById(R.id.input_type_item_type);
		typeLabel.setText(types[position]);
		
		return convertView;
	}

	@Override
	public Object getItem(int position)
	{
		return getType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.input_type_item, parent, false);
		}
		TextView inputLabel = (TextView)convertView.findViewById(R.id.input_type_item_label);
		TextView typeLabel = (TextView)convertView.findViewById(R.id.input_type_item_type);
		
		// Set visible on every bind, whatever visibility the inflated or recycled view had.
		inputLabel.setVisibility(View.VISIBLE);
		typeLabel.setText(types[position]);
		
		return convertView;
	}
}
