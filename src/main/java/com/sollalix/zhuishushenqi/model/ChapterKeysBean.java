/*
 * Wraps a list of KeysBean pairs, each an order number and a key. The list stays null if nothing
 * fills it.
 */
package com.sollalix.zhuishushenqi.model;

import java.util.List;

/**
 * Decrypted chapter keys: one key per chapter order.
 */
public class ChapterKeysBean {
    private List<KeysBean> keys;

    public List<KeysBean> getKeys() {
        return keys;
    }

    public static class KeysBean {
        private int order;
        private String key;

        public int getOrder() {
            return order;
        }

        public String getKey() {
            return key;
        }
    }
}
