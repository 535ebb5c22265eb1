/*
 * Stand-in for the support library's fragment-holding activity, which the app calls under its
 * shrunk name a.a.a.a.o. The support library is not served under that name, so this small class
 * hands the work on to the framework's android.app fragments.
 */
package a.a.a.a;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;

public class o extends Activity {

    /** The activity's fragment manager. */
    public Manager f() {
        return new Manager(getFragmentManager());
    }

    /** Wraps android.app.FragmentManager under the names the app calls. */
    public static class Manager {
        final FragmentManager manager;

        Manager(FragmentManager manager) {
            this.manager = manager;
        }

        /** Begins a transaction. */
        public ad a() {
            return new ad(manager.beginTransaction());
        }

        /** Finds a fragment by its view id. */
        public Fragment a(int id) {
            return manager.findFragmentById(id);
        }
    }
}
