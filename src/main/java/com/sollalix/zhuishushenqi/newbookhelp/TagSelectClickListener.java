/*
 * Recolours a tag when it is tapped. A checked tag gets a random colour from the activity's
 * tagColors, and an unchecked tag goes back to the default tag background.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ui.tagflowlayout.TagFlowLayout;
import com.sollalix.zhuishushenqi.ui.tagflowlayout.TagView;

import java.util.Random;

final class TagSelectClickListener implements TagFlowLayout.OnTagClickListener {
	
	private ChooseQuestionTagsActivity activity;
	
	TagSelectClickListener(ChooseQuestionTagsActivity paramChooseQuestionTagsActivity)
	{
		this.activity = paramChooseQuestionTagsActivity;
	}
	
	public final boolean onTagClick(int paramInt){
		boolean bool = true;
		// The child at the clicked position is a TagView whose first child is the TextView that
		// carries the background.
		TagView localTagView = (TagView)this.activity.tagFlowLayout.getChildAt(paramInt);
		TextView localTextView = (TextView)localTagView.getChildAt(0);
		// nextInt(6) yields 0 to 5, so tagColors must hold at least six entries; for example, 3
		// selects tagColors[3].
		int i = new Random().nextInt(6);
		if (localTagView.isChecked())
			localTextView.setBackgroundResource(this.activity.tagColors[i]);
		else
		{
			localTextView.setBackgroundResource(R.drawable.bg_book_info_tag_10);
		}
		// Always returns true, whichever branch ran.
		return bool;
	}
}
