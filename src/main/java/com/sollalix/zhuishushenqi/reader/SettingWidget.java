/*
 * A reader settings panel that binds to a ReaderSettings object and keeps its controls in step
 * with it and with values persisted through ChapterCache. setReaderStyle must run first, once the
 * layout's children exist: it looks up the child views, restores the saved toggles, attaches
 * listeners and calls applyTheme, and most other methods use those views or readerStyle. The look
 * is chosen from two inputs, night mode and the background style. Night mode always wins; in day
 * mode only styles 2, 3, 6 and 10 have resources, and any other style leaves the current images as
 * they are. Visibility is tracked in a flag beside the View's own visibility.
 */
package com.sollalix.zhuishushenqi.reader;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.util.DebugLogger;
import base.common.util.prefs.ChapterCache;

public class SettingWidget extends LinearLayout {

	/**
	 * Updated only by hide and toggleVisibility, so a direct setVisibility call from outside
	 * leaves it stale.
	 */
	private boolean shown;
	/**
	 * Loaded from the "protect_eye" key in setReaderStyle; applyTheme reads it to pick the on or
	 * off eye icon.
	 */
	boolean protectEye;
	/**
	 * Loaded from the "convert_t" key in setReaderStyle, where it chooses the first icon for the
	 * simplified/traditional button.
	 */
	boolean convertTraditional = false;
	ReaderSettings readerStyle;
	CheckBox systemBrightnessBox;
	ReaderActionBar actionBar;
	ImageView bg2Button;
	ImageView bg3Button;
	ImageView bg6Button;
	ImageView bg10Button;

	// 简体/繁体
	private ImageView fontHantIcon;
	// 护眼模式
	private ImageView protectEyeIcon;
	private SeekBar brightnessBar;
	private ImageView increaseButton;
	private ImageView middleIcon;
	private ImageView bigIcon;
	private ImageView smallIcon;
	private ImageView decreaseButton;
	private TextView sizeText;
	private ImageView brightMinIcon;
	private ImageView brightMaxIcon;
	private ImageView fontSetIcon;
	private ImageView moreIcon;
	/**
	 * Read once when the widget is constructed, defaulting to true when the key is absent.
	 * toggleTraditional flips and saves it, and applyTheme draws the simplified icon while it is
	 * true and the traditional icon while it is false.
	 */
	private boolean traditionalSelected = ChapterCache.getBoolean(
			ZSReaderSDK.getApp(), "fanti_selected", true);

	public final boolean isWidgetShown() {
		return this.shown;
	}

	public SettingWidget(Context context) {
		super(context);
	}

