/*
 * Reads the socket from the activity's application once, at construction, and returns that same
 * Socket from every getSession call.
 */
package com.ok.network.common;

import android.app.Activity;

import com.ok.network.MyApplicationClass;

import io.socket.client.Socket;

/**
 * Gives the screens the application's socket.io session.
 */
public class SessionHolder {
    private final Socket session;

    public SessionHolder(Activity activity) {
        session = ((MyApplicationClass) activity.getApplication()).getSocket();
    }

    public Socket getSession() {
        return session;
    }
}
