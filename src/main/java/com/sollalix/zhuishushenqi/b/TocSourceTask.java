/*
 * Loads the table-of-contents sources for one book id behind a progress dialog. It then calls
 * onSourcesLoaded, or onNoSources when the result or its source list is null.
 */
package com.sollalix.zhuishushenqi.b;

import android.app.Activity;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.model.TocSourceRoot;

public abstract class TocSourceTask extends
		DialogTask {

	public TocSourceTask(Activity activity, boolean enableDialog) {
		super(activity, R.string.loading,enableDialog);
	}

	public void doStuffWithResult(Object result) {
		TocSourceRoot sources = (TocSourceRoot) result;
		if (sources==null || sources.getSources() == null) {
			onNoSources();
			return;
		}
		onSourcesLoaded(sources);
	}

	public Object doTaskInBackground(Object[] params) {
		// Only params[0] is used as the book id. A failed request returns null, which leads to
		// onNoSources.
		return loadToc((String[]) params);
	}

	private static TocSourceRoot loadToc(String... ids) {
		TocSourceRoot sources = null;
		try {
			sources = ApiClient.getInstance().getApiService().getTocSources(ids[0]);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return sources;
	}

	protected abstract void onSourcesLoaded(TocSourceRoot paramTocSourceRoot);

	protected void onNoSources() {
	}

}
