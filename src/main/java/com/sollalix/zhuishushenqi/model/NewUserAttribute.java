package com.sollalix.zhuishushenqi.model;

import java.io.Serializable;

/** What the new-user guide has collected so far: the gender and the liked categories. */
public class NewUserAttribute implements Serializable {
    private String sex;
    private LikeCate likeCate;

    public boolean needSettingSex() {
        return sex == null;
    }

    public boolean needSettingLikeCate() {
        return likeCate == null;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public LikeCate getLikeCate() {
        return likeCate;
    }

    public void setLikeCate(LikeCate likeCate) {
        this.likeCate = likeCate;
    }
}
