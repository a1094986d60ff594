/*
 * Stand-in for Fresco's com.facebook.drawee.controller.BaseControllerListener: hears when a
 * controller starts loading, sets the final image or fails. Every method does nothing here.
 */
package com.facebook.drawee.controller;

import android.graphics.drawable.Animatable;

public class BaseControllerListener<INFO> {
    public void onSubmit(String id, Object callerContext) {
    }

    public void onFinalImageSet(String id, INFO imageInfo, Animatable animatable) {
    }

    public void onFailure(String id, Throwable throwable) {
    }
}
