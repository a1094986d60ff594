package com.sollalix.zhuishushenqi.model;

/** A user action reported to the server (launch, quit, to background and back, logout). */
public class UserActionBean {

    public enum OperateType {
        LAUNCH, QUIT, FRONTDESK, BACKGROUND, LOGOUT
    }
}
