package com.sollalix.zhuishushenqi.model;

/** One cell of the preference grid: type 0 is a gender header, type 1 a category tag. */
public class UserPreferenceTagBean {
    private int type;
    private String gender;
    private String name;
    private String majorCate;

    public UserPreferenceTagBean(int type, String gender) {
        this.type = type;
        this.gender = gender;
    }

    public UserPreferenceTagBean(int type, String gender, String name, String majorCate) {
        this(type, gender);
        this.name = name;
        this.majorCate = majorCate;
    }

    public int getType() {
        return type;
    }

    public String getGender() {
        return gender;
    }

    public String getName() {
        return name;
    }

    public String getMajorCate() {
        return majorCate;
    }
}
