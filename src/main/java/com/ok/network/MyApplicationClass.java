package com.ok.network;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;

import com.facebook.ads.AudienceNetworkAds;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.ok.network.common.Constants;
import com.ok.network.common.DebugLogger;
import com.ok.network.common.PrefsHelper;

import java.net.URISyntaxException;
import java.security.MessageDigest;

import lib.UrlCipher;
import priledex.en;
import priledex.eq;
import priledex.fn;
import priledex.gn;
import priledex.hq;
import priledex.rn;
import priledex.ym;

/**
 * Application subclass. instance is set in the constructor and again in onCreate, so it refers to
 * the running application object from construction onward.
 */
public class MyApplicationClass extends Application {

    private final hq socket;
    public fn imageLoader;
    public static MyApplicationClass instance = null;

    /*instance of mainclass*/
    public MyApplicationClass() {
        try {
            // This runs before onCreate. A URISyntaxException here is logged and rethrown
            // unchecked, so a malformed decrypted URL stops the application from starting.
            socket = eq.a(UrlCipher.decrypt(Constants.getSocketBaseUrl(), Constants.getEncryptionKey()));
        } catch (URISyntaxException e) {
            DebugLogger.logDebug("socket_exception", new Gson().toJson(e));
            throw new RuntimeException(e);
        }
        instance = MyApplicationClass.this;
    }

    public static Context getInstance() {
        {
            if (instance == null) instance = new MyApplicationClass();
            return instance;
        }
    }

    /*iamge loader configuration*/
    private void initImageLoader(Context context) {
        gn.b config = new gn.b(context);
        config.A(3);
        config.u();
        config.v(new ym());
        // 50 * 1024 * 1024 = 52,428,800.
        config.w(50 * 1024 * 1024); // 50 MiB
        config.y(rn.LIFO);
        config.z(10);
        // imageLoader stays null until onCreate calls this method, so getImageLoader returns null
        // before then.
        imageLoader = fn.f();
        imageLoader.g(config.t());
    }

    /*option to load image for application logo*/
    public en createAppLogoOptions() {
        en.b optionsBuilder = new en.b();
        optionsBuilder.y(0);
        optionsBuilder.v(true);
        optionsBuilder.w(true);
        optionsBuilder.A(true);
        optionsBuilder.B(R.drawable.ic_applogo_round);
        optionsBuilder.C(R.drawable.ic_applogo_round);
        optionsBuilder.D(R.drawable.ic_applogo_round);
        optionsBuilder.t(Bitmap.Config.RGB_565);
        return optionsBuilder.u();
    }

    /*option to load image for user*/
    public en createUserImageOptions() {
        en.b optionsBuilder = new en.b();
        optionsBuilder.y(0);
        optionsBuilder.v(true);
        optionsBuilder.w(true);
        optionsBuilder.A(true);
        optionsBuilder.B(R.drawable.ic_default_user);
        optionsBuilder.C(R.drawable.ic_default_user);
        optionsBuilder.D(R.drawable.ic_default_user);
        optionsBuilder.t(Bitmap.Config.RGB_565);
        return optionsBuilder.u();
    }

    public hq getSocket() {
        return socket;
    }

    public fn getImageLoader() {
        return imageLoader;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        /*init main class and image loader*/
        instance = this;
        initImageLoader(MyApplicationClass.this);

        /*initialize Facebook Audience Network and Firebase*/
        AudienceNetworkAds.initialize(instance);
        FirebaseApp.initializeApp(instance);
        // The token arrives asynchronously. A failed task returns early and leaves any previously
        // stored token in place.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                return;
            }
            /*store fcm token*/
            PrefsHelper.storeString("device_token_firebase", task.getResult());
        });
        printHashKey2(MyApplicationClass.this);
    }

    /*logs the sha hash key of each signing certificate*/
    public static void printHashKey2(Context pContext) {
        // Any failure here is caught and logged only, so startup goes on without the hash.
        try {
            @SuppressLint("PackageManagerGetSignatures") PackageInfo info = pContext.getPackageManager().getPackageInfo(pContext.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // "SHA" is SHA-1, a 20-byte digest. With flag 0 (DEFAULT), Base64 gives 28
                // characters plus a trailing newline. Each signing certificate logs one line.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String hashKey = new String(Base64.encode(md.digest(), 0));
                Log.e("TAG", "printHashKey() Hash Key: " + hashKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TAG", "printHashKey()", e);
        }
    }
}
