/*
 * Supplies the loading_circle_fragment layout as a fragment's view; attachToRoot is false because
 * the fragment manager adds the returned view to the container.
 */
package com.cyvoza.stats;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class LoadingCircleFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.loading_circle_fragment, container, false);
    }
}
