/*
 * Both buttons share onClick, which first requires a login and a valid trimmed phone number. The
 * code button asks PhoneVerifyHelper to send a code unless clicks are throttled. The submit button
 * also needs a non-empty code, then calls bindPhone with this activity as the listener. The helper
 * reports countdown ticks to onCountdownTick and success to onBindSuccess, which posts a
 * BindPhoneEvent and closes the screen.
 */
package com.sollalix.zhuishushenqi.ui.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.event.BindPhoneEvent;
import com.sollalix.zhuishushenqi.event.EventBus;
import com.sollalix.zhuishushenqi.ui.BaseActivity;
import com.sollalix.zhuishushenqi.util.PhoneVerifyHelper;
import com.sollalix.zhuishushenqi.util.ToastUtil;
import com.sollalix.zhuishushenqi.util.UserManager;

/**
 * Binds a phone to the account: a code is sent to the phone (the button counts down 60 s before
 * it can send again), then phone and code go to the server. Extra "fromChange": replacing a
 * bound phone.
 */
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener,
        PhoneVerifyHelper.VerifyListener, PhoneVerifyHelper.BindListener {
    private EditText phoneInput;
    private EditText codeInput;
    private Button codeButton;
    private PhoneVerifyHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        setupTitle(getIntent().getBooleanExtra("fromChange", false) ? "更换手机" : "绑定手机");
        this.phoneInput = (EditText) findViewById(R.id.et_bind_phone);
        this.codeInput = (EditText) findViewById(R.id.et_bind_code);
        this.codeButton = (Button) findViewById(R.id.bt_bind_get_code);
        this.codeButton.setOnClickListener(this);
        findViewById(R.id.bt_bind_submit).setOnClickListener(this);
        // The helper is created last, after the views its callbacks update are found.
        this.helper = new PhoneVerifyHelper(this, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the helper's countdown when the screen goes away.
        this.helper.stopCountdown();
    }

    @Override
    public void onClick(View v) {
        // The login is checked before the input, so a logged-out user gets the login message
        // whatever was typed.
        if (!UserManager.isLoggedIn()) {
            ToastUtil.show(this, "请先登录");
            return;
        }
        String phone = this.phoneInput.getText().toString().trim();
        if (!PhoneVerifyHelper.isValidPhone(phone)) {
            ToastUtil.show(this, "请输入正确的手机号");
            return;
        }
        // The code button needs only the phone; the code field is read only on submit.
        if (v.getId() == R.id.bt_bind_get_code) {
            // A throttled click returns with no message.
            if (!PhoneVerifyHelper.isClickThrottled())
                this.helper.bindAccount(phone, UserManager.getAuthToken());
            return;
        }
        String code = this.codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(this, "请输入验证码");
            return;
        }
        this.helper.bindPhone(phone, code, this);
    }

    @Override
    public void onCountdownTick(int seconds) {
        // A tick of 42 disables the button and shows "42秒"; 0 or less enables it again with its
        // first label.
        if (seconds > 0) {
            this.codeButton.setEnabled(false);
            this.codeButton.setText(seconds + "秒");
        } else {
            this.codeButton.setEnabled(true);
            this.codeButton.setText("获取验证码");
        }
    }

    @Override
    public void onVerifyResult(String platform, String userInfo) {
    }

    @Override
    public void onBindSuccess(String phone, String token) {
        EventBus.getInstance().post(new BindPhoneEvent());
        finish();
    }
}
