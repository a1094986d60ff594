/*
 * Adds a modal progress dialog around a BaseAsyncTask. onPreExecute shows the dialog unless it is
 * disabled or the activity is finishing. doInBackground forwards to doTaskInBackground and turns
 * any exception into a null result. onPostExecute runs doStuffWithResultBeforeDismissDialog,
 * dismisses the dialog, then runs doStuffWithResult. Cancelling the dialog cancels the task, which
 * shows a short toast instead.
 */
package com.sollalix.zhuishushenqi.b;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.widget.Toast;

import com.sollalix.zhuishushenqi.R;

public abstract class DialogTask<Input, E> extends BaseAsyncTask<Input, Void, E> {
	private ProgressDialog mProDialog;
	protected boolean mEnableDialog = true;
	private Activity mActivity;
	/**
	 * Read only in onPreExecute, so setCancelable has to be called before start.
	 */
	private boolean cancelable = true;
	private String mLoadingMsg;

	public Activity getActivity() {
		return mActivity;
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	public DialogTask(Activity activity) {
		mActivity = activity;
		mLoadingMsg = activity.getString(R.string.loading);
		context = activity;
	}

	public DialogTask(Activity activity, int loadingResId) {
		mActivity = activity;
		mLoadingMsg = activity.getString(loadingResId);
		context = activity;
	}

	public DialogTask(Activity activity, String loadingMsg) {
		mActivity = activity;
		mLoadingMsg = loadingMsg;
		context = activity;
	}

	public DialogTask(Activity activity, int loadingResId, boolean enableDialog) {
		this(activity, loadingResId);
		mEnableDialog = enableDialog;
	}

	public void onPreExecute() {
		String msg = mLoadingMsg;
		OnCancelListener listener = new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				// cancel(true) interrupts the worker thread, and AsyncTask then calls onCancelled
				// instead of onPostExecute.
				DialogTask.this.cancel(true);
			}
		};
		if ((!mActivity.isFinishing()) && (mEnableDialog)) {
			mProDialog = ProgressDialog.show(mActivity, null, msg, true,
					cancelable, listener);
			mProDialog.setCanceledOnTouchOutside(false);
		}
		super.onPreExecute();
	}

	protected void handException(Exception paramException) {
		paramException.printStackTrace();
	}

	public abstract void doStuffWithResult(E result);

	protected void doStuffWithResultBeforeDismissDialog(E result) {
	}

	public abstract E doTaskInBackground(Input... params);

	protected void cancelMsg() {
		Toast.makeText(mActivity, "已取消", Toast.LENGTH_SHORT).show();
	}

	public E doInBackground(Input... params) {
		try {
			return doTaskInBackground(params);
		} catch (Exception e) {
			handException(e);
		}
		return null;
	}

	public void onCancelled() {
		super.onCancelled();
		cancelMsg();
	}

	public void onPostExecute(E result) {
		super.onPostExecute(result);
		doStuffWithResultBeforeDismissDialog(result);

		// Dismissal errors are swallowed and the field is cleared either way, so doStuffWithResult
		// still runs.
		try {
			if (mProDialog != null)
				mProDialog.dismiss();
		} catch (Exception exc) {
		} finally {
			mProDialog = null;
		}

		doStuffWithResult(result);
	}
}
