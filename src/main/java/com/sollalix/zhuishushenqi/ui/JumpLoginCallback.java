package com.sollalix.zhuishushenqi.ui;

final class JumpLoginCallback implements com.facebook.cache.common.a_2
{
    JumpLoginCallback(JsBridge bridge)
    {
    }
}
