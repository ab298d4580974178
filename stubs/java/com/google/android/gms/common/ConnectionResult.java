/**
 * Stand-in for Google Play services' ConnectionResult (not available here): a failed connection.
 * The stand-in client never fails to connect, so none is ever made.
 */
package com.google.android.gms.common;

public final class ConnectionResult {

    private ConnectionResult() {
    }
}
