// Stand-in for Google Play services maps (com.google.android.gms.maps.SupportMapFragment): shows a plain coloured panel where the map would be and hands out one in-memory GoogleMap.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(Color.rgb(0xE4, 0xEB, 0xD8));
        TextView label = new TextView(inflater.getContext());
        label.setText("Карта");
        label.setTextColor(Color.rgb(0x80, 0x8C, 0x78));
        view.addView(label, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return view;
    }

    /**
     * Lazily makes one GoogleMap and never returns null; the real getMap could return null while
     * the map was not ready.
     */
    public GoogleMap getMap() {
        if (map == null) {
            map = new GoogleMap(getActivity());
        }
        return map;
    }
}
