/*
 * Runs a form row for entering a verification code in one of two modes: a numeric field with a
 * button that requests a code and then counts down, or a text field beside a tappable picture.
 * Taps on the button or the picture go to the OnCheckClickedListener, text edits go to the
 * OnContentTextChangedListener, and the clear icon empties the field. toggle starts a 60 second
 * countdown driven by CountdownHandler messages, one per second. The start time and the seconds
 * left are kept in static fields shared by every instance, so resetCheck on a new instance can
 * resume a countdown that is still running.
 */
package com.cyvenor.loginlib.widget;

import android.content.Context;
import android.os.Message;
import android.os.SystemClock;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvenor.loginlib.R;
import com.cyvenor.loginlib.f.ImageLoader;
import com.cyvenor.loginlib.utils.ReferenceHandler;
import com.cyvenor.loginlib.utils.UserInterfaceHelper;
import com.cyvenor.loginlib.widget.form.CheckableInputView;
import com.cyvenor.loginlib.widget.form.OnContentTextChangedListener;

import java.util.Locale;

/** 带有验证码功能的输入项视图 */
public final class ImgoLoginCheckLayout extends RelativeLayout implements CheckableInputView {
  /** 倒计时秒数 */
  private static final int COUNTDOWN_SECONDS = 60;
  /** 倒计时handler */
  final class CountdownHandler extends ReferenceHandler {
    /**
     * MSG_TICK drives one countdown step per second; MSG_RESTORE carries the seconds left in arg1
     * and restarts the countdown from that value.
     */
    private static final int MSG_TICK = 1; // 倒计时
    private static final int MSG_RESTORE = 2; // 恢复计时

    public CountdownHandler(final ImgoLoginCheckLayout owner) {
      super(owner);
    }

    protected final void dispatchMessage(final ImgoLoginCheckLayout layout, final Message message) {
      if (MSG_TICK == message.what) { // 倒计时
        layout.tickCountdown();
      } else if (MSG_RESTORE == message.what) { // 恢复计时
        layout.restoreCountdown(message.arg1);
      }
    }

    /**
     * The handler is built with this layout as its owner, and this callback receives that owner
     * back, so the cast matches what the constructor passed.
     */
    @Override
    protected final void handleMessageSticky(final Object owner, final Message message) {
      dispatchMessage((ImgoLoginCheckLayout) owner, message);
    }
  }

  /**
   * Enabled state the check button takes when a countdown ends; setCheckTextBtnEnabled stores its
   * value here while counting, and beginCountdown resets it to true.
   */
  private boolean enabledWhenIdle = true; // 计时结束后，指定按钮的可用状态
  /** handler，用于实现倒计时 */
  private CountdownHandler handler;
  /** 输入框内容变更的监听器 */
  OnContentTextChangedListener contentListener;
  /** 内容输入框 */
  EditText contentEdit;
  /** 清除按钮 */
  View clearButton;
  /** 验证按钮 */
  RoundRectCheckButton checkButton;
  /** 验证图片图标 */
  private ImageView checkIcon;
  /** 验证码/验证图点击监听器 */
  CheckableInputView.OnCheckClickedListener checkClickListener;
  /** 输入框内容监听 */
  private TextWatcher textWatcher;

  public ImgoLoginCheckLayout(final Context context) {
    this(context, null);
  }

