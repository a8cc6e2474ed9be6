package com.application.pwa.util;

import com.application.pwa.App;

import kotlinx.coroutines.G_2;
import kotlinx.coroutines.x_2;

public abstract class AdvertisingIdUtil {

    public static String advertisingId = "";


    /**
     * Starts the lookup asynchronously and returns at once; advertisingId stays empty until the
     * lookup stores a result.
     */
    public static void fetchAdvertisingId(App app){
        // Looks up the advertising id in a new coroutine scope
        x_2.v(x_2.a(G_2.b), null, null, new AdvertisingUtil$advertisingId$1(app, null), 3);
    }



}
