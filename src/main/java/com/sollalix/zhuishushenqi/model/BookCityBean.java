/*
 * Plain mutable pair of a url and a title, with a getter and a setter for each.
 */
package com.sollalix.zhuishushenqi.model;

public class BookCityBean {
    private String url;
    private String title;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
