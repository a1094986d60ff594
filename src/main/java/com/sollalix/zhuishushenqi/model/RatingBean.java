/*
 * A Serializable rating: a count, a float score and an isEffect flag read through isIsEffect, all
 * read-only.
 */
package com.sollalix.zhuishushenqi.model;

import java.io.Serializable;

public class RatingBean implements Serializable {
    private int count;
    private float score;
    private boolean isEffect;

    public int getCount() {
        return count;
    }

    public float getScore() {
        return score;
    }

    public boolean isIsEffect() {
        return isEffect;
    }
}
