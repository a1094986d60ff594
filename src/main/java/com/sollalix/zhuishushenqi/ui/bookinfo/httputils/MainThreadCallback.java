/*
 * Hands a request task's result or error to the caller's callback. When the task asks for the main
 * thread, delivery is wrapped in a runnable and posted to the executor's main-thread Handler.
 */
package com.sollalix.zhuishushenqi.ui.bookinfo.httputils;

import com.sollalix.zhuishushenqi.httputils.HttpError;

/**
 * Http返回到主线程的回调
 */
final class MainThreadCallback implements ResponseCallback {
	final RequestExecutor.RequestTask task;

	MainThreadCallback(RequestExecutor.RequestTask task) {
		this.task = task;
	}

	@Override
	public final void deliverResult(HttpError error) {
		if (task.uiThread == HttpRequestBody.HttpUiThread.MAINTHREAD) {
			// 添加到主线程队列中
			task.executor.mainHandler.post(new DeliverErrorRunnable(this, error));
		} else {
			// For any other thread mode the callback runs right here, on the pool thread that
			// executed the request.
			task.progressCallback.deliverResult(error);
		}
	}

	@Override
	public final void deliverValue(Object value) {
		if (task.uiThread == HttpRequestBody.HttpUiThread.MAINTHREAD) {
			task.executor.mainHandler.post(new DeliverValueRunnable(this, value));
		} else {
			task.progressCallback.deliverValue(value);
		}
	}
}
