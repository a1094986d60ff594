package com.sollalix.zhuishushenqi.model;

/**
 * The signed-in user's attributes kept by the server (gender, liked categories); saved whole.
 */
public class UserAttribute extends TokenCode {
    private String gender;
    private LikeCate likeCate;
}
