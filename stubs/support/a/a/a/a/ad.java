/*
 * Stand-in for the support library's fragment transaction, which the app calls under its shrunk
 * name a.a.a.a.ad. It hands the work on to android.app.FragmentTransaction.
 */
package a.a.a.a;

import android.app.Fragment;
import android.app.FragmentTransaction;

public class ad {
    final FragmentTransaction transaction;

    ad(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** Adds a fragment to a container. */
    public ad a(int containerId, Fragment fragment) {
        transaction.add(containerId, fragment);
        return this;
    }

    /** Replaces a container's fragment. */
    public ad b(int containerId, Fragment fragment) {
        transaction.replace(containerId, fragment);
        return this;
    }

    /** Commits the transaction. */
    public int a() {
        return transaction.commit();
    }
}
