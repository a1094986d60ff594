/*
 * The server's account result: the user, lastDay, when the nickname was last updated and whether
 * the gender was changed. The setters write through to the nested User, which user() creates on
 * first use.
 */
package com.sollalix.zhuishushenqi.model;

import java.util.Date;

public class UserInfo extends TokenCode {
    private User user;
    private int lastDay;
    private Date nicknameUpdated;
    private boolean genderChanged;

    public User getUser() {
        return user;
    }

    public int getLastDay() {
        return lastDay;
    }

    public Date getNicknameUpdated() {
        return nicknameUpdated;
    }

    public boolean isGenderChanged() {
        return genderChanged;
    }

    /**
     * Creates the User lazily, so the setters work even when the server sent none. getUser still
     * returns null until one of the setters has run.
     */
    private User user() {
        if (user == null)
            user = new User();
        return user;
    }

    public void setAvatar(String avatar) {
        user().setAvatar(avatar);
    }

    public void setNickname(String nickname) {
        user().setNickname(nickname);
    }

    public void setGender(String gender) {
        user().setGender(gender);
    }

    public void setId(String id) {
        user().setId(id);
    }
}
