package com.sollalix.zhuishushenqi.reader;

import android.view.View;

final class ResourceSearchClickListener implements View.OnClickListener
{
    private ReaderResourceFragment fragment;
    
    ResourceSearchClickListener(final ReaderResourceFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onClick(final View view) {
        // Calls ReaderResourceFragment.showState with 0 before starting the search task for the
        // current sourceKey.
        this.fragment.showState(0);
        this.fragment.new ResourceSearchTask().start(new String[] { this.fragment.sourceKey });
    }
}
