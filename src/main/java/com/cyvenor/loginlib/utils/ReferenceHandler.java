package com.cyvenor.loginlib.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Handler that holds its target weakly and hands each message to handleMessageSticky while the
 * target lives. The named constructor posts to the main looper from any thread.
 */
public abstract class ReferenceHandler<T> extends Handler {

    private Reference<T> reference;

    public ReferenceHandler(T reference) {
        super();
        this.reference = new WeakReference<>(reference);
    }

    public ReferenceHandler(T reference, String name) {
        super(Looper.getMainLooper());
        this.reference = new WeakReference<>(reference);
    }

    public final void detachReference() {
        if (reference != null) {
            reference.clear();
            reference = null;
        }
    }

    @Override
    public final void handleMessage(Message msg) {
        T target = reference == null ? null : reference.get();
        if (target == null) {
            return;
        }
        handleMessageSticky(target, msg);
    }

    protected abstract void handleMessageSticky(T reference, Message message);
}
