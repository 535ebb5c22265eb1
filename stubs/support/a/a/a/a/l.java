/*
 * Stand-in for the support library's fragment, which the app calls under its shrunk name
 * a.a.a.a.l. It is an android.app.Fragment whose life-cycle calls are handed on to the shrunk
 * names that the app overrides.
 */
package a.a.a.a;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class l extends Fragment {

    /** Creates the fragment's view. */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** Called when the fragment is created. */
    public void d(Bundle savedInstanceState) {
    }

    /** Called when the fragment is destroyed. */
    public void n() {
    }

    /** The activity holding this fragment. */
    public final Activity c() {
        return getActivity();
    }

    /** The fragment's resources. */
    public final Resources d() {
        return getResources();
    }

    /** The fragment's arguments. */
    public final Bundle b() {
        return getArguments();
    }

    /** Sets the fragment's arguments. */
    public void b(Bundle args) {
        setArguments(args);
    }

    /** Starts an activity from this fragment. */
    public void a(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        d(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        n();
    }
}
