/*
 * Puts a marker on a map for each address in the intent's list and, at a fixed zoom, moves the
 * camera to the address whose index is the "position" extra. The MapView receives the activity's
 * lifecycle calls, which are forwarded by hand.
 */
package com.quadanor.worldhockey.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.quadanor.worldhockey.Constants;
import com.quadanor.worldhockey.R;
import com.quadanor.worldhockey.entities.Address;

import java.util.ArrayList;

/**
 * Shows the given addresses on a map, one marker a place, the camera on the one at "position".
 */
public class MapActivity extends ActionBarActivity {

    /**
     * Zoom level used only for the camera on the selected address.
     */
    private static final float ZOOM = 15;

    private MapView mMapView;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mMapView = (MapView) findViewById(R.id.map);
        // The MapView receives the saved state before its map is read below.
        mMapView.onCreate(savedInstanceState);

        // An unchecked cast, since the extra is expected to hold an ArrayList of Address.
        ArrayList<Address> addresses = (ArrayList<Address>) getIntent().getSerializableExtra(Constants.Extra.PLACE_ADDRESS);
        // Defaults to 0, the first address; a position outside the list moves no camera and leaves
        // the map's default view.
        int position = getIntent().getIntExtra("position", 0);
        GoogleMap map = mMapView.getMap();
        for (int i = 0; i < addresses.size(); i++) {
            Address address = addresses.get(i);
            // Coordinates are kept as strings and parsed here; a non-numeric value throws
            // NumberFormatException.
            LatLng latLng = new LatLng(Double.parseDouble(address.latitude), Double.parseDouble(address.longitude));
            map.addMarker(new MarkerOptions().position(latLng).title(address.text));
            if (i == position) {
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, ZOOM));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        // The MapView is paused before super here and destroyed before super in onDestroy, while
        // onResume resumes it after super.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes this screen and returns to whatever screen started it.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
