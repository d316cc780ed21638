/*
 * Stand-in for the Google Maps API's MapView (Google's map renderer can't run here): a text view
 * that lists the map's markers, the one under the camera marked.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

public class MapView extends TextView {

    private final GoogleMap mMap = new GoogleMap(this);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoogleMap getMap() {
        return mMap;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    void show(GoogleMap map) {
        StringBuilder text = new StringBuilder();
        for (Marker marker : map.getMarkers()) {
            boolean underCamera = map.getCameraPosition() != null
                    && map.getCameraPosition().target == marker.getPosition();
            text.append(underCamera ? "> " : "  ").append(marker.getTitle())
                    .append(" (").append(marker.getPosition()).append(")\n");
        }
        setText(text);
    }
}
