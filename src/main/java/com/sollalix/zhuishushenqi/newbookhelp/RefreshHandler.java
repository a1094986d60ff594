package com.sollalix.zhuishushenqi.newbookhelp;

import android.view.View;

import com.sollalix.zhuishushenqi.event.EventBus;
import com.sollalix.zhuishushenqi.event.RefreshEvent;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * A pull on the index refreshes once the shown tab's list is at its top; the lists and the index
 * hear of it through RefreshEvent.
 */
final class RefreshHandler implements PtrHandler {
	private BookHelpIndexActivity activity;

	RefreshHandler(BookHelpIndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		return activity.stickManager.isCurrentPageAtTop();
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		EventBus.getInstance().post(new RefreshEvent());
	}
}
