/*
 * Runs a password row whose eye icon switches the field between hidden and plain text. A click on
 * the eye flips passwordVisible through setPasswordVisible, which calls updateEyeState to swap the
 * icon, set the input type, reapply the bold default typeface and move the cursor to the end. A
 * text watcher shows the eye only while the field has text and forwards each new content to the
 * OnContentTextChangedListener. After clear, the views and listeners are dropped and
 * updateEyeState and setContentText return early.
 */
package com.cyvenor.loginlib.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvenor.loginlib.R;
import com.cyvenor.loginlib.app.BaseApplication;
import com.cyvenor.loginlib.utils.UserInterfaceHelper;
import com.cyvenor.loginlib.widget.form.OnContentTextChangedListener;
import com.cyvenor.loginlib.widget.form.PasswordInputView;

public final class ImgoLoginPasswordLayout extends RelativeLayout implements PasswordInputView {
  /** 密码是否直接可见 */
  boolean passwordVisible;
  /** 内容输入框变化的监听器 */
  OnContentTextChangedListener contentListener;
  /** 忘记密码监听器 */
  private OnForgetClickedListener forgetListener;
  /** 眼睛图标 */
  ImageView eyeIcon;
  /** 密码输入框 */
  private EditText passwordInput;
  /** 输入框内容监听 */
  private TextWatcher textWatcher;

  public ImgoLoginPasswordLayout(final Context context) {
    this(context, null);
  }

  public ImgoLoginPasswordLayout(final Context context, final AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ImgoLoginPasswordLayout(
      final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
    final LayoutInflater inflater = LayoutInflater.from(context);
    inflater.inflate(R.layout.layout_imgo_login_password, this);

    // 获取根布局
    final View layoutPassword = findViewById(R.id.contentLayout);
    eyeIcon = (ImageView) layoutPassword.findViewById(R.id.ivEye);
    passwordInput = (EditText) layoutPassword.findViewById(R.id.etContent);
    eyeIcon.setOnClickListener(
        new View.OnClickListener() { // 点击眼睛立即反转当前状态
          public final void onClick(final View v) {
            // Flips the current state; the watcher hides this icon while the field is empty.
            setPasswordVisible(!passwordVisible);
          }
        });
    textWatcher =
        new SimpleTextWatcher() {
          @Override
          public final void onTextChanged(
              final CharSequence s, final int start, final int before, final int count) {
            final String content = getContentText();
            UserInterfaceHelper.setVisibility(
                eyeIcon,
                TextUtils.isEmpty(content) ? View.INVISIBLE : View.VISIBLE); // 根据文本内容决定眼睛控件的显隐
            if (contentListener != null) {
              contentListener.onContentTextChanged(content);
            }
          }
        };
    passwordInput.addTextChangedListener(textWatcher);
    // Called directly rather than through setPasswordVisible, whose equality check would skip the
    // initial false state.
    updateEyeState(this.passwordVisible);
  }

  @Override
  public final void setOnContentTextChangedListener(
      final OnContentTextChangedListener listener) { // 设置输入框内容变更监听器
    this.contentListener = listener;
  }

  @Override
  public final void setContentText(final String password) {
    if (passwordInput == null) return;
    passwordInput.setText(password);
  }

  @Override
  public final String getContentText() {
    return UserInterfaceHelper.getText(passwordInput);
  }

  @Override
  public final void clear() {
    if (eyeIcon != null) {
      eyeIcon.setOnClickListener(null);
      eyeIcon = null;
    }
    if (passwordInput != null) {
      passwordInput.removeTextChangedListener(textWatcher);
      passwordInput = null;
    }
    this.contentListener = null;
    this.forgetListener = null;
    this.textWatcher = null;
  }

  @Override
  public final void setEditable(final boolean editable) {}

  /** 设置 点击忘记密码 监听器 */
  @Override
  public final void setOnForgetClickedListener(final OnForgetClickedListener listener) {
    this.forgetListener = listener;
  }

  // 密码输入框

  /** 设置密码框是否显示密码（隐藏/显示） */
  @Override
  public final void setPasswordVisible(final boolean visible) {
    // Repeating the current value returns early, so the input type and cursor are not reapplied.
    if (this.passwordVisible == visible) return;

    this.passwordVisible = visible;
    updateEyeState(this.passwordVisible);
  }

  @Override
  public final void setEyeEnabled(final boolean enabled) {}

  // ------------以下为密码输入框相关处理------------

  /** 更新眼睛图标及输入框的显示状态 */
  private void updateEyeState(final boolean visiable) {
    if (eyeIcon == null) return;
    if (passwordInput == null) return;
    if (visiable) {
      eyeIcon.setImageResource(R.drawable.icon_imgo_login_eye_on);
      passwordInput.setInputType( // 显示明文
          InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
    } else {
      eyeIcon.setImageResource(R.drawable.icon_imgo_login_eye_off);
      passwordInput.setInputType( // 隐藏密码字符
          InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
    // The styled hint, 15 dip and bold, is built only when the field has no hint, so a hint
    // already set is kept.
    if (TextUtils.isEmpty(passwordInput.getHint())) {
      final SpannableString ssHint = // 提示语为空时设置带样式的提示语
          new SpannableString(
              BaseApplication.getContext().getString(R.string.imgo_login_input_hint_password));
      ssHint.setSpan(
          new AbsoluteSizeSpan(15, true /* dip */), 0, ssHint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      ssHint.setSpan(
          new StyleSpan(android.graphics.Typeface.BOLD),
          0, ssHint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      passwordInput.setHint(ssHint);
    }
    // Typeface and fake bold are set after each input type change, so both states draw with the
    // default bold typeface.
    final TextPaint paint = passwordInput.getPaint();
    paint.setTypeface(Typeface.DEFAULT);
    paint.setFakeBoldText(true);
    final String pwdString = getContentText();
    // Puts the cursor after the last character; an empty or missing text gives position 0.
    final int selection = (pwdString == null) ? 0 : pwdString.length(); // 光标移到末尾
    passwordInput.setSelection(selection);
  }
}
