/*
 * When run, builds and shows the date-range dialog with Update, Cancel and Reset buttons. Each
 * listener gets this object and reads its activity, and the confirm listener also reads its
 * pickers. The pickers are assigned only inside run, so they stay null until the dialog has been
 * built.
 */
package com.cyvoza.stats;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;

public class DateRangeDialogShower implements Runnable {

	final MatchListActivity activity;

	Context context;

	DatePicker startPicker;
	DatePicker endPicker;
	
	DateRangeDialogShower(MatchListActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}
	
	@Override
	public void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.popup_daterange, null);
        
        // The pickers are kept on fields because DateRangeConfirmListener reads their year, month
        // and day when Update is pressed.
        startPicker = (DatePicker) dialogView.findViewById(R.id.popup_daterange_start);
        endPicker = (DatePicker) dialogView.findViewById(R.id.popup_daterange_end);
        
        builder.setView(dialogView);
        builder.setTitle("Set Date Range");
        builder.setCancelable(true);
        builder.setPositiveButton("Update", new DateRangeConfirmListener(this));
        builder.setNegativeButton("Cancel", new DateRangeCancelListener(this));
        builder.setNeutralButton("Reset", new DateRangeResetListener(this));
        // The full-width layout is applied to the window only after show has been called on the
        // created dialog.
        AlertDialog dialog = builder.create();
        dialog.show();
        
        // stretch the dialog to full width
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copying the current attributes first keeps every other window setting, and only width,
        // height and y are then overridden.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        Point point = new Point();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getSize(point);
        // A y offset of zero places the dialog with no vertical shift from its default position.
        lp.y = 0;
        dialog.getWindow().setAttributes(lp);
	}

}
