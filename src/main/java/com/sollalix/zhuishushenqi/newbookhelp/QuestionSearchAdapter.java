/*
 * Extends QuestionAdapter with a Filter. getFilter copies the trimmed box text into text.
 * performFiltering, on the filter's worker thread, sends one search for it and publishes what came
 * back. An empty box, a thrown call or a bad reply all publish an empty list, so the rows clear.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.model.NewBookHelpQuestonBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Questions matching what is typed in a text box. The filter's constraint is not used: the text
 * is read from the box when the filter is asked for, and searched on the filter's thread.
 */
final class QuestionSearchAdapter extends QuestionAdapter implements Filterable {
	private final TextView input;
	private final String token;
	private final QuestionFilter filter = new QuestionFilter();
	/**
	 * Volatile because it is written on the UI thread in getFilter and read on the filtering
	 * thread.
	 */
	private volatile String text = "";

	QuestionSearchAdapter(Activity activity, TextView input, String token) {
		super(LayoutInflater.from(activity), 4, activity);
		this.input = input;
		this.token = token;
	}

	@Override
	public Filter getFilter() {
		text = input.getText().toString().trim();
		return filter;
	}

	final class QuestionFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			List<NewBookHelpQuestonBean.QuestionsBean> found = new ArrayList<NewBookHelpQuestonBean.QuestionsBean>();
			if (text.length() > 0) {
				try {
					// The three-argument search sends no page cursor, unlike the activity's
					// SearchTask.
					NewBookHelpQuestonBean result = ApiClient.getInstance().searchBookHelps("search", text, token);
					if (result != null && result.isOk() && result.getQuestions() != null)
						found.addAll(result.getQuestions());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			FilterResults results = new FilterResults();
			results.values = found;
			results.count = found.size();
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Replaces the rows on the UI thread, overwriting any pages the activity's SearchTask
			// had set on this same adapter.
			setItems((List<?>) results.values);
		}
	}
}
