/*
 * Base class for the app's AsyncTasks. Each instance takes the shared ApiService when constructed,
 * and start runs the task on the parallel thread pool where the platform has one. onPostExecute
 * logs the user out when the result is a TokenCode with code TOKEN_INVALID and a context was set.
 */
package com.sollalix.zhuishushenqi.b;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.api.ApiService;
import com.sollalix.zhuishushenqi.model.TokenCode;
import com.sollalix.zhuishushenqi.util.UserManager;

/**
 * AsyncTask 基类
 */
public abstract class BaseAsyncTask<Params, Progress, Result> 
extends AsyncTask<Params, Progress, Result> {
    private String TAG = "MyAsyncTask";
    private final ApiService mApiService;
    /**
     * Set by the Context constructor or by subclasses. While it is null, the token check in
     * onPostExecute does nothing.
     */
    public Context context;

    public ApiService getApiService() {
		return mApiService;
	}

	public BaseAsyncTask() {
        this.mApiService = ApiClient.getInstance().getApiService();
    }

    public BaseAsyncTask(Context context) {
    	this.context = context;
        this.mApiService = ApiClient.getInstance().getApiService();
    }

    @SuppressLint("NewApi")
	public final AsyncTask<Params, Progress, Result> start(Params... params) {
        try {
        	//使用线程池执行
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
                // THREAD_POOL_EXECUTOR lets tasks run in parallel rather than one after another.
                // If starting fails, the error is printed and start returns null.
                return executeOnExecutor(THREAD_POOL_EXECUTOR, params);
            } else {
                return execute(params);
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return null;
    }

    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        // token无效时，退出登录并通知登录回调
        if (result instanceof TokenCode) {
            String code = ((TokenCode) result).getCode();
            if ("TOKEN_INVALID".equals(code)) {
                if (context != null) {
                    UserManager.logout();
                    // After logout, a registered login listener is told through onLogin; with no
                    // listener, only the logout happens.
                    ZSReaderSDK.LoginListenerWrapper loginWrapper = ZSReaderSDK.get().getLoginListenerWrapper();
                    if(loginWrapper != null){
                    	loginWrapper.onLogin();
                    }
                }
            }
        }
    }
}
