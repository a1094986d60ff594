/*
 * Inflates the send_view layout into itself as a horizontal row and hands out its text field and
 * send button by id, so callers attach their own handlers to the child views.
 */
package com.sollalix.zhuishushenqi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sollalix.zhuishushenqi.R;

/**
 * The input bar under a post: a text field and a send button.
 */
public class SendView extends LinearLayout {

    public SendView(Context context) {
        // Delegates so that both constructors share the orientation and the inflation.
        this(context, null);
    }

    public SendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // With attachToRoot true, the layout's views become children of this row.
        LayoutInflater.from(context).inflate(R.layout.send_view, this, true);
    }

    public EditText getEditText() {
        return (EditText) findViewById(R.id.send_content);
    }

    public View getSendButton() {
        return findViewById(R.id.commit);
    }
}
