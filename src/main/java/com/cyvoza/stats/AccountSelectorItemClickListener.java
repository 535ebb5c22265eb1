package com.cyvoza.stats;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the match loader for the tapped account as an update. Taps are ignored while accountNames
 * is null.
 */
class AccountSelectorItemClickListener implements AdapterView.OnItemClickListener {

	final AccountSelectorActivity activity;

	AccountSelectorItemClickListener(AccountSelectorActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (activity.accountNames != null) {
			// The row position indexes accountNames directly, so the list must be in adapter
			// order.
			String selectedPlayer = (String) activity.accountNames.get(position);
			Intent loaderActivity = new Intent(activity,MatchesLoadingActivity.class);
			loaderActivity.putExtra("STEAM_ID", selectedPlayer);
			loaderActivity.putExtra("IS_UPDATE", true);
			activity.startActivity(loaderActivity);
		}
	}

}
