/*
 * Account input row that switches between email entry and phone entry with a selectable country
 * area code. The constructor inflates the layout, wires the clear button, the area code label and
 * a text watcher, then forces email mode. A caller turns on phone mode with setSmsCodeEnabled,
 * then supplies codes through setSmsCodeList. The list, the selected index, the remembered code
 * and the dialog are shared by setSmsCodeList, showSmsCodePicker, refreshSmsCode and getSmsCode,
 * and each returns early unless phone mode is on. clear() drops views, listeners and data, after
 * which the null checks make most methods do nothing.
 */
package com.cyvenor.loginlib.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvenor.loginlib.R;
import com.cyvenor.loginlib.app.BaseApplication;
import com.cyvenor.loginlib.bean.ImgoLoginSmsCode;
import com.cyvenor.loginlib.dialog.CustomBottomDialog;
import com.cyvenor.loginlib.dialog.ImgoLoginPickerDialog;
import com.cyvenor.loginlib.utils.UserInterfaceHelper;
import com.cyvenor.loginlib.widget.form.OnContentTextChangedListener;
import com.cyvenor.loginlib.widget.form.SmsCodeView;

import java.util.ArrayList;
import java.util.List;

public final class ImgoLoginAccountLayout extends FrameLayout implements SmsCodeView {
    private View bottomDivider;
    View clearView;
    private TextView areaCodeView;
    EditText contentEdit;

    /**
     * Direction of the area code arrow last applied by updateArrow; only compared against when
     * updateArrow is not forced.
     */
    private boolean arrowUp;
    /**
     * Phone mode flag; false means email mode, in which the area code list is ignored and
     * getSmsCode returns null.
     */
    private boolean mobileMode;
    OnContentTextChangedListener contentListener;
    private TextWatcher textWatcher;

    // 维护一份国家区号信息
    private List<ImgoLoginSmsCode> smsCodes;
    /**
     * Code of the last applied entry; survives setSmsCodeList so a new list can reselect it, and
     * is reset only by clear().
     */
    private String selectedSmsCode;
    /**
     * When true, refreshSmsCode keeps the typed text because the selection is the same code as
     * before; when false it empties the field.
     */
    private boolean codeMatched = false;

    // 当前选择项
    int selectedIndex = -1;

    // 底部选择框
    private ImgoLoginPickerDialog pickerDialog;
    /**
     * Bottom dialog currently offering the area codes; a new one replaces it, and it is dismissed
     * on detach and by clear().
     */
    private CustomBottomDialog smsCodeDialog;

    public ImgoLoginAccountLayout(Context context) {
        this(context, null, 0);
    }

