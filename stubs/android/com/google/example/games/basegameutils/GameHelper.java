/*
 * Stand-in for BaseGameUtils' GameHelper (not served): signs a local player in and out of the
 * stand-in games client, without any network, and tells the listener.
 */
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {

    public static final int CLIENT_GAMES = 1;

    private static final String LOCAL_PLAYER_NAME = "You";

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    private final GoogleApiClient mClient = new GoogleApiClient(LOCAL_PLAYER_NAME);
    private GameHelperListener mListener;
    private boolean mConnectOnStart = true;
    private boolean mDebugLog;

    /**
     * The stand-in client serves games only, so clientsToUse is not read.
     */
    public GameHelper(Activity activity, int clientsToUse) {
    }

    public void enableDebugLog(boolean enabled) {
        mDebugLog = enabled;
    }

    public void setup(GameHelperListener listener) {
        mListener = listener;
    }

    public void setConnectOnStart(boolean connectOnStart) {
        mConnectOnStart = connectOnStart;
    }

    public void onStart(Activity activity) {
        if (mConnectOnStart) {
            signIn();
        }
    }

    public void onStop() {
        debugLog("disconnect on stop");
        mClient.disconnect();
    }

    /**
     * No sign-in screen is ever started, so there is no result to handle.
     */
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
    }

    public GoogleApiClient getApiClient() {
        return mClient;
    }

    /**
     * A player who signed in stays signed in when the activity comes back from being stopped.
     */
    public void beginUserInitiatedSignIn() {
        mConnectOnStart = true;
        signIn();
    }

    public void signOut() {
        debugLog("sign out");
        mConnectOnStart = false;
        mClient.disconnect();
    }

    private void signIn() {
        debugLog("sign in " + LOCAL_PLAYER_NAME);
        mClient.connect();
        mListener.onSignInSucceeded();
    }

    private void debugLog(String message) {
        if (mDebugLog) {
            Log.d("GameHelper", message);
        }
    }
}
