/*
 * Thin helpers for sleeping and posting Runnables. Each post makes a new Handler on the calling
 * thread's Looper, so they must be called from a thread that has one.
 */
package com.zenririo.comicsreader.utils;

import android.os.Handler;

public abstract class HandlerUtils {
    public static void sleep(long miliseconds){
        try {
            Thread.sleep(miliseconds);
        }catch (InterruptedException e){
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
    }
    public static Handler getHandler(){
        return new Handler();
    }

    public static void post(Runnable r){
        getHandler().post(r);
    }

    public static void postDelayed(Runnable r,int miliseconds){
        getHandler().postDelayed(r,miliseconds);
    }
}
