/*
 * Drives the reader's menu overlay as one shared instance. createView inflates the menu into the
 * reader layout on the first call and toggles it on later calls. onClick sends each menu tap to
 * EpubBookManager, NightModeManager, ReaderSettingView or the listeners registered through the
 * setters. The stored background mode, 6 by default, and the night flag pick the icons and colors
 * in applyTheme and the mode-icon methods. Views, context and listeners stay cached until reset,
 * and createView must run before applyTheme, the icon methods or any click, since all of them use
 * the cached views.
 */
package com.sollalix.zhuishushenqi.reader.epub;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.reader.cartoon.MenuLayout;
import com.sollalix.zhuishushenqi.reader.ReaderColors;
import com.sollalix.zhuishushenqi.ui.ChannelDialog;
import com.sollalix.zhuishushenqi.ui.bookinfo.NewBookInfoActivity;
import com.sollalix.zhuishushenqi.util.ToastUtil;
import com.sollalix.zhuishushenqi.util.UserManager;
import base.common.util.prefs.ChapterCache;

import java.util.LinkedList;
import java.util.Map;

public final class ReaderBottomBar implements View.OnClickListener{
	private Context context;
	private ImageView backButton;
	private RelativeLayout topLayout;
	private LinearLayout actionLayout;
	private LinearLayout nightModeLayout;
	private ImageView modeImage;
	private LinearLayout reportIssueLayout;
	private LinearLayout settingLayout;
	private LinearLayout downloadLayout;
    private LinearLayout tocLayout;
    private LinearLayout bookDetailLayout;
    private LinearLayout popLayout;
    private ImageView moreButton;
    private ImageView bookDetailButton;
    private ImageView tocIcon;
    private ImageView settingIcon;
    private ImageView downloadIcon;
    private TextView titleView;
	/**
	 * Null until the first createView and again after reset; whether it is null decides between
	 * inflating and toggling.
	 */
	private View bottomView;
	/**
	 * Static, so everything this instance holds outlives a single reader until reset clears it.
	 */
	private static ReaderBottomBar instance;
	private ModeListener modeListener;
    /**
     * Package-visible so TocItemClickListener can forward the tapped row.
     */
    MenuLayout.TocItemListener menuListener;
	private BackListener backListener;
    /**
     * Latest table-of-contents dialog, which TocItemClickListener dismisses after a row tap.
     */
    EpubReaderTocDialog tocDialog;

	public interface ModeListener {
		void onModeSelected(int mode);
	}
	public interface BackListener {
		void onBack(Context context);
	}

	private ReaderBottomBar() {
	}

	/**
	 * Creates the instance lazily; later calls return the same one, including after reset.
	 */
	public static ReaderBottomBar getInstance() {
		if (instance == null) {
			instance = new ReaderBottomBar();
		}
		return instance;
	}

