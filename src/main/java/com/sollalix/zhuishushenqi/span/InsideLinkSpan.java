/*
 * Clickable text span that builds an intent from its in-app link on every tap and starts it only
 * when the intent names a component. An UnImplementException while building the intent is printed
 * and the tap is ignored.
 */
package com.sollalix.zhuishushenqi.span;

import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.sollalix.zhuishushenqi.exception.UnImplementException;
import com.sollalix.zhuishushenqi.model.InsideLink;
import com.sollalix.zhuishushenqi.util.InsideLinkIntent;

/**
 * A tap on the link opens the page it names; link types without a page do nothing.
 */
public class InsideLinkSpan extends ClickableSpan {
    private final Context context;
    private final InsideLink link;

    public InsideLinkSpan(Context context, InsideLink link) {
        this.context = context;
        this.link = link;
    }

    @Override
    public void onClick(View widget) {
        try {
            Intent intent = new InsideLinkIntent(context, link);
            // A null component means no screen matches the link, so nothing is started.
            if (intent.getComponent() != null)
                context.startActivity(intent);
        } catch (UnImplementException e) {
            e.printStackTrace();
        }
    }
}
