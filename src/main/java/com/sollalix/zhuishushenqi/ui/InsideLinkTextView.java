/*
 * Turns inline [[...]] tags in the text into clickable spans. parseLinks finds each tag, splits it
 * into three parts and builds an InsideLink from them. computeOffsets then rewrites the text so
 * each tag becomes its label and shifts the recorded ranges to match, and applySpans puts an
 * InsideLinkSpan over each label. A malformed tag throws IllegalArgumentException, and the base
 * class parse runs last, on the rewritten text.
 */
package com.sollalix.zhuishushenqi.ui;

import android.content.Context;
import android.text.SpannableString;

import com.sollalix.zhuishushenqi.model.InsideLink;
import com.sollalix.zhuishushenqi.model.InsideLinkFactory;
import com.sollalix.zhuishushenqi.span.InsideLinkSpan;
import com.sollalix.zhuishushenqi.util.link.LinkSpanHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class InsideLinkTextView extends BaseLinkText {
    private LinkSpanHelper parser;

    public InsideLinkTextView(Context context,
                              String content, boolean isSelect) {
        super(context, content, isSelect);
    }

    protected final void parseLinks() {
        this.parser = new LinkSpanHelper();
        List<InsideLinkMatch> insideLinks = new ArrayList<>();
        String contentString = this.text.toString();
        // The lazy .+? keeps each match to a single tag, so two tags in one line are found
        // separately instead of as one run from the first [[ to the last ]].
        Pattern insideLinkTagPattern = Pattern.compile("\\[\\[.+?\\]\\]");
        Matcher insideLinkMatcher = insideLinkTagPattern.matcher(contentString);

        while (insideLinkMatcher.find()) {
            InsideLinkMatch insideLinkMatch = this.new InsideLinkMatch();
            String match = insideLinkMatcher.group(0);
            if (null != match && match.length() >= 4) {
                // A tag needs a colon and then a space, and only the last group is greedy: for
                // [[a:b c d]] the parts are a, b and c d.
                Matcher tagMatcher = Pattern.compile
                        ("^\\[\\[(.+?):(.+?) (.+)\\]\\]$").matcher(match);
                if (tagMatcher.find()) {
                    insideLinkMatch.setLink(InsideLinkFactory.create(tagMatcher
                                    .group(1),
                            tagMatcher.group(2), tagMatcher.group(3)));
                    insideLinkMatch.setStart(insideLinkMatcher.start(0));
                    insideLinkMatch.setEnd(insideLinkMatcher.end(0));
                    insideLinks.add(insideLinkMatch);
                } else {
                    // One tag without the colon-then-space shape, such as [[abc]], aborts parsing
                    // of the whole text.
                    throw new IllegalArgumentException(match + " is in wrong " +
                            "format");
                }
            } else {
                throw new IllegalArgumentException(match + " must have length" +
                        " above 4");
            }
        }

        // computeOffsets has to run before applySpans because it replaces this.text with a new
        // SpannableString, and spans set on the old object would be lost.
        this.computeOffsets(insideLinks);
        if (insideLinks.size() > 0) {
            this.applySpans(insideLinks);
        }

        // The base class parse is called only after this.text already holds the text without tag
        // markup.
        super.parseLinks();
    }

    // Moves each link range to its position in the text once the [[...]] markup is replaced by its label.
    private void computeOffsets(List<InsideLinkMatch> insideLinks) {
        int offset = 0;
        Iterator<InsideLinkMatch> iterator = insideLinks.iterator();

        while (iterator.hasNext()) {
            InsideLinkMatch match = iterator.next();
            int removed = match.getEnd() - match.getStart() - match.getLink()
                    .getLabel().length();
            // The start shifts only by markup removed before this tag, while the end also loses
            // this tag's own markup. For example, in ab[[x:y cd]]e with label cd: start stays 2,
            // removed is 10 - 2 = 8, and end 12 becomes 4, which covers cd in abcde.
            match.setStart(match.getStart() - offset);
            offset += removed;
            match.setEnd(match.getEnd() - offset);
        }

        // The replacement keeps the text after the first space inside each tag, and the ranges
        // computed above count on that text having the label's length.
        String plainText = this.text.toString().replaceAll("\\[\\[.+? (.+?)\\]\\]",
                "$1");
        this.text = new SpannableString(plainText);
    }

    private void applySpans(List<InsideLinkMatch> insideLinks) {
        Iterator<InsideLinkMatch> iterator = insideLinks.iterator();

        while (iterator.hasNext()) {
            InsideLinkMatch match = iterator.next();
            this.text.setSpan(new InsideLinkSpan(this.context, match.getLink
                    ()), match.getStart(), match.getEnd(), 17);
        }

    }

    /**
     * Holds one link and its character range. start and end first hold positions in the marked-up
     * text, and computeOffsets rewrites them to positions in the plain text.
     */
    final class InsideLinkMatch {
        private InsideLink link;
        private int start;
        private int end;

        public final InsideLink getLink() {
            return this.link;
        }

        public final void setLink(InsideLink link) {
            this.link = link;
        }

        public final int getStart() {
            return this.start;
        }

        public final void setStart(int start) {
            this.start = start;
        }

        public final int getEnd() {
            return this.end;
        }

        public final void setEnd(int end) {
            this.end = end;
        }
    }
}
