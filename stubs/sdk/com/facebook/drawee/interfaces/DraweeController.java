/*
 * Stand-in for Fresco's com.facebook.drawee.interfaces.DraweeController: loads an image into the
 * DraweeView it is attached to.
 */
package com.facebook.drawee.interfaces;

import com.facebook.drawee.view.DraweeView;

public interface DraweeController {
    /** The view is on screen: the image is fetched (once) and set on it. */
    void onAttach(DraweeView view);

    /** The view left the screen or got another controller: no image reaches it any more. */
    void onDetach();
}
