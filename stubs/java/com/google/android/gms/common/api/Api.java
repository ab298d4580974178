/**
 * Stand-in for Google Play services' Api (not available here): names an API a GoogleApiClient is
 * built with; O is the type of its options.
 */
package com.google.android.gms.common.api;

public final class Api<O> {

    public Api() {
    }
}