    public ImgoLoginAccountLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImgoLoginAccountLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_imgo_login_account, this);

        bottomDivider = findViewById(R.id.bottom_divider);

        View contentLayout = findViewById(R.id.contentLayout);
        clearView = contentLayout.findViewById(R.id.ivClear);
        areaCodeView = (TextView) contentLayout.findViewById(R.id.tvAreaCode);
        contentEdit = (EditText) contentLayout.findViewById(R.id.etContent);
        // Acts only while the button is visible: it hides itself, then empties the field, which
        // also fires the text watcher with empty content.
        clearView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clearView != null) {
                    if (clearView.getVisibility() != VISIBLE) {
                        return;
                    }
                    clearView.setVisibility(INVISIBLE);

                    if (null == contentEdit) {
                        return;
                    }
                    contentEdit.setText("");
                }
            }
        });
        // Starts hidden because the field starts empty; the watcher shows it once text appears.
        clearView.setVisibility(INVISIBLE);
        areaCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSmsCodePicker();
            }
        });

        textWatcher = new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field through getContentText rather than the changed range, so
                // the clear button and the listener always see the full current text.
                final String content = getContentText();
                UserInterfaceHelper.setVisibility(clearView, TextUtils.isEmpty(content) ? INVISIBLE : VISIBLE);
                // 通知内容变化
                if (contentListener != null) {
                    contentListener.onContentTextChanged(content);
                }
            }
        };
        // The watcher is registered before the forced email-mode setup below, so hint and input
        // type changes happen with it already attached.
        contentEdit.addTextChangedListener(textWatcher);

        // 默认邮箱输入模式
        updateInputMode(false, true);
    }

    @Override
    public final void setOnContentTextChangedListener(OnContentTextChangedListener listener) {
        this.contentListener = listener;
    }

    @Override
    public final void setContentText(String content) {
        if (null == contentEdit) {
            return;
        }
        contentEdit.setText(content);
    }

    @Override
    public final String getContentText() {
        return UserInterfaceHelper.getText(contentEdit);
    }

    @Override
    public final void setEditable(boolean editable) {
        // After clear() the divider is gone and this becomes a no-op; true selects the
        // color_FF0000 resource, false the color_login_divider resource.
        if (bottomDivider == null) {
            return;
        }

        int id;
        if (editable) {
            id = R.color.color_FF0000;
        } else {
            id = R.color.color_login_divider;
        }
        bottomDivider.setBackgroundResource(id);
    }

    /**
     * Releases views, listeners, the code list and dialogs and resets the selection; mobileMode,
     * codeMatched and arrowUp keep their values.
     */
    @Override
    public final void clear() {
        // 布局视图
        bottomDivider = null;
        if (clearView != null) {
            clearView.setOnClickListener(null);
            clearView = null;
        }
        if (areaCodeView != null) {
            areaCodeView.setOnClickListener(null);
            areaCodeView = null;
        }
        if (contentEdit != null) {
            contentEdit.removeTextChangedListener(textWatcher);
            contentEdit = null;
        }
        contentListener = null;
        textWatcher = null;
        // 国家号码
        if (smsCodes != null) {
            smsCodes.clear();
            smsCodes = null;
        }
        selectedIndex = -1;
        selectedSmsCode = null;
        // dialog
        if (pickerDialog != null) {
            pickerDialog.dismiss();
            pickerDialog = null;
        }
        dismissSmsCodeDialog();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the area code dialog is dismissed here; the rest of the state stays until clear().
        dismissSmsCodeDialog();
        super.onDetachedFromWindow();
    }

    private void dismissSmsCodeDialog() {
        if (smsCodeDialog != null) {
            smsCodeDialog.dismiss();
            smsCodeDialog = null;
        }
    }

    @Override
    public final void setSmsCodeEnabled(boolean enabled) {
        // Not forced, so passing the current mode again changes nothing and keeps the hint, input
        // type and typed text.
        updateInputMode(enabled, false);
    }

    @Override
    public final void setSmsCodeList(List<ImgoLoginSmsCode> codeList) {
        // Ignored in email mode, so phone mode must be enabled before the list is supplied.
        if (!mobileMode) {
            return;
        }
        if (pickerDialog != null) {
            pickerDialog.dismiss();
            pickerDialog = null;
        }
        dismissSmsCodeDialog();
        selectedIndex = -1;
        if (smsCodes != null) {
            smsCodes.clear();
            smsCodes = null;
        }
        if (codeList == null) {
            return;
        }
        if (codeList.isEmpty()) {
            return;
        }
        // Non-null entries are copied into a new list, so later changes to the caller's list do
        // not affect this view; a null, empty or all-null list leaves smsCodes null.
        smsCodes = new ArrayList<>();
        for (ImgoLoginSmsCode code : codeList) {
            if (code == null) {
                continue;
            }
            smsCodes.add(code);
        }
        if (smsCodes.isEmpty()) {
            smsCodes = null;
            return;
        }

        // 以上一次选择的为最优先，如果没有，使用第一个作为默认选择项目
        codeMatched = false;
        // Example: remembered code B and list [A, B, C] gives selectedIndex 1 and codeMatched
        // true, so the typed number stays; with no B, index 0 is chosen, codeMatched stays false
        // and refreshSmsCode empties the field.
        for (int index = 0, size = smsCodes.size(); index < size; index++) {
            final ImgoLoginSmsCode currentCode = smsCodes.get(index);
            if (!TextUtils.equals(selectedSmsCode, currentCode.getSmsCode())) {
                continue;
            }
            codeMatched = true;
            selectedIndex = index;
            break;
        }
        // 没有匹配到重新选择，使用第一个作为默认选择项
        if (-1 == selectedIndex) {
            selectedIndex = 0;
        }
        refreshSmsCode();
    }

    @Override
    public final String getSmsCode() {
        if (!mobileMode) {
            return null;
        }
        if (smsCodes == null) {
            return null;
        }
        if (smsCodes.isEmpty()) {
            return null;
        }
        // 验证下标
        int count = smsCodes.size();
        if (selectedIndex < 0) {
            return null;
        }
        if (selectedIndex >= count) {
            return null;
        }
        ImgoLoginSmsCode code = smsCodes.get(selectedIndex);
        if (code == null) {
            return null;
        }
        return code.getSmsCode();
    }

    /**
     * Does nothing outside phone mode, without a list or without a context; otherwise replaces any
     * open dialog with a fresh one.
     */
    final void showSmsCodePicker() {
        // 非手机或者空操作
        if (!mobileMode) {
            return;
        }
        if (smsCodes == null) {
            return;
        }
        if (smsCodes.isEmpty()) {
            return;
        }
        // 是否有联系上下文
        Context context = getContext();
        if (null == context) {
            return;
        }
        // 显示对话框
        if (pickerDialog != null) {
            pickerDialog.dismiss();
            pickerDialog = null;
        }

        // 维护显示头
        String[] nameList = new String[smsCodes.size()];
        // Names are taken in list order, so the item index the dialog reports equals the index
        // into smsCodes.
        for (int index = 0, size = nameList.length; index < size; index++) {
            nameList[index] = smsCodes.get(index).getName();
        }

        dismissSmsCodeDialog();
        CustomBottomDialog dialog = new CustomBottomDialog(getContext());
        smsCodeDialog = dialog;
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setButtons(nameList);
        dialog.setItemClickListener(new CustomBottomDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View dialogView, int which) {
                // 未选择直接下一步不作处理
                if (-1 == which) {
                    return;
                }
                // 选择项未变化，不作处理
                if (selectedIndex == which) {
                    return;
                }
                // A different code was picked, so codeMatched is cleared and refreshSmsCode
                // empties the number typed for the previous code.
                selectedIndex = which;
                codeMatched = false;
                refreshSmsCode();
            }
        });

        dialog.show();
    }

    /**
     * Applies the selected entry to the views: remembers its code, shows its short name,
     * optionally clears the text and sets the length limit.
     */
    final void refreshSmsCode() {
        // 非手机操作
        if (!mobileMode) {
            return;
        }
        if (areaCodeView == null) {
            return;
        }
        if (contentEdit == null) {
            return;
        }
        if (smsCodes == null) {
            return;
        }
        if (smsCodes.isEmpty()) {
            return;
        }
        // 合法性检测
        int count = smsCodes.size();
        if (selectedIndex < 0) {
            return;
        }
        if (selectedIndex >= count) {
            return;
        }
        ImgoLoginSmsCode code = smsCodes.get(selectedIndex);
        if (code == null) {
            return;
        }
        // Stored so a later setSmsCodeList can find this entry again by code.
        selectedSmsCode = code.getSmsCode();
        areaCodeView.setText(code.getShortName());
        // 没有原先是包含其中，否则清空内容
        if (!codeMatched) {
            contentEdit.setText("");
        }

        // 最大长度
        int maxLength = code.getMaxLength();
        // setFilters replaces every filter on the field; a max length of zero or less removes all
        // limits, while for example 11 installs a LengthFilter that truncates input to 11
        // characters.
        if (maxLength <= 0) {
            contentEdit.setFilters(new InputFilter[0]);
            return;
        }
        contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * force is needed for the constructor call: mobileMode already defaults to false, so an
     * unforced switch to email mode would return early and never set the input type or hint.
     */
    private void updateInputMode(boolean mobile, boolean force) {
        // 空结果
        if (null == areaCodeView) {
            return;
        }
        if (null == contentEdit) {
            return;
        }
        // 是否有变化
        if (!force && mobileMode == mobile) {
            return;
        }
        // Assigned before updateArrow runs, because updateArrow returns early unless mobileMode is
        // already true.
        mobileMode = mobile;
        int stringId;
        if (mobile) {
            // 手机号码
            areaCodeView.setVisibility(VISIBLE);
            contentEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            stringId = R.string.imgo_login_input_hint_mobile;

            // 手机模式箭头，默认朝下
            updateArrow(false, true);
        } else {
            // 邮箱地址
            areaCodeView.setVisibility(GONE);
            contentEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            stringId = R.string.imgo_login_input_hint_mail;
        }
        // The hint text is loaded through the application context from BaseApplication rather than
        // the view's context.
        final String noticeString = BaseApplication.getContext().getString(stringId);
        final SpannableString noticeSpan = new SpannableString(noticeString);
        // 15 with dip true sets the hint to 15dp; both spans cover the whole hint string.
        final AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(15, true);
        noticeSpan.setSpan(absoluteSizeSpan, 0, noticeSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        final StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        noticeSpan.setSpan(styleSpan, 0, noticeSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentEdit.setHint(noticeSpan);
        // Typed text uses the default typeface drawn with fake bold on the field's paint, matching
        // the bold hint.
        final TextPaint textPaint = contentEdit.getPaint();
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setFakeBoldText(true);
    }

    /**
     * Skips in email mode, after clear(), without a context, or when the direction is unchanged
     * and not forced; the new direction is recorded before the drawable is applied.
     */
    private void updateArrow(boolean arrowUp, boolean force) {
        // 手机模式
        if (!mobileMode) {
            return;
        }
        // 视图合法性检测
        if (null == areaCodeView) {
            return;
        }
        if (!force) {
            if (this.arrowUp == arrowUp) {
                return;
            }
        }
        // 上下文是否存在
        final Context context = getContext();
        if (null == context) {
            return;
        }
        // 更新状态
        this.arrowUp = arrowUp;
        // 箭头
        final Drawable up = ContextCompat.getDrawable(context, R.drawable.icon_imgo_arrow_up);
        final Drawable down = ContextCompat.getDrawable(context, R.drawable.icon_imgo_arrow_down);
        final Drawable arrow;
        if (arrowUp) {
            arrow = up;
        } else {
            arrow = down;
        }
        UserInterfaceHelper.setCompoundDrawables(areaCodeView, null, null, arrow, null);
    }
}
