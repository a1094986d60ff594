/*
 * Serializable chapter text kept in two separate fields, body and content. Only title and body
 * have setters, so code can replace the title or the text after loading, while id, link, content
 * and isVip stay as received.
 */
package com.sollalix.zhuishushenqi.model;

import java.io.Serializable;

/** A chapter's text: {@code body} for free chapters, {@code content} for paid ones once bought. */
public class Chapter implements Serializable {
    private String id;
    private String title;
    private String link;
    private String body;
    private String content;
    private boolean isVip;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getContent() {
        return content;
    }

    public boolean isVip() {
        return isVip;
    }
}
