/*
 * Keeps one process-wide Handler, which initHandler creates on the calling thread's looper. Each
 * message is posted together with its target callback as an Object[] pair, which DispatchCallback
 * unpacks on that thread.
 */
package m.framework.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class AppHandler{
	private static Handler handler;
	
	private Context context;
	
	public AppHandler(Context context) {
		// Holds the application context, so no shorter-lived context is kept.
		this.context = context.getApplicationContext();
	}

	public final String getPackageName() {
		return context.getPackageName();
	}

	public static void initHandler() {
		if (handler == null)
			handler = new Handler(new DispatchCallback());
	}

	/**
	 * Hands msg to callback on the shared handler's thread; initHandler must have run.
	 */
	public static void sendMessage(Message msg, Handler.Callback callback) {
		Message message = new Message();
		message.obj = new Object[] { msg, callback };
		handler.sendMessage(message);
	}
}
