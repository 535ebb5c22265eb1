package com.cyvoza.stats;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountsAndFriendsTest {
    private static final String ALPHA64 = "76561197960287930";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.server();
        // Current versions: the account selector neither resets nor opens the hero download.
        prefs("settings").edit().putInt("currentVersion", integer(R.integer.currentVersion))
                .putInt("currentHeroListVersion", integer(R.integer.currentHeroListVersion)).commit();
    }

    private int integer(int id) {
        return app.getResources().getInteger(id);
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, 0);
    }

    private void save(String... ids) {
        for (String id : ids) {
            prefs("playerlist").edit().putString(id, SteamApi.fetchPlayerSummary(id)).commit();
        }
    }

    private static AccountSelectorActivity selector() {
        return Robolectric.buildActivity(AccountSelectorActivity.class).setup().get();
    }

    private static FriendListActivity friends(String id64) {
        return Robolectric.buildActivity(FriendListActivity.class, new Intent().putExtra("STEAM_ID", id64)).setup().get();
    }

    private static ListView friendList(String id64) throws Exception {
        ListView list = friends(id64).findViewById(R.id.friendlist_list);
        TestSupport.until(() -> list.getAdapter() != null);
        return list;
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static Intent started(Activity a, Class<?> screen) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String viewed(Activity a) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    private static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void friendListShowsProfileAndOpensFriendsMatches() throws Exception {
        TestSupport.addPlayer("22202");
        save("1001");
        ListView list = friendList(ALPHA64);
        Activity a = (Activity) list.getContext();
        View box = list.getRootView();
        assertEquals("Alpha", text(box, R.id.friend_list_personaname));
        assertEquals("Steam ID: " + ALPHA64, text(box, R.id.friend_list_id));

        a.findViewById(R.id.gotomatches).performClick();
        assertEquals("22202", started(a, MatchListActivity.class).getStringExtra("STEAM_ID"));
        a.findViewById(R.id.btn_back_to_profile).performClick();
        assertTrue(a.isFinishing());

        row(list, 5).findViewById(R.id.friendlist_item_addButton).performClick();
        Intent add = started(a, MatchesLoadingActivity.class);
        assertTrue(!add.getBooleanExtra("IS_UPDATE", true) && add.getStringExtra("STEAM_ID").equals("1003"));
        assertTrue(add.getStringExtra("PLAYER_DATA").contains("\"personaname\":\"Delta\""));

        View bravoRow = row(list, 1);
        bravoRow.performClick();
        Intent update = started(a, MatchesLoadingActivity.class);
        assertTrue(update.getBooleanExtra("IS_UPDATE", false) && update.getStringExtra("STEAM_ID").equals("1001"));
        // A saved friend's recycled row, reused for an unsaved one, no longer opens the saved one.
        list.getAdapter().getView(5, bravoRow, list).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void dotaFriendsComeFirstByMatchesTogetherThenAllOtherFriends() throws Exception {
        TestSupport.addPlayer("22202");
        ListView list = friendList(ALPHA64);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = row(list, i);
            TextView label = v.findViewById(R.id.friendlist_divider_label);
            TextView together = v.findViewById(R.id.friendlist_item_matchesPlayed);
            rows.add(label != null ? label.getText().toString() : text(v, R.id.friendlist_item_personaname)
                    + (together.getVisibility() == View.VISIBLE ? ": " + together.getText() : ""));
        }
        assertEquals(Arrays.asList("Dota 2 Friends", "Bravo: 6 matches together", "Echo: 2 matches together",
                "Charlie: 1 matches together", "All Friends", "Delta"), rows);
        // A header recycled from the other section gets this section's title.
        assertEquals("Dota 2 Friends", text(list.getAdapter().getView(0, row(list, 4), list), R.id.friendlist_divider_label));

        // Six friends: five summaries are fetched at first, the sixth when one of them completes.
        String six = "";
        for (long id : new long[] {1001, 1002, 1003, 1004, 9001, 9002}) {
            six += ",{\"steamid\":\"" + (76561197960265728L + id) + "\"}";
        }
        ((FriendListActivity) list.getContext()).onFriendListLoaded(
                new JSONObject("{\"friendslist\":{\"friends\":[" + six.substring(1) + "]}}"));
        TestSupport.until(() -> list.getAdapter().getCount() == 8);
    }

    @Test
    public void privateFriendListShowsPrivacyMessage() throws Exception {
        FriendListActivity a = friends("76561197960266732");
        TextView status = a.findViewById(R.id.friendlist_text1);
        TestSupport.until(() -> "An error occured, please check Steam privacy settings.".equals(status.getText().toString()));
        assertNull(((ListView) a.findViewById(R.id.friendlist_list)).getAdapter());
    }

    @Test
    public void savedPlayersAreListedOpenedAsUpdateAndRemovedFromContextMenu() throws Exception {
        prefs("settings").edit().putBoolean("showRatePopup", false).commit();
        save("22202", "1001");
        AccountSelectorActivity a = selector();
        ListView list = a.findViewById(R.id.accountList);
        View first = row(list, 0);
        assertEquals("Bravo", text(first, R.id.playerlist_item_name));
        TestSupport.until(() -> ((ImageView) first.findViewById(R.id.playerlist_item_icon)).getDrawable() != null);

        list.performItemClick(first, 0, 0);
        Intent open = started(a, MatchesLoadingActivity.class);
        assertTrue(open.getBooleanExtra("IS_UPDATE", false) && open.getStringExtra("STEAM_ID").equals("1001"));

        ContextMenu menu = new ContextMenuBuilder(a);
        a.onCreateContextMenu(menu, list, new AdapterView.AdapterContextMenuInfo(first, 0, 0));
        assertTrue(a.onContextItemSelected(menu.getItem(0)));
        assertFalse(prefs("playerlist").contains("1001"));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Alpha", text(row(list, 0), R.id.playerlist_item_name));
    }

    @Test
    public void helpDialogOpensSteamAndDotabuffAndCancelTurnsItOff() throws Exception {
        AccountSelectorActivity a = selector();
        shadowOf(a).clickMenuItem(R.id.account_selector_help);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("http://steamcommunity.com", viewed(a));
        shadowOf(a).clickMenuItem(R.id.account_selector_help);
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("http://www.dotabuff.com", viewed(a));
        assertTrue(prefs("settings").getBoolean("showHelpPopup", true));
        shadowOf(a).clickMenuItem(R.id.account_selector_help);
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs("settings").getBoolean("showHelpPopup", true));
    }

    @Test
    public void ratePromptOpensStoreAndNoThanksStopsIt() throws Exception {
        selector();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        save("22202");
        AccountSelectorActivity a = selector();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Like the app?", shadowOf(prompt).getTitle().toString());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.cyvoza.stats", viewed(a));

        selector();
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        press(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(prefs("settings").getBoolean("showRatePopup", true));
        selector();
        assertSame(second, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void bugReportMailsDeviceAndSearchTextOrToastsWithoutMailApp() throws Exception {
        AccountSelectorActivity a = selector();
        ((EditText) a.findViewById(R.id.tf_login)).setText("alphaplayer");
        shadowOf(a).clickMenuItem(R.id.account_selector_report_bug);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " message/rfc822", mail.getAction() + " " + mail.getType());
        Calendar now = Calendar.getInstance();
        String subject = mail.getStringExtra(Intent.EXTRA_SUBJECT);
        assertTrue(subject, subject.startsWith("Bug Report: " + now.get(Calendar.YEAR) + "/" + (now.get(Calendar.MONTH) + 1) + "/"));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("Device: " + Build.DEVICE + "\n"));
        assertTrue(body, body.endsWith("Version: " + Build.VERSION.SDK_INT + "\nalphaplayer\n"));

        shadowOf(app).checkActivities(true);
        shadowOf(a).clickMenuItem(R.id.account_selector_report_bug);
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newVersionClearsSavedPlayersWithNoticeAndStoresVersion() throws Exception {
        prefs("settings").edit().putInt("currentVersion", integer(R.integer.currentVersion) + 1).commit();
        save("22202");
        AccountSelectorActivity a = selector();
        assertTrue(prefs("playerlist").getAll().isEmpty());
        assertEquals(0, ((ListView) a.findViewById(R.id.accountList)).getAdapter().getCount());
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Player Match Data Reset", shadowOf(notice).getTitle().toString());
        assertEquals(integer(R.integer.currentVersion), prefs("settings").getInt("currentVersion", 0));
    }
}
