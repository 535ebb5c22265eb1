/*
 * Asks the activity's match list fragment to reload its matches when Reset is pressed, and does
 * nothing while that fragment is null.
 */
package com.cyvoza.stats;

import android.content.DialogInterface;

// resets the date range of the match list
class DateRangeResetListener implements DialogInterface.OnClickListener {

	final DateRangeDialogShower dialog;
	
	DateRangeResetListener(DateRangeDialogShower dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface,
			int i) {
		if (dialog.activity.listFragment != null) {
			dialog.activity.listFragment.reloadMatches();
		}
	}

}
