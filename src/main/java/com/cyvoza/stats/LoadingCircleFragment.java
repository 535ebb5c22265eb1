package com.cyvoza.stats;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class LoadingCircleFragment extends a.a.a.a.l {

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // container supplies only the layout params; false keeps the view unattached here.
        return inflater.inflate(R.layout.loading_circle_fragment, container, false);
    }
}