	// Inflates the menu on first use, afterwards toggles its visibility
	public final View createView(final Context context, RelativeLayout layout) {
        int mode;
		// The newest context replaces the previous one and is the one onClick and applyTheme use.
		this.context = context;
		if (this.bottomView == null) {
			this.bottomView = LayoutInflater.from(context).inflate(R.layout.epub_reader_bottom_layout, null);
			this.backButton = (ImageView) this.bottomView.findViewById(R.id.reader_oper_back);
			this.backButton.setOnClickListener(this);
            this.topLayout = ((RelativeLayout) this.bottomView.findViewById(R.id.top));
			this.actionLayout = ((LinearLayout) this.bottomView.findViewById(R.id.reader_action_bottom));
			this.nightModeLayout = ((LinearLayout) this.bottomView.findViewById(R.id.read_opt_night));
			this.modeImage = ((ImageView) this.bottomView.findViewById(R.id.btn_mode_image));
			this.bottomView.findViewById(R.id.btn_mode_text);
			this.reportIssueLayout = ((LinearLayout) this.bottomView.findViewById(R.id.read_report_issue));
			this.settingLayout = ((LinearLayout) this.bottomView.findViewById(R.id.read_opt_setting));
			this.downloadLayout = ((LinearLayout) this.bottomView.findViewById(R.id.reader_download));
			this.tocLayout = ((LinearLayout) this.bottomView.findViewById(R.id.read_opt_toc));
            // The read-mode button is hidden in this menu.
            this.bottomView.findViewById(R.id.reader_ab_read_mode).setVisibility(View.GONE);
            this.bookDetailButton = ((ImageView) this.bottomView.findViewById(R.id.reader_ab_book_detail));
			this.bookDetailLayout = ((LinearLayout) this.bottomView.findViewById(R.id.ll_epub_book_detail));
            this.popLayout = ((LinearLayout) this.bottomView.findViewById(R.id.ll_epub_pop));
			this.moreButton = ((ImageView) this.bottomView.findViewById(R.id.reader_ab_more));
			this.tocIcon = ((ImageView) this.bottomView.findViewById(R.id.ic_read_opt_toc));
			this.settingIcon = ((ImageView) this.bottomView.findViewById(R.id.ic_read_opt_setting));
			this.downloadIcon = ((ImageView) this.bottomView.findViewById(R.id.ic_reader_download));
			this.titleView = ((TextView) this.bottomView.findViewById(R.id.reader_oper_top_title));
			this.moreButton.setOnClickListener(this);
			this.nightModeLayout.setOnClickListener(this);
			this.reportIssueLayout.setOnClickListener(this);
			this.settingLayout.setOnClickListener(this);
			this.downloadLayout.setOnClickListener(this);
			this.tocLayout.setOnClickListener(this);
			this.bookDetailLayout.setOnClickListener(this);
			this.bookDetailButton.setOnClickListener(this);
			this.popLayout.setOnClickListener(this);
			this.bottomView.findViewById(R.id.ll_epub_book_share).setOnClickListener(this);
			this.bottomView.setVisibility(View.VISIBLE);
			// -1 is MATCH_PARENT in both directions.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
            layout.addView(this.bottomView, layoutParams);
        } else if (8 == this.bottomView.getVisibility()) {
            this.bottomView.setVisibility(View.VISIBLE);
        } else {
            this.bottomView.setVisibility(View.GONE);
       	}
        final NightModeManager nightModeManager = NightModeManager.getInstance();
        // applyMenuState follows the result of the toggle, false once hidden and true once shown,
        // and the pop-up menu is closed each time the menu appears.
        if (8 == this.bottomView.getVisibility()) {
            nightModeManager.applyMenuState(context, false, this.bottomView);
        } else {
            this.popLayout.setVisibility(View.GONE);
            nightModeManager.applyMenuState(context, true, this.bottomView);
        }
        mode = ChapterCache.getInt(ZSReaderSDK.getApp(), "pref_key_bg_mode", 6);
        // Day mode sets the dark icon and night mode the light one; e.g. stored mode 2 in day mode
        // gives modeIconDark2.
        if (!NightModeManager.getInstance().isNightMode()) {
            this.setDarkModeIcon(mode);
        } else {
            this.setLightModeIcon(mode);

        }
		return this.bottomView;
	}

	public final void onClick(View view) {
		int id = view.getId();
		if (id == R.id.reader_oper_back) {
            // backListener must be set before the back button is tapped.
            this.backListener.onBack(this.context);
		} else if (id == R.id.ll_epub_book_detail || id == R.id.reader_ab_book_detail) {
			// Opens the detail page for EpubBookManager's current book and closes the pop-up.
			Intent intent = NewBookInfoActivity.newEpubIntent(this.context, EpubBookManager.getInstance().getBookId(), true);
			this.context.startActivity(intent);
            this.popLayout.setVisibility(View.GONE);
		} else if (id == R.id.reader_ab_more) {
			// The more button toggles the pop-up menu.
			if (this.popLayout.getVisibility() != View.VISIBLE) {
				this.popLayout.setVisibility(View.VISIBLE);
			} else {
                this.popLayout.setVisibility(View.GONE);
			}
		} else if (id == R.id.read_opt_night) {
            // applyBackgroundMode runs before the toggle and reads the old state; its mapping is
            // the reverse of createView's, so it sets the icon createView would pick for the new
            // state.
            this.applyBackgroundMode();
            NightModeManager.getInstance().toggleNightMode();
            ReaderSettingView.getInstance().applyNightMode(false);
			// The theme is reapplied from the stored background mode, read through the cached
			// context.
			applyTheme(ChapterCache.getInt(this.context,"pref_key_bg_mode", 6));
		} else if (id == R.id.read_opt_setting) {
			// Swaps the menu for the settings panel.
			int i = View.GONE;
            this.bottomView.setVisibility(i);
			ReaderSettingView.getInstance().getView().setVisibility(View.VISIBLE);
		} else if (id == R.id.read_opt_toc) {
            try {
                // The dialog flag is true whenever monthly keys can be used; otherwise it follows
                // the book's VIP-only flag.
                if (UserManager.canUseMonthlyKey(ZSReaderSDK.getApp())) {
                    this.tocDialog = EpubReaderTocDialog.newInstance(true);
                } else {
                    this.tocDialog = EpubReaderTocDialog.newInstance(EpubBookManager.getInstance().isVipOnly());
                }
                // Copies the cached file list into a LinkedList for the dialog.
                LinkedList cachedFiles = new LinkedList(EpubBookManager.getInstance().listCachedFiles());
                this.tocDialog.setData(EpubBookManager.getInstance(), cachedFiles);
                // The row listener reads menuListener and tocDialog from this instance, so
                // menuListener must be set first.
                this.tocDialog.setOnTocClickListener(new TocItemClickListener(this));
                // The context must be an Activity to reach its FragmentManager.
                FragmentManager manager = ((Activity)context).getFragmentManager();
                tocDialog.show(manager, "ReaderTocDialog");
            } catch (Exception e) {
                e.printStackTrace();
            }
		} else if (id == R.id.read_report_issue) {
            bottomView.setVisibility(View.GONE);
			NightModeManager.getInstance().reportIssue();
		} else if (id == R.id.reader_download) {
            bottomView.setVisibility(View.GONE);
            // When the stored key count equals the number of chapter links, a toast is shown and
            // no download starts; e.g. 20 keys and 20 links stop here, 18 keys go on. Null keys
            // always go on.
            Map chapterKeys = EpubBookManager.getInstance().getChapterKeys();
            if (chapterKeys != null) {
                if (chapterKeys.size() == EpubBookManager.getInstance().getChapterLinks().length) {
                    ToastUtil.show((Activity)this.context, "");
                    return;
                }
            }
            // Mode 3 is handed to modeListener, which must be set.
            this.modeListener.onModeSelected(3);
		} else if (id == R.id.ll_epub_book_share) {
            // The chosen channel goes through BgModeCallback to EpubBookManager.shareDialog.
            new ChannelDialog((Activity)this.context, new BgModeCallback(this)).build().show();
            this.popLayout.setVisibility(View.GONE);
		}
	}

