/*
 * Sign-in callback with no behaviour; its constructor ignores the listener passed in.
 */
package com.sollalix.zhuishushenqi.reader;

//登陆回调
final class LoginCallback implements com.facebook.cache.common.SignInCallback {
	LoginCallback(ReaderMenuItemListener listener) {
		
	}
}
