/*
 * Dispatches reader menu clicks by view id: each branch records an analytics event, usually hides
 * the option widget, and calls one ReaderActivity action. The download branch picks a caching path
 * from sourceType, online readability, payment and purchase state, and can start chapter caching
 * through UserManager or ask the SDK's login listener to sign in.
 */
package com.sollalix.zhuishushenqi.reader;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.ui.bookinfo.NewBookInfoActivity;
import com.sollalix.zhuishushenqi.util.UmengEvents;
import com.sollalix.zhuishushenqi.util.UserManager;

final class ReaderMenuItemListener implements PagerWidget.OnItemClickListener {
	private ReaderActivity activity;

	ReaderMenuItemListener(ReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(int what) {
        if (what == R.id.read_opt_setting) {
        	UmengEvents.trackRevReaderSettingEvent(activity, "阅读器设置按钮点击次数");
        	UmengEvents.trackReaderRecord(activity, "Aa设置");
			// The settings panel's read options are enabled only for normal books, and its read
			// button only for other books when readState is not 0.
			activity.optionWidget.setReadOptionEnable(activity.isNormalBook());
			activity.optionWidget.setReadButtonEnable(activity.isNormalBook() == false && activity.readState != 0);
			activity.optionWidget.toggleVisibility();
			activity.menuLayout.setVisibility(View.GONE);
        } else if (what == R.id.read_opt_toc) {
        	UmengEvents.trackRevCatelogRelevantEvent(activity, "阅读器目录按钮点击次数");
			UmengEvents.trackReaderRecord(activity, "目录");
			activity.optionWidget.hide();
			activity.openToc();
		} else if (what == R.id.reader_oper_back) {
			UmengEvents.trackReaderRecord(activity, "返回");
			activity.optionWidget.hide();
			activity.onBackPressed();
		} else if (what == R.id.reader_ab_chapter_url_view) {
			UmengEvents.trackReaderRecord(activity, "链接");
			activity.optionWidget.hide();
			activity.openChapterUrl();
		} else if (what == R.id.reader_ab_read_mode) {
			UmengEvents.trackReaderRecord(activity, "换源");
			activity.optionWidget.hide();
			activity.switchSource();
        	// After switching source, a normal book restores the binder at the current slot.
        	if (activity.isNormalBook()) {
        		activity.pageBinders[activity.currentIndex].restore();
        	}
		} else if (what == R.id.reader_ab_more) {
			UmengEvents.trackReaderRecord(activity, "更多");
			activity.optionWidget.hide();
			View anchor = activity.menuLayout.findViewById(R.id.reader_ab_more);
			activity.showMoreMenu(anchor);
		} else if (what == R.id.reader_ab_book_detail) {
			UmengEvents.trackRevReaderDetailEvent(activity, "阅读器详情按钮点击次数");
        	Intent intent = NewBookInfoActivity.newIntent(activity, activity.bookId);
        	activity.startActivity(intent);
		} else if (what == R.id.reader_download) {
			UmengEvents.trackReaderRecord(activity, "缓存");
			activity.optionWidget.hide();
			// The branches are tried in order, so a source type 9 book that canCacheOnline takes
			// this first branch even when unpaid or purchased; any other source type reaches the
			// final else.
			if (activity.sourceType == 9 &&
					activity.canCacheOnline()) {
				// The token stays null when there is no user or no token; then no caching request
				// is made but onCacheClick(false) still runs.
				String token = null;
				if(UserManager.getUser() != null && UserManager.getUser().getToken() != null){
					token = UserManager.getUser().getToken();
				}
				Reader reader = ZSReaderSDK.get().getReader();
				if (token != null && reader != null) {
					String bookId = activity.bookId;
					int chapterId = activity.getChapterId();
				    // Caching starts from the current chapter id and passes 0 and the reader's
				    // chapter count plus 2; e.g. 50 chapters passes 52.
				    UserManager.cacheChapters(activity, token, bookId, chapterId, 0, reader.getChapterCount() + 2);
				}
				activity.onCacheClick(false);
			}else if(activity.sourceType == 9 
					&& UserManager.isOnlineReadable(activity) 
					&& activity.isPaid == false) {
				String token = null;
				if(UserManager.getUser() != null && UserManager.getUser().getToken() != null){
					token = UserManager.getUser().getToken();
				}
				Reader reader = ZSReaderSDK.get().getReader();
				if (token != null && reader != null) {
					String bookId = activity.bookId;
				    int chapterId = activity.getChapterId();
				    UserManager.cacheChapters(activity, token, bookId, chapterId, 0, reader.getChapterCount() + 2);
				}
				activity.onCacheClick(false);
				
			}else if(activity.sourceType == 9 && !activity.isPurchased){
				if (UserManager.isLoggedIn()) {
					activity.startCache();
				} else {
					ZSReaderSDK.LoginListenerWrapper listener = ZSReaderSDK.get().getLoginListenerWrapper();
					if (listener != null) {
						listener.onLogin(true, new LoginCallback(this));
					}
				}
			}else if(activity.sourceType == 9 && activity.isPurchased){
				String token = null;
				if(UserManager.getUser() != null && UserManager.getUser().getToken() != null){
					token = UserManager.getUser().getToken();
				}
				Reader reader = ZSReaderSDK.get().getReader();
				if (token != null && reader != null) {
					String bookId = activity.bookId;
				    int chapterId = activity.getChapterId();
				    // Purchased books use the async caching call and report onCacheClick(true).
				    UserManager.cacheChaptersAsync(activity, token, bookId, chapterId, 0, reader.getChapterCount() + 2);
				}
				activity.onCacheClick(true);
			}
			else {
				// All remaining cases only report onCacheClick(false) and log the cache click
				// event.
				activity.onCacheClick(false);
				
				// 友盟事件统计
				MobclickAgent.onEvent(activity, "read_cache_click");
			}
		}
	}

}
