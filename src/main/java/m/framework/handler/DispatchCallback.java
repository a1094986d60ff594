package m.framework.handler;

import android.os.Handler;
import android.os.Message;

final class DispatchCallback implements Handler.Callback {

	@Override
	public final boolean handleMessage(Message msg) {
		// obj carries the message to forward and the callback that receives it
		final Object[] msgs = (Object[]) msg.obj;
		// obj must be a two-element array holding a Message, then a Handler.Callback or null.
		final Message message = (Message) msgs[0];
		final Handler.Callback callback = (Handler.Callback) msgs[1];
		if (callback != null) {
			callback.handleMessage(message);
		}
		// Returns false, so the message is never reported as handled.
		return false;
	}
}
