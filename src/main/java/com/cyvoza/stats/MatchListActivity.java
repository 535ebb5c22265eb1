package com.cyvoza.stats;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.SearchView;

import com.cyvoza.stats.database.StatsDbHelper;

/**
 * An activity representing a list of Matches. This activity has different
 * presentations depending on whether a detail pane is present. Without it, the
 * activity presents a list of items, which when touched, lead to a
 * {@link MatchDetailActivity} representing item details. With it, the
 * activity presents the list of items and item details side-by-side using two
 * vertical panes. The list of items is a {@link MatchListFragment} and the
 * item details (if present) is a {@link MatchDetailFragment}.
 * <p>
 * This activity also implements the required {@link StringCallback}
 * interface to listen for item selections.
 */
public class MatchListActivity extends Activity implements StringCallback {

    public String steamId;

	/**
     * Whether or not the activity is in two-pane mode.
     */
    private boolean twoPane;
    
    MatchListFragment listFragment;

    StatsDbHelper matchDatabase;
	
    AlertDialog dialog;
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_list);
        
        String matchId = "";
        
        Bundle extras = getIntent().getExtras();
        // Without extras, steamId stays null and matchId stays empty, so no match is preselected.
        if (extras != null) {
	        steamId = extras.getString("STEAM_ID");
	        // Defaults to empty so that a missing MATCH_ID skips the preselection below.
	        matchId = extras.getString("MATCH_ID", "");
        }
        matchDatabase = new StatsDbHelper(this);
        
        listFragment = (MatchListFragment) getFragmentManager().findFragmentById(
                R.id.match_list);
        
        // selectMatchById walks the list fragment's match cursor, so that cursor must already
        // exist at this point.
        if(!matchId.isEmpty()){
        	listFragment.selectMatchById(matchId);
        }
        
        listFragment.getListView().setFastScrollEnabled(true);
        
        if (findViewById(R.id.match_detail_container) != null) {
            // The detail container view is only present in some layouts.
            // If this view is present, then the activity should be in
            // two-pane mode.
            twoPane = true;

            // In two-pane mode, list items should be given the
            // 'activated' state when touched.
            listFragment.setActivateOnItemClick(true);
        }
    }
    
    public void showMatch(String matchId){
    	// Closes any open invalid-id dialog before showing the match.
    	if(dialog != null){
    		dialog.dismiss();
    	}
    	
    	if (twoPane) {
            // In two-pane mode, show the detail view in this activity by
            // adding or replacing the detail fragment using a
            // fragment transaction.
            Bundle arguments = new Bundle();
            arguments.putString("match_id", matchId);
            MatchDetailFragment fragment = new MatchDetailFragment();
            fragment.setArguments(arguments);
            getFragmentManager().beginTransaction()
                    .replace(R.id.match_detail_container, fragment)
                    .commit();

        } else {
            // In single-pane mode, simply start the detail activity
            // for the selected item ID.
            Intent detailIntent = new Intent(this, MatchDetailActivity.class);
            detailIntent.putExtra("match_id", matchId);
            detailIntent.putExtra("STEAM_ID", steamId);
            startActivity(detailIntent);
        }
    }

	@Override
	public void onResult(String result) {
		// result must be a numeric match id, because Long.parseLong throws on anything else. Ids
		// not found in the match database get an error dialog instead of a detail view.
		if(matchDatabase.matchExists(Long.parseLong(result))){
			showMatch(result);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Invalid match id: " + result);
			// Not cancelable, so only the Ok button closes it. The dialog is kept in a field so
			// showMatch can also dismiss it.
			builder.setCancelable(false);
			builder.setPositiveButton("Ok", new DismissDialogListener(this));
			dialog = builder.create();
			dialog.show();
		}
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.matchlist_search, menu);
		final SearchView searchView =
                (SearchView) menu.findItem(R.id.matchlist_menu_search).getActionView();
		searchView.setOnQueryTextListener(new MatchSearchQueryListener(this));
        return true;
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id)
        {
        	case R.id.matchlist_menu_date:
        		new DateRangeDialogShower(this, this).run();
        		return true;
        }

        return super.onOptionsItemSelected(item);
    }

	@Override
    public void onDestroy() {
        super.onDestroy();
        if(matchDatabase != null){
        	matchDatabase.close();
        }
    }
	
	@Override
	public void onResume(){
		super.onResume();
	}
}
