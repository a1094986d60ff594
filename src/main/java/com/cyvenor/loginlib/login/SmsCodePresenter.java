/*
 * Supplies the default SMS code list and holds one text value. Unlike LoginDataStore.getSmsCodes
 * it never caches. Each call builds a new single-entry list with code 86, max length 11 and names
 * read from the given Context's string resources, so each caller gets its own list.
 */
package com.cyvenor.loginlib.login;

import android.content.Context;

import com.cyvenor.loginlib.R;
import com.cyvenor.loginlib.presenter.ResourceProvider;
import com.cyvenor.loginlib.bean.ImgoLoginSmsCode;

import java.util.ArrayList;
import java.util.List;

public class SmsCodePresenter extends ResourceProvider implements LoginPresenters.SmsCodeProvider {

    private String text;

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public List<ImgoLoginSmsCode> getSmsCodes(Context context) {
        List<ImgoLoginSmsCode> arrayList = new ArrayList<>();
        ImgoLoginSmsCode imgoLoginSmsCode = new ImgoLoginSmsCode();
        imgoLoginSmsCode.setName(context.getString(R.string.imgo_login_sms_code_cn_name));
        imgoLoginSmsCode.setShortName(context.getString(R.string.imgo_login_sms_code_cn_short_name));
        imgoLoginSmsCode.setSmsCode("86");
        imgoLoginSmsCode.setMaxLength(11);
        arrayList.add(imgoLoginSmsCode);
        return arrayList;
    }
}
