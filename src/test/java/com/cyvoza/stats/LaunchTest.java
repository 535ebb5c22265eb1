/*
 * Checks that the activity the package manager resolves for the launcher intent leads straight to
 * the account selector, with its search panel shown and its search result hidden.
 */
package com.cyvoza.stats;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherOpensAccountSelectorWithSearchPanel() throws Exception {
        // Resolving through the package manager, rather than naming a class, ties the test to
        // whichever activity the manifest declares as the launcher.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.cyvoza.stats");
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(main, 0);
        Class<?> launcherClass = Class.forName(launcher.activityInfo.name);
        ActivityController<?> splash = Robolectric.buildActivity(launcherClass.asSubclass(android.app.Activity.class)).setup();

        // The launcher may start its next screen only after setup returns, so the test waits for
        // one to be queued; peek leaves it in place for getNextStartedActivity to take.
        TestSupport.until(() -> shadowOf(splash.get()).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(AccountSelectorActivity.class.getName(), next.getComponent().getClassName());

        AccountSelectorActivity selector = Robolectric.buildActivity(AccountSelectorActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, selector.findViewById(R.id.account_selector_search_panel).getVisibility());
        assertEquals(View.INVISIBLE, selector.findViewById(R.id.account_selector_search_result).getVisibility());
    }
}
