/*
 * Supplies the tag chips for the question-tag flow layout. Each item is a TextView inflated from
 * book_info_tags_item, labelled with the tag's name and given the default tag background.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.model.QuestionTag;
import com.sollalix.zhuishushenqi.ui.tagflowlayout.DXFlowlayout;
import com.sollalix.zhuishushenqi.ui.tagflowlayout.TagFlowAdapter;

import java.util.List;

final class ChooseTagFlowAdapter extends TagFlowAdapter{
	
	/**
	 * Host whose activity gives the inflater its context and the flow layout to use as the parent.
	 */
	private ChooseQuestionTagsActivity.TagFlowHost host;
	
	ChooseTagFlowAdapter (ChooseQuestionTagsActivity.TagFlowHost paramTagFlowHost,List<?> paramList)
	{
		super(paramList);
		this.host = paramTagFlowHost;
	}

	@Override
	public final View getView(DXFlowlayout paramDXFlowlayout, int paramInt, Object paramObject) {
		TextView localObject;
		QuestionTag.Tag localTag = (QuestionTag.Tag)paramObject;
		// The view is inflated against tagFlowLayout so its layout params suit that parent.
		// attachToRoot is false, so the view is not attached here.
		localObject =  (TextView)LayoutInflater.from(host.activity).inflate(R.layout.book_info_tags_item, this.host.activity.tagFlowLayout, false);
		// A null item yields an unlabelled view that keeps the layout's own background.
		if (localTag != null) {
			localObject.setText(localTag.getName());
			localObject.setBackgroundResource(R.drawable.bg_book_info_tag_10);
		}
		return localObject;
	}
}
