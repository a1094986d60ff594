/*
 * Plain holder for a public array of views, with no logic.
 */
package com.sollalix.zhuishushenqi.util;

import android.view.View;

/* 将控件放入数组容器 VIEWS*/
public final class ViewArrayHolder
{
    public View[] views;
}
