/*
 * Builds a fresh Retrofit client on each call from three parts: an OkHttp client with long
 * timeouts and an interceptor that adds identifying headers to every request, a lenient Gson
 * converter, and a base URL decrypted from constants. Nothing is cached, so each call also creates
 * a new OkHttp client with its own connection pool.
 */
package com.ok.network.retrofitApi;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ok.network.common.AppUtils;
import com.ok.network.common.Constants;

import java.util.concurrent.TimeUnit;

import lib.UrlCipher;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClientInstance {


    /**
     * The interceptor captures the Activity and keeps it as long as the client lives; a null
     * authToken leaves out the token header, while an empty one still sends it.
     */
    public static Retrofit createClient(final Activity activity, final String authToken) {

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // Level NONE makes this interceptor log nothing.
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);

        OkHttpClient.Builder httpClient = new OkHttpClient().newBuilder();
        httpClient.addInterceptor(logging);
        httpClient.readTimeout(60L, TimeUnit.SECONDS);
        httpClient.connectTimeout(5L, TimeUnit.MINUTES);

        // adds the common headers, plus the token when one is given
        httpClient.addInterceptor(chain -> {
            Request request;
            if (authToken != null) {
                Request.Builder builder = chain.request().newBuilder();
                // addHeader appends, so a request that already carries one of these names ends up
                // with two values.
                builder.addHeader("key", Constants.getHeaderKey());
                builder.addHeader("token", authToken);
                builder.addHeader("versionCode", "" + AppUtils.getVersionCode());
                builder.addHeader("devicetype", "android");
                builder.addHeader("deviceid", AppUtils.getAndroidId(activity));
                request = builder.build();
            } else {
                Request.Builder builder = chain.request().newBuilder();
                builder.addHeader("key", Constants.getHeaderKey());
                builder.addHeader("versionCode", "" + AppUtils.getVersionCode());
                builder.addHeader("devicetype", "android");
                builder.addHeader("deviceid", AppUtils.getAndroidId(activity));
                request = builder.build();
            }
            return chain.proceed(request);
        });

        // Lenient mode lets Gson accept malformed JSON such as unquoted names or single-quoted
        // strings.
        Gson gson = new GsonBuilder().setLenient().create();
        OkHttpClient client = httpClient.build();
        Retrofit.Builder builder = new Retrofit.Builder();
        // builder.baseUrl throws IllegalArgumentException unless the decrypted URL's path ends in
        // a slash.
        builder.baseUrl(UrlCipher.decrypt(Constants.getBaseUrl(), Constants.getEncryptionKey()));
        builder.addConverterFactory(GsonConverterFactory.create(gson));
        builder.client(client);
        return builder.build();
    }
}
