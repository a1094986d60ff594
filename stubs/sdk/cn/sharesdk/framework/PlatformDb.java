// Stand-in for ShareSDK's PlatformDb (no registry serves it): the account a platform signed in with.
// Sign-in never succeeds here, so it stays empty.
package cn.sharesdk.framework;

public class PlatformDb {

    private String userId;
    private String token;
    private String userName;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserName() {
        return userName;
    }
}
