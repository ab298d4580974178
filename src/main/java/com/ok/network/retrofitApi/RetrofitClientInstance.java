package com.ok.network.retrofitApi;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ok.network.common.AppUtils;
import com.ok.network.common.Constants;

import java.util.concurrent.TimeUnit;

import priledex.ew;
import priledex.gs;
import priledex.hw;
import priledex.js;
import priledex.wu;
import priledex.zp;

public class RetrofitClientInstance {


    /**
     * Builds a new client on every call, with nothing cached. The header lambda keeps a reference
     * to the activity for as long as the client lives.
     */
    public static ew createClient(final Activity activity, final String authToken) {

        wu logging = new wu();
        logging.d(wu.a.NONE);

        gs.b httpClient = new gs().t();
        httpClient.a(logging);
        httpClient.i(60L, TimeUnit.SECONDS);
        httpClient.c(5L, TimeUnit.MINUTES);

        // adds the common headers, plus the token when one is given
        httpClient.a(chain -> {
            js request;
            // Only null skips the token header. An empty string is still sent as the token.
            if (authToken != null) {
                js.a builder = chain.f().g();
                builder.a("key", Constants.getHeaderKey());
                builder.a("token", authToken);
                // The concatenation turns the version code into a string header value.
                builder.a("versionCode", "" + AppUtils.getVersionCode());
                builder.a("devicetype", "android");
                builder.a("deviceid", AppUtils.getAndroidId(activity));
                request = builder.b();
            } else {
                js.a builder = chain.f().g();
                builder.a("key", Constants.getHeaderKey());
                builder.a("versionCode", "" + AppUtils.getVersionCode());
                builder.a("devicetype", "android");
                builder.a("deviceid", AppUtils.getAndroidId(activity));
                request = builder.b();
            }
            return chain.c(request);
        });

        // Lenient Gson accepts loosely formed JSON, such as unquoted names or single-quoted
        // strings, instead of failing.
        Gson gson = new GsonBuilder().setLenient().create();
        gs client = httpClient.b();
        ew.b builder = new ew.b();
        builder.b(zp.a(Constants.getBaseUrl(), Constants.getEncryptionKey()));
        builder.a(hw.d(gson));
        builder.f(client);
        return builder.d();
    }
}
