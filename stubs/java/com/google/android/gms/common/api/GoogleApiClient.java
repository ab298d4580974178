/**
 * Stand-in for Google Play services' GoogleApiClient (not available here). There is no service to
 * reach, so connect() and disconnect() only mark the client connected or not, and the APIs and
 * options it is built with change nothing.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private boolean connected;

    private GoogleApiClient() {
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    public synchronized void connect() {
        connected = true;
    }

    public synchronized void disconnect() {
        connected = false;
    }

    public static class Builder {

        public Builder(Context context) {
        }

        /**
         * The SDK ties an auto-managed client to the activity's start and stop; here it stays
         * unconnected until connect() is called.
         */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
