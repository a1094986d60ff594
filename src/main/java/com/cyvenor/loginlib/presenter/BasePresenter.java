/*
 * Base for presenters that hold their view weakly and post work through a Handler bound to
 * themselves. Subclasses override the empty lifecycle hooks and handleMessage. The message helpers
 * route through ViewHandler, whose handleMessageSticky forwards each message back to this
 * presenter's handleMessage. destroy cuts off the view, detaches the handler and drops queued
 * messages; after that, getView returns null and toasts are suppressed.
 */
package com.cyvenor.loginlib.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.cyvenor.loginlib.app.BaseApplication;
import com.cyvenor.loginlib.utils.ReferenceHandler;
import com.cyvenor.loginlib.utils.ToastUtil;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class BasePresenter<View extends MvpView> {

    /**
     * Weak so the presenter does not keep its view alive; becomes null after destroy.
     */
    private Reference<View> viewRef;
    private boolean destroyed;
    private final ViewHandler handler;

    public BasePresenter(View view) {
        viewRef = new WeakReference<>(view);
        // Construction off the main thread uses the named constructor with "MainLooper"; on the
        // main thread the plain one is used.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler = new ViewHandler(this, "MainLooper");
        } else {
            handler = new ViewHandler(this);
        }
    }

    public void onCreate(Bundle savedInstanceState) {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public boolean consumeBackPress() {
        return false;
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending message and runnable. Delayed messages
     * sent earlier therefore never reach handleMessage after destroy.
     */
    public void destroy() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
        handler.detachReference();
        handler.removeCallbacksAndMessages(null);
        destroyed = true;
    }

    public final Message obtainMessage(int what) {
        return handler.obtainMessage(what);
    }

    public final void sendEmptyMessage(int what) {
        handler.sendEmptyMessage(what);
    }

    public final void sendEmptyMessageDelayed(int what, long delayMillis) {
        handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public final void sendMessage(Message msg) {
        handler.sendMessage(msg);
    }

    public final void sendMessageDelayed(Message msg, long delayMillis) {
        handler.sendMessageDelayed(msg, delayMillis);
    }

    public final void removeMessages(int what) {
        handler.removeMessages(what);
    }

    public final boolean hasMessages(int what) {
        return handler.hasMessages(what);
    }

    /**
     * Empty by default; receives what the send helpers post, delivered through ViewHandler.
     */
    protected void handleMessage(Message message) {

    }

    protected final View getView() {
        return viewRef == null ? null : viewRef.get();
    }

    protected final void showFormattedToast(int resId, Object... args) {
        showFormattedToastDuration(false, resId, args);
    }

    protected final void showShortResourceToast(int resId) {
        showResourceToast(resId, false);
    }

    protected final void showShortToast(String msg) {
        showToast(msg, false);
    }

    /**
     * args fill the format placeholders of the string resource; for example, "%d left" with 3
     * gives "3 left".
     */
    protected final void showFormattedToastDuration(boolean isLong, int resId, Object... args) {
        showToast(BaseApplication.getContext().getString(resId, args), isLong);
    }

    protected final void showResourceToast(int resId, boolean isLong) {
        showToast(BaseApplication.getContext().getString(resId), isLong);
    }

    /**
     * Skips empty text, and skips all toasts once the view is gone, for example after destroy or
     * after the view was collected.
     */
    protected void showToast(String msg, boolean isLong) {
        if (TextUtils.isEmpty(msg)
                || getView() == null) {
            return;
        }
        if (isLong) {
            ToastUtil.showToastLong(msg);
        } else {
            ToastUtil.showToastShort(msg);
        }
    }

    static final class ViewHandler extends ReferenceHandler<BasePresenter> {

        public ViewHandler(BasePresenter reference) {
            super(reference);
        }

        public ViewHandler(BasePresenter reference, String name) {
            super(reference, name);
        }

        @Override
        protected final void handleMessageSticky(BasePresenter reference, Message message) {
            dispatchMessage(reference, message);
        }

        protected final void dispatchMessage(BasePresenter reference, Message message) {
            reference.handleMessage(message);
        }
    }
}
