/*
 * SignInCallback that JsBridge hands to the login listener for a c-charge jump made without login.
 */
package com.sollalix.zhuishushenqi.ui;

final class JumpLoginCallback implements com.facebook.cache.common.SignInCallback
{
    JumpLoginCallback(JsBridge bridge)
    {
    }
}
