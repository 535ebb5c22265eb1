/*
 * Shows the account search panel again and hides the result panel; INVISIBLE keeps the result
 * panel's space in the layout, unlike GONE.
 */
package com.cyvoza.stats;

import android.view.View;

class AccountPanelSwitchListener implements View.OnClickListener {

    final AccountSelectorActivity activity;

    AccountPanelSwitchListener(AccountSelectorActivity accountSelectorActivity) {
        activity = accountSelectorActivity;
    }

    @Override
    public void onClick(View v) {
        activity.searchPanel.setVisibility(View.VISIBLE);
        activity.searchResultPanel.setVisibility(View.INVISIBLE);
    }
}
