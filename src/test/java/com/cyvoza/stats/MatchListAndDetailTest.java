/*
 * Exercises the match list and match detail screens for account 22202, after TestSupport.addPlayer
 * has stored that player's matches. Helpers build each screen from an intent carrying the STEAM_ID
 * extra and read the list through its adapter. They read texts, visibilities and drawables out of
 * row and player views. lists keeps every list controller so destroyLists can wind each one down
 * after a test. Opened screens are checked through the shadow's queue of started intents.
 */
package com.cyvoza.stats;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_NEUTRAL;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Menu;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MatchListAndDetailTest {
    private static final int GONE = View.GONE, VISIBLE = View.VISIBLE, INVISIBLE = View.INVISIBLE;

    /**
     * Every list built by list() is kept here, so a test that builds two lists gets both
     * destroyed.
     */
    private final List<ActivityController<MatchListActivity>> lists = new ArrayList<>();

    private MatchListActivity list(String... extras) {
        Intent intent = new Intent().putExtra("STEAM_ID", "22202");
        // Extras come as key/value pairs, so an odd-length array throws
        // ArrayIndexOutOfBoundsException on its last key; list("HERO_ID", "8", "LOBBY_TYPE", "7")
        // adds two string extras.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        lists.add(Robolectric.buildActivity(MatchListActivity.class, intent).setup());
        return lists.get(lists.size() - 1).get();
    }

    /** Destroyed as the system would, so no list cursor is left for the finalizer to close. */
    @After
    public void destroyLists() {
        for (ActivityController<MatchListActivity> list : lists) {
            list.pause().stop().destroy();
        }
    }

    private static MatchDetailActivity detail(String matchId) {
        Intent intent = new Intent().putExtra("match_id", matchId).putExtra("STEAM_ID", "22202");
        return Robolectric.buildActivity(MatchDetailActivity.class, intent).setup().get();
    }

    private static String ids(MatchListActivity activity) {
        String ids = "";
        // Each row is rendered fresh from the adapter, so the ids cover every item, not just the
        // rows laid out on screen, and come back space-joined in adapter order.
        for (int i = 0; i < activity.listFragment.getListView().getCount(); i++) {
            ids += " " + text(row(activity.listFragment.getListView(), i), R.id.matchlist_matchId);
        }
        return ids.trim();
    }

    private static View row(ListView listView, int position) {
        // Passing null as the recycled view makes the adapter build a new row, so no assertion
        // sees a view reused from another position.
        return listView.getAdapter().getView(position, null, listView);
    }

    /**
     * Texts are joined with single spaces in the order the ids are given, so one assert can check
     * a whole row, e.g. "Ranked Matchmaking ranked AP Duration 39m 12s".
     */
    private static String text(View view, int... ids) {
        String texts = "";
        for (int id : ids) {
            texts += " " + ((TextView) view.findViewById(id)).getText();
        }
        return texts.trim();
    }

    private static int vis(View view, int id) {
        return view.findViewById(id).getVisibility();
    }

    private static boolean avatar(View row) {
        // Only a BitmapDrawable counts as a loaded avatar; any other drawable, or none, gives
        // false.
        return ((ImageView) row.findViewById(R.id.playerentry_player_icon)).getDrawable() instanceof BitmapDrawable;
    }

    private static int bar(Activity detail) {
        // The result bar is identified by the resource id its drawable was created from, which
        // tests compare with R.drawable.bar_win or R.drawable.bar_lose.
        return shadowOf(((ImageView) detail.findViewById(R.id.matchstats_result)).getDrawable()).getCreatedFromResId();
    }

    private static void assertDetailOpened(Activity activity, String matchId) {
        // getNextStartedActivity removes the intent it returns, so each call checks one newly
        // started screen.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(MatchDetailActivity.class.getName(), opened.getComponent().getClassName());
        // Both extras are joined into one string so a single assert checks them, e.g. "7550200404
        // 22202".
        assertEquals(matchId + " 22202", opened.getStringExtra("match_id") + " " + opened.getStringExtra("STEAM_ID"));
    }

    private static void press(AlertDialog dialog, int button) throws Exception {
        dialog.getButton(button).performClick();
        TestSupport.until(() -> true);
    }

    @Test
    public void matchListShowsStoredMatchesNewestFirstAndOpensTheTappedOne() throws Exception {
        TestSupport.addPlayer("22202");
        // Ten stored matches come back with ids falling from 7657401212 to 7510000101. The
        // requested MATCH_ID 7617200909 is at index 3 of that order, which is why the list opens
        // scrolled to position 3.
        MatchListActivity activity = list("MATCH_ID", "7617200909");
        assertEquals("7657401212 7644001111 7630601010 7617200909 7603800808 7590400707 7550200404"
                + " 7536800303 7523400202 7510000101", ids(activity));
        ListView listView = activity.listFragment.getListView();
        assertEquals(3, listView.getFirstVisiblePosition());

        // Row 0 is a win with no skill label and no bear slot. Row 5 shows a bear slot with item5
        // hidden, so the slots follow each match's own items.
        View won = row(listView, 0);
        assertEquals("Ranked Matchmaking ranked AP Duration 39m 12s 12 K 3 D 8 A", text(won, R.id.matchlist_lobbyType,
                R.id.matchlist_gameMode, R.id.matchlist_duration, R.id.matchlist_kills, R.id.matchlist_deaths,
                R.id.matchlist_assists));
        assertTrue(text(won, R.id.matchlist_matchTime).startsWith("Jul/30/2024"));
        assertEquals(GONE, vis(won, R.id.matchlist_skill));
        assertEquals(VISIBLE, vis(won, R.id.matchlist_won));
        assertEquals(GONE, vis(won, R.id.matchlist_items_bear));
        assertEquals(VISIBLE, vis(row(listView, 2), R.id.matchlist_lost));
        assertEquals(VISIBLE, vis(row(listView, 5), R.id.matchlist_items_bear));
        assertEquals(GONE, vis(row(listView, 5), R.id.matchlist_items_item5));

        // performItemClick goes through the list's item click listener with row 6's view and
        // adapter id; row 6 is 7550200404, the seventh id above.
        listView.performItemClick(row(listView, 6), 6, listView.getAdapter().getItemId(6));
        assertDetailOpened(activity, "7550200404");
    }

    @Test
    public void matchDetailShowsPlayersInTheirSlotsAndAddsAnUnsavedPlayer() throws Exception {
        TestSupport.addPlayer("22202");
        // The viewer 22202 is Alpha in dire row 1, and 7550200404 was a Radiant victory, so the
        // viewer's result bar is bar_lose.
        MatchDetailActivity activity = detail("7550200404");
        View root = activity.getWindow().getDecorView();
        View alpha = activity.findViewById(R.id.playertable_dire_row1);
        View bravo = activity.findViewById(R.id.playertable_dire_row2);
        View unknown = activity.findViewById(R.id.playertable_dire_row4);
        View anonymous = activity.findViewById(R.id.playertable_radiant_row5);

        assertEquals("7550200404 Duration 43m 34s All Pick Matchmaking Radiant Victory", text(root,
                R.id.matchstats_id, R.id.matchstats_duration, R.id.matchstats_gamemode, R.id.matchstats_lobbytype,
                R.id.matchstats_victory_status));
        assertTrue(text(root, R.id.matchstats_time).startsWith("Mar/3/2024"));
        assertEquals(GONE, vis(root, R.id.matchstats_skill));
        assertEquals(R.drawable.bar_lose, bar(activity));

        assertEquals("Alpha 30 5 7 4 20581 215 13 585 639", text(alpha, R.id.playerentry_player_name,
                R.id.playerentry_levels, R.id.playerentry_kills, R.id.playerentry_deaths, R.id.playerentry_assists,
                R.id.playerentry_gold, R.id.playerentry_CS, R.id.playerentry_deny, R.id.playerentry_gpm,
                R.id.playerentry_xpm));
        // Alpha is the viewer's own, already saved account, so its add button is shown but
        // disabled.
        View alphaAdd = alpha.findViewById(R.id.playerentry_add_player);
        assertTrue(alphaAdd.getVisibility() == VISIBLE && !alphaAdd.isEnabled());
        assertEquals(GONE, vis(alpha, R.id.playerentry_items_item4));
        assertEquals(GONE, vis(alpha, R.id.playerentry_items_bear));
        assertEquals("Anonymous", text(anonymous, R.id.playerentry_player_name));
        // The anonymous player's add button is INVISIBLE rather than GONE, so it keeps its space
        // in the row.
        assertEquals(INVISIBLE, vis(anonymous, R.id.playerentry_add_player));
        assertEquals(VISIBLE, vis(anonymous, R.id.playerentry_items_bear));

        // Bravo's name and both avatars are waited for because they may arrive after setup. Row 4
        // keeps its raw account id 61234567 as its name and has no add button.
        TestSupport.until(() -> text(bravo, R.id.playerentry_player_name).equals("Bravo") && avatar(alpha) && avatar(bravo));
        assertEquals("61234567", text(unknown, R.id.playerentry_player_name));
        assertEquals(INVISIBLE, vis(unknown, R.id.playerentry_add_player));
        View bravoAdd = bravo.findViewById(R.id.playerentry_add_player);
        assertTrue(bravoAdd.getVisibility() == VISIBLE && bravoAdd.isEnabled());
        // Adding Bravo (1001) starts a first download with IS_UPDATE false and finishes the detail
        // screen. The default of true in the read makes a missing extra fail the assert.
        bravoAdd.performClick();
        Intent loading = shadowOf(activity).getNextStartedActivity();
        assertEquals(MatchesLoadingActivity.class.getName() + " 1001 false", loading.getComponent().getClassName()
                + " " + loading.getStringExtra("STEAM_ID") + " " + loading.getBooleanExtra("IS_UPDATE", true));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void detailMarksALossOnlyForTheViewersSideAndShowsAbandons() throws Exception {
        TestSupport.addPlayer("22202");
        // The bar depends on the viewer's side: 7590400707 was a Dire victory and shows bar_win,
        // while 7630601010 shows bar_lose.
        MatchDetailActivity direWon = detail("7590400707");
        assertEquals("Dire Victory", text(direWon.getWindow().getDecorView(), R.id.matchstats_victory_status));
        assertEquals(R.drawable.bar_win, bar(direWon));
        assertEquals(R.drawable.bar_lose, bar(detail("7630601010")));

        MatchDetailActivity abandoned = detail("7617200909");
        // In 7617200909 Alpha sits in dire row 2 and alone shows the abandon status; row 1 keeps
        // it GONE.
        View alpha = abandoned.findViewById(R.id.playertable_dire_row2);
        assertEquals(VISIBLE, vis(alpha, R.id.playerentry_dc_status));
        assertEquals("* Abandoned", text(alpha, R.id.playerentry_dc_status));
        assertEquals(GONE, vis(abandoned.findViewById(R.id.playertable_dire_row1), R.id.playerentry_dc_status));
    }

    @Test
    public void matchListFiltersByHeroAndLobbyType() throws Exception {
        TestSupport.addPlayer("22202");
        // HERO_ID 8 together with LOBBY_TYPE 7 leaves a single match, and LOBBY_TYPE 0 alone
        // leaves four, so the filters narrow the same stored list.
        assertEquals("7523400202", ids(list("HERO_ID", "8", "LOBBY_TYPE", "7")));
        assertEquals("7644001111 7617200909 7550200404 7510000101", ids(list("LOBBY_TYPE", "0")));
    }

    @Test
    public void dateRangeDialogUpdatesResetsAndTurnsAReversedRangeIntoOneDay() throws Exception {
        TestSupport.addPlayer("22202");
        MatchListActivity activity = list();
        // updateDate takes zero-based months, so this range runs from day 1 of month index 2 to
        // day 31 of month index 4, and three matches fall inside it.
        pickRange(activity, BUTTON_POSITIVE, 2024, 2, 1, 2024, 4, 31);
        assertEquals("7603800808 7590400707 7550200404", ids(activity));
        pickRange(activity, BUTTON_POSITIVE, 2024, 0, 1, 2024, 0, 8);
        assertEquals("7510000101", ids(activity));
        // The neutral button resets the range whatever was picked, bringing back all ten matches.
        pickRange(activity, BUTTON_NEUTRAL, 2024, 0, 1, 2024, 0, 2);
        assertEquals(10, activity.listFragment.getListView().getAdapter().getCount());
        // The start lies after the end here, so only the start day is kept, leaving 7603800808.
        pickRange(activity, BUTTON_POSITIVE, 2024, 4, 16, 2024, 0, 1);
        assertEquals("7603800808", ids(activity));
        // The negative button closes the dialog and leaves the previous filter in place.
        assertFalse(pickRange(activity, BUTTON_NEGATIVE, 2024, 0, 1, 2024, 11, 31).isShowing());
        assertEquals("7603800808", ids(activity));
    }

    private static AlertDialog pickRange(MatchListActivity activity, int button, int... d) throws Exception {
        // Each call reopens the date dialog from the menu and works on the newest one, so dialogs
        // from earlier calls are never touched.
        shadowOf(activity).clickMenuItem(R.id.matchlist_menu_date);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) dialog.findViewById(R.id.popup_daterange_start)).updateDate(d[0], d[1], d[2]);
        ((DatePicker) dialog.findViewById(R.id.popup_daterange_end)).updateDate(d[3], d[4], d[5]);
        press(dialog, button);
        return dialog;
    }

    @Test
    public void searchOpensAStoredMatchAndRejectsOtherIds() throws Exception {
        TestSupport.addPlayer("22202");
        MatchListActivity activity = list();
        // The options menu is built by hand on a RoboMenu, so the search item's action view can be
        // reached and driven directly.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        SearchView search = (SearchView) menu.findItem(R.id.matchlist_menu_search).getActionView();
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // Non-numeric text neither opens a dialog nor starts a screen; the latest dialog is still
        // the same object.
        search.setQuery("not a number", true);
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());

        search.setQuery("7536800303", true);
        assertDetailOpened(activity, "7536800303");

        // 123 is numeric but is not a stored match, so an error dialog names it. Its positive
        // button only closes the dialog and opens nothing.
        search.setQuery("123", true);
        AlertDialog invalid = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Invalid match id: 123", shadowOf(invalid).getMessage().toString());
        press(invalid, BUTTON_POSITIVE);
        assertFalse(invalid.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
