/*
 * Checks that InsideLinkTextView turns inline tags of the form [[kind:id label]] into their label
 * text, with an InsideLinkSpan over each label. Clicking the book span must start the book info
 * screen for that id, while clicking the book-list span starts nothing. tearDown waits for
 * background work so none of it reaches the next test.
 */
package com.sollalix.zhuishushenqi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;

import com.sollalix.zhuishushenqi.span.InsideLinkSpan;
import com.sollalix.zhuishushenqi.testing.Wait;
import com.sollalix.zhuishushenqi.ui.bookinfo.NewBookInfoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InsideLinkTextViewTest {

    @After
    public void tearDown() throws InterruptedException {
        Wait.forBackgroundWork();
    }

    @Test
    public void tagsBecomeTheirLabelsAndABookLinkOpensTheBook() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The brackets, kinds and ids are dropped and only the labels stay: "推荐" (2 chars) +
        // "第一本书" (4) + "和" + "书单" gives "推荐第一本书和书单".
        SpannableString text = new InsideLinkTextView(activity, "推荐[[book:b1 第一本书]]和[[booklist:x 书单]]", false).getText();
        assertEquals("推荐第一本书和书单", text.toString());
        InsideLinkSpan[] spans = text.getSpans(0, text.length(), InsideLinkSpan.class);
        assertEquals(2, spans.length);
        // The book span starts after the two characters of "推荐" and ends at 2 + 4 = 6, covering
        // exactly "第一本书".
        assertEquals(2, text.getSpanStart(spans[0]));
        assertEquals(6, text.getSpanEnd(spans[0]));

        // onClick gets a null view, so the span must start the screen without reading its
        // argument.
        spans[0].onClick(null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewBookInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("b1", intent.getStringExtra("book_id"));
        spans[1].onClick(null);
        // getNextStartedActivity consumes intents, so the book intent read above is gone and a
        // null here means the second click started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
