package com.sollalix.zhuishushenqi.reader;

import android.view.View;

final class ResourceKeyClickListener implements View.OnClickListener
{
    private ReaderResourceFragment fragment;
    private String source;
    
    /**
     * Each instance is bound to one source string, which is passed to switchKey on every click.
     */
    ResourceKeyClickListener(final ReaderResourceFragment fragment, final String source) {
        this.fragment = fragment;
        this.source = source;
    }
    
    @Override
    public final void onClick(final View view) {
        this.fragment.switchKey(this.source);
    }
}
