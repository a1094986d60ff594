/*
 * Base for the home tabs: it reports page start and end to MobclickAgent analytics under
 * getPageName, and it delays subclass loading until the view exists and the fragment is marked
 * visible. onViewCreated and setUserVisibleHint each set a flag and call tryLoadData, so lazyLoad
 * runs on whichever of the two arrives second.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

public abstract class HomeFragment extends Fragment {
    private boolean viewCreated;
    private boolean userVisible;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getPageName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getPageName());
    }

    @Override
    public void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.viewCreated = true;
        this.tryLoadData();
    }

    // Calls lazyLoad once the view exists and the fragment is visible, then resets both flags
    private void tryLoadData() {
        if (this.viewCreated && this.userVisible) {
            this.lazyLoad();
            // Since both flags are cleared, a later true hint on its own does not reload; the view
            // has to be created again as well.
            this.viewCreated = false;
            this.userVisible = false;
        }
    }

    protected abstract void lazyLoad();

    @Override
    public void setUserVisibleHint(final boolean b) {
        super.setUserVisibleHint(b);
        if (b) {
            this.userVisible = true;
            this.tryLoadData();
            return;
        }
        // Hiding clears only the visible flag, so viewCreated stays set and the next true hint
        // triggers the load.
        this.userVisible = false;
    }

    public abstract String getPageName();
}