    /** Lets go of the closed reader: its views, context and listeners, as a new instance holds none. */
    public final void reset() {
        // With bottomView null, the next createView inflates and adds a new view instead of
        // toggling this one.
        this.bottomView = null;
        this.context = null;
        this.backButton = null;
        this.topLayout = null;
        this.actionLayout = null;
        this.nightModeLayout = null;
        this.modeImage = null;
        this.reportIssueLayout = null;
        this.settingLayout = null;
        this.downloadLayout = null;
        this.tocLayout = null;
        this.bookDetailLayout = null;
        this.popLayout = null;
        this.moreButton = null;
        this.bookDetailButton = null;
        this.tocIcon = null;
        this.settingIcon = null;
        this.downloadIcon = null;
        this.titleView = null;
        this.modeListener = null;
        this.menuListener = null;
        this.backListener = null;
        this.tocDialog = null;
    }

    /**
     * Night mode sets the dark icon and day mode the light one, the reverse of createView's
     * mapping.
     */
    public final void applyBackgroundMode() {
        int mode = ChapterCache.getInt(ZSReaderSDK.getApp(), "pref_key_bg_mode", 6);
        if (NightModeManager.getInstance().isNightMode()) {
            this.setDarkModeIcon(mode);
            return;
        } else {
            this.setLightModeIcon(mode);
            return;
        }
    }

    /**
     * Only modes 6, 3, 2 and 10 change the icon; any other mode leaves it unchanged. Needs
     * modeImage, so createView must have run.
     */
    public final void setLightModeIcon(int mode) {
        switch (mode) {
            default:
                return;
            case 6:
                  this.modeImage.setImageResource(ReaderColors.modeIconLight6);
                return;
            case 3:
                this.modeImage.setImageResource(ReaderColors.modeIconLight3);
                return;
            case 2:
                this.modeImage.setImageResource(ReaderColors.modeIconLight2);
                return;
            case 10:
                this.modeImage.setImageResource(ReaderColors.modeIconLight10);
                return;
        }
    }

    /**
     * Handles the same four modes as setLightModeIcon, using the dark icon set.
     */
    public final void setDarkModeIcon(int mode)
    {
        switch (mode) {
            default:
                return;
            case 6:
                this.modeImage.setImageResource(ReaderColors.modeIconDark6);
                return;
            case 3:
                this.modeImage.setImageResource(ReaderColors.modeIconDark3);
                return;
            case 2:
                this.modeImage.setImageResource(ReaderColors.modeIconDark2);
                return;
            case 10:
                this.modeImage.setImageResource(ReaderColors.modeIconDark10);
                return;
        }
    }

	/**
	 * Calls applyMenuState only when the menu is not already gone, so repeated hides do not repeat
	 * it; the pop-up is closed either way.
	 */
	public final void hide(Context context) {
		if (this.bottomView != null) {
			if (8 != this.bottomView.getVisibility()) {
				NightModeManager.getInstance().applyMenuState(context, false, this.bottomView);
				this.bottomView.setVisibility(8);
			}
			if (this.popLayout != null)
            {
                this.popLayout.setVisibility(8);
            }
        }
    }

