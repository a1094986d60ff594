/*
 * A mutable, serializable bean for one SMS-code entry, holding a name, a short name, a code string
 * and a maximum length; each name getter falls back to the other.
 */
package com.cyvenor.loginlib.bean;

import android.text.TextUtils;

import java.io.Serializable;

@SuppressWarnings("serial")
public final class ImgoLoginSmsCode implements Serializable
{
    private String mName;
    private String mShortName;
    private String mSmsCode;
    /**
     * Defaults to 0 until setMaxLength is called.
     */
    private int mMaxLength;
    
    public final String getName()
    {
        // Falls back to the short name when the name is null or empty; for example, with mName
        // null and mShortName "CN", the result is "CN".
        if (TextUtils.isEmpty(mName)) { return mShortName; }
        return mName;
    }

    public final void setName(String name)
    {
        mName = name;
    }

    public final String getShortName()
    {
        // Mirrors getName: it returns mName when the short name is null or empty, so null comes
        // back only when both are empty.
        if (TextUtils.isEmpty(mShortName)) { return mName; }
        return mShortName;
    }

    public final void setShortName(String shortName)
    {
        mShortName = shortName;
    }

    public final String getSmsCode()
    {
        return mSmsCode;
    }

    public final void setSmsCode(String smsCode)
    {
        mSmsCode = smsCode;
    }

    public final int getMaxLength()
    {
        return mMaxLength;
    }

    public final void setMaxLength(int maxLength)
    {
        mMaxLength = maxLength;
    }
}
