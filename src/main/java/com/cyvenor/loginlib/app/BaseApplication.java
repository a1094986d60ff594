/*
 * Holds one process-wide static Context for the login library, and rejects Activity instances so
 * that only a longer-lived context, such as the Application, is kept.
 */
package com.cyvenor.loginlib.app;

import android.app.Activity;
import android.content.Context;

public class BaseApplication
{
    protected static Context sContext;
    public static boolean isOversea; // 是否是海外版本
    
    public BaseApplication()
    {
        super();
    }
    
    public static Context getContext()
    {
        return sContext;
    }
    
    public static void setContext(Context context)
    {
        if (context instanceof Activity)
        {
            throw new RuntimeException("必须使用application,防止内存泄漏");
        }
        sContext = context;
    }
}
