package com.cyvoza.stats;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the match loader for the tapped account as an update. Taps are ignored while accountIds
 * is null.
 */
class AccountSelectorItemClickListener implements AdapterView.OnItemClickListener {

	final AccountSelectorActivity activity;

	AccountSelectorItemClickListener(AccountSelectorActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (activity.accountIds != null) {
			// The row position indexes accountIds directly, so the list must be in adapter
			// order.
			String selectedPlayer = (String) activity.accountIds.get(position);
			Intent loaderIntent = new Intent(activity,MatchesLoadingActivity.class);
			loaderIntent.putExtra("STEAM_ID", selectedPlayer);
			loaderIntent.putExtra("IS_UPDATE", true);
			activity.startActivity(loaderIntent);
		}
	}

}
