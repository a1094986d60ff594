/*
 * Handles taps on SearchBookFragment's result list. It first logs analytics events chosen by the
 * fragment's mode flags and converts the list position to an adapter index. It then opens the
 * book's detail page, with extras describing where the search came from, or shows a
 * PromotionDialog for a book with a promotion link. Any Exception is printed and swallowed, so
 * this click handler never throws one.
 */
package com.sollalix.zhuishushenqi.ui.search;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sollalix.zhuishushenqi.model.BookSummary;
import com.sollalix.zhuishushenqi.ui.bookinfo.NewBookInfoActivity;
import com.sollalix.zhuishushenqi.util.UmengEvents;
import com.sollalix.zhuishushenqi.widget.PromotionDialog;

final class SearchBookItemClickListener implements
android.widget.AdapterView.OnItemClickListener {

	private SearchBookFragment fragment;
	
	SearchBookItemClickListener(SearchBookFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			if (fragment.recommend) 
				UmengEvents.trackNewSearchClick(fragment.getActivity(), "热门推荐列表页");	
			
			if(fragment.hotSearch){
				UmengEvents.trackRevSearchHotWordEvent(fragment.getActivity(), "热词进入列表页点击后开始阅读量");
				UmengEvents.trackNewSearchClick(fragment.getActivity(), "热词结果列表页");
			}
			
		    
			if(fragment.monthlySearch)
				UmengEvents.trackNewSearchClick(fragment.getActivity(), "搜索包月有结果列表页");
			
			// Exactly one of these two events is sent on each click, depending on monthlyZone.
			if(fragment.monthlyZone)
				UmengEvents.trackNewSearchClick(fragment.getActivity(), "包月专区搜索有结果列表页");
			else
				UmengEvents.trackNewSearchClick(fragment.getActivity(), "搜索全部有结果列表页");
			
			// Header rows shift positions. With one header, a tap at position 3 maps to adapter
			// index 2, and a tap on the header gives -1, which the range check skips.
			position = position - fragment.listView.getHeaderViewsCount();
			if ((position >= 0) && (position < fragment.adapter.getCount())) {
				BookSummary book = fragment.adapter.getSummary(position);
				if (book != null) {
					// A book without a promotion link opens its detail page; a book with one shows
					// the promotion dialog instead.
					if (book.getPromLink() == null) {
						Intent intent = 
								NewBookInfoActivity.newIntent(fragment.getActivity(), book.getId()); 
						intent.putExtra("from_search_to_bookdetail", true);
						if (fragment.recommend)
							intent.putExtra("whereClick", "recommend");
						if(fragment.hotSearch)
							intent.putExtra("whereClick1", "hotsearch");
						if(fragment.monthlySearch){
							intent.putExtra("whereClick2", "monthlysearch");
							UmengEvents.trackNewSearchClick(fragment.getActivity(), "搜索结果VIP书籍点击量");
						}
						if(fragment.fromNormalPost)
							intent.putExtra("isFromNormalPost", true);
						// whereClick3 and whereClick4 exclude each other, and one of them is
						// always added.
						if( fragment.monthlyZone)
							intent.putExtra("whereClick3","h5search");
						else
							intent.putExtra("whereClick4","allsearch");
						
						intent.putExtra("positionId", "25");
						fragment.startActivity(intent);
					} else {
						PromotionDialog promotionDialog = new PromotionDialog(
								fragment.getActivity(), book.getPromLink());
						promotionDialog.show();
					}
				}
			}
			// Logged on each click that reaches this line, even when the position was out of range
			// or the book was null.
			UmengEvents.trackNewSearchClick(fragment.getActivity(), "搜索结果点击量");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
