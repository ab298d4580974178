/*
 * Application subclass that holds process-wide objects: a socket.io client built in the
 * constructor from the URL that UrlCipher.decrypt returns for two Constants values, and the
 * Universal Image Loader singleton configured in onCreate. onCreate also records the running
 * instance in the static field and starts the Audience Network and Firebase SDKs. It then asks
 * Firebase Messaging for a token, stores it through PrefsHelper under device_token_firebase, and
 * logs a Base64 SHA-1 digest of each signing certificate. Screens reach the loader and socket
 * through the getters, and getImageLoader returns null until onCreate has run.
 */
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
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import io.socket.client.IO;
import io.socket.client.Socket;

public class MyApplicationClass extends Application {

    /**
     * Final, so it is assigned exactly once per object in the constructor; a malformed URI aborts
     * construction instead of leaving it unset.
     */
    private final Socket socket;
    public ImageLoader imageLoader;
    /**
     * Written by both the constructor and onCreate, and read by getInstance.
     */
    public static MyApplicationClass instance = null;

    /*instance of mainclass*/
    public MyApplicationClass() {
        // IO.socket throws URISyntaxException when the decrypted string is not a valid URI; the
        // exception is logged as JSON and rethrown unchecked.
        try {
            socket = IO.socket(UrlCipher.decrypt(Constants.getSocketBaseUrl(), Constants.getEncryptionKey()));
        } catch (URISyntaxException e) {
            DebugLogger.logDebug("socket_exception", new Gson().toJson(e));
            throw new RuntimeException(e);
        }
        instance = this;
    }

    /**
     * Returns the stored instance, and constructs one only when none is stored yet; an object
     * built this way has not run onCreate, so its imageLoader stays null.
     */
    public static Context getInstance() {
        if (instance == null) instance = new MyApplicationClass();
        return instance;
    }

    /*iamge loader configuration*/
    private void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        // Java thread priorities run from 1 to 10, so 3 puts image work below Thread.NORM_PRIORITY
        // (5).
        config.threadPriority(3);
        // Keeps only one decoded size per image URI in the memory cache.
        config.denyCacheImageMultipleSizesInMemory();
        // Disk cache files are named by the MD5 of the image URI.
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
        // LIFO serves the most recent requests first, such as rows just scrolled into view.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.threadPoolSize(10);
        // ImageLoader is a library-wide singleton, so this init configures it for the whole
        // process.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config.build());
    }

    /*option to load image for application logo*/
    public DisplayImageOptions createAppLogoOptions() {
        // The app logo drawable stands in while loading, for an empty URI and on failure; RGB_565
        // uses 2 bytes per pixel instead of 4, halving bitmap memory.
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.delayBeforeLoading(0);
        optionsBuilder.cacheInMemory(true);
        optionsBuilder.cacheOnDisk(true);
        optionsBuilder.considerExifParams(true);
        optionsBuilder.showImageOnLoading(R.drawable.ic_applogo_round);
        optionsBuilder.showImageForEmptyUri(R.drawable.ic_applogo_round);
        optionsBuilder.showImageOnFail(R.drawable.ic_applogo_round);
        optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        return optionsBuilder.build();
    }

    /*option to load image for user*/
    public DisplayImageOptions createUserImageOptions() {
        // Same settings as createAppLogoOptions, except that the placeholder is the default user
        // drawable.
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.delayBeforeLoading(0);
        optionsBuilder.cacheInMemory(true);
        optionsBuilder.cacheOnDisk(true);
        optionsBuilder.considerExifParams(true);
        optionsBuilder.showImageOnLoading(R.drawable.ic_default_user);
        optionsBuilder.showImageForEmptyUri(R.drawable.ic_default_user);
        optionsBuilder.showImageOnFail(R.drawable.ic_default_user);
        optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        return optionsBuilder.build();
    }

    public Socket getSocket() {
        return socket;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        /*init main class and image loader*/
        instance = this;
        initImageLoader(this);

        /*initialize Facebook Audience Network and Firebase*/
        AudienceNetworkAds.initialize(instance);
        FirebaseApp.initializeApp(instance);
        // The token arrives asynchronously; on failure nothing is written, so any token stored
        // earlier stays.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                return;
            }
            /*store fcm token*/
            PrefsHelper.storeString("device_token_firebase", task.getResult());
        });
        printHashKey(this);
    }

    /*logs the sha hash key of each signing certificate*/
    public static void printHashKey(Context context) {
        try {
            @SuppressLint("PackageManagerGetSignatures") PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // "SHA" is SHA-1, a 20-byte digest. With the DEFAULT flag, Base64 gives 28
                // characters plus a trailing newline. Each signing certificate logs one line.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String hashKey = new String(Base64.encode(md.digest(), Base64.DEFAULT));
                Log.e("TAG", "printHashKey() Hash Key: " + hashKey);
            }
        } catch (Exception e) {
            // Any failure, such as an unknown package or a missing digest algorithm, is logged and
            // swallowed so onCreate still completes.
            e.printStackTrace();
            Log.e("TAG", "printHashKey()", e);
        }
    }
}