	public SettingWidget(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(11)
	public SettingWidget(Context context,
			AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setReaderStyle(
			ReaderSettings readerSettings) {
		this.readerStyle = readerSettings;
		// The listener is registered before any view lookup, so it is already in place while the
		// rest of the setup runs.
		this.readerStyle.setStyleListener(new StyleListener(this));

		// 护眼模式
		this.protectEyeIcon = (ImageView) findViewById(R.id.iv_protect_eye);
		// Defaults to off when nothing has been saved; the matching icon depends on the theme, so
		// readerStyle must already be set.
		this.protectEye = ChapterCache.getBoolean(ZSReaderSDK.getApp(),
				"protect_eye", false);
		if(protectEye){
			updateEyeOn();
		}else {
			updateEyeOff();
		}
		this.protectEyeIcon.setOnClickListener(new ProtectEyeClick(this));

		this.increaseButton = ((ImageView) findViewById(R.id.btn_increase));
		this.sizeText = ((TextView) findViewById(R.id.tv_text_size));
		this.decreaseButton = ((ImageView) findViewById(R.id.btn_decrease));
		this.fontHantIcon = ((ImageView) findViewById(R.id.iv_font_hant));
		this.brightMinIcon = ((ImageView) findViewById(R.id.ic_bright_min));
		this.brightMaxIcon = ((ImageView) findViewById(R.id.ic_bright_max));

		this.middleIcon = ((ImageView) findViewById(R.id.middle2));
		this.bigIcon = ((ImageView) findViewById(R.id.big));
		this.smallIcon = ((ImageView) findViewById(R.id.small));
		this.fontSetIcon = ((ImageView) findViewById(R.id.rl_font_set));
		this.moreIcon = ((ImageView) findViewById(R.id.reader_set_more));
		// Read before the icon is chosen. The later applyTheme call redraws this same icon from
		// traditionalSelected, so that field decides what finally shows.
		this.convertTraditional = ChapterCache.getBoolean(ZSReaderSDK.getApp(),
				"convert_t", false);

		if (this.convertTraditional) {
			updateHantIcon();
			this.convertTraditional = true;
		} else {
			updateSimpIcon();
			this.convertTraditional = false;
		}
		this.fontHantIcon.setOnClickListener(new HantClick(this));

		this.increaseButton.setOnClickListener(new IncreaseClick(this));
		this.decreaseButton.setOnClickListener(new DecreaseClick(this));
		// Only indexes 0 to 5 have labels; any other index leaves the label text unchanged.
		setFontSizeText(this.readerStyle.getFontSizeIndex());

		this.systemBrightnessBox = ((CheckBox) findViewById(R.id.cb_system_brightness));
		this.brightnessBar = ((SeekBar) findViewById(R.id.sb_brightness));
		// Progress and checked state are set before the listeners are attached, so restoring the
		// saved values does not fire the brightness callbacks.
		this.brightnessBar.setProgress(this.readerStyle.getBrightness());
		this.systemBrightnessBox.setChecked(this.readerStyle.isSystemBrightness());
		this.brightnessBar.setOnSeekBarChangeListener(new BrightnessSeek(this));
		this.systemBrightnessBox.setOnCheckedChangeListener(new BrightnessCheck(this));

		this.bg2Button = ((ImageView) findViewById(R.id.reader_set_bg_2));
		this.bg3Button = ((ImageView) findViewById(R.id.reader_set_bg_3));

		this.bg6Button = ((ImageView) findViewById(R.id.reader_set_bg_6));
		this.bg10Button = ((ImageView) findViewById(R.id.reader_set_bg_10));

		// Marks only the button whose style matches; the others are not cleared, and a style
		// outside 2, 3, 6 and 10 marks none.
		int colorId = this.readerStyle.getBackgroundStyle();
		if (colorId == 2) {
			this.bg2Button.setSelected(true);
		}else if(colorId == 3){
			this.bg3Button.setSelected(true);
		}else if(colorId == 6){
			this.bg6Button.setSelected(true);
		}else if(colorId == 10){
			this.bg10Button.setSelected(true);
		}

		// Must come after every lookup above, because it changes the brightness bar, size buttons,
		// icons and check box. It also redraws the traditional, eye and line-spacing icons and
		// runs updateLineHeight.
		applyTheme();
		// 背景
		updateBgSelection(this.readerStyle.getBackgroundStyle());
		this.bg2Button.setOnClickListener(new BgClick2(this));
		this.bg3Button.setOnClickListener(new BgClick3(this));
		this.bg6Button.setOnClickListener(new BgClick6(this));
		this.bg10Button.setOnClickListener(new BgClick10(this));

		// 行间距
		updateLineHeight();
		this.bigIcon.setOnClickListener(new BigIconClick(this));
		this.smallIcon.setOnClickListener(new SmallIconClick(this));
		this.middleIcon.setOnClickListener(new MiddleIconClick(this));

		// 设置监听
		this.readerStyle.setStyleCallback(new StyleCallback(this));
	}

	public void setReaderStyle(ReaderSettings readerSettings, ReaderActionBar actionBar) {
		this.actionBar = actionBar;
		setReaderStyle(readerSettings);
	}

	/**
	 * The parameter means disabled. True turns off both size buttons and the auto-read view. False
	 * does not simply enable both buttons: updateFontSizeButtons re-checks the limits, so at index
	 * 5 the increase button stays off.
	 */
	public void setReadOptionEnable(boolean disabled) {
		DebugLogger.log("SettingWidget", "enable:" + disabled);

		View autoRead = findViewById(R.id.reader_auto_start);
		if (disabled) {
			this.increaseButton.setEnabled(!disabled);
			this.decreaseButton.setEnabled(!disabled);
		} else {
			updateFontSizeButtons();
		}

		autoRead.setEnabled(!disabled);
	}

	/**
	 * Chooses the enabled (stop) or disabled (start) auto-read image for the current theme, and
	 * falls back to the plain resource for styles with no case. For example, day mode with style 6
	 * and enable false shows autoReadDisabledIcon6. The view is used without a null check, unlike
	 * in setAutoReadListener.
	 */
	public void setReadButtonEnable(boolean enable) {
		ImageView view = (ImageView)findViewById(R.id.image_reader_auto);
		int stop = ReaderColors.autoReadEnabledIcon;
		if (this.readerStyle.isNightMode()) {
			stop = ReaderColors.autoReadEnabledIconNight;
		} else {
			switch (this.readerStyle.getBackgroundStyle()) {
				case 2:
					stop = ReaderColors.autoReadEnabledIcon2;
					break;
				case 3:
					stop = ReaderColors.autoReadEnabledIcon3;
					break;
				case 6:
					stop = ReaderColors.autoReadEnabledIcon6;
					break;
				case 10:
					stop = ReaderColors.autoReadEnabledIcon10;
					break;
			}
		}
		int start = ReaderColors.autoReadDisabledIcon;
		if (this.readerStyle.isNightMode()) {
			start = ReaderColors.autoReadDisabledIconNight;
		} else {
			switch (this.readerStyle.getBackgroundStyle()) {
				case 2:
					start = ReaderColors.autoReadDisabledIcon2;
					break;
				case 3:
					start = ReaderColors.autoReadDisabledIcon3;
					break;
				case 6:
					start = ReaderColors.autoReadDisabledIcon6;
					break;
				case 10:
					start = ReaderColors.autoReadDisabledIcon10;
					break;
			}
		}
		int image = enable ? stop : start;
		view.setImageResource(image);
	}

	/**
	 * Draws the icon first and flips the flag after. Starting from true, it shows the traditional
	 * icon and then stores false. applyTheme also shows the traditional icon for false, so the two
	 * stay in agreement. The new value is saved on every call.
	 */
	public final void toggleTraditional() {
		if (this.traditionalSelected) {
			updateHantIcon();
			this.traditionalSelected = (!this.traditionalSelected);
		} else {
			updateSimpIcon();
			this.traditionalSelected = (!this.traditionalSelected);
		}
		ChapterCache.putBoolean(ZSReaderSDK.getApp(),
				"fanti_selected", this.traditionalSelected);
	}

	/**
	 * Reads the saved level, default 3, and applies it. Level 1 sets spacing 0.85 and highlights
	 * the big icon, level 2 sets 0.15 and highlights the small icon, and level 3 sets 0.5 and
	 * highlights the middle icon. The level is written back, so a missing key becomes a stored 3.
	 * Any other value changes nothing, neither icons nor spacing.
	 */
	final void updateLineHeight() {
		int lineHeight = ChapterCache.getInt(ZSReaderSDK.getApp(),
				"new_line_height", 3);
		if (lineHeight == 1) {
			updateMiddleIcon();
			updateSmallIcon();
			updateBigIconAlt();

			// applyChanges follows each spacing change so ReaderSettings applies it at once. This
			// also happens on every applyTheme call, not only when the level changes.
			this.readerStyle.setLineSpacing(0.85F);
			this.readerStyle.applyChanges();
			ChapterCache.putInt(ZSReaderSDK.getApp(),
					"new_line_height", 1);
		} else if (lineHeight == 2) {
			updateMiddleIcon();
			updateBigIcon();
			updateSmallIconAlt();

			this.readerStyle.setLineSpacing(0.15F);
			this.readerStyle.applyChanges();
			ChapterCache.putInt(ZSReaderSDK.getApp(),
					"new_line_height", 2);
		} else if (lineHeight == 3) {
			updateMiddleIconAlt();
			updateSmallIcon();
			updateBigIcon();

			this.readerStyle.setLineSpacing(0.5F);
			this.readerStyle.applyChanges();
			ChapterCache.putInt(ZSReaderSDK.getApp(),
					"new_line_height", 3);
		}
	}

	/**
	 * Changes only the background drawables, not the selected state set in setReaderStyle.
	 */
	void updateBgSelection(int colorId) {
		if (colorId == 4) {
			this.bg2Button.setBackgroundResource(ReaderColors.bgButtonAlt2);
			this.bg3Button.setBackgroundResource(ReaderColors.bgButtonAlt3);
			this.bg6Button.setBackgroundResource(ReaderColors.bgButtonAlt6);
			this.bg10Button.setBackgroundResource(ReaderColors.bgButtonAlt10);
			return;
		}

		this.bg2Button.setBackgroundResource(ReaderColors.bgButton2);
		this.bg3Button.setBackgroundResource(ReaderColors.bgButton3);
		this.bg6Button.setBackgroundResource(ReaderColors.bgButton6);
		this.bg10Button.setBackgroundResource(ReaderColors.bgButton10);
	}

	/**
	 * Repaints every themed control. In night mode the night resources are used whatever the
	 * background style is; in day mode a style with no case skips the whole panel block. The
	 * traditional, eye and line-spacing icons are then redrawn from the current state. Because
	 * updateLineHeight runs here, spacing is applied and saved again on every theme change.
	 */
	public final void applyTheme() {
		CheckBox checkBox;
		if (this.readerStyle.isNightMode()) {
			setBackgroundColor(getResources().getColor(ReaderColors.panelBgColorNight));
			this.brightMinIcon.setImageResource(ReaderColors.brightMinIconNight);
			this.brightMaxIcon.setImageResource(ReaderColors.brightMaxIconNight);
			this.systemBrightnessBox.setTextColor(
					getResources().getColor(ReaderColors.brightnessCheckTextColorNight));
			this.systemBrightnessBox.setBackgroundResource(ReaderColors.brightnessCheckBgNight);

			this.decreaseButton.setImageResource(ReaderColors.decreaseIconNight);
			this.increaseButton.setImageResource(ReaderColors.increaseIconNight);
			this.sizeText.setTextColor(
					getResources().getColor(ReaderColors.sizeTextColorNight));
			this.fontSetIcon.setImageResource(ReaderColors.fontSetIconNight);
			this.moreIcon.setImageResource(ReaderColors.moreIconNight);
			this.brightnessBar.setProgressDrawable(
					getResources().getDrawable(ReaderColors.brightnessProgressNight));
			this.brightnessBar.setThumb(
					getResources().getDrawable(ReaderColors.brightnessThumbNight));
			checkBox = this.systemBrightnessBox;
			checkBox.setBackgroundResource(ReaderColors.brightnessCheckBgNight);
		} else {
			switch (this.readerStyle.getBackgroundStyle()) {
				default:
					break;
				case 2:
					setBackgroundColor(getResources().getColor(ReaderColors.panelBgColor2));
					this.brightMinIcon.setImageResource(ReaderColors.brightMinIcon2);
					this.brightMaxIcon.setImageResource(ReaderColors.brightMaxIcon2);
					this.systemBrightnessBox.setTextColor(
							getResources().getColor(ReaderColors.brightnessCheckTextColor2));
					this.systemBrightnessBox.setBackgroundResource(ReaderColors.brightnessCheckBg2);
					this.decreaseButton.setImageResource(ReaderColors.decreaseIcon2);
					this.increaseButton.setImageResource(ReaderColors.increaseIcon2);
					this.sizeText.setTextColor(
							getResources().getColor(ReaderColors.sizeTextColor2));
					this.fontSetIcon.setImageResource(ReaderColors.fontSetIcon2);
					this.moreIcon.setImageResource(ReaderColors.moreIcon2);
					this.brightnessBar.setProgressDrawable(
							getResources().getDrawable(ReaderColors.brightnessProgress2));
					this.brightnessBar.setThumb(
							getResources().getDrawable(ReaderColors.brightnessThumb2));
					checkBox = this.systemBrightnessBox;
					checkBox.setBackgroundResource(ReaderColors.brightnessCheckBg2);
					break;
				case 3:
					setBackgroundColor(getResources().getColor(ReaderColors.panelBgColor3));
					this.brightMinIcon.setImageResource(ReaderColors.brightMinIcon3);
					this.brightMaxIcon.setImageResource(ReaderColors.brightMaxIcon3);
					this.systemBrightnessBox.setTextColor(
							getResources().getColor(ReaderColors.brightnessCheckTextColor3));
					this.systemBrightnessBox.setBackgroundResource(ReaderColors.brightnessCheckBg3);
					this.decreaseButton.setImageResource(ReaderColors.decreaseIcon3);
					this.increaseButton.setImageResource(ReaderColors.increaseIcon3);
					this.sizeText.setTextColor(
							getResources().getColor(ReaderColors.sizeTextColor3));
					this.fontSetIcon.setImageResource(ReaderColors.fontSetIcon3);
					this.moreIcon.setImageResource(ReaderColors.moreIcon3);
					this.brightnessBar.setProgressDrawable(
							getResources().getDrawable(ReaderColors.brightnessProgress3));
					this.brightnessBar.setThumb(
							getResources().getDrawable(ReaderColors.brightnessThumb3));
					checkBox = this.systemBrightnessBox;
					checkBox.setBackgroundResource(ReaderColors.brightnessCheckBg3);
					break;
				case 6:
					setBackgroundColor(getResources().getColor(ReaderColors.panelBgColor6));
					this.brightMinIcon.setImageResource(ReaderColors.brightMinIcon6);
					this.brightMaxIcon.setImageResource(ReaderColors.brightMaxIcon6);
					this.systemBrightnessBox.setTextColor(
							getResources().getColor(ReaderColors.brightnessCheckTextColor6));
					this.systemBrightnessBox.setBackgroundResource(ReaderColors.brightnessCheckBg6);
					this.decreaseButton.setImageResource(ReaderColors.decreaseIcon6);
					this.increaseButton.setImageResource(ReaderColors.increaseIcon6);
					this.sizeText.setTextColor(
							getResources().getColor(ReaderColors.sizeTextColor6));
					this.fontSetIcon.setImageResource(ReaderColors.fontSetIcon6);
					this.moreIcon.setImageResource(ReaderColors.moreIcon6);
					this.brightnessBar.setProgressDrawable(
							getResources().getDrawable(ReaderColors.brightnessProgress6));
					this.brightnessBar.setThumb(
							getResources().getDrawable(ReaderColors.brightnessThumb6));
					checkBox = this.systemBrightnessBox;
					checkBox.setBackgroundResource(ReaderColors.brightnessCheckBg6);
					break;
				case 10:
					setBackgroundColor(getResources().getColor(ReaderColors.panelBgColor10));
					this.brightMinIcon.setImageResource(ReaderColors.brightMinIcon10);
					this.brightMaxIcon.setImageResource(ReaderColors.brightMaxIcon10);
					this.systemBrightnessBox.setTextColor(
							getResources().getColor(ReaderColors.brightnessCheckTextColor10));
					this.systemBrightnessBox.setBackgroundResource(ReaderColors.brightnessCheckBg10);
					this.decreaseButton.setImageResource(ReaderColors.decreaseIcon10);
					this.increaseButton.setImageResource(ReaderColors.increaseIcon10);
					this.sizeText.setTextColor(
							getResources().getColor(ReaderColors.sizeTextColor10));
					this.fontSetIcon.setImageResource(ReaderColors.fontSetIcon10);
					this.moreIcon.setImageResource(ReaderColors.moreIcon10);
					this.brightnessBar.setProgressDrawable(
							getResources().getDrawable(ReaderColors.brightnessProgress10));
					this.brightnessBar.setThumb(
							getResources().getDrawable(ReaderColors.brightnessThumb10));
					checkBox = this.systemBrightnessBox;
					checkBox.setBackgroundResource(ReaderColors.brightnessCheckBg10);
					break;
			}
		}
		// 简体、繁体
		if (this.traditionalSelected) {
			updateSimpIcon();
		} else {
			updateHantIcon();
		}
		// 护眼
		if(this.protectEye){
			updateEyeOn();
		}else {
			updateEyeOff();
		}
		// 行间距
		updateLineHeight();


		// Always resets the auto-read image to its enabled form for the new theme, whatever state
		// it showed before.
		setReadButtonEnable(true);
	}

	/**
	 * fontSetIcon is found in setReaderStyle, so this must be called after it.
	 */
	public final void setFontSetListener(FontSetListener listener) {
		this.fontSetIcon.setOnClickListener(new FontSetClick(this, listener));
	}

	/**
	 * Takes the same listener type as the font-set button; the click goes through MoreClick
	 * instead.
	 */
	public final void setMoreListener(FontSetListener listener) {
		this.moreIcon.setOnClickListener(new MoreClick(this, listener));
	}

	public final void setOrientationListener(OrientationListener listener) {
		findViewById(R.id.change_orientation).setOnClickListener(new OrientationClick(this, listener));
	}

	/**
	 * The auto-read image may be missing from the layout; in that case no listener is attached and
	 * nothing fails.
	 */
	public final void setAutoReadListener(AutoReadListener listener) {
		View autoReadView = findViewById(R.id.image_reader_auto);
		if (autoReadView != null) {
			autoReadView.setOnClickListener(new AutoReadClick(this, listener));
		}
	}

	/**
	 * The index bounds are 0 and 5, matching the six labels in setFontSizeText. Index 0 disables
	 * decrease and index 5 disables increase; every other value, including values out of range,
	 * enables both.
	 */
	final void updateFontSizeButtons() {
		DebugLogger.log("SettingWidget", "当前文字" + this.readerStyle.getFontSizeIndex());
		switch (this.readerStyle.getFontSizeIndex()) {
			default:
				this.decreaseButton.setEnabled(true);
				this.increaseButton.setEnabled(true);
				return;
			case 0:
				this.decreaseButton.setEnabled(false);
				this.increaseButton.setEnabled(true);
				return;
			case 5:
				this.decreaseButton.setEnabled(true);
				this.increaseButton.setEnabled(false);
		}
	}

	/**
	 * Uses GONE, so the panel gives up its layout space as well as its drawing.
	 */
	public final void hide() {
		this.shown = false;
		setVisibility(View.GONE);
	}
	/**
	 * Any state other than VISIBLE, INVISIBLE included, counts as hidden, so the call shows the
	 * panel; otherwise it delegates to hide so the flag is cleared as well.
	 */
	public final void toggleVisibility() {
		if (getVisibility() != View.VISIBLE) {
			setVisibility(View.VISIBLE);
			this.shown = true;
			return;
		}
		hide();
	}

	/**
	 * The Alt helpers draw the selected line-spacing images and the plain helpers draw the
	 * unselected ones. updateLineHeight pairs one Alt call with two plain calls so exactly one
	 * spacing icon appears selected.
	 */
	final void updateSmallIconAlt() {
		if (this.readerStyle.isNightMode()) {
			this.smallIcon.setImageResource(ReaderColors.lineSmallSelectedIconNight);
			return;
		}
		switch (this.readerStyle.getBackgroundStyle()) {
			default:
				return;
			case 2:
				this.smallIcon.setImageResource(ReaderColors.lineSmallSelectedIcon2);
				return;
			case 3:
				this.smallIcon.setImageResource(ReaderColors.lineSmallSelectedIcon3);
				return;
			case 6:
				this.smallIcon.setImageResource(ReaderColors.lineSmallSelectedIcon6);
				return;
			case 10:
				this.smallIcon.setImageResource(ReaderColors.lineSmallSelectedIcon10);
				return;
			}
	}

	final void updateMiddleIconAlt() {
		if (this.readerStyle.isNightMode()) {
			this.middleIcon.setImageResource(ReaderColors.lineMiddleSelectedIconNight);
			return;
		}
		switch (this.readerStyle.getBackgroundStyle()) {
			default:
				return;
			case 2:
				this.middleIcon.setImageResource(ReaderColors.lineMiddleSelectedIcon2);
				return;
			case 3:
				this.middleIcon.setImageResource(ReaderColors.lineMiddleSelectedIcon3);
				return;
			case 6:
				this.middleIcon.setImageResource(ReaderColors.lineMiddleSelectedIcon6);
				return;
			case 10:
				this.middleIcon.setImageResource(ReaderColors.lineMiddleSelectedIcon10);
				return;
		}
	}

	final void updateBigIconAlt() {
		if (this.readerStyle.isNightMode()) {
			this.bigIcon.setImageResource(ReaderColors.lineBigSelectedIconNight);
			return;
		}
		switch (this.readerStyle.getBackgroundStyle()) {
			default:
				return;
			case 2:
				this.bigIcon.setImageResource(ReaderColors.lineBigSelectedIcon2);
				return;
			case 3:
				this.bigIcon.setImageResource(ReaderColors.lineBigSelectedIcon3);
				return;
			case 6:
				this.bigIcon.setImageResource(ReaderColors.lineBigSelectedIcon6);
				return;
			case 10:
				this.bigIcon.setImageResource(ReaderColors.lineBigSelectedIcon10);
				return;
			}
	}

	/**
	 * Night mode returns early with the night image; in day mode a style other than 2, 3, 6 or 10
	 * leaves the current image untouched.
	 */
	final void updateMiddleIcon() {
		if (this.readerStyle.isNightMode()) {
			this.middleIcon.setImageResource(ReaderColors.lineMiddleIconNight);
			return;
		}
		switch (this.readerStyle.getBackgroundStyle()) {
			default:
				return;
			case 2:
				this.middleIcon.setImageResource(ReaderColors.lineMiddleIcon2);
				return;
			case 3:
				this.middleIcon.setImageResource(ReaderColors.lineMiddleIcon3);
				return;
			case 6:
				this.middleIcon.setImageResource(ReaderColors.lineMiddleIcon6);
				return;
			case 10:
				this.middleIcon.setImageResource(ReaderColors.lineMiddleIcon10);
				return;
			}
	}

	final void updateSmallIcon() {
		if (this.readerStyle.isNightMode()) {
			this.smallIcon.setImageResource(ReaderColors.lineSmallIconNight);
			return;
		}
		switch (this.readerStyle.getBackgroundStyle()) {
			default:
				return;
			case 2:
				this.smallIcon.setImageResource(ReaderColors.lineSmallIcon2);
				return;
			case 3:
				this.smallIcon.setImageResource(ReaderColors.lineSmallIcon3);
				return;
			case 6:
				this.smallIcon.setImageResource(ReaderColors.lineSmallIcon6);
				return;
			case 10:
				this.smallIcon.setImageResource(ReaderColors.lineSmallIcon10);
				return;
			}
	}

	final void updateBigIcon() {
		if (this.readerStyle.isNightMode()) {
			this.bigIcon.setImageResource(ReaderColors.lineBigIconNight);
			return;
		}
		switch (this.readerStyle.getBackgroundStyle()) {
			default:
				return;
			case 2:
				this.bigIcon.setImageResource(ReaderColors.lineBigIcon2);
				return;
			case 3:
				this.bigIcon.setImageResource(ReaderColors.lineBigIcon3);
				return;
			case 6:
				this.bigIcon.setImageResource(ReaderColors.lineBigIcon6);
				return;
			case 10:
				this.bigIcon.setImageResource(ReaderColors.lineBigIcon10);
				return;
			}
	}

	/**
	 * Shares the button with updateSimpIcon; the last of the two to be called decides what the
	 * button shows.
	 */
	final void updateHantIcon() {
		if (this.readerStyle.isNightMode()) {
			this.fontHantIcon.setImageResource(ReaderColors.traditionalIconNight);
			return;
		}

		switch (this.readerStyle.getBackgroundStyle()) {
			default:
				return;
			case 2:
				this.fontHantIcon.setImageResource(ReaderColors.traditionalIcon2);
				return;
			case 3:
				this.fontHantIcon.setImageResource(ReaderColors.traditionalIcon3);
				return;
			case 6:
				this.fontHantIcon.setImageResource(ReaderColors.traditionalIcon6);
				return;
			case 10:
				this.fontHantIcon.setImageResource(ReaderColors.traditionalIcon10);
				return;
			}
	}

	final void updateSimpIcon() {
		if (this.readerStyle.isNightMode()) {
			this.fontHantIcon.setImageResource(ReaderColors.simplifiedIconNight);
			return;
		}

		switch (this.readerStyle.getBackgroundStyle()) {
			default:
				return;
			case 2:
				this.fontHantIcon.setImageResource(ReaderColors.simplifiedIcon2);
				return;
			case 3:
				this.fontHantIcon.setImageResource(ReaderColors.simplifiedIcon3);
				return;
			case 6:
				this.fontHantIcon.setImageResource(ReaderColors.simplifiedIcon6);
				return;
			case 10:
				this.fontHantIcon.setImageResource(ReaderColors.simplifiedIcon10);
				return;
			}
	}

	/**
	 * Called from setReaderStyle and applyTheme depending on protectEye. Like the other icon
	 * helpers, it depends on readerStyle being set.
	 */
	final void updateEyeOff() {
		if (this.readerStyle.isNightMode()) {
			this.protectEyeIcon.setImageResource(ReaderColors.protectEyeOffIconNight);
			return;
		}

		switch (this.readerStyle.getBackgroundStyle()) {
			default:
				return;
			case 2:
				this.protectEyeIcon.setImageResource(ReaderColors.protectEyeOffIcon2);
				return;
			case 3:
				this.protectEyeIcon.setImageResource(ReaderColors.protectEyeOffIcon3);
				return;
			case 6:
				this.protectEyeIcon.setImageResource(ReaderColors.protectEyeOffIcon6);
				return;
			case 10:
				this.protectEyeIcon.setImageResource(ReaderColors.protectEyeOffIcon10);
				return;
		}
	}

	final void updateEyeOn() {

		if (this.readerStyle.isNightMode()) {
			this.protectEyeIcon.setImageResource(ReaderColors.protectEyeOnIconNight);
			return;
		}

		switch (this.readerStyle.getBackgroundStyle()) {
			default:
				return;
			case 2:
				this.protectEyeIcon.setImageResource(ReaderColors.protectEyeOnIcon2);
				return;
			case 3:
				this.protectEyeIcon.setImageResource(ReaderColors.protectEyeOnIcon3);
				return;
			case 6:
				this.protectEyeIcon.setImageResource(ReaderColors.protectEyeOnIcon6);
				return;
			case 10:
				this.protectEyeIcon.setImageResource(ReaderColors.protectEyeOnIcon10);
				return;
		}
	}


	/**
	 * The six labels are Chinese font-size names, first through sixth, for indexes 0 to 5. An
	 * index outside that range returns without touching the text.
	 */
	void setFontSizeText(int index) {
		switch (index) {
			case 0:
				sizeText.setText("一号");
				return;
			case 1:
				sizeText.setText("二号");
				return;
			case 2:
				sizeText.setText("三号");
				return;
			case 3:
				sizeText.setText("四号");
				return;
			case 4:
				sizeText.setText("五号");
				return;
			case 5:
				sizeText.setText("六号");
				return;
		}
	}

	/**
	 * Returning true consumes every touch that reaches the panel's own area, so taps between its
	 * controls do not fall through to the views behind it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	/**
	 * Given to setAutoReadListener and called when the auto-read image is clicked.
	 */
	public interface AutoReadListener {
		public void onAutoReadClicked();
	}

	/**
	 * Used for both the font-set button and the more button.
	 */
	public interface FontSetListener {
		public void onFontSetClicked();
	}

	/**
	 * Given to setOrientationListener for the change_orientation view.
	 */
	public interface OrientationListener {
		public void onOrientationChanged();
	}
}
