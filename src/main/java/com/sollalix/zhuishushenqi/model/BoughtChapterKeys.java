package com.sollalix.zhuishushenqi.model;

/**
 * The keys of a book's bought chapters, as the server sends them (encrypted).
 */
public class BoughtChapterKeys extends TokenCode {
    private String keys;

    public String getKeys() {
        return keys;
    }
}