  public ImgoLoginCheckLayout(final Context context, final AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ImgoLoginCheckLayout(
      final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
    final LayoutInflater inflater = LayoutInflater.from(context);
    inflater.inflate(R.layout.layout_imgo_login_check, this);

    // 获取根布局
    final View layoutCheck = findViewById(R.id.checkLayout);
    checkButton = (RoundRectCheckButton) layoutCheck.findViewById(R.id.tvCheck);
    checkIcon = (ImageView) layoutCheck.findViewById(R.id.ivCheck);
    // A tap is reported only while the button is enabled, which is never during a countdown, and
    // true marks it as the code button rather than the picture.
    checkButton.setOnClickListener(
        new View.OnClickListener() { // 点击验证按钮
          public final void onClick(final View view) {
            if (checkButton == null) return;
            if (!checkButton.isEnabled()) return;
            if (checkClickListener != null) {
              checkClickListener.onCheckClicked(true);
            }
          }
        });
    checkIcon.setOnClickListener(
        new View.OnClickListener() { // 点击验证图
          public final void onClick(final View view) {
            if (checkClickListener != null) {
              checkClickListener.onCheckClicked(false);
            }
          }
        });
    // 获取输入框容器
    clearButton = findViewById(R.id.ivClear);
    contentEdit = (EditText) findViewById(R.id.etContent);
    // Hides itself and then empties the field; the text watcher then keeps the icon hidden because
    // the content is empty.
    clearButton.setOnClickListener(
        new View.OnClickListener() { // 清空内容
          public final void onClick(final View view) {
            if (clearButton == null) return;
            if (clearButton.getVisibility() != View.VISIBLE) return;
            clearButton.setVisibility(View.INVISIBLE);
            if (contentEdit == null) return;
            contentEdit.setText(""); // 清空文本
          }
        });
    clearButton.setVisibility(View.INVISIBLE);
    // On every edit, shows the clear icon only for non-empty text and forwards the whole current
    // content, not the changed range, to the listener.
    textWatcher =
        new SimpleTextWatcher() {
          @Override
          public final void onTextChanged(
              final CharSequence s, final int start, final int before, final int count) {
            final String content = getContentText();
            UserInterfaceHelper.setVisibility(
                clearButton,
                TextUtils.isEmpty(content) ? View.INVISIBLE : View.VISIBLE); // 根据文本内容决定清空控件的显隐
            if (contentListener != null) {
              contentListener.onContentTextChanged(content);
            }
          }
        };
    contentEdit.addTextChangedListener(textWatcher);

    handler = new CountdownHandler(this); // 倒计时的handler
  }

  @Override
  public final void setOnContentTextChangedListener(
      final OnContentTextChangedListener listener) { // 设置输入框内容变更监听器
    this.contentListener = listener;
  }

  @Override
  public final void setContentText( final String content) {
    if (contentEdit == null) return;
    contentEdit.setText(content);
  }

  @Override
  public final String getContentText() {
    return UserInterfaceHelper.getText(contentEdit);
  }

  @Override
  public final void clear() {
    // Unhooks every listener and drops the views and the handler, removing queued ticks first;
    // later calls hit the null checks and return early.
    if (checkButton != null) {
      checkButton.setOnClickListener(null);
      checkButton = null;
    }
    if (checkIcon != null) {
      checkIcon.setOnClickListener(null);
      checkIcon = null;
    }
    if (clearButton != null) {
      clearButton.setOnClickListener(null);
      clearButton = null;
    }
    if (contentEdit != null) {
      contentEdit.removeTextChangedListener(textWatcher);
      contentEdit = null;
    }
    this.contentListener = null;
    this.checkClickListener = null;
    this.textWatcher = null;
    if (handler != null) {
      handler.removeMessages(CountdownHandler.MSG_TICK);
      handler.detachReference();
      handler = null;
    }
  }

  /** 点击获取验证码/重试 的监听器 */
  @Override
  public final void setOnCheckClickedListener(
      final CheckableInputView.OnCheckClickedListener listener) {
    this.checkClickListener = listener;
  }

  @Override
  public final void setEditable(final boolean editable) {}

  @Override
  public final void setCheckable(final boolean checkable) { // 是否可验证
    if (checkButton == null || checkIcon == null) return;
    if (contentEdit == null) return;

    // Code mode shows the button and force-disables it so the state is applied even if unchanged,
    // gives both labels the request text and accepts digits only; picture mode shows the retry
    // image as a placeholder and accepts plain text.
    if (checkable) { // 可以验证
      checkButton.setVisibility(View.VISIBLE);
      checkIcon.setVisibility(View.GONE);
      setButtonState(false, true);
      checkButton.setTextUnCheck(getResources().getString(R.string.imgo_login_btn_check_msg));
      checkButton.setTextCheck(getResources().getString(R.string.imgo_login_btn_check_msg));
      contentEdit.setHint(R.string.imgo_login_input_hint_check_code);
      contentEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
    } else { // 不可验证
      checkButton.setVisibility(View.GONE);
      checkIcon.setVisibility(View.VISIBLE);
      checkIcon.setImageResource(R.drawable.icon_me_login_dlg_main_retry);
      contentEdit.setHint(R.string.imgo_login_input_hint_check_pic);
      contentEdit.setInputType(InputType.TYPE_CLASS_TEXT);
    }
  }

  // 以下为倒计时实现

  @Override
  public final void resetCheck() { // 重置验证，恢复未完结的倒计时
    // Runs only in code mode, with the button visible and the views and handler still present.
    if (checkButton == null || contentEdit == null) return;
    if (handler == null) return;
    if (checkButton.getVisibility() != View.VISIBLE) return;

    // Negative static values are clamped to 0, so with no saved countdown the end time is 0 and
    // the result is negative.
    if (countdownStartMillis < 0) countdownStartMillis = 0;
    if (savedCountdown < 0) savedCountdown = 0;
    final long now = SystemClock.uptimeMillis(); // 系统启动到现在的时间
    // Example: a count of 30 saved at uptime T and read at T + 12.5 s gives (T + 30000 - T -
    // 12500) / 1000 = 17, and MSG_RESTORE restarts from 17; integer division drops the partial
    // second.
    final long countEnd = countdownStartMillis + savedCountdown * 1000l; // 开始时间 + 剩余秒数*1000ms = 结束时间
    final int counddown = (int) ((countEnd - now) / 1000l);
    if (counddown <= 0) return; // 已经结束倒计时了，没什么可恢复的

    final Message message = handler.obtainMessage(CountdownHandler.MSG_RESTORE);
    message.arg1 = counddown;
    handler.sendMessage(message);
  }

  /** 倒计时的秒数，小于0表示不在倒计时状态 */
  private int countdownRemaining = -1;

  /** 是否正在倒计时 */
  @Override
  public final boolean isChecked() {
    // The count is 0 or more while running; it reaches -1 after the last tick and stays there
    // until the next beginCountdown.
    return this.countdownRemaining >= 0;
  }

  /** 开始倒计时 */
  @Override
  public final void toggle() {
    beginCountdown(ImgoLoginCheckLayout.COUNTDOWN_SECONDS);
  }

  // 以上为倒计时实现方法

  @Override
  public final void setHintTexts(
      final String hintSecond,
      final String hintMsg) {
    if (checkIcon == null) return;
    if (contentEdit == null) return;
    if (checkIcon.getVisibility() != View.VISIBLE) return; // 只有验证图时才需要
    if (TextUtils.isEmpty(hintSecond)) return;
    checkIcon.setImageResource(R.drawable.icon_me_login_dlg_main_retry);
    new ImageLoader(checkIcon).load(hintSecond, hintMsg); // 加载验证图片
    contentEdit.setText(""); // 显示验证图后，清空已输入的验证码文字
  }

  /** 验证按钮（获取验证码或重发）是否可用 */
  @Override
  public final boolean isCheckEnabled() {
    if (checkButton == null) return false;

    return checkButton.isEnabled();
  }

  /** 设置验证按钮可用与否 */
  @Override
  public final void setCheckTextBtnEnabled(final boolean enabled) {
    // While counting, the button is held disabled, so the request is only stored and
    // updateCountdownLabel applies it once the count drops below 0.
    if (this.countdownRemaining >= 0) { // 正在倒计时
      this.enabledWhenIdle = enabled;
      return; // 倒计时结束后再应用
    }

    setButtonState(enabled, false);
  }

  // 以下为私有实现方法

  /** 开始一个倒计时,表示不能点击获取验证码 */
  private void beginCountdown(final int seconds) {
    // The label shows seconds - 1 at once and each tick lowers it, so 60 gives labels 59 down to 0
    // and then the reset text about 60 seconds later. Any queued tick is removed first, so a
    // restart leaves a single tick chain. The start time and count are saved last, so resetCheck
    // measures from this moment.
    if (seconds <= 0) return;
    if (checkButton == null || contentEdit == null) return;
    if (handler == null) return;
    if (checkButton.getVisibility() != View.VISIBLE) return;

    enabledWhenIdle = true;
    countdownRemaining = seconds - 1; // 第1秒马上就运行了，所以是(seconds-1)

    setButtonState(false, false);
    updateCountdownLabel(countdownRemaining);
    contentEdit.setText(""); // 清空验证码
    handler.removeMessages(CountdownHandler.MSG_TICK);
    handler.sendEmptyMessageDelayed(CountdownHandler.MSG_TICK, 1000l); // 1秒后运行

    countdownStartMillis = SystemClock.uptimeMillis();
    savedCountdown = countdownRemaining;
  }

  /** 每秒一次的倒计时处理，未结束则继续发送消息 */
  private void tickCountdown() {
    // The next tick is scheduled only while updateCountdownLabel reports the count still running,
    // and the static snapshot is refreshed on each tick so resetCheck resumes from the latest
    // second.
    countdownRemaining--;
    if (!updateCountdownLabel(countdownRemaining)) // 未结束则再次发送消息
    {
      handler.sendEmptyMessageDelayed(CountdownHandler.MSG_TICK, 1000l); // 1秒后运行
    }
    countdownStartMillis = SystemClock.uptimeMillis();
    savedCountdown = countdownRemaining;
  }

  /** 继续上一个倒计时 */
  private void restoreCountdown(final int remaining) {
    beginCountdown(remaining); // beginCountdown已做过有效性检查
  }

  private static long countdownStartMillis; // 倒计时开始的时间，需为静态数据(才可以恢复计时)
  private static int savedCountdown; // 倒计时剩余的秒数，需为静态数据(才可以恢复计时)

  /**
   * 根据倒计时剩余秒数更新按钮文字
   *
   * @param remaining 倒计时的剩余秒数
   * @return 倒计时结束或无法更新时返回true
   */
  private boolean updateCountdownLabel(final int remaining) {
    // Returning true stops tickCountdown from scheduling another tick; below 0 it also restores
    // the button to enabledWhenIdle and shows the reset text.
    if (checkButton == null) return true;
    if (remaining < 0) { // 倒计时已经结束了
      setButtonState(this.enabledWhenIdle, false); // 恢复按钮状态
      checkButton.setTextUnCheck(
          getResources().getString(R.string.imgo_login_btn_countdown_reset));
      return true;
    }

    final Context context = getContext();
    if (context == null) return true;
    checkButton.setTextUnCheck(
        String.format(Locale.US, context.getString(R.string.imgo_login_btn_countdown), String.valueOf(remaining)));
    return false;
  }

  /** 设置验证倒计时按钮的状态，force为true时即使状态未变也重新设置 */
  private void setButtonState(final boolean enabled,  final boolean force) {
    if (checkButton == null) return;
    // Enabled and checked always change together; without force, an unchanged enabled state skips
    // both calls.
    if (!force && checkButton.isEnabled() == enabled) return;
    checkButton.setEnabled(enabled);
    checkButton.setChecked(enabled);
  }
}
