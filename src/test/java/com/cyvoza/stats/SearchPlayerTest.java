/*
 * Drives the account selector's player search. setUp stores the app's current version and hero
 * list version in the "settings" preferences before any screen is built. Each test builds the
 * screen with start, then sets the input-type spinner and the text field through search and
 * presses Search. It reads the result views, or the activity's playerData and resolvedSteamId
 * fields.
 */
package com.cyvoza.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchPlayerTest {
    AccountSelectorActivity activity;

    @Before
    public void setUp() {
        TestSupport.server();
        android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
        // Both values come from the app's own integer resources, so the saved versions equal the
        // current ones when the selector starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit()
                .putInt("currentVersion", res.getInteger(R.integer.currentVersion))
                .putInt("currentHeroListVersion", res.getInteger(R.integer.currentHeroListVersion)).commit();
    }

    private void start() {
        activity = Robolectric.buildActivity(AccountSelectorActivity.class).setup().get();
    }

    /** Types the text, chooses the input type and presses Search. */
    private void search(int type, String text) {
        ((Spinner) activity.findViewById(R.id.account_selector_input_type)).setSelection(type);
        ((EditText) activity.findViewById(R.id.tf_login)).setText(text);
        // The spinner position and the text are both set before the click, so the search reads
        // this call's input type and text.
        activity.findViewById(R.id.account_selector_search_button).performClick();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void searchShowsPlayerAndAddOpensMatchDownload() throws Exception {
        start();
        ((EditText) activity.findViewById(R.id.tf_login)).setText("alphaplayer");
        ((EditText) activity.findViewById(R.id.tf_login)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The keyboard's search action starts a lookup just as the button does. The found name may
        // arrive later, so the test waits for it.
        TestSupport.until(() -> text(R.id.account_search_player_personaname).equals("Alpha"));

        // A found player replaces the search panel, now INVISIBLE, with the player info.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.account_selector_search_panel).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.account_search_player_info).getVisibility());
        assertEquals("76561197960287930", text(R.id.account_search_player_id));
        assertTrue(text(R.id.account_search_player_url).contains("alphaplayer"));
        assertEquals("input interpreted as Custom URL", text(R.id.account_selector_debug_text));
        ImageView avatar = (ImageView) activity.findViewById(R.id.account_search_player_profileIcon);
        // The avatar gets its own wait, since it counts as loaded only once it is a
        // BitmapDrawable.
        TestSupport.until(() -> avatar.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);

        View add = activity.findViewById(R.id.account_search_add_button);
        assertTrue(add.isEnabled());
        add.performClick();
        // Add starts a first download for 22202 and passes the found summary as JSON in
        // PLAYER_DATA.
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(MatchesLoadingActivity.class.getName(), download.getComponent().getClassName());
        assertEquals("22202", download.getStringExtra("STEAM_ID"));
        assertFalse(download.getBooleanExtra("IS_UPDATE", true));
        assertTrue(download.getStringExtra("PLAYER_DATA").contains("\"personaname\":\"Alpha\""));
    }

    @Test
    public void everyInputFormatFindsThePlayer() throws Exception {
        start();
        // Each case gives the input type, the text and the format the debug line must name. Type 0
        // reads every format, and types 1 to 5 are each shown with one. All resolve to 22202, e.g.
        // STEAM_0:0:11101 gives 11101 × 2 + 0 = 22202.
        Object[][] cases = {
                {0, "76561197960287930", "Steam ID 64bit"},
                {0, "22202", "Steam ID 32bit"},
                {0, "STEAM_0:0:11101", "Steam ID"},
                {0, "https://steamcommunity.com/id/AlphaPlayer/", "Steam Community URL"},
                {0, "http://steamcommunity.com/profiles/76561197960287930/home", "Steam Community URL"},
                {0, "https://www.dotabuff.com/players/22202/matches", "Dotabuff URL"},
                {1, "STEAM_1:0:11101", "Steam ID"},
                {2, "76561197960287930", "Steam ID 64bit"},
                {3, "alphaplayer", "Custom URL"},
                {4, "steamcommunity.com/profiles/76561197960287930", "Steam Community URL"},
                {5, "dotabuff.com/players/22202", "Dotabuff URL"},
        };
        for (Object[] c : cases) {
            // playerData is cleared first, so the wait can only end on this case's result, not on
            // the previous case's.
            activity.playerData = null;
            search((Integer) c[0], (String) c[1]);
            TestSupport.until(() -> activity.playerData != null);
            // The input text is the assert message, so a failure names its case.
            assertEquals(c[1] + "", "Alpha", activity.playerData.getString("personaname"));
            assertEquals(c[1] + "", 22202, activity.resolvedSteamId.intValue());
            assertEquals(c[1] + "", "input interpreted as " + c[2], text(R.id.account_selector_debug_text));
        }
    }

    @Test
    public void failedSearchesShowTheirMessages() throws Exception {
        start();
        // Format errors are checked at once without a wait, unlike the lookups for 999 and
        // nosuchname, which need waits.
        search(1, "STEAM_0:1");
        assertEquals("Error parsing Steam ID, make sure the format is STEAM_x:y:z", text(R.id.account_selector_debug_text));

        search(2, "22202x");
        assertEquals("input is not a valid 64bit or 32bit steam ID", text(R.id.account_selector_debug_text));

        search(4, "https://example.com/user/5");
        assertEquals("Error parsing URL, please make sure it is pasted correctly.", text(R.id.account_selector_debug_text));

        search(2, "999");
        TestSupport.until(() -> text(R.id.account_selector_debug_text).startsWith("No data found for ID: 999"));

        search(0, "nosuchname");
        // The message repeats the searched name upper-cased.
        TestSupport.until(() -> text(R.id.account_selector_debug_text).startsWith("No account found with name: NOSUCHNAME"));

        // Empty input changes nothing.
        search(0, "");
        assertTrue(text(R.id.account_selector_debug_text).startsWith("No account found"));
    }

    @Test
    public void savedPlayerCannotBeAddedAgainAndCancelReturnsToSearch() throws Exception {
        SharedPreferences players = RuntimeEnvironment.getApplication().getSharedPreferences("playerlist", 0);
        // A summary stored under 22202 beforehand marks the player as saved, so its Add button is
        // disabled.
        players.edit().putString("22202", SteamApi.fetchPlayerSummary("22202")).commit();
        start();
        search(2, "22202");
        TestSupport.until(() -> activity.playerData != null);
        assertFalse(activity.findViewById(R.id.account_search_add_button).isEnabled());

        // Cancel brings the search panel back and hides the result again.
        activity.findViewById(R.id.account_selector_cancel_text).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.account_selector_search_panel).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.account_selector_search_result).getVisibility());
    }
}
