/*
 * SignInCallback that JsBridge hands to the login listener when openMonthlyPayment runs without
 * login.
 */
package com.sollalix.zhuishushenqi.ui;

final class MonthlyLoginCallback implements com.facebook.cache.common.SignInCallback
{
    MonthlyLoginCallback(JsBridge bridge)
    {
    }
}
