/*
 * Holds the credentials a third-party platform returns after login, tagged with the platform they
 * came from. The login classes fill its public fields directly. They then call isValid to decide
 * between reporting success with this token or failure without one.
 */
package com.cyvenor.loginlib.thirdparty;

import android.text.TextUtils;

/***
 * 第三方App登录后，保存在access_token
 */
public final class AuthorizeToken {

    /**来源平台*/
    public String rtype;
    /**授权访问用户信息接口的access_token*/
    public String access_token;
    /**授权用户OpenID*/
    public String openid;
    /**过期时间，秒*/
    public long expires_time;
    /**认证秘钥*/
    public String access_token_secret;
    /**用于换取access_token的code*/
    public String code;

    /**
     * Renders every field as name(value), joined by single spaces; a null field prints as null,
     * e.g. rtype(qq) access_token(abc) openid(null) expires_time(0) and so on.
     */
    @Override
    public final String toString() {

        StringBuilder builder = new StringBuilder();
        builder.append("rtype");
        builder.append("(");
        builder.append(rtype);
        builder.append(")");

        builder.append(" access_token");
        builder.append("(");
        builder.append(access_token);
        builder.append(")");

        builder.append(" openid");
        builder.append("(");
        builder.append(openid);
        builder.append(")");

        builder.append(" expires_time");
        builder.append("(");
        builder.append(expires_time);
        builder.append(")");

        builder.append(" access_token_secret");
        builder.append("(");
        builder.append(access_token_secret);
        builder.append(")");

        builder.append(" code");
        builder.append("(");
        builder.append(code);
        builder.append(")");

        return builder.toString();
    }

    /**
     * Usable only if rtype, access_token and openid are non-empty and expires_time is positive;
     * access_token_secret and code are not checked, so a token with expires_time 0 or a null
     * openid is rejected.
     */
    public final boolean isValid() {
        return !TextUtils.isEmpty(rtype)
                && !TextUtils.isEmpty(access_token)
                && !TextUtils.isEmpty(openid)
                && expires_time > 0;
    }

    //============================================================================================
    // 标识来自哪个平台
    //============================================================================================
    public static final class RTYPE {
        /**
         * String tags stored in rtype; of the login classes here, only QQ and Weibo build tokens,
         * setting QQ and WEIBO respectively.
         */
        public static final String WECHAT      = "wechat";
        public static final String QQ          = "qq";
        public static final String WEIBO       = "weibo";
        public static final String FACEBOOK    = "facebook";
        /**推特*/
        public static final String TWITTER     = "twitter";
    }
}
