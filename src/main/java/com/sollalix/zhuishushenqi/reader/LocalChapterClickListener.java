/*
 * Opens LocalChapterListActivity for the fragment's current sourceKey and bookId, with the intent
 * built by LocalChapterListActivity.createIntent and started from the fragment.
 */
package com.sollalix.zhuishushenqi.reader;

import android.content.Intent;
import android.view.View;

final class LocalChapterClickListener implements View.OnClickListener
{
    private ReaderResourceFragment fragment;
    
    LocalChapterClickListener(final ReaderResourceFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onClick(final View view) {
        final Intent startActivity = LocalChapterListActivity.createIntent(this.fragment.getActivity(), this.fragment.sourceKey, this.fragment.bookId);
        this.fragment.startActivity(startActivity);
    }
}
