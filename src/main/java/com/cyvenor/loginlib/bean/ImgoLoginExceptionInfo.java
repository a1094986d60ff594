/*
 * Carries a login error as an integer code, an optional message fixed at construction and an
 * optional attached object. ErrorCode gathers the code constants, with negative values such as
 * UNKNOWN and REQ_PARAM_INVALID beside positive ones such as SUCCESS. destroy drops the references
 * but keeps the code.
 */
package com.cyvenor.loginlib.bean;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@SuppressWarnings("serial")
public final class ImgoLoginExceptionInfo implements Serializable
{
    public static final class ErrorCode
    {
        /** 无法识别的异常原因 */
        public static final int UNKNOWN = -99991;
        /** 请求参数无效 */
        public static final int REQ_PARAM_INVALID = -99992;
        /** 成功 */
        public static final int SUCCESS = 200;
        /** 重新绑定手机 */
        public static final int EXCEPTION_REBIND_PHONE = 101;
        /** 账号或密码错误 */
        public static final int ACCOUNT_PASSWORD = 26004;
        /** 图形验证码 */
        public static final int CHECK_CODE_PIC = 52001;
        /** 异地提示码 */
        public static final int EXCEPTION_LOCATION = 624;
        /**
         * Together with EXCEPTION_LOCATION (624), this is one of the two values that
         * MeLoginExceptionEntity.checkCode accepts.
         */
        public static final int EXCEPTION_OVERFLOW = 623;
        /** 用户强制下线码 */
        public static final int EXCEPTION_FORCE_LOGOUT = 629;
        /** 修改密码后,重新登录 */
        public static final int EXCEPTION_MODIFY_PWD = 625;
        /** 重置密码后,重新登陆 */
        public static final int EXCEPTION_RESET_PWD = 626;

        /**
         * Kept only in source, so it is discarded at compile time and cannot be seen at runtime;
         * it declares no members.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface Scope
        {
        }
    }

    /** 错误代码 */
    private int mCode;
    /** 错误信息 */
    private String mMessage;
    /** 扩展对象 */
    private Object mExtObj;

    public ImgoLoginExceptionInfo(int code)
    {
        // Delegates with a null message; as there is no message setter, getMessage returns null
        // for this instance until it is garbage.
        this(code, null);
    }

    public ImgoLoginExceptionInfo(int code, String message)
    {
        super();
        mCode = code;
        mMessage = message;
    }

    public final int getCode()
    {
        return mCode;
    }

    public final String getMessage()
    {
        return mMessage;
    }

    public final Object getExtObj()
    {
        return mExtObj;
    }

    public final void setExtObj(Object extObj)
    {
        mExtObj = extObj;
    }
    
    /**
     * Clears the message and attached object, after which both getters return null; getCode still
     * returns the original code.
     */
    public final void destroy()
    {
        mMessage = null;
        mExtObj = null;
    }
}
