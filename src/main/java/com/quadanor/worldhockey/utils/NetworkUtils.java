/*
 * Answers two reachability questions: whether the device reports any network as connected or
 * connecting, and, only then, whether the host of the server_uri string resource resolves to an
 * address. The server check parses that string into a URI, takes its host and does a name lookup.
 * It never opens a connection to the server.
 */
package com.quadanor.worldhockey.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quadanor.worldhockey.R;

import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;

public class NetworkUtils {
    private static final String TAG = LogUtils.makeLogTag(NetworkUtils.class);

    /**
     * Returns true at the first network that is connected or connecting, and false when there is
     * no connectivity service, no network list, or no active network.
     */
    public static boolean isConnected(Context context) {
        boolean result = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            if (info != null) {
                for (NetworkInfo networkInfo : info) {
                    if (networkInfo.isConnectedOrConnecting()) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * InetAddress.getByName may query DNS and block the calling thread, and an unknown host is
     * caught and reported as false.
     */
    public static boolean isServerAvailable(Context context) {
        boolean result = false;
        if (isConnected(context)) {
            try {
                InetAddress address = InetAddress.getByName(getSiteUrl(context.getString(R.string.server_uri)).getHost());
                result = (address != null);
            } catch (UnknownHostException e) {
            }
        }
        return result;
    }

    /**
     * Returns null after logging the parse message when the string is not valid URI syntax.
     */
    private static URI getSiteUrl(String uriString) {
        URI uri = null;
        try {
            uri = new URI(uriString);
        } catch (URISyntaxException e) {
            LogUtils.LOGE(TAG, e.getMessage());
        }
        return uri;
    }
}
