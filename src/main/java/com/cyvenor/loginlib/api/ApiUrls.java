/*
 * Constant endpoint addresses, grouped into nested holder classes. Each public string joins its
 * group's private host prefix with a path when the class initialises. Callers read the strings
 * directly and nothing is computed at run time, so changing one host moves every path in that
 * group.
 */
package com.cyvenor.loginlib.api;

public final class ApiUrls {

    public static class ProtocolUrls {

        /**
         * Private, so callers see only the composed url below.
         */
        private static final String host = "https://app.video.example";

        public static final String url = host + "/protocol/zh-CHS/user.html";
    }

    public static class AgreementUrls {

        private static final String host = "https://h5.reader.example";

        public static final String url = host + "/agreement/reader.html";
    }

    public static class UserInfoUrls {

        private static final String host = "https://cmop.service.example";

        public static final String url = host + "/user/channel/userInfo";
    }

    public static class LoginUrls {

        /**
         * Prefix for every path field in this group except the last two, which stand on their own.
         */
        private static final String host = "https://nuc.api.example";

        //登录
        public static final String loginUrl = host + "/MobileLogin";
        //获取短信验证码
        public static final String mobileCodeUrl = host + "/GetMobileCode";
        //短信验证码登录
        public static final String mobileCodeLoginUrl = host + "/MobileCodeLogin";
        //验证短信验证码
        public static final String verifySmsUrl = host + "/VerifySms";
        //注册帐号
        public static final String mobileRegUrl = host + "/MobileReg";
        //重置密码
        public static final String resetPwdUrl = host + "/ResetPwd";
        //获取用户资料
        public static final String userInfoUrl = host + "/GetUserInfo";
        //退出登录
        public static final String logoutUrl = host + "/Logout";
        //图形验证码
        public static final String captchaUrl = host + "/Captcha";
        //获取语音验证码
        public static final String voiceCodeUrl = host + "/GetVoiceCode";
        //检查用户是否存在
        public static final String checkAccountUrl = host + "/CheckAccount";
        //修改用户资料
        public static final String editUserInfoUrl = host + "/EditUserInfo";
        //SDK登录
        public static final String sdkLoginUrl = host + "/SdkLogin";
        //校验ticket
        public static final String checkTicketUrl = host + "/CheckTicket";


        /**
         * Absolute address not built from host, so changing host does not affect it.
         */
        public static final String weiboAuthUrl = "https://api.weibo.com/oauth2/default.html";

        /**
         * A plain string value rather than an address, kept in the same group.
         */
        public static final String scopeAll = "all";
    }
}
