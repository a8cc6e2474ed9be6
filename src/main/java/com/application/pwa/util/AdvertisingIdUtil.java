/*
 * Starts an advertising id lookup in a coroutine on the IO dispatcher. It also holds a public
 * static string field that other code can read.
 */
package com.application.pwa.util;

import com.application.pwa.App;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import kotlin.coroutines.EmptyCoroutineContext;

public abstract class AdvertisingIdUtil {

    public static String advertisingId = "";


    /**
     * Returns without waiting, so the loader may still be running after this call ends.
     */
    public static void fetchAdvertisingId(App app){
        // Looks up the advertising id in a new coroutine scope
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, (scope, continuation) -> AdvertisingIdLoaderKt.loadAdvertisingId(app, continuation));
    }



}
