/*
 * Shows a custom toast, inflated from a layout and placed at the bottom, from either a text or a
 * string resource id. Every public method passes its text and duration to the private String
 * overload of showToast, and the resource-id overload first turns the id into text. The last text
 * shown is kept in the shared static sText so that the same message is ignored until a countdown
 * timer clears it after about the toast's duration. sToast keeps the newest toast so that
 * cancelToast can dismiss it.
 */
package com.cyvenor.loginlib.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvenor.loginlib.R;
import com.cyvenor.loginlib.app.BaseApplication;

/**
 * Toast 显示工具类
 */
public class ToastUtil {
    private static Toast sToast ;
    /**
     * Text of the latest toast; while it is non-null, a call with equal text shows nothing.
     */
    static String sText;

    public static void showToastShort(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public static void showToastMsg(String str, int mLengthShort) {
        showToast(str, mLengthShort);
    }
    public static void showToastMsg(int str, int mLengthShort) {
        showToast(str, mLengthShort);
    }

    public static void showToastShort(int text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public static void showToastLong(String text) {
        showToast(text, Toast.LENGTH_LONG);
    }

    public static void showToastLong(int text) {
        showToast(text, Toast.LENGTH_LONG);
    }
    public static void cancelToast() {
        if (null != sToast) {
            sToast.cancel();
        }
    }


    @SuppressLint("InflateParams")
    private static void showToast(int text, int duration) {
        String str = null;
        try {
            // If the lookup throws, str stays null and the String overload returns without showing
            // anything.
            str = BaseApplication.getContext().getString(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        showToast(str, duration);
    }

    @SuppressLint("InflateParams")
    private static void showToast(String text, int duration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if(TextUtils.equals(text, sText)){
            return;
        }
        Context context = BaseApplication.getContext();
        if (UserInterfaceHelper.prepareLooper() == null) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.toast_black, null);
        TextView textView = (TextView) view.findViewById(R.id.tvToast);
        textView.setText(text);

        // A new Toast replaces sToast on each call, and the earlier one is not cancelled here.
        sToast = new Toast(context);
        sToast.setGravity(Gravity.BOTTOM,0,300);
        sToast.setDuration(duration);
        sToast.setView(view);
        sToast.show();
        sText = text;
        // LENGTH_SHORT maps to 2000 ms and LENGTH_LONG to 3500 ms; any other value is taken as
        // milliseconds, e.g. 5000 stays 5000.
        long millis = duration == Toast.LENGTH_SHORT ? 2000 : duration == Toast.LENGTH_LONG ? 3500 : duration;
        newCountDownTimer(millis);
    }

    private static void newCountDownTimer(long millis){
        if(millis <= 0){
            return;
        }
        // The tick interval equals the total time, so only onFinish does work, clearing sText.
        final CountDownTimer countDownTimer = new CountDownTimer(millis, millis){

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                sText = null;
            }
        };
        countDownTimer.start();
    }
}
