package com.cyvoza.stats;

import android.app.Activity;
import android.app.ListFragment;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.cyvoza.stats.adapters.MatchListAdapter;
import com.cyvoza.stats.database.HeroDatabase;
import com.cyvoza.stats.database.ItemDatabase;
import com.cyvoza.stats.database.StatsDbHelper;

/**
 * A list fragment representing a list of Matches. This fragment also supports
 * two-pane mode by allowing list items to be given an 'activated' state upon
 * selection. This helps indicate which item is currently being viewed in a
 * {@link MatchDetailFragment}.
 * <p>
 * Activities containing this fragment MUST implement the {@link StringCallback}
 * interface.
 */
public class MatchListFragment extends ListFragment {

	String steamId;

	/**
	 * A dummy implementation of the {@link StringCallback} interface that does
	 * nothing. Used only when this fragment is not attached to an activity.
	 */
	private static StringCallback DEFAULT_CALLBACKS = new EmptyStringCallback();

	// Used to read match details from the database.
	StatsDbHelper matchDatabase;
	ItemDatabase itemDatabase;
	HeroDatabase heroDatabase;

	// The current Cursor containing the list of chosen matches to show.
	Cursor matchCursor;

	// The current ListAdapter used to render the views in the list of matches.
	MatchListAdapter adapter;

	String heroId;
	String skillBracket;
	String lobbyType;

	/**
	 * The fragment's current callback object, which is notified of list item
	 * clicks.
	 */
	private StringCallback callbacks = DEFAULT_CALLBACKS;

	/**
	 * The current activated item position. Only used in two-pane mode.
	 */
	private int activatedPosition = ListView.INVALID_POSITION;

	/**
	 * INVALID_POSITION unchecks the previously activated row; any other value checks that row. The
	 * new value is stored either way.
	 */
	private void setActivatedPosition(int position) {
		if (position == ListView.INVALID_POSITION) {
			getListView().setItemChecked(activatedPosition, false);
		} else {
			getListView().setItemChecked(position, true);
		}

		activatedPosition = position;
	}

	/**
	 * Builds a fresh cursor and adapter from the current filters. steamId must parse as a long, or
	 * this throws.
	 */
	public void reloadMatches() {
		matchCursor.close();
		matchCursor = matchDatabase.getPlayerMatches(heroId, skillBracket,
				lobbyType, Long.parseLong(steamId));

		adapter = new MatchListAdapter(getActivity(), matchCursor, steamId, heroDatabase,
				itemDatabase);
		setListAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Uses the same filters as reloadMatches, limited to the start..end range.
	 */
	public void loadMatchesInRange(long start, long end) {
		matchCursor.close();
		matchCursor = matchDatabase.getPlayerMatchesInRange(heroId,
				skillBracket, lobbyType, Long.parseLong(steamId), start, end);

		adapter = new MatchListAdapter(getActivity(), matchCursor, steamId, heroDatabase,
				itemDatabase);
		setListAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Activities containing this fragment must implement its callbacks.
		if (!(activity instanceof StringCallback)) {
			throw new IllegalStateException(
					"Activity must implement fragment's callbacks.");
		}

		callbacks = (StringCallback) activity;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		try {
			// Restore the previously serialized activated item position.
			if (savedInstanceState != null
					&& savedInstanceState.containsKey("activated_position")) {
				setActivatedPosition(savedInstanceState
						.getInt("activated_position"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		getListView().setFastScrollAlwaysVisible(true);
	}

	/**
	 * The row id is sent as a decimal string. MatchListActivity.onResult parses it back with
	 * Long.parseLong.
	 */
	@Override
	public void onListItemClick(ListView listView, View view, int position,
			long id) {
		super.onListItemClick(listView, view, position, id);

		// Notify the active callbacks interface (the activity, if the
		// fragment is attached to one) that an item has been selected.
		callbacks.onResult(((Long) adapter.getItemId(position)).toString());
	}

	/**
	 * The counter i equals the list position because the adapter shows this same cursor in the
	 * same order. If no row matches, the selection is left unchanged. The cursor ends on the
	 * matching row or after the last one.
	 */
	public void selectMatchById(String id) {
		matchCursor.moveToFirst();
		int i = 0;
		while (!matchCursor.isAfterLast()) {
			if (((Long) matchCursor.getLong(
					matchCursor.getColumnIndex("match_id"))).toString().equals(
					id)) {
				setSelection(i);
				break;
			}
			matchCursor.moveToNext();
			i++;
		}
	}

	public void setActivateOnItemClick(boolean activateOnItemClick) {
		// When setting CHOICE_MODE_SINGLE, ListView will automatically
		// give items the 'activated' state when touched.
		getListView().setChoiceMode(
				activateOnItemClick ? ListView.CHOICE_MODE_SINGLE
						: ListView.CHOICE_MODE_NONE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Instantiate the current hero database instance.
		heroDatabase = new HeroDatabase(getActivity());

		// Retrieve the current player's account id from the activity
		// that created this fragment.
		steamId = "";
		// steamId stays "" without extras, and Long.parseLong("") below then throws.
		Bundle extras = getActivity().getIntent().getExtras();
		if (extras != null) {
			steamId = extras.getString("STEAM_ID");
		}

		// Instantiate the current match database instance.
		matchDatabase = new StatsDbHelper(getActivity().getApplicationContext());
		itemDatabase = new ItemDatabase(getActivity());

		// Load the matches from the database based on the search filters from
		// the activity.
		heroId = null;
		if (extras != null) {
			heroId = extras.getString("HERO_ID");
		}
		skillBracket = null;
		if (extras != null) {
			skillBracket = extras.getString("SKILL_BRACKET");
		}
		lobbyType = null;
		if (extras != null) {
			lobbyType = extras.getString("LOBBY_TYPE");
		}

		matchCursor = matchDatabase.getPlayerMatches(heroId, skillBracket,
				lobbyType, Long.parseLong(steamId));

		// Create and apply the ListAdapter used to render each match list item
		// inside the ListView.
		adapter = new MatchListAdapter(getActivity(), matchCursor, steamId, heroDatabase,
				itemDatabase);
		setListAdapter(adapter);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		try {
			// Serialize and persist the activated item position.
			if (activatedPosition != ListView.INVALID_POSITION) {
				outState.putInt("activated_position", activatedPosition);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Each field is null-checked before closing, since any of them may not have been
			// created.
			if (matchCursor != null) {
				matchCursor.close();
			}
			if (heroDatabase != null) {
				heroDatabase.close();
			}
			if (itemDatabase != null) {
				itemDatabase.close();
			}
			if (matchDatabase != null) {
				matchDatabase.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Fall back to the callbacks that do nothing.
		callbacks = DEFAULT_CALLBACKS;
	}
}
