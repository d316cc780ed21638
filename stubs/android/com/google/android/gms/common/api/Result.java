/*
 * Stand-in for Google Play services' Result (not served): marks the result of an API call.
 */
package com.google.android.gms.common.api;

public interface Result {
}
