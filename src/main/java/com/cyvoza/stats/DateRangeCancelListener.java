/*
 * Closes the date-range dialog without touching the match list; the stored shower reference is
 * kept but never read.
 */
package com.cyvoza.stats;

import android.content.DialogInterface;

// cancels the adjust timestamp dialog
class DateRangeCancelListener implements DialogInterface.OnClickListener {

	final DateRangeDialogShower dialog;
	DateRangeCancelListener(DateRangeDialogShower dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface,
			int i) {
		dialogInterface.cancel();
	}

}
