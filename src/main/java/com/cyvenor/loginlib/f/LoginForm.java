/*
 * Common contract for form holders: isValid reports whether the required fields are set, and clear
 * empties them. Two nested classes hold scene name strings.
 */
package com.cyvenor.loginlib.f;

public interface LoginForm {

    boolean isValid();

    void clear();

    /**
     * Scene names for a smaller set of flows.
     */
    public final class LiteScenes {

        public static final String REGISTER = "register";

        public static final String RESET_PWD = "resetpwd";

    }

    /**
     * Scene names for account flows. REGISTER and RESET_PWD have the same string values as in
     * LiteScenes, so a value alone does not show which set it came from.
     */
    public final class AccountScenes {

        public static final String REGISTER = "register";

        public static final String MOBILE_CODE_LOGIN = "mobilecodelogin";

        public static final String RELATE_MOBILE = "relatemobile";

        public static final String CERTIFICATE = "certificate";

        public static final String UPDATE_MOBILE = "updatemobile";

        public static final String RESET_PWD = "resetpwd";

        public static final String DEVICE_MANAGE = "devicemanage";

        public static final String ABNORMAL_LOGIN = "abnormallogin";

        public static final String ACTIVE_ACCOUNT = "activeaccount";

    }

}
