/*
 * Wraps each screen's layout in a shared loading layout so that one content view, a loading view
 * and an error view can be switched. Subclasses call setContentView as usual; the override slips
 * their layout into the wrapper and keeps the three views for the show methods. The show methods
 * only work after setContentView has run, since the views are null until then.
 */
package com.sollalix.zhuishushenqi.ui;

import android.view.View;
import android.view.ViewGroup;

import com.sollalix.zhuishushenqi.R;

/**
 * A titled screen whose content sits under a loading view and an error view; a tap on the error
 * view calls retry().
 */
public abstract class BaseLoadingActivity extends BaseActivity {
    private View loadingView;
    private View errorView;
    private View contentView;

    @Override
    public void setContentView(int layoutResID) {
        // The wrapper is inflated with no parent, because super.setContentView(root) attaches it
        // to the window below.
        View root = getLayoutInflater().inflate(R.layout.base_loading_layout, null, false);
        ViewGroup container = (ViewGroup) root.findViewById(R.id.base_loading_content);
        // Inflating against the container without attaching gives the layout that container's
        // layout params; the explicit addView at index 0 then places it ahead of the children the
        // wrapper already has.
        this.contentView = getLayoutInflater().inflate(layoutResID, container, false);
        container.addView(this.contentView, 0);
        this.loadingView = root.findViewById(R.id.base_loading);
        this.errorView = root.findViewById(R.id.base_load_error);
        // The listener holds this activity so that a tap can reach retry().
        this.errorView.setOnClickListener(new LoadingRetryClickListener(this));
        super.setContentView(root);
    }

    public final void showLoading() {
        setState(true, false);
    }

    public final void showContent() {
        setState(false, false);
    }

    public final void showError() {
        setState(false, true);
    }

    /**
     * The three calls give three states: loading (true,false), content (false,false), or error
     * (false,true). Content shows only when neither flag is set, so exactly one view is visible at
     * a time.
     */
    private void setState(boolean loading, boolean error) {
        this.loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        this.errorView.setVisibility(error ? View.VISIBLE : View.GONE);
        this.contentView.setVisibility(loading || error ? View.GONE : View.VISIBLE);
    }

    protected abstract void retry();
}
