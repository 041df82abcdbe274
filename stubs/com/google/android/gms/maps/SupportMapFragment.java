// Stand-in for Google Maps' com.google.android.gms.maps.SupportMapFragment: a support-library fragment with
// an empty view that hands out one GoogleMap; getMapAsync answers at once.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
    private FrameLayout view = null;
    private GoogleMap map = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = new FrameLayout(inflater.getContext());
        return view;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (map == null) {
            map = new GoogleMap(view);
        }
        callback.onMapReady(map);
    }
}
