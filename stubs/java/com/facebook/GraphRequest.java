/**
 * Stand-in for the Facebook SDK's GraphRequest (not available here): the "me" request answers,
 * on the main looper, with the id, name and email of the account the token belongs to (from
 * LoginManager), or with a null object when that account is not the one set.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.login.LoginManager;

import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    // The stand-in always answers with id, name and email, whatever fields are asked for.
    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        // Unlike the SDK, nothing goes over the network and no task is returned; the answer comes
        // from LoginManager and is posted to the main looper.
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject me = LoginManager.getInstance().getProfile(accessToken);
            if (callback != null) {
                callback.onCompleted(me, new GraphResponse());
            }
        });
    }
}
