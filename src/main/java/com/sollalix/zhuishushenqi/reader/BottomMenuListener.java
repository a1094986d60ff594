/*
 * Maps bottom pager item indexes 0 to 3 onto ReaderActivity actions; any other index is ignored.
 */
package com.sollalix.zhuishushenqi.reader;

final class BottomMenuListener implements PagerWidget.OnItemClickListener {
	private ReaderActivity activity;

	BottomMenuListener(ReaderActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(int index) {
		switch (index) {
		case 0:
			activity.openMenu();
			break;
		case 1:
			// Item 1 toggles: with the bottom bar showing it refreshes the menu, otherwise it
			// opens page settings.
			if (activity.bottomBar.isShown()) {
				activity.refreshMenu();
			} else {
				activity.showPageSetting();
			}
			break;
		case 2:
			activity.refreshMenu();
			break;
		case 3:
			activity.loadNextChapter();
			break;
		default:
			break;
		}
	}
	
}
