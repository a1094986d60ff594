/*
 * Runs HTTP requests on a shared thread pool and hands back the results through callbacks. send
 * wraps the request body in a RequestTask and queues it. The task builds an HttpRequest, executes
 * it synchronously on the shared OkHttp client, and picks how to deliver by request method: JSON
 * converted to the response class, the raw string, or a file written to disk with progress
 * reports. Results and errors go through a MainThreadCallback, which uses the singleton's
 * main-looper Handler to decide the thread. Failed responses and I/O errors may switch the root
 * URL before the error is reported.
 */
package com.sollalix.zhuishushenqi.ui.bookinfo.httputils;

import android.os.Handler;
import android.os.Looper;

import com.sollalix.zhuishushenqi.api.RootUrls;
import com.sollalix.zhuishushenqi.httputils.ThreadPoolHolder;
import com.sollalix.zhuishushenqi.interfaceutil.DownloadProgressListener;
import com.sollalix.zhuishushenqi.model.downmodel.RequestDownLoadModel;
import com.sollalix.zhuishushenqi.util.JsonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import base.common.util.prefs.ChapterCache;
import app.base.http.util.HttpErrors;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求执行类
 */
public final class RequestExecutor {
	private static RequestExecutor instance = null; // 单例的实例

	// 单例
	private RequestExecutor() {
		// Bound to the main looper, so runnables posted by MainThreadCallback run on the UI
		// thread. Only one is made, because the constructor runs once per singleton.
		this.mainHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance and one Handler.
	 */
	public static synchronized RequestExecutor getInstance() {
		if (instance == null) {
			instance = new RequestExecutor();
		}
		return instance;
	}

	/**
	 * 回调到主线程的Handler
	 */
	Handler mainHandler;
	
	public final void send(HttpRequestBody httpBody) {
		RequestTask task = new RequestTask(httpBody) ;
		// send returns at once; the request and all delivery happen later on a pool thread.
		ThreadPoolHolder.getExecutor().execute(task);
	}

	/**
	 * 网络请求任务
	 */
	final class RequestTask implements Runnable {
		// 外部执行器, 供回调访问主线程Handler
		final RequestExecutor executor = RequestExecutor.this;
		/**
		 * Read by MainThreadCallback to choose between posting to the main thread and delivering
		 * directly.
		 */
		HttpRequestBody.HttpUiThread uiThread;
		/**
		 * The caller's callback that MainThreadCallback forwards to. For DOWN_LOAD it is also cast
		 * to DownloadProgressListener.
		 */
		ResponseCallback progressCallback;
		private ResponseCallback callback;
		private Object requestData;
		private String url;
		private HttpRequestMethod method;
		private Class<?> responseType;
		/**
		 * 请求头集合
		 */
		private Map<String, String> headers;

		public RequestTask(HttpRequestBody httpRequestBody) {
			this.method = httpRequestBody.getMethod();
			this.requestData = httpRequestBody.getData();
			this.progressCallback = httpRequestBody.getCallback();
			this.url = httpRequestBody.getUrl();
			this.responseType = httpRequestBody.getResponseClass();
			// Headers are set to null here, so the built request carries no extra headers from
			// this task.
			this.headers = null;
			this.uiThread = httpRequestBody.getUiThread();
		}

		@Override
		public final void run() {
			HttpRequest request = new HttpRequest.Builder().setData(this.requestData)
					.setUrl(url)
					.setMethod(method)
					.setHeaders(headers)
					.build();
			Call call = OkHttpClientHolder.getInstance().newCall(request);
			// If no call is produced, the task ends without calling any callback.
			if (call == null) {
				return;
			}
			
			// Built per run around this task, so later deliveries follow the task's uiThread
			// setting.
			this.callback = new MainThreadCallback(this);
			
			try {
				Response response = call.execute();
				if (response.isSuccessful()) {
					try {
						// POST and PUT convert the body with JSON. An empty body or a null
						// responseType delivers null.
						switch (method) {
						case POST:
							this.deliverObject(response);
							break;
						case PUT:
							this.deliverObject(response);
							break;
						case GET:
							// The body string is consumed once and reused below.
							String serialized = response.body().string();
							if(!ChapterCache.isEmpty(
									serialized)){
								ResponseCallback callback = this.callback;
								Object converted = null;
								// This holds for String and for its supertypes such as Object or
								// CharSequence, so the raw text is passed through unparsed.
								if (responseType.isAssignableFrom(String.class)) {
									converted = serialized;
								}else if(responseType == null){
									//数据有误
									return ;
								}
								else{
									converted = JsonUtils.fromJson(serialized, responseType);
								}
								callback.deliverValue(converted);
							}else{
								// An empty GET body delivers a null value.
								callback.deliverValue(null);
							}
							break;
						// JSON methods fall back to the raw string when the body is empty or there
						// is no responseType.
						case JSON:
						case HEADJSON:
							deliverJson(response);
							break;
						case JSON_POST_ERROR:
							deliverJson(response);
							break;
						case DOWN_LOAD:
							// For DOWN_LOAD, requestData must be a RequestDownLoadModel. A wrong
							// type throws, and the catch below reports an error.
							RequestDownLoadModel dm = (RequestDownLoadModel) requestData;
							downloadFile(response,dm.getDirPath(),dm.getFileName());
							break;
						}
					} catch (Exception e) {
						// Any exception while converting or delivering becomes an error built from
						// the response.
						callback.deliverResult(HttpErrors.createError(response));
					}
				} else {
					Request req = call.request();
					String uhost = req.header("Host");
					// The status code becomes text, e.g. 503 gives "503". It is checked together
					// with the request's Host header.
					String ghost = response.code()+"";
					if(RootUrls.isUsableHost(ghost, uhost)){
						RootUrls.switchRootUrl();
					}
					callback.deliverResult(HttpErrors.createError(url, response));
				}
			} catch (IOException e) {
				// A transport failure, such as a timeout, always switches the root URL before the
				// error is reported.
				RootUrls.switchRootUrl();
				callback.deliverResult(HttpErrors.createError(url, e));
			}
		}

		private void deliverObject(Response response) throws IOException {
			String serialized = response.body().string();
			ResponseCallback callback = this.callback;
			if(!ChapterCache.isEmpty(serialized)

					&& responseType!= null){
				callback.deliverValue(JsonUtils.fromJson(serialized, responseType));
			}
			else{
				callback.deliverValue(null);
			}
		}

		/**
		 * Unlike deliverObject, this passes the raw string instead of null when conversion is
		 * skipped.
		 */
		private void deliverJson(Response response) throws IOException {
			String serialized = response.body().string();
			ResponseCallback callback = this.callback;
			if(!ChapterCache.isEmpty(serialized)
					&& responseType != null){
				callback.deliverValue(JsonUtils.fromJson(serialized, responseType));
			}
			else{
				callback.deliverValue(serialized);
			}
		}
		
		
		/**
		 * 文件下载功能
		 */
		private void downloadFile(Response response, String parentPath,
				String fileName) {
			InputStream is = null;
			byte[] buf = new byte[2048];
			int len = 0;
			FileOutputStream fos = null;
			// 储存下载文件的目录
			File dir = new File(parentPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(parentPath, fileName);
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			try {
				// OkHttp reports -1 when the length is unknown, and that value is passed on as the
				// progress total.
				long total = response.body().contentLength();
				is = response.body().byteStream();
				long sum = 0;
				fos = new FileOutputStream(file);
				// Progress is reported straight to progressCallback on this pool thread, not
				// through MainThreadCallback.
				while ((len = is.read(buf)) != -1) {
					sum += len;
					fos.write(buf, 0, len);
					((DownloadProgressListener) progressCallback).onProgress(sum, total);
				}
				fos.flush();
				// A finished download is signalled by a null value.
				callback.deliverValue(null);
			} catch (IOException e) {
				callback.deliverResult(HttpErrors.createError(url, e));
			} finally {
				// Errors while closing the streams are ignored.
				try {
					if (is != null)
						is.close();
					if (fos != null)
						fos.close();
				} catch (IOException e) {
				}
			}
		}
	}

}
