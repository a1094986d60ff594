/*
 * Opens the reader menu on pager item 0 and ignores every other item index.
 */
package com.sollalix.zhuishushenqi.reader;

final class MenuPageSelectListener implements PagerWidget.OnItemClickListener {
	private ReaderActivity activity;

	MenuPageSelectListener(ReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(int what) {
		switch (what) {
		case 0:
			activity.openMenu();
			break;
		default:
			break;
		}
	}
	
}
