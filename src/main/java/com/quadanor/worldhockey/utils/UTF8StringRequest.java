/*
 * Makes a GET request whose body is always decoded as UTF-8, whatever the response headers say.
 * The cache entry still comes from those headers.
 */
package com.quadanor.worldhockey.utils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;

/**
 * A GET StringRequest that decodes the body as UTF-8, whatever charset the server names.
 */
public class UTF8StringRequest extends StringRequest {

    public UTF8StringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // Taking the cache entry from the headers keeps caching the same as for a plain
            // StringRequest; only the charset choice differs.
            return Response.success(new String(response.data, "UTF-8"),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Falls back to the charset named in the headers. UTF-8 is a charset that Java
            // platforms must support, so this is not expected to run.
            return super.parseNetworkResponse(response);
        }
    }
}
