/*
 * Stand-in for Google Play services' GoogleApiClient (not served): holds whether it is connected
 * and the name of the player it signs in.
 */
package com.google.android.gms.common.api;

public class GoogleApiClient {

    private final String mPlayerName;
    private boolean mConnected;

    public GoogleApiClient(String playerName) {
        mPlayerName = playerName;
    }

    public void connect() {
        mConnected = true;
    }

    public void disconnect() {
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public String getPlayerName() {
        return mPlayerName;
    }
}
