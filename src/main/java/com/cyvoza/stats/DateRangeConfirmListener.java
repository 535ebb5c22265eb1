/*
 * Turns the two date pickers into a range of Unix seconds covering whole days, then asks the match
 * list to reload with that range.
 */
package com.cyvoza.stats;

import android.content.DialogInterface;

import java.util.Calendar;

// applies the change in time range
class DateRangeConfirmListener implements DialogInterface.OnClickListener {

	final DateRangeDialogShower dialog;
	
	
	DateRangeConfirmListener(DateRangeDialogShower dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface,
			int i) {
		Calendar startCalendar = Calendar.getInstance();
		startCalendar.set(dialog.startPicker.getYear(),
				dialog.startPicker.getMonth(),
				dialog.startPicker.getDayOfMonth(),
				0,0,0);
		// Dividing by 1000 turns milliseconds into seconds and drops the millisecond part, which
		// Calendar.set leaves unchanged.
		long startSeconds = startCalendar.getTimeInMillis()/1000L;
		
		Calendar endCalendar = Calendar.getInstance();
		endCalendar.set(dialog.endPicker.getYear(),
				dialog.endPicker.getMonth(),
				dialog.endPicker.getDayOfMonth(),
				23,59,59);
			long endSeconds = endCalendar.getTimeInMillis()/1000L;

			// If the start is after the end, the range becomes one day from the start; for
			// example, a 2 March start with a 1 March end gives startSeconds to startSeconds +
			// 86400.
			if (startSeconds > endSeconds) {
			endSeconds = startSeconds + 86400;
		}
		
			// Without a list fragment the chosen range is dropped.
			if (dialog.activity.listFragment != null) {
			dialog.activity.listFragment.loadMatchesInRange(startSeconds, 
			endSeconds);
		}
	}

}