	/**
	 * Receives the download request from onClick.
	 */
	public final void setModeListener(ModeListener modeListener) {
		this.modeListener = modeListener;
	}
	/**
	 * Receives table-of-contents row taps through TocItemClickListener.
	 */
	public final void setMenuListener(MenuLayout.TocItemListener menuListener) {
		this.menuListener = menuListener;
	}

	public final void setBackListener(BackListener backListener) {
		this.backListener = backListener;
	}

    /**
     * The night preference overrides the mode argument. Otherwise modes 2, 3, 6 and 10 set the
     * menu backgrounds, icons and title color, and any other mode changes nothing.
     */
    public final void applyTheme(int mode) {
        // Read through the cached context, which is null after reset.
        boolean nightMode = ChapterCache.getBoolean(this.context, "night_mode", false);
        if (nightMode) {
            this.topLayout.setBackgroundColor(this.context.getResources().getColor(ReaderColors.menuBgNight));
            this.actionLayout.setBackgroundColor(this.context.getResources().getColor(ReaderColors.menuBgNight));
            this.backButton.setImageResource(ReaderColors.backIconNight);
            this.tocIcon.setImageResource(ReaderColors.tocIconNight);
            this.settingIcon.setImageResource(ReaderColors.settingIconNight);
            this.downloadIcon.setImageResource(ReaderColors.downloadIconNight);
            this.bookDetailButton.setImageResource(ReaderColors.detailIconNight);
            this.titleView.setTextColor(this.context.getResources().getColor(ReaderColors.titleColorNight));
            return;
        } else {
            switch (mode) {
                case 2:
                    this.topLayout.setBackgroundColor(this.context.getResources().getColor(ReaderColors.menuBg2));
                    this.actionLayout.setBackgroundColor(this.context.getResources().getColor(ReaderColors.menuBg2));
                    this.backButton.setImageResource(ReaderColors.backIcon2);
                    this.tocIcon.setImageResource(ReaderColors.tocIcon2);
                    this.settingIcon.setImageResource(ReaderColors.settingIcon2);
                    this.downloadIcon.setImageResource(ReaderColors.downloadIcon2);
                    this.bookDetailButton.setImageResource(ReaderColors.detailIcon2);
                    this.titleView.setTextColor(this.context.getResources().getColor(ReaderColors.titleColor2));
                    return;
                case 3:
                    this.topLayout.setBackgroundColor(this.context.getResources().getColor(ReaderColors.menuBg3));
                    this.actionLayout.setBackgroundColor(this.context.getResources().getColor(ReaderColors.menuBg3));
                    this.backButton.setImageResource(ReaderColors.backIcon3);
                    this.tocIcon.setImageResource(ReaderColors.tocIcon3);
                    this.settingIcon.setImageResource(ReaderColors.settingIcon3);
                    this.downloadIcon.setImageResource(ReaderColors.downloadIcon3);
                    this.bookDetailButton.setImageResource(ReaderColors.detailIcon3);
                    this.titleView.setTextColor(this.context.getResources().getColor(ReaderColors.titleColor3));
                    return;
                case 6:
                    this.topLayout.setBackgroundColor(this.context.getResources().getColor(ReaderColors.menuBg6));
                    this.actionLayout.setBackgroundColor(this.context.getResources().getColor(ReaderColors.menuBg6));
                    this.backButton.setImageResource(ReaderColors.backIcon6);
                    this.tocIcon.setImageResource(ReaderColors.tocIcon6);
                    this.settingIcon.setImageResource(ReaderColors.settingIcon6);
                    this.downloadIcon.setImageResource(ReaderColors.downloadIcon6);
                    this.bookDetailButton.setImageResource(ReaderColors.detailIcon6);
                    this.titleView.setTextColor(this.context.getResources().getColor(ReaderColors.titleColor6));
                    return;
                case 10:
                    this.topLayout.setBackgroundColor(this.context.getResources().getColor(ReaderColors.menuBg10));
                    this.actionLayout.setBackgroundColor(this.context.getResources().getColor(ReaderColors.menuBg10));
                    this.backButton.setImageResource(ReaderColors.backIcon10);
                    this.tocIcon.setImageResource(ReaderColors.tocIcon10);
                    this.settingIcon.setImageResource(ReaderColors.settingIcon10);
                    this.downloadIcon.setImageResource(ReaderColors.downloadIcon10);
                    this.bookDetailButton.setImageResource(ReaderColors.detailIcon10);
                    this.titleView.setTextColor(this.context.getResources().getColor(ReaderColors.titleColor10));
                    return;
                default:
                    return;
            }
        }
    }

}
