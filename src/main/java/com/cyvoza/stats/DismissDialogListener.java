/*
 * Dismisses the dialog it is attached to when its button is clicked; the stored activity is never
 * used.
 */
package com.cyvoza.stats;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

	final MatchListActivity activity;

	DismissDialogListener(MatchListActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onClick(DialogInterface dialog, int id) {
         dialog.dismiss();
    }
}
