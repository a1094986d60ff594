/*
 * Confirm action of the tag picker. For a logged-in user it stores the account token, turns the
 * flow layout's selected positions into tag ids in selectedTagIds, and submits them. With no tag
 * selected it shows a toast instead, and a logged-out user is sent to login.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import com.sollalix.zhuishushenqi.model.QuestionTag;
import com.sollalix.zhuishushenqi.ui.BaseActivity;
import com.sollalix.zhuishushenqi.ui.user.AuthLoginActivity;
import com.sollalix.zhuishushenqi.util.ToastUtil;
import com.sollalix.zhuishushenqi.util.UserManager;

import java.util.Iterator;
import java.util.Set;

final class TagSelectConfirmListener implements BaseActivity.ActivityCallback {
	
	private ChooseQuestionTagsActivity activity;
	
	TagSelectConfirmListener(ChooseQuestionTagsActivity paramChooseQuestionTagsActivity)
	{
		this.activity = paramChooseQuestionTagsActivity;
	}

	public final void execute()
	{
		if (UserManager.isLoggedIn()) {
			this.activity.token = UserManager.getAccount().getToken();
			Set<Integer> localSet = this.activity.tagFlowLayout.getSelectedPositions();
			if (localSet.size() > 0) {
				// selectedTagIds is cleared first, so ids from an earlier confirm are not
				// submitted again.
				this.activity.selectedTagIds.clear();
				for (Iterator<Integer> localIterator = localSet.iterator(); localIterator.hasNext();){
					// Each selected position indexes tags, the list shown in the flow layout; for
					// example, positions 0 and 2 add the ids of tags 0 and 2, in the set's
					// iteration order.
					this.activity.selectedTagIds.add(((QuestionTag.Tag)this.activity.tags.get(((Integer)localIterator.next()).intValue())).getId());
				}
				// Submission runs only after the token and the ids are in place on the activity.
				ChooseQuestionTagsActivity.submitSelectedTags(this.activity);
			}else{
				ToastUtil.showToast(this.activity, "请至少选择一个标签");
			}
		}else{
			this.activity.startActivity(AuthLoginActivity.createIntent(this.activity));
		}
	}
}
