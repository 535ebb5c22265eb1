package com.cyvoza.stats;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.cyvoza.stats.stub.SteamApiServer;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

/** Shared test helpers: the Steam Web API replacement and waiting for background work. */
final class TestSupport {
    private static SteamApiServer server;

    private TestSupport() {
    }

    /** Starts the replacement once and points the app at it. */
    static synchronized SteamApiServer server() {
        if (server == null) {
            server = SteamApiServer.start(0);
        }
        System.setProperty("steam.api.base", server.baseUrl());
        return server;
    }

    /**
     * Adds a player as the account selector's Add does (32-bit id, summary from the replacement)
     * and runs MatchesLoadingActivity until it opens the stats screen; returns that intent.
     */
    static Intent addPlayer(String steamId) throws Exception {
        server();
        Intent add = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MatchesLoadingActivity.class)
                .putExtra("STEAM_ID", steamId)
                .putExtra("IS_UPDATE", false)
                .putExtra("PLAYER_DATA", SteamApi.fetchPlayerSummary(steamId));
        MatchesLoadingActivity loading = Robolectric.buildActivity(MatchesLoadingActivity.class, add).setup().get();
        until(() -> shadowOf(loading).peekNextStartedActivity() != null);
        return shadowOf(loading).getNextStartedActivity();
    }

    /** Runs the main looper until the condition holds, failing after 20 seconds. */
    static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in time");
            }
            Thread.sleep(20);
        }
    }
}
