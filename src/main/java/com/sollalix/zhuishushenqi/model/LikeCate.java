/*
 * A Serializable holder of four arrays of category names, one per section. The class has setters
 * but no getters. Each setter stores the given array reference itself, so later changes to that
 * array show through.
 */
package com.sollalix.zhuishushenqi.model;

import java.io.Serializable;

/** Liked major categories per section, as chosen on the preference screen. */
public class LikeCate implements Serializable {
    private String[] male;
    private String[] female;
    private String[] picture;
    private String[] press;

    public void setMale(String[] male) {
        this.male = male;
    }

    public void setFemale(String[] female) {
        this.female = female;
    }

    public void setPicture(String[] picture) {
        this.picture = picture;
    }

    public void setPress(String[] press) {
        this.press = press;
    }
}
