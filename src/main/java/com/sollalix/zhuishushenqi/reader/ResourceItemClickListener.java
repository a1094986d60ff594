/*
 * Opens ReaderActivity for the table-of-contents entry tapped in the fragment's resource list,
 * then marks that row as selected in the adapter.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;
import android.widget.AdapterView;

import com.sollalix.zhuishushenqi.model.TocSummary;

final class ResourceItemClickListener implements AdapterView.OnItemClickListener
{
    private ReaderResourceFragment fragment;
    
    ResourceItemClickListener(final ReaderResourceFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        // The list position counts header rows. With one header, position 3 maps to adapter index
        // 2, while a tap on the header gives -1 and is ignored.
        final int index = position - this.fragment.resourceListView.getHeaderViewsCount();
        if (index >= 0) {
            final TocSummary tocSummary = (TocSummary)this.fragment.resourceAdapter.getItem(index);
            this.fragment.startActivity(ReaderActivity.createIntent(this.fragment.getActivity(), this.fragment.sourceKey, this.fragment.bookId, tocSummary.get_id(), null, true, false, false, false, false, null));
            this.fragment.resourceAdapter.setSelectedPosition(index);
        }
    }
}
