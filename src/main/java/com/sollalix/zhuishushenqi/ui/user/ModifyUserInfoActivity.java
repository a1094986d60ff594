/*
 * Shows the signed-in user's profile and account bindings, and lets the user rename, change
 * gender, bind a phone, or authorize QQ, WeChat or Weibo. onCreate reads the user from the stored
 * account and fills in the avatar, nickname and gender. It then calls onBindPhoneEvent, which
 * fetches bind info from the API with the account token; that method runs again whenever a
 * BindPhoneEvent is posted while the activity is registered on the event bus. Authorization
 * results come back through onVerifyResult, which packs them into a Message for the handler. The
 * static helpers showBindInfo and showPlatformBound write bind results into the views.
 */
package com.sollalix.zhuishushenqi.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.common.dialog.CustomDialog;
import com.githang.statusbar.StatusBarCompat;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.IntentBuilder;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.event.BindPhoneEvent;
import com.sollalix.zhuishushenqi.event.EventBus;
import com.sollalix.zhuishushenqi.model.BindLoginEntry;
import com.sollalix.zhuishushenqi.model.User;
import com.sollalix.zhuishushenqi.ui.BaseActivity;
import com.sollalix.zhuishushenqi.ui.CircularSmartImageView;
import com.sollalix.zhuishushenqi.ui.ReportDialogBuilder;
import com.sollalix.zhuishushenqi.util.PhoneVerifyHelper;
import com.sollalix.zhuishushenqi.util.ToastUtil;
import com.sollalix.zhuishushenqi.util.UserManager;

import base.common.util.prefs.ChapterCache;

