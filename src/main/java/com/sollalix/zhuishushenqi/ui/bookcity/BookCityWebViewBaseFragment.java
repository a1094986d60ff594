/*
 * Abstract base for the book-city web pages. It keeps one root view per instance, inflated from
 * getLayoutId() on the first onCreateView and reused afterwards, and it calls the subclass's
 * tryLoadData on every onCreateView. The fragment is registered on the EventBus from onCreate to
 * onDestroy, and getPageName reports getPageTag.
 */
package com.sollalix.zhuishushenqi.ui.bookcity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sollalix.zhuishushenqi.event.EventBus;
import com.sollalix.zhuishushenqi.ui.home.HomeFragment;

public abstract class BookCityWebViewBaseFragment extends HomeFragment {


    /**
     * Neither prepared nor hasLoadData is set here. Only subclasses write them.
     */
    protected boolean prepared;

    protected boolean hasLoadData;

    protected abstract void tryLoadData();


    protected View rootView;


    // 抽象  子类必须实现
    protected abstract int getLayoutId();

    public abstract String getPageTag();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getInstance().register(this);
    }

    private boolean pendingVisible;

    @Override
    public View onCreateView(LayoutInflater inflate, ViewGroup container, Bundle savedInstanceState) {
        // On later calls the existing root view is returned without being inflated again, but
        // tryLoadData still runs each time.
        if (rootView == null) {
            rootView = inflate.inflate(getLayoutId(), container, false);
        }

        tryLoadData();
        return rootView;
    }


    /**
     * A visible hint sets pendingVisible. The flag is cleared on a later call only once prepared
     * is true. If the fragment is shown before prepared is set, the flag stays true, even through
     * a following hidden hint, until a call arrives with prepared true.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            pendingVisible = true;
        }
        if (!prepared && pendingVisible)
            return;
        if (pendingVisible) {
            pendingVisible = false;
        }
    }

    @Override
    public final String getPageName() {

        return getPageTag();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }
}
