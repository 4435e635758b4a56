/*
 * Holds process-wide state for the app: onCreate initializes the map and push SDKs, starts
 * ConnectionService, installs the crash handler, and creates the shared ImageCache and DBHelper
 * before publishing itself in the static gAppContext. Other code reaches the cache, the database
 * helper and a lazily built pool of worker threads through the getters, and reads or writes the
 * public session fields directly. gAppContext stays null until onCreate has run, so static callers
 * such as Tools.SoundRing depend on that order.
 */
package com.ralrabex.common.base;

import android.app.Application;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.ralrabex.common.image.ImageCache;
import com.ralrabex.common.util.DBHelper;
import com.ralrabex.yzx.service.ConnectionService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class RalrabexApplication extends Application {

    private ImageCache mImageCache;

    /**
     * Normally returns the cache built in onCreate; the null check only builds one when this is
     * called before onCreate has run.
     */
    public ImageCache getImageCache() {
        if (mImageCache == null) {
            mImageCache = new ImageCache(this);
        }
        return mImageCache;
    }

    private static final int AsyncImageCORE_POOL_SIZE = 10;
    private ExecutorService mExecutorService;
    public static RalrabexApplication gAppContext;

    /**
     * Numbers pool threads from 1 upward, so the second thread created is named "GreenDroid thread
     * #2".
     */
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "GreenDroid thread #" + mCount.getAndIncrement());
        }
    };

    /**
     * A JVM system property named serverUrl replaces the default; Tools.getURL appends the service
     * name to this value.
     */
    public static final String serverUrl = System.getProperty("serverUrl", "http://www.demo-host.example/app/");
    public static final String businessUrl = "http://cards.demo-host.example/app/";

    public String loginMode = "1";
    public String imei = "";
    public String isFirst = "1";
    public String userId = "";
    public String username = "";
    public String password = "";
    public String imgUrl = "-1";
    public String userType = "";
    public int menuHeight = 0;
    private DBHelper mDBHelper;
    public static String experienceUser = "13000000000";

    private CrashHandler crashHandler;

    @Override
    public void onCreate() {
        super.onCreate();

        SDKInitializer.initialize(this);

        JPushInterface.init(this);

        startService(new Intent(this, ConnectionService.class));

        crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());

        mImageCache = new ImageCache(this);

        mDBHelper = new DBHelper(getApplicationContext());

        // Assigned last, so any code that reads gAppContext finds the cache and database helper
        // already created.
        gAppContext = this;
    }

    /**
     * Builds a fixed pool of AsyncImageCORE_POOL_SIZE (10) threads on first call and returns that
     * same pool afterwards; an eleventh concurrent task waits in the queue until a thread is free.
     */
    public ExecutorService getExecutor() {
        if (mExecutorService == null) {
            mExecutorService = Executors.newFixedThreadPool(AsyncImageCORE_POOL_SIZE, sThreadFactory);
        }
        return mExecutorService;
    }

    /**
     * Returns null if called before onCreate.
     */
    public DBHelper getmDBHelper() {
        return mDBHelper;
    }
}
