/*
 * Maps a tapped entry of the grid shelf options dialog back to an action on the fragment. It reads
 * the entry's label from the dialog's list adapter and switches on that label. The same constants
 * are used by the long-click listeners to build the list, so changing a label changes both the
 * building and the matching.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.sollalix.zhuishushenqi.model.BookShelf;

/**
 * Runs the shelf option whose label was tapped.
 */
final class HomeShelfOptionListener implements DialogInterface.OnClickListener
{
    /**
     * These labels are both the dialog text and the switch keys, and the case labels need them to
     * be compile-time constants.
     */
    static final String TOP = "置顶";
    static final String UNTOP = "取消置顶";
    static final String DETAIL = "书籍详情";
    static final String FEED = "养肥";
    static final String DOWNLOAD = "缓存全本";
    static final String DELETE = "删除";
    static final String MANAGE = "批量管理";
    private HomeShelfGridUIFragment fragment;
    private BookShelf shelf;

    HomeShelfOptionListener(final HomeShelfGridUIFragment fragment, final BookShelf shelf) {
        this.fragment = fragment;
        this.shelf = shelf;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // The which argument is a position in the list, not an option code, so the label is read
        // back from the adapter at that position.
        final String option = String.valueOf(((AlertDialog) dialog).getListView().getAdapter().getItem(which));
        switch (option) {
            case TOP:
            // Both top labels lead to the same toggleTop call.
            case UNTOP:
                HomeShelfGridUIFragment.toggleTop(this.fragment, this.shelf);
                break;
            case DETAIL:
                HomeShelfGridUIFragment.openBookInfo(this.fragment, this.shelf.getBookRecord());
                break;
            case FEED:
                HomeShelfGridUIFragment.startFeeding(this.fragment, this.shelf.getBookRecord());
                break;
            case DOWNLOAD:
                HomeShelfGridUIFragment.downloadBook(this.fragment, this.shelf.getBookRecord());
                break;
            case DELETE:
                HomeShelfGridUIFragment.showDeleteDialog(this.fragment, this.shelf);
                break;
            case MANAGE:
                this.fragment.enterManageMode();
                break;
            // A label that matches no constant does nothing.
            default:
                break;
        }
    }
}
