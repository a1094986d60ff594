package com.sollalix.zhuishushenqi.ui;

final class MonthlyLoginCallback implements com.facebook.cache.common.a_2
{
    MonthlyLoginCallback(JsBridge bridge)
    {
    }
}
