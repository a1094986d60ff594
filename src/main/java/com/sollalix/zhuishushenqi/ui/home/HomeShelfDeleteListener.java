/*
 * Delete button for the shelf's batch-manage mode. After counting the click in analytics, it takes
 * the adapter's selected books. If any are selected it opens the bulk delete confirmation for
 * them; otherwise it shows a toast.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.view.View;

import com.sollalix.zhuishushenqi.model.BookShelf;
import com.sollalix.zhuishushenqi.util.ToastUtil;
import com.sollalix.zhuishushenqi.util.UmengEvents;

import java.util.List;

final class HomeShelfDeleteListener implements View.OnClickListener
{
    private HomeShelfGridUIFragment fragment;
    
    HomeShelfDeleteListener(final HomeShelfGridUIFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onClick(final View view) {
        UmengEvents.trackRevBookShelfBatchManageClick(this.fragment.activity, "\u4e66\u67b6\u6279\u91cf\u7ba1\u7406\u5220\u9664\u6309\u94ae\u70b9\u51fb\u91cf");
        // With no adapter yet, the click only records analytics and shows no toast.
        if (this.fragment.shelfAdapter != null) {
            final List<BookShelf> selectedBooks = this.fragment.shelfAdapter.getSelectedBooks();
            if (selectedBooks != null && selectedBooks.size() != 0) {
                HomeShelfGridUIFragment.showBulkDeleteDialog(this.fragment, selectedBooks);
                return;
            }
            ToastUtil.showToast(this.fragment.getActivity(), "\u4f60\u6ca1\u6709\u9009\u62e9\u8981\u5220\u9664\u7684\u4e66\u54e6", 0);
        }
    }
}
