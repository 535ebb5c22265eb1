/*
 * Starts a search when the keyboard's search action is pressed and reports the event as handled;
 * any other action returns false, so the default handling still runs.
 */
package com.cyvoza.stats;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final AccountSelectorActivity activity;

    SearchEditorActionListener(AccountSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        boolean handled = false;
        if (id == EditorInfo.IME_ACTION_SEARCH) {
            this.activity.handleSearch(null);
            handled = true;
        }
        return handled;
    }
}
