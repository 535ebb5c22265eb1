/*
 * Forwards a submitted search to the activity only when the text parses as a long, passing the
 * original text; other input is printed and dropped. Returning false leaves the SearchView to
 * apply its default handling.
 */
package com.cyvoza.stats;

import android.widget.SearchView;

class MatchSearchQueryListener implements SearchView.OnQueryTextListener {

	final MatchListActivity activity;

	MatchSearchQueryListener(MatchListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onQueryTextChange(String query) {
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		try {
			// only numeric queries are passed on
			Long.parseLong(query);
			activity.onResult(query);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}
