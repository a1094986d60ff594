/*
 * A mutable, serializable bean of six string fields (account, avatar URL, nickname, mobile, SMS
 * code and password), read and written through plain accessors with no validation.
 */
package com.cyvenor.loginlib.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public final class ImgoLoginHistory implements Serializable
{
    private String mAccount;
    private String mAvatorURL;
    private String mNickName;
    private String mMobile;
    private String mSmsCode;
    /**
     * This field is not transient, so default serialization writes it out as given, along with the
     * other fields.
     */
    private String mPassword;
    
    /**
     * Every field stays null until its setter is called.
     */
    public ImgoLoginHistory()
    {
        super();
    }

    public final String getAccount()
    {
        return mAccount;
    }

    public final void setAccount(String account)
    {
        mAccount = account;
    }

    public final String getAvatorURL()
    {
        return mAvatorURL;
    }

    public final void setAvatorURL(String avatorURL)
    {
        mAvatorURL = avatorURL;
    }

    public final String getNickName()
    {
        return mNickName;
    }

    public final void setNickName(String nickName)
    {
        mNickName = nickName;
    }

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

    public final String getPassword()
    {
        return mPassword;
    }

    public final void setPassword(String password)
    {
        mPassword = password;
    }
}
