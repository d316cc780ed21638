/*
 * Stand-in for the Google Maps API's GoogleMap (Google's map service and renderer can't run here):
 * it keeps the markers and the camera it is handed, and lists them on its view as text.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    private final MapView mView;
    private final List<Marker> mMarkers = new ArrayList<Marker>();
    private CameraPosition mCameraPosition;

    GoogleMap(MapView view) {
        mView = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        mMarkers.add(marker);
        mView.show(this);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        mCameraPosition = update.mPosition;
        mView.show(this);
    }

    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    /**
     * The markers added so far (the stand-in's own: the real map keeps them to itself).
     */
    public List<Marker> getMarkers() {
        return mMarkers;
    }
}
