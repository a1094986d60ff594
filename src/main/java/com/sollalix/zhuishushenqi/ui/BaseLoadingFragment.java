/*
 * Gives fragments the same loading, content and error switch as the loading activity, built in
 * onCreateView. The subclass supplies only its content view through onCreateContentView; the
 * fragment wraps it, keeps the three views, and wires the error view's tap to retry().
 * showLoading, showContent and showError touch the kept views, so they need onCreateView to have
 * run first.
 */
package com.sollalix.zhuishushenqi.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sollalix.zhuishushenqi.R;

/**
 * A fragment whose content sits under a loading view and an error view; a tap on the error view
 * calls retry().
 */
public abstract class BaseLoadingFragment extends Fragment {
    private View loadingView;
    private View errorView;
    private View contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating against the fragment's container without attaching it lets the fragment
        // framework attach the returned root itself.
        View root = inflater.inflate(R.layout.base_loading_layout, container, false);
        ViewGroup content = (ViewGroup) root.findViewById(R.id.base_loading_content);
        // The content container is passed so the subclass can inflate with the right layout
        // params; the view must come back unattached, because the next line adds it and a view
        // that already has a parent cannot be added again.
        this.contentView = onCreateContentView(inflater, content);
        content.addView(this.contentView, 0);
        this.loadingView = root.findViewById(R.id.base_loading);
        this.errorView = root.findViewById(R.id.base_load_error);
        this.errorView.setOnClickListener(new LoadingFragmentRetryListener(this));
        return root;
    }

    protected abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container);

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
     * Only three combinations are used: loading alone, error alone, or neither. In the last case,
     * and only then, the content is shown.
     */
    private void setState(boolean loading, boolean error) {
        this.loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        this.errorView.setVisibility(error ? View.VISIBLE : View.GONE);
        this.contentView.setVisibility(loading || error ? View.GONE : View.VISIBLE);
    }

    protected abstract void retry();
}
