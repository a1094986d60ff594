package com.sollalix.zhuishushenqi.ui;

import android.content.Context;
import android.text.SpannableString;
import android.text.util.Linkify;

/**
 * Text whose links become clickable spans when it is built; subclasses add their own link forms
 * in parseLinks and then call the base, which links web addresses.
 */
public class BaseLinkText {
    protected Context context;
    protected SpannableString text;
    protected boolean isSelect;

    public BaseLinkText(Context context, String content, boolean isSelect) {
        this.context = context;
        this.isSelect = isSelect;
        this.text = new SpannableString(content == null ? "" : content);
        parseLinks();
    }

    protected void parseLinks() {
        Linkify.addLinks(this.text, Linkify.WEB_URLS);
    }

    public SpannableString getText() {
        return this.text;
    }
}
