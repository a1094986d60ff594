/*
 * Callback pair reporting whether a user-info edit succeeded, or failed with a code and message.
 */
package com.cyvenor.loginlib.outlistener;

/**
 * 外部注入监听用户信息编辑接口
 */

public interface EditUserInfoListener {

   void onEditSuccess();

   void onEditFailure(int errorCode, String msg);
}
