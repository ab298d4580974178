/**
 * Stand-in for the Facebook Login SDK's LoginButton (not available here): a plain button whose
 * click signs in the account set on LoginManager and reports onSuccess, or reports onCancel when
 * none is set. The callback runs on the main looper.
 */
package com.facebook.login.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.List;

public class LoginButton extends Button {

    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context) {
        super(context);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // The stand-in account always gives its id, name and email, so the permissions change nothing.
    public void setReadPermissions(List<String> permissions) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        // The CallbackManager is ignored here; in the SDK the result only arrives once the
        // activity result is passed to it.
        this.callback = callback;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        // The callback is looked up when the result arrives, as one registered after the click
        // still gets the result.
        new Handler(Looper.getMainLooper()).post(() -> {
            AccessToken token = LoginManager.getInstance().logIn();
            if (callback == null) {
                return;
            }
            if (token != null) {
                callback.onSuccess(new LoginResult(token));
            } else {
                callback.onCancel();
            }
        });
        return true;
    }
}
