package com.cyvoza.stats;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

/**
 * An activity representing a single Match detail screen. It is used when the
 * match list has no detail pane; otherwise the details are presented
 * side-by-side with the list of matches in a {@link MatchListActivity}.
 * <p>
 * This activity is mostly just a 'shell' activity containing nothing more than
 * a {@link MatchDetailFragment}.
 */
public class MatchDetailActivity extends Activity {

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_detail);

        // savedInstanceState is non-null when there is fragment state
        // saved from previous configurations of this activity.
        // In this case, the fragment will automatically be re-added
        // to its container so we don't need to manually add it.
        if (savedInstanceState == null) {
            // Create the detail fragment and add it to the activity
            // using a fragment transaction.
            Bundle arguments = new Bundle();
            // The keys "match_id" and "STEAM_ID" are the same extras MatchListActivity puts on the
            // detail intent. They are copied unchanged into the fragment arguments.
            arguments.putString("match_id",
                    getIntent().getStringExtra("match_id"));
            arguments.putString("STEAM_ID",
                    getIntent().getStringExtra("STEAM_ID"));
            
            MatchDetailFragment fragment = new MatchDetailFragment();
            fragment.setArguments(arguments);
            
            getFragmentManager().beginTransaction()
                    .add(R.id.match_detail_container, fragment)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
        // Returning true keeps the superclass from handling Home/Up.
        case android.R.id.home:
            // The Home or Up button is consumed without further action.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
