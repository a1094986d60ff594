/*
 * Opens the reader menu when toolbar item 0 is clicked; other indexes do nothing.
 */
package com.sollalix.zhuishushenqi.reader;

final class ToolbarSelectListener implements PagerWidget.OnItemClickListener {
	private ReaderActivity activity;

	ToolbarSelectListener(ReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(int index) {
		switch (index) {
		case 0:
			activity.openMenu();
			break;
		default:
			break;
		}
	}

}
