/*
 * Covers the match download screen, the player stats screen and the stats database queries behind
 * them. loading builds MatchesLoadingActivity with STEAM_ID and IS_UPDATE extras. answer and
 * skipShown read its dialog and its options menu, and closedPort gives a port with nothing
 * listening, so API calls fail. The stats tests build PlayerStatsDropdownActivity from the intent
 * TestSupport.addPlayer returns and keep it in the stats field. text reads the fragment's views,
 * and StatsDbHelper is also queried directly.
 */
package com.cyvoza.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvoza.stats.database.MatchDatabase;
import com.cyvoza.stats.database.StatsDbHelper;

import java.net.ServerSocket;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MatchesAndStatsTest {

    private static MatchesLoadingActivity loading(String steamId, boolean update) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MatchesLoadingActivity.class)
                .putExtra("STEAM_ID", steamId).putExtra("IS_UPDATE", update);
        return Robolectric.buildActivity(MatchesLoadingActivity.class, intent).setup().get();
    }

    /** Waits for the loader's dialog and presses one of its buttons; returns the screen it opens. */
    private static String answer(MatchesLoadingActivity activity, String message, int button) throws Exception {
        TestSupport.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message is compared exactly, so spacing such as the double space after
        // "unavailable." must match.
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        TestSupport.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static boolean skipShown(MatchesLoadingActivity activity) {
        // onCreateOptionsMenu is fed a RoboMenu, so the visibility the loader gives the skip item
        // can be read directly.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        return menu.findItem(R.id.loading_skip).isVisible();
    }

    private static int closedPort() throws Exception {
        // Port 0 lets the system pick a free port. Closing the socket at the end of the try leaves
        // nothing listening there, so connecting to it fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Test
    public void addingPlayerStoresHistoryAndDetailsThenOpensStats() throws Exception {
        Intent stats = TestSupport.addPlayer("22202");
        assertEquals(PlayerStatsDropdownActivity.class.getName(), stats.getComponent().getClassName());
        assertEquals("22202", stats.getStringExtra("STEAM_ID"));

        // The cursor is closed right after counting. All 12 history entries are kept, even for
        // matches whose details were not stored.
        Cursor history = new MatchDatabase(RuntimeEnvironment.getApplication()).getMatchesForAccount("22202");
        assertEquals(12, history.getCount());
        history.close();
        StatsDbHelper details = new StatsDbHelper(RuntimeEnvironment.getApplication());
        assertTrue(details.matchExists(7657401212L));
        // Practice lobbies are not downloaded.
        assertFalse(details.matchExists(7563600505L));
        // Saved players live in the "playerlist" preferences keyed by account id, each value a
        // JSON summary from which personaname is read back.
        String saved = RuntimeEnvironment.getApplication().getSharedPreferences("playerlist", 0).getString("22202", "");
        assertEquals("Alpha", new JSONObject(saved).getString("personaname"));
    }

    @Test
    public void loaderCountsPagesAndDownloadsAndSkipsOnlyOnUpdate() throws Exception {
        TestSupport.server();
        MatchesLoadingActivity adding = loading("22202", false);
        // A first download, with IS_UPDATE false, hides the skip item.
        assertFalse(skipShown(adding));
        TestSupport.until(() -> shadowOf(adding).peekNextStartedActivity() != null);
        // Every match of every page counted once, then every detail download.
        assertEquals(12, adding.matchCount);
        // matchCount holds 12 while the status reads 11 of 11, so the status counts only detail
        // downloads; the text is matched exactly, double space included.
        assertEquals("11  of 11 downloaded", adding.statusText.getText().toString());
        // A player without matches still gets the stats screen.
        assertEquals(PlayerStatsDropdownActivity.class.getName(), TestSupport.addPlayer("1003").getComponent().getClassName());

        // Three of this player's matches are not stored yet: skip while their details download.
        MatchesLoadingActivity updating = loading("61234567", true);
        assertTrue(skipShown(updating));
        // Skip is pressed only once at least one request is active. Earlier started intents are
        // cleared first, so the next intent read is the one the skip started.
        TestSupport.until(() -> updating.activeRequests > 0);
        shadowOf(updating).clearNextStartedActivities();
        shadowOf(updating).clickMenuItem(R.id.loading_skip);
        assertEquals(PlayerStatsDropdownActivity.class.getName(),
                shadowOf(updating).getNextStartedActivity().getComponent().getClassName());
        // The downloads still running end without opening the stats screen again.
        TestSupport.until(() -> updating.activeRequests == 0);
        // null shows that nothing further was started, since the skip's intent was already taken
        // by the earlier call.
        assertNull(shadowOf(updating).getNextStartedActivity());
    }

    @Test
    public void unavailableApiShowsDownloadOrUpdateDialog() throws Exception {
        TestSupport.server();
        // System properties last for the whole JVM, so the finally block calls
        // TestSupport.server() again even when an assert fails.
        System.setProperty("steam.api.base", "http://127.0.0.1:" + closedPort());
        try {
            // On a first download the negative button returns to the account selector. On an
            // update the positive button opens the stats screen and the negative one returns to
            // the selector.
            assertEquals(AccountSelectorActivity.class.getName(), answer(loading("22202", false),
                    "Dota 2 API unavailable.  Cannot download matches.", DialogInterface.BUTTON_NEGATIVE));
            assertEquals(PlayerStatsDropdownActivity.class.getName(), answer(loading("22202", true),
                    "Dota 2 API unavailable.  Cannot update matches.", DialogInterface.BUTTON_POSITIVE));
            assertEquals(AccountSelectorActivity.class.getName(), answer(loading("22202", true),
                    "Dota 2 API unavailable.  Cannot update matches.", DialogInterface.BUTTON_NEGATIVE));
        } finally {
            TestSupport.server();
        }
    }

    @Test
    public void historyErrorsShowSharePromptOrStatus() throws Exception {
        TestSupport.server();
        assertEquals(AccountSelectorActivity.class.getName(), answer(loading("1002", false),
                "Matches are not set to public, please turn on Share Match History in Dota 2 client.",
                DialogInterface.BUTTON_NEGATIVE));
        // reset clears the dialog left by the first case, so the wait in answer can only end on
        // the next loader's dialog.
        ShadowAlertDialog.reset();
        // -1 makes an account id that is neither 32-bit nor 64-bit; the API answers status 8.
        assertEquals(AccountSelectorActivity.class.getName(), answer(loading("-1", false),
                "Error with results, status returned: 8", DialogInterface.BUTTON_NEGATIVE));
    }

    /**
     * Set by openStats and read by text, so text works only after openStats in the same test.
     */
    private PlayerStatsDropdownActivity stats;

    private String text(int id) {
        return ((TextView) stats.statsFragment.getView().findViewById(id)).getText().toString();
    }

    private void openStats() throws Exception {
        stats = Robolectric.buildActivity(PlayerStatsDropdownActivity.class, TestSupport.addPlayer("22202")).setup().get();
        // The fragment and its view may not exist yet when setup returns, so the test waits until
        // both are non-null.
        TestSupport.until(() -> stats.statsFragment != null && stats.statsFragment.getView() != null);
    }

    @Test
    public void statsScreenShowsTotalsAndOpensRelatedScreens() throws Exception {
        openStats();
        // The id line shows one account in both forms: 76561197960265728 + 22202 =
        // 76561197960287930.
        assertEquals("SteamID64: 76561197960287930\nSteamID32: 22202",
                ((TextView) stats.findViewById(R.id.player_stats_id)).getText().toString());
        assertEquals(View.VISIBLE, stats.findViewById(R.id.btn_view_friends).getVisibility());
        assertEquals("WINS\n6", text(R.id.playerstats_wins));
        assertEquals("LOSSES\n4", text(R.id.playerstats_losses));
        // Six wins out of 6 + 4 = 10 decided matches give 6 / 10 = 60.00 %, and the average
        // divides the totals by the same ten, e.g. 59 kills / 10 = 5.90.
        assertEquals("WIN %\n60.00 %", text(R.id.playerstats_wlratio));
        assertEquals("KILLS\n59", text(R.id.playerstats_kills));
        assertEquals("DEATHS\n52", text(R.id.playerstats_deaths));
        assertEquals("ASSISTS\n87", text(R.id.playerstats_assists));
        assertTrue(text(R.id.playerstats_avg1).startsWith("kills: 5.90\n"));
        assertEquals("Most kills: 12", text(R.id.playerstats_max_kills));

        // The most-kills panel opens the match that set the record, 7657401212, the one whose row
        // shows 12 kills in the list test.
        stats.statsFragment.getView().findViewById(R.id.playerstats_max_kills_panel).performClick();
        Intent detail = shadowOf(stats).getNextStartedActivity();
        assertEquals(MatchDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("7657401212", detail.getStringExtra("match_id"));

        stats.findViewById(R.id.gotomatches).performClick();
        Intent list = shadowOf(stats).getNextStartedActivity();
        assertEquals(MatchListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("22202", list.getStringExtra("STEAM_ID"));

        stats.findViewById(R.id.btn_view_friends).performClick();
        // Friends are opened with the 64-bit id, while the match list gets the 32-bit 22202.
        assertEquals("76561197960287930", shadowOf(stats).getNextStartedActivity().getStringExtra("STEAM_ID"));

        shadowOf(stats).clickMenuItem(R.id.player_stats_settings);
        Intent update = shadowOf(stats).getNextStartedActivity();
        assertEquals(MatchesLoadingActivity.class.getName(), update.getComponent().getClassName());
        // The settings item starts an update download. false is the default here, so a missing
        // extra fails the assert.
        assertTrue(update.getBooleanExtra("IS_UPDATE", false));

        stats.onBackPressed();
        assertEquals(AccountSelectorActivity.class.getName(),
                shadowOf(stats).getNextStartedActivity().getComponent().getClassName());

        // Started without extras, the screen opens on the first saved player.
        assertEquals(0, Robolectric.buildActivity(PlayerStatsDropdownActivity.class).setup().get().selectedIndex);
    }

    @Test
    public void playerSpinnerFetchesSummariesNotCached() throws Exception {
        android.content.SharedPreferences players = RuntimeEnvironment.getApplication().getSharedPreferences("playerlist", 0);
        // An empty saved value marks 1001 as having no cached summary.
        players.edit().putString("1001", "").commit();
        openStats();
        Spinner spinner = (Spinner) stats.findViewById(R.id.player_stats_dropdown_spinner);
        int bravo = stats.playerIds.indexOf("1001");
        // Drawing Bravo's dropdown row, as the spinner would when its list opens, fetches the
        // summary and writes it back into playerlist.
        stats.playerAdapter.getDropDownView(bravo, null, spinner);
        TestSupport.until(() -> players.getString("1001", "").contains("\"personaname\":\"Bravo\""));

        players.edit().putString("1001", "").commit();
        // The cache is cleared again, so selecting Bravo fetches the summary once more before the
        // id line and the fragment's steamId switch to 1001 (76561197960265728 + 1001 =
        // 76561197960266729).
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, bravo, bravo);
        TestSupport.until(() -> ((TextView) stats.findViewById(R.id.player_stats_id)).getText().toString()
                .equals("SteamID64: 76561197960266729\nSteamID32: 1001"));
        assertEquals("1001", stats.statsFragment.steamId);
    }

    @Test
    public void statsFiltersAndFoldingPanels() throws Exception {
        openStats();
        PlayerStatsFragment fragment = stats.statsFragment;
        Spinner lobbies = (Spinner) fragment.getView().findViewById(R.id.stats_lobby_types);
        int ranked = fragment.lobbyNames.indexOf("Ranked Matchmaking");
        // The listener is called directly with the position of "Ranked Matchmaking", as a user
        // selection would; it narrows 6 wins and 4 losses to 4 and 2.
        lobbies.getOnItemSelectedListener().onItemSelected(lobbies, null, ranked, ranked);
        assertEquals("WINS\n4", text(R.id.playerstats_wins));
        assertEquals("LOSSES\n2", text(R.id.playerstats_losses));
        // The match list opens with the same filter.
        stats.findViewById(R.id.gotomatches).performClick();
        assertEquals("7", shadowOf(stats).getNextStartedActivity().getStringExtra("LOBBY_TYPE"));

        Spinner heroes = (Spinner) fragment.getView().findViewById(R.id.stats_heroes);
        // heroIds maps spinner positions to hero ids, so indexOf(8) finds that hero's position.
        // The lobby spinner is left on ranked when the hero filter is applied.
        int juggernaut = fragment.heroIds.indexOf(8);
        heroes.getOnItemSelectedListener().onItemSelected(heroes, null, juggernaut, juggernaut);
        assertEquals("WINS\n1", text(R.id.playerstats_wins));
        assertEquals("KILLS\n11", text(R.id.playerstats_kills));

        View averages = fragment.getView().findViewById(R.id.playerstats_average_panel);
        // Each label click toggles its panel between GONE and VISIBLE; the records panel is
        // checked for its first toggle only.
        fragment.getView().findViewById(R.id.playerstats_average_label).performClick();
        assertEquals(View.GONE, averages.getVisibility());
        fragment.getView().findViewById(R.id.playerstats_average_label).performClick();
        assertEquals(View.VISIBLE, averages.getVisibility());
        View records = fragment.getView().findViewById(R.id.playerstats_toprecords_panel);
        fragment.getView().findViewById(R.id.playerstats_toprecords_label).performClick();
        assertEquals(View.GONE, records.getVisibility());
    }

    @Test
    public void statsRulesFilterHeroLobbyAndGameMode() throws Exception {
        TestSupport.server();
        // Details go straight into StatsDbHelper from the fetched JSON without the loader, so only
        // these four matches are counted.
        StatsDbHelper db = new StatsDbHelper(RuntimeEnvironment.getApplication());
        for (String id : new String[] {"7510000101", "7523400202", "7550200404", "7577000606"}) {
            db.saveMatchDetails(SteamApi.fetchMatchDetails(id), "0");
        }
        // Game mode 9 (7577000606) is left out: two wins and a loss remain.
        assertEquals(2, db.countWins(-1, 0, "22202", 0));
        assertEquals(1, db.countLosses(-1, 0, "22202", 0));
        assertEquals(0, db.countDraws(-1, 0, "22202", 0));
        // Kills over the same three counted matches sum to 24.
        assertEquals(24, db.getColumnSum("player_table.kills", -1, 0, 0, "22202"));
        // Lobby filter 8 is stored lobby type 7; hero 8 is juggernaut.
        assertEquals(1, db.countWins(-1, 0, "22202", 8));
        assertEquals(0, db.countLosses(-1, 0, "22202", 8));
        // A first argument of 6 leaves one loss and no win. hasMatches is true with a last
        // argument of 1 and false with 2.
        assertEquals(1, db.countLosses(6, 0, "22202", 0));
        assertEquals(0, db.countWins(6, 0, "22202", 0));
        assertTrue(db.hasMatches(-1, 0, "22202", 1));
        assertFalse(db.hasMatches(-1, 0, "22202", 2));

        // A slot that is neither side by the win and loss rules counts as a draw.
        JSONObject odd = SteamApi.fetchMatchDetails("7644001111");
        // Only the first player is rewritten, to account 99 in slot 5, and the edited JSON is
        // saved like a fetched one.
        odd.getJSONArray("players").getJSONObject(0).put("account_id", 99).put("player_slot", 5);
        db.saveMatchDetails(odd, "0");
        assertEquals(1, db.countDraws(-1, 0, "99", 0));
    }
}
