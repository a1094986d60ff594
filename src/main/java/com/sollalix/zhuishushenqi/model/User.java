/*
 * A user's profile, Serializable: id, nickname, avatar, gender, liked categories and the boards
 * they moderate. Every field but likeCate has a setter, which lets UserInfo fill a User one field
 * at a time.
 */
package com.sollalix.zhuishushenqi.model;

import java.io.Serializable;

public class User implements Serializable {
    private String _id;
    private String nickname;
    private String avatar;
    private String gender;
    private LikeCate likeCate;
    private String[] blockManager;

    public String getId() {
        return _id;
    }

    public void setId(String id) {
        this._id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public LikeCate getLikeCate() {
        return likeCate;
    }

    /** The boards (such as "help") the user moderates. */
    public String[] getBlockManager() {
        return blockManager;
    }

    public void setBlockManager(String[] blockManager) {
        this.blockManager = blockManager;
    }

    /**
     * Joins the boards with commas; for example {"help","original"} gives "help,original". A null
     * array gives "" instead of null, so the result is never null.
     */
    public String getBlockManagerString() {
        return blockManager == null ? "" : String.join(",", blockManager);
    }
}
