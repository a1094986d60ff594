/*
 * Keeps the current UserInfo in a lazily created singleton and sends every change through one
 * background HandlerThread. setUserInfo, addListener and removeListener only queue messages, and
 * SessionHandler applies them in order on that thread. The user starts from MeLoginCache.create()
 * and is replaced and saved only when isChanged reports a difference; listeners are then called on
 * the handler thread. Reads take the lock and return createCopy results, not the stored object,
 * and only the handler thread touches the listener list.
 */
package com.cyvenor.loginlib.session;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.cyvenor.loginlib.entity.UserInfo;
import com.cyvenor.loginlib.utils.MeLoginCache;

import java.util.LinkedList;
import java.util.List;

public final class SessionManager
{
    /**
     * Reduces session callbacks to login/logout transitions: it records the state at construction
     * and calls onLoginStateChanged only when a later user flips that state. Other updates, such
     * as a VIP change, do not trigger it.
     */
    public static abstract class LoginStateListener implements SessionListener
    {
        /**
         * This is evaluated at construction and takes the manager lock, so creating a listener
         * also creates the singleton and starts its thread if needed.
         */
        private boolean loggedIn = SessionManager.isLoggedIn();
    
        public final boolean isLoggedIn()
        {
            return loggedIn;
        }
    
        public abstract void onLoginStateChanged(UserInfo user);

        @Override
        public final void onSessionChanged(UserInfo user)
        {
            boolean logged = SessionManager.isLoggedIn(user);
            if (loggedIn == logged) return;
            loggedIn = logged;
            onLoginStateChanged(user);
        }
    }

    public static interface SessionListener
    {
        public void onSessionChanged(UserInfo user);
    }
    
    private static final String TAG = "SessionManager";
    private static volatile SessionManager instance;
    
    public static SessionManager getInstance()
    {
        // Double-checked locking; the volatile field lets threads that skip the synchronized block
        // see a fully constructed instance.
        if (instance == null) { synchronized (SessionManager.class)
        {
            if (instance == null)
            {
                instance = new SessionManager();
            }
        } }
        return instance;
    }


    /**
     * Runs r on the session thread after the messages already queued there, such as a pending
     * setUserInfo.
     */
    public static void post(Runnable r) {
        getInstance().handler.post(r);
    }

    /**
     * Reads the stored user under the lock, so a change sent with setUserInfo is not seen here
     * until the handler thread has processed it.
     */
    public static boolean isLoggedIn()
    {
        SessionManager mgr = getInstance();
        synchronized (mgr.lock) { return isLoggedIn(mgr.userInfo); }
    }
    
    public static boolean isLoggedIn(UserInfo user)
    {
        return (user != null && user.isLogined());
    }

    public static boolean isVip()
    {
        SessionManager mgr = getInstance();
        synchronized (mgr.lock) { return isVip(mgr.userInfo); }
    }

    public static boolean isVip(UserInfo user)
    {
        return (user != null && user.isVIP());
    }

    private final Object lock = new Object();

    /**
     * Seeded from MeLoginCache.create() when the singleton is built; it may be null, which every
     * reader treats as logged out.
     */
    private UserInfo userInfo = MeLoginCache.create();
    private final List<SessionListener> listeners = new LinkedList<SessionListener>();

    /**
     * Started in the constructor; its Looper backs SessionHandler, so all queued work runs on this
     * single thread in queue order.
     */
    private HandlerThread thread = new HandlerThread(TAG);
    private final SessionHandler handler;
    
    private SessionManager()
    {
        super();
        thread.start();
        handler = new SessionHandler(thread.getLooper());
    }

    public final UserInfo getUserInfo()
    {
        UserInfo copy = null;
        synchronized (lock)
        {
            UserInfo user = userInfo;
            if (user != null) copy = userInfo.createCopy();
        }
        return copy;
    }

    /**
     * Queues a createCopy of the argument rather than the caller's object and returns before the
     * update is applied. Null is accepted and stored as a logged-out state once it is handled.
     */
    public final void setUserInfo(UserInfo newUser)
    {
        Message msg = handler.obtainMessage(SessionHandler.MSG_SET_USER);
        msg.obj = (newUser != null ? newUser.createCopy() : null);
        handler.sendMessage(msg);
    }
    
    /**
     * Registration happens later on the session thread, where registerListener ignores a listener
     * that is already present.
     */
    public final void addListener(SessionListener l)
    {
        if (l == null) return;
        Message msg = handler.obtainMessage(SessionHandler.MSG_ADD_LISTENER);
        msg.obj = l;
        handler.sendMessage(msg);
    }
    
    public final void removeListener(SessionListener l)
    {
        if (l == null) return;
        Message msg = handler.obtainMessage(SessionHandler.MSG_REMOVE_LISTENER);
        msg.obj = l;
        handler.sendMessage(msg);
    }

    private void registerListener(SessionListener l)
    {
        if (listeners.contains(l)) return;
        listeners.add(l);
    }

    private void unregisterListener(SessionListener l)
    {
        listeners.remove(l);
    }

    // Runs on the handler thread; stores and persists the user, then notifies listeners on change.
    private void updateUserInfo(UserInfo newUser)
    {
        boolean needNotify;
        synchronized (lock)
        {
            // A null stored user counts as changed only when the new one is non-null; otherwise
            // isChanged decides. For example, null followed by null neither saves nor notifies.
            needNotify = (userInfo == null ? newUser != null : userInfo.isChanged(newUser));
            if (!needNotify) return;
            userInfo = newUser;
            // Saving inside the lock keeps the cache in step with what readers see through the
            // lock.
            MeLoginCache.save(userInfo);
        }
        // Runs after the lock is released, so listener callbacks do not hold it while they
        // execute.
        notifyListeners();
    }

    private void notifyListeners()
    {
        if (listeners.isEmpty()) return;
        // Every listener receives the same copy, taken under the lock after the update.
        UserInfo user = getUserInfo();
        // Callbacks that call addListener or removeListener do not change this list during the
        // loop, because those calls only queue messages handled later.
        for (SessionListener l: listeners)
        {
            l.onSessionChanged(user);
        }
    }

    final class SessionHandler extends Handler
    {
        private static final byte MSG_ADD_LISTENER = 1;
        private static final byte MSG_REMOVE_LISTENER = 2;
        private static final byte MSG_SET_USER = 3;

        public SessionHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what)
            {
            case MSG_SET_USER:
                UserInfo newUser = (msg.obj != null ? (UserInfo) msg.obj : null);
                updateUserInfo(newUser);
                break;
                
            case MSG_ADD_LISTENER:
                SessionListener listener = (SessionListener) msg.obj;
                registerListener(listener);
                break;
                
            case MSG_REMOVE_LISTENER:
                listener = (SessionListener) msg.obj;
                unregisterListener(listener);
                break;
            }
            super.handleMessage(msg);
        }
    }
}