public class ModifyUserInfoActivity extends BaseActivity implements View.OnClickListener,
    PhoneVerifyHelper.VerifyListener {

  private CircularSmartImageView portrait;
  TextView nameText;
  TextView genderText;
  private LinearLayout nameSection;
  private LinearLayout genderSection;

  ImageView safeLevelLayout;
  TextView safeLevelText;
  TextView safeHintText;
  TextView phoneText;
  Button bindPhoneButton;
  TextView qqText;
  Button bindQqButton;
  TextView wechatText;
  Button bindWechatButton;
  TextView weiboText;
  Button bindWeiboButton;
  User user;
  private PhoneVerifyHelper loginHelper;
  CustomDialog dialog;
  /**
   * When false, onClick ignores every tap; it starts true.
   */
  private boolean clickEnabled = true;

  /**
   * Receives the Message built in onVerifyResult, with what set to 2, arg1 holding the platform
   * code and obj holding the returned user info.
   */
  Handler handler = new UpdateHandler(this);

  /**
   * Marks a platform row as bound by relabelling its button to 已绑定 and disabling it, so the row
   * cannot start another authorization; a null button is skipped.
   */
  private static void setBoundState(Button button) {
    if (button != null) {
      button.setText("已绑定");
      button.setEnabled(false);
    }
  }

  /**
   * Stores the nickname update time and the gender-changed flag under the same keys that onCreate
   * reads back.
   */
  public static Intent createIntent(Context context, long nicknameUpdatedTime,
      boolean genderIsChanged) {
    return new IntentBuilder().setTarget(context, ModifyUserInfoActivity.class)
        .putSerializable("nickname_updated_time", nicknameUpdatedTime)
        .putSerializable("gender_is_changed", genderIsChanged).getIntent();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_modify_user_info);
    StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.bg_white_FF), true);
    // Registration lets onBindPhoneEvent receive posted BindPhoneEvents; onDestroy undoes it.
    EventBus.getInstance().register(this);
    setupTitle("个人信息");
    this.portrait = (CircularSmartImageView) findViewById(R.id.portrait);
    this.nameText = (TextView) findViewById(R.id.name);
    this.genderText = (TextView) findViewById(R.id.gender);
    this.nameSection = (LinearLayout) findViewById(R.id.name_section);
    this.genderSection = (LinearLayout) findViewById(R.id.gender_section);
    this.safeLevelLayout = (ImageView) findViewById(R.id.user_safe_level_layout);
    this.safeLevelText = (TextView) findViewById(R.id.user_safe_level);
    this.safeHintText = (TextView) findViewById(R.id.user_safe_hint);
    this.phoneText = (TextView) findViewById(R.id.tv_phone_id);
    this.bindPhoneButton = (Button) findViewById(R.id.bt_bind_phone);
    this.qqText = (TextView) findViewById(R.id.tv_qq_id);
    this.bindQqButton = (Button) findViewById(R.id.bt_bind_qq);
    this.wechatText = (TextView) findViewById(R.id.tv_wechat_id);
    this.bindWechatButton = (Button) findViewById(R.id.bt_bind_wechat);
    this.weiboText = (TextView) findViewById(R.id.tv_weibo_id);
    this.bindWeiboButton = (Button) findViewById(R.id.bt_bind_weibo);
    getIntent().getStringExtra("eventId");
    loginHelper = new PhoneVerifyHelper(this, this);
    // The user stays null when there is no stored account or the account has no user.
    if (UserManager.loadAccount(this) != null
        && UserManager.loadAccount(this).getUser() != null) {
      user = UserManager.loadAccount(this).getUser();
    }
    // Avatar and nickname are set only when both are present; otherwise the layout's defaults
    // stay.
    if (this.user != null && this.user.getAvatar() != null && this.user.getNickname() != null) {
      this.portrait.setImageUrl(this.user.getAvatar());
      this.nameText.setText(this.user.getNickname());
    }
    // Without a user the activity stays open but returns before listeners are attached and bind
    // info is requested, so sections and buttons do nothing.
    if (this.user == null) {
      ToastUtil.show(this, "获取用户信息失败,请退出后重新登录");
      return;
    }
    // Gender values other than "male" and "female" leave the gender text as laid out.
    if (this.user.getGender() != null) {
      if (this.user.getGender().equals("male")) {
        this.genderText.setText("男");
      } else {
        if (this.user.getGender().equals("female")) {
          this.genderText.setText("女");
        }
      }
    }
    UserManager.refreshUserInfo(this);
    // Calls the subscriber directly with a null event to load bind info once on open; the method
    // never reads its argument.
    onBindPhoneEvent(null);
    this.nameSection.setOnClickListener(this);
    this.genderSection.setOnClickListener(this);
    this.bindPhoneButton.setOnClickListener(this);
    this.bindQqButton.setOnClickListener(this);
    this.bindWechatButton.setOnClickListener(this);
    this.bindWeiboButton.setOnClickListener(this);
    Intent intent = getIntent();
    if (intent != null) {
      intent.getLongExtra("nickname_updated_time", -2L);
      intent.getBooleanExtra("gender_is_changed", false);
    }
  }

  @Override
  public void onClick(View v) {
    if (!this.clickEnabled) {
      return;
    }
    int viewId = v.getId();
    if (viewId == R.id.name_section) {
      // The rename dialog is prefilled with the current nickname and kept in the dialog field; its
      // cancel and confirm listeners get the activity, and the confirm listener also gets the edit
      // box.
      View dialogView = View.inflate(this, R.layout.modify_user_gender_dialog, null);
      final EditText nameEdit = (EditText) dialogView.findViewById(R.id.et_change_user_name);
      nameEdit.setText(this.user.getNickname());
      TextView cancelText = (TextView) dialogView.findViewById(R.id.tv_cancel);
      this.dialog = new CustomDialog.Builder(this).setContentView(dialogView).setDefaults().create();
      this.dialog.show();
      cancelText.setOnClickListener(new CancelClickListener(this));
      ((TextView) dialogView.findViewById(R.id.tv_confirm)).setOnClickListener(
          new ConfirmClickListener(this, nameEdit));
      return;
    }
    if (viewId == R.id.gender_section) {
      String[] genderLabels = new String[]{"男生", "女生"};
      // A one-element array, so GenderChoiceListener shares the same slot; it stays 0 (the first
      // label) when the gender is unknown.
      final int[] iconIndex = new int[]{0};
      // Re-reads the stored user, so the preselected choice follows the latest saved account
      // rather than the one loaded in onCreate.
      if (UserManager.loadAccount(this) != null
          && UserManager.loadAccount(this).getUser() != null) {
        this.user = UserManager.loadAccount(this).getUser();
      }
      if (this.user != null && this.user.getGender() != null) {
        if ("male".equals(this.user.getGender())) {
          iconIndex[0] = 0;
        } else if ("female".equals(this.user.getGender())) {
          iconIndex[0] = 1;
        }
      }
      new ReportDialogBuilder(this, "", genderLabels, iconIndex[0],
          new GenderChoiceListener(this, iconIndex)

      ).createDialog().show();

    } else {
      if (viewId == R.id.bt_bind_phone) {
        // Phone binding needs an account with a token; otherwise the tap is silently ignored.
        if (UserManager.getAccount() == null
            || UserManager.getAccount().getToken() == null) {
          return;
        }

        Intent intent = new Intent(this, BindPhoneActivity.class);
        intent.putExtra("fromChange", false);
        startActivity(intent);
      } else {
        if (viewId == R.id.bt_bind_qq) {
          // The second argument uses the same labels that onVerifyResult switches on.
          loginHelper.authorizePlatform(QZone.NAME, "QQ");
        } else {
          if (viewId == R.id.bt_bind_wechat) {
            loginHelper.authorizePlatform(Wechat.NAME, "WeixinNew");
          } else {
            if (viewId == R.id.bt_bind_weibo) {
              loginHelper.authorizePlatform(SinaWeibo.NAME, "SinaWeibo");
            }
          }
        }
      }
    }

  }

  @Override
  public final void onCountdownTick(int seconds) {
  }

  @Override
  public final void onVerifyResult(String platform, String userInfo) {
    // A null platform is dropped. For example, "WeixinNew" produces arg1 = 2.
    if (platform != null) {
      Message message = new Message();
      message.what = 2;
      // arg1: 1 = QQ, 2 = WeChat, 3 = Weibo, 0 = other
      int platformCode = 0;
      switch (platform) {
        case "QQ":
          platformCode = 1;
          break;
        case "WeixinNew":
          platformCode = 2;
          break;
        case "SinaWeibo":
          platformCode = 3;
          break;
        default:
          platformCode = 0;
          break;
      }
      message.arg1 = platformCode;
      message.obj = userInfo;
      // Views are not touched here; the result reaches the UI only through the handler.
      handler.sendMessage(message);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getInstance().unregister(this);
  }

  @com.squareup.otto.Subscribe
  public void onBindPhoneEvent(BindPhoneEvent event) {
    // When offline, a toast is shown and no request is made.
    if (!ChapterCache.isNetworkAvailable(this)) {
      ToastUtil.show(this, "当前网络未连接");
      return;
    }
    BindInfoCallback bindInfoCallback = new BindInfoCallback(this);
    // BindInfoCallback receives the response for this token.
    ApiClient.getApi().getBindInfo(UserManager.getAccount().getToken(), bindInfoCallback);
  }

  /**
   * Each of the four bindings is handled on its own, and a missing entry or null name leaves that
   * row unchanged. An exception stops the remaining rows and is only printed.
   */
  static void showBindInfo(ModifyUserInfoActivity activity, BindLoginEntry.Bind bind) {
    if (bind != null) {
      try {
        BindLoginEntry.BindChild mobile = bind.getMobile();
        if (mobile != null && mobile.getName() != null) {
          activity.phoneText.setText(mobile.getName());
          // The phone button is relabelled rather than disabled, so it can still open
          // BindPhoneActivity to change the number. A bound phone also raises the shown safety
          // level to 高 and swaps its icon.
          activity.bindPhoneButton.setText("修改绑定");
          activity.safeLevelLayout.setImageDrawable(
              activity.getResources().getDrawable(R.drawable.login_safety_icon));
          // 4 is View.INVISIBLE, so the hint is hidden but keeps its space.
          activity.safeHintText.setVisibility(4);
          activity.safeLevelText.setText("高");
          activity.safeLevelText.setEnabled(true);
        }
        BindLoginEntry.BindChild qq = bind.getQQ();
        if (qq != null && qq.getName() != null) {
          activity.qqText.setText(qq.getName());
          setBoundState(activity.bindQqButton);
        }
        BindLoginEntry.BindChild weixin = bind.getWeixin();
        if (weixin != null && weixin.getName() != null) {
          activity.wechatText.setText(weixin.getName());
          setBoundState(activity.bindWechatButton);
        }
        BindLoginEntry.BindChild sinaWeibo = bind.getSinaWeibo();
        if (sinaWeibo != null && sinaWeibo.getName() != null) {
          activity.weiboText.setText(sinaWeibo.getName());
          setBoundState(activity.bindWeiboButton);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  // platform: 1 = QQ, 2 = WeChat, 3 = Weibo
  static void showPlatformBound(ModifyUserInfoActivity activity, int platform, Object name) {
    try {
      // A non-String name throws ClassCastException, which is caught below and leaves the views
      // unchanged. For example, platform 2 with "abc" shows abc in the WeChat row and disables its
      // button; codes outside 1–3 return without changes.
      String text = (String) name;
      Button button;
      switch (platform) {
        case 1:
          activity.qqText.setText(text);
          button = activity.bindQqButton;
          break;
        case 2:
          activity.wechatText.setText(text);
          button = activity.bindWechatButton;
          break;
        case 3:
          activity.weiboText.setText(text);
          button = activity.bindWeiboButton;
          break;
        default:
          return;
      }
      setBoundState(button);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
