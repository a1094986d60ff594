/*
 * A mutable, serializable bean of five string fields (mobile, SMS code, check message, mRToken and
 * password), set and read through plain accessors with no validation; destroy empties it.
 */
package com.cyvenor.loginlib.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public final class ImgoRegisterInfo implements Serializable
{
    private String mMobile;
    private String mSmsCode;
    private String mCheckMsg;
    private String mRToken;
    private String mPassword;
    
    public final String getMobile()
    {
        return mMobile;
    }

    public final void setMobile(String mobile)
    {
        mMobile = mobile;
    }

    public final String getSmsCode()
    {
        return mSmsCode;
    }

    public final void setSmsCode(String smsCode)
    {
        mSmsCode = smsCode;
    }

    public final String getCheckMsg()
    {
        return mCheckMsg;
    }

    public final void setCheckMsg(String checkMsg)
    {
        mCheckMsg = checkMsg;
    }

    public final String getRToken()
    {
        return mRToken;
    }

    public final void setRToken(String rToken)
    {
        mRToken = rToken;
    }

    public final String getPassword()
    {
        return mPassword;
    }

    public final void setPassword(String password)
    {
        mPassword = password;
    }

    /**
     * Nulls all five fields, so every getter then returns null; the setters can still refill the
     * same instance afterwards.
     */
    public final void destroy()
    {
        mMobile = null;
        mSmsCode = null;
        mCheckMsg = null;
        mRToken = null;
        mPassword = null;
    }
}
