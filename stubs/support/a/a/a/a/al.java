/*
 * Stand-in for the support library's list fragment, which the app calls under its shrunk name
 * a.a.a.a.al. It shows a ListView and hands its life-cycle and clicks on to the shrunk names that
 * the app overrides.
 */
package a.a.a.a;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class al extends l implements AdapterView.OnItemClickListener {
    ListView listView;
    /** An adapter set before the view exists waits here. */
    ListAdapter adapter;

    /** Called when the fragment is attached to its activity. */
    public void a(Activity activity) {
    }

    /** Called once the list view exists. */
    public void a(View view, Bundle savedInstanceState) {
    }

    /** Called when a list row is clicked. */
    public void a(ListView listView, View view, int position, long id) {
    }

    /** Saves the fragment's state. */
    public void g(Bundle outState) {
    }

    /** Called when the fragment is detached. */
    public void p() {
    }

    /** The fragment's list view. */
    public ListView I() {
        return listView;
    }

    /** Sets the list's adapter, also before the view exists. */
    public void a(ListAdapter listAdapter) {
        adapter = listAdapter;
        if (listView != null) {
            listView.setAdapter(listAdapter);
        }
    }

    /** Selects a list row. */
    public void a(int position) {
        listView.setSelection(position);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        listView.setId(android.R.id.list);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        return listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        a((ListView) parent, view, position, id);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        a(activity);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        a(view, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        g(outState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        p();
    }
}
