package com.peltario.epubreader.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A link inside the book: a tap hands its href to the LinkHandler's listener. The text keeps its
 * own colour and is underlined.
 */
public final class LinkSpan extends ClickableSpan {
    private final LinkHandler handler;
    private final String href;

    public LinkSpan(LinkHandler handler, String href) {
        this.handler = handler;
        this.href = href;
    }

    @Override
    public void onClick(View widget) {
        if (handler.listener != null)
            handler.listener.onLinkClicked(href);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setUnderlineText(true);
    }
}
