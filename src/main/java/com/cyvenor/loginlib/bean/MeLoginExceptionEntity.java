/*
 * Describes a login exception as a code, token, mobile number, account type and error message. It
 * converts to and from an Android Bundle so it can be passed wherever a Bundle is accepted.
 * toBundle and createEntity use the same five TAG-prefixed keys, so a round trip restores every
 * field. checkCode tests a raw code against 623 and 624 without needing an instance.
 */
package com.cyvenor.loginlib.bean;

import android.os.Bundle;

import java.io.Serializable;

@SuppressWarnings("serial")
public final class MeLoginExceptionEntity implements Serializable
{
    private static final String TAG = "MeLoginExceptionEntity";

    /**
     * Each key gets the class tag as a prefix, for example "MeLoginExceptionEntity_code", so it is
     * unlikely to collide with other entries in a shared Bundle.
     */
    private static final String KEY_CODE = TAG.concat("_code");
    private static final String KEY_TOKEN = TAG.concat("_token");
    private static final String KEY_MOBILE = TAG.concat("_mobile");
    private static final String KEY_ATYPE = TAG.concat("_atype");
    private static final String KEY_ERROR_MSG = TAG.concat("_errorMsg");

    /**
     * These are the account-type values held in mAccountType; isThirdPartyAccount compares against
     * ATYPE_THIRD (3).
     */
    private static final int ATYPE_MAIL = 0;
    private static final int ATYPE_SPECIAL = 1;
    private static final int ATYPE_MOBILE = 2;
    private static final int ATYPE_THIRD = 3;
    
    public static Bundle toBundle(MeLoginExceptionEntity entity)
    {
        // Returns null for a null entity rather than an empty Bundle, so callers must check the
        // result.
        if (entity == null) return null;
        Bundle extras = new Bundle();
        extras.putInt(KEY_CODE, entity.mCode);
        extras.putString(KEY_TOKEN, entity.mToken);
        extras.putString(KEY_MOBILE, entity.mMobile);
        extras.putInt(KEY_ATYPE, entity.mAccountType);
        extras.putString(KEY_ERROR_MSG, entity.mErrorMessage);
        return extras;
    }
    
    public static MeLoginExceptionEntity createEntity(Bundle extras)
    {
        // A Bundle that lacks some keys still yields an entity: getInt gives 0 and getString gives
        // null, so a missing account type reads as ATYPE_MAIL.
        if (extras == null) return null;
        MeLoginExceptionEntity entity = new MeLoginExceptionEntity();
        entity.mCode = extras.getInt(KEY_CODE);
        entity.mToken = extras.getString(KEY_TOKEN);
        entity.mMobile = extras.getString(KEY_MOBILE);
        entity.mAccountType = extras.getInt(KEY_ATYPE);
        entity.mErrorMessage = extras.getString(KEY_ERROR_MSG);
        return entity;
    }

    private int mCode;
    private String mToken;
    private String mMobile;
    private int mAccountType;
    private String mErrorMessage;

    public final int getCode()
    {
        return mCode;
    }

    public final void setCode(int code)
    {
        mCode = code;
    }

    public final String getToken()
    {
        return mToken;
    }

    public final void setToken(String token)
    {
        mToken = token;
    }

    public final String getMobile()
    {
        return mMobile;
    }

    public final void setMobile(String mobile)
    {
        mMobile = mobile;
    }

    public final int getAccountType()
    {
        return mAccountType;
    }

    public final void setAccountType(int accountType)
    {
        mAccountType = accountType;
    }

    /**
     * True only when the type equals 3; an entity built from a Bundle without the type key reads 0
     * and returns false.
     */
    public final boolean isThirdPartyAccount()
    {
        return (ATYPE_THIRD == mAccountType);
    }

    public final String getErrorMessage()
    {
        return mErrorMessage;
    }

    public final void setErrorMessage(String errorMessage)
    {
        mErrorMessage = errorMessage;
    }

    /**
     * Accepts exactly 623 and 624, the values of EXCEPTION_OVERFLOW and EXCEPTION_LOCATION in
     * ImgoLoginExceptionInfo.ErrorCode; any other code, including 200, returns false.
     */
    public static boolean checkCode(int code)
    {
        return (623 == code || 624 == code);
    }
}
