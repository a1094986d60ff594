/*
 * Collects analytics reporting and remote settings for the reader. Track methods send fixed event
 * ids, most with a caller label, through Umeng's MobclickAgent. Period methods store a start
 * timestamp in ChapterCache; when a period ends, they report the elapsed whole minutes and reset
 * the mark to 0. Settings come from getOnlineParam. It serves OnlineParamTask.onlineParams,
 * triggers a refresh when the last update time is missing or older than
 * AppConstants.reportIntervalMillis, and falls back to the zs_online_param preferences. Typed
 * getters then parse the string and fall back to defaults.
 */
package com.sollalix.zhuishushenqi.util;

import base.common.util.prefs.ChapterCache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.sollalix.zhuishushenqi.AppConstants;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.b.OnlineParamTask;
import com.sollalix.zhuishushenqi.model.FilterOfAdText;

import java.util.ArrayList;
import java.util.Date;

public final class UmengEvents
{
    static {
        new ArrayList<String>();
    }
    
    // Reports the auto-read duration in minutes and resets the start mark
    public static void endAutoReadPeriod(final Context context) {
        // A missing key reads as 0, which the check below treats as no period started.
        final long start = ChapterCache.getLong(context, "start_auto_read_time", 0L);
        final long time = new Date().getTime();
        // Example: a start 150000 ms ago gives 150 s, then 2 whole minutes by integer division. A
        // start of 0, or a clock earlier than the start, reports nothing.
        if (start > 0L && time > start) {
            // onEventValue gets the minutes as the numeric value with no attribute map.
            MobclickAgent.onEventValue(context, "auto_read_period", null, (int) ((time - start) / 1000L / 60L));
        }
        // The mark is cleared even when nothing was reported, so a second call in a row reports
        // nothing.
        ChapterCache.putLong(context, "start_auto_read_time", 0L);
    }
    
    /**
     * Starts the period that endCartoonReaderPeriod measures. Calling it again moves the start
     * forward and drops the earlier one.
     */
    public static void markCartoonReaderStart(final Context context) {
        ChapterCache.putLong(context, "cartoon_reader_time", new Date().getTime());
    }
    
    /**
     * Same steps as endAutoReadPeriod, but one key serves both as the stored start time and as the
     * reported event id.
     */
    public static void endCartoonReaderPeriod(final Context context) {
        final long start = ChapterCache.getLong(context, "cartoon_reader_time", 0L);
        final long time = new Date().getTime();
        if (start > 0L && time > start) {
            MobclickAgent.onEventValue(context, "cartoon_reader_time", null, (int) ((time - start) / 1000L / 60L));
        }
        ChapterCache.putLong(context, "cartoon_reader_time", 0L);
    }
    
    /**
     * Pairs with markNightThemeStart: reports whole minutes since start_night_theme under
     * night_theme_period, then resets the mark to 0.
     */
    public static void endNightThemePeriod(final Context context) {
        final long start = ChapterCache.getLong(context, "start_night_theme", 0L);
        final long time = new Date().getTime();
        if (start > 0L && time > start) {
            MobclickAgent.onEventValue(context, "night_theme_period", null, (int) ((time - start) / 1000L / 60L));
        }
        ChapterCache.putLong(context, "start_night_theme", 0L);
    }
    
    /**
     * Any unparsable value yields 1, including the empty string returned for an unknown key or a
     * null context. "3" gives 3.
     */
    public static int getWeixinSpreadParam(final Context context) {
        // getOnlineParam runs outside the try, so only the parsing falls back to 1.
        final String onlineParam = getOnlineParam(context, "weixin_spread_param");
        try {
            return Integer.parseInt(onlineParam);
        }
        catch (Exception ex) {
            return 1;
        }
    }
    
    /**
     * The online param is read as seconds and multiplied by 1000. An empty value uses 1800 s,
     * giving 1800000 ms; "120" gives 120000; a non-number falls back to the same 1800000.
     */
    public static long getReadPacketTotalTimerMillis(final Context context) {
        try {
            final String onlineParam = getOnlineParam(context, "read_packet_total_timer_count");
            return 1000L * Long.parseLong(TextUtils.isEmpty(onlineParam) ? "1800" : onlineParam);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return 1800000L;
        }
    }
    
    /**
     * Same scheme with a 50-second default, so an empty or bad value gives 50000 ms.
     */
    public static long getReadPacketTurnPageTimerMillis(final Context context) {
        try {
            final String onlineParam = getOnlineParam(context, "read_packet_turnpage_timer_count");
            return 1000L * Long.parseLong(TextUtils.isEmpty(onlineParam) ? "50" : onlineParam);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return 50000L;
        }
    }
    
    /**
     * The param is a comma-separated list of channel names. split does no trimming, so "a, b"
     * holds " b", and a channel named b is not matched.
     */
    public static boolean isSmsPayDisabledAtChannel(final Context context) {
        final String channel = UserManager.getChannel(context);
        final String disabledChannels = getOnlineParam(context, "sms_pay_disabled_at_channel");
        // A null or empty list means no channel is disabled.
        if (disabledChannels != null && disabledChannels.length() > 0) {
            // Example: the list "a,b" with channel "b" returns true on the second item.
            final String[] channels = disabledChannels.split(",");
            for (final String item : channels) {
                if (item.equals(channel)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Only the exact string "1" enables a flag; "true", "01" and a missing key all give false.
     */
    public static boolean isFlagEnabled(final Context context, final String key) {
        return "1".equals(getOnlineParam(context, key));
    }
    
    /**
     * Same test as isFlagEnabled, with the ua-toggle key.
     */
    public static boolean isUaToggleEnabled(final Context context) {
        return "1".equals(getOnlineParam(context, "ua-toggle"));
    }
    
    /**
     * Inverted default: only an exact "0" turns this off, so a missing or empty param returns
     * true. Reads through the app object from ZSReaderSDK rather than a caller's context.
     */
    public static boolean isForceEncryptChapter() {
        return !"0".equals(getOnlineParam(ZSReaderSDK.getApp(), "force_encrypt_chapter"));
    }
    
    /**
     * Starts the period measured by endNightThemePeriod and overwrites any earlier start.
     */
    public static void markNightThemeStart(final Context context) {
        ChapterCache.putLong(context, "start_night_theme", new Date().getTime());
    }
    
    public static void trackActiveUserLoginStatus(final Context context, final String label) {
        MobclickAgent.onEvent(context, "active_user_login_status", label);
    }
    
    public static void trackAllPostOpenByDay(final Context context) {
        // Sends at most once per value of DateFormatter.currentDay: the stored day is compared
        // first and replaced after sending, so a second call on the same day sends nothing. With
        // no stored value the comparison is against 0.
        final int today = DateFormatter.currentDay();
        if (today != ChapterCache.getInt(context, "key_all_post_open_by_day", 0)) {
            MobclickAgent.onEvent(context, "all_post_open_by_day");
            ChapterCache.putInt(context, "key_all_post_open_by_day", today);
        }
    }
    
    /**
     * Each track method from here down forwards a fixed event id to MobclickAgent.onEvent. Where a
     * String label parameter exists, it is passed through unchanged as the event label, with no
     * null or empty check.
     */
    public static void trackBookInfoAdd(final Context context) {
        MobclickAgent.onEvent(context, "book_info_add");
    }
    
    public static void trackBookInfoOpen(final Context context) {
        MobclickAgent.onEvent(context, "book_info_open");
    }
    
    public static void trackBookInfoSearch(final Context context) {
        MobclickAgent.onEvent(context, "book_info_search");
    }
    
    public static void trackCartoonAbout(final Context context, final String label) {
        MobclickAgent.onEvent(context, "cartoon_about", label);
    }
    
    public static void trackCartoonAddShelf(final Context context) {
        MobclickAgent.onEvent(context, "cartoon_add_shelf");
    }
    
    public static void trackCartoonBrightness(final Context context) {
        MobclickAgent.onEvent(context, "cartoon_brightness");
    }
    
    public static void trackCartoonChapterNum(final Context context) {
        MobclickAgent.onEvent(context, "cartoon_chapter_num");
    }
    
    public static void trackCartoonReaderAddShelf(final Context context) {
        MobclickAgent.onEvent(context, "cartoon_reader_add_shelf");
    }
    
    public static void trackCartoonStartReader(final Context context) {
        MobclickAgent.onEvent(context, "cartoon_start_reader");
    }
    
    /**
     * This group reports under ids beginning cartoont_ rather than cartoon_; changing the prefix
     * would change which event the counts go to.
     */
    public static void trackCartoontDownBarNum(final Context context, final String label) {
        MobclickAgent.onEvent(context, "cartoont_down_bar_num", label);
    }
    
    public static void trackCartoontDownNum(final Context context, final String label) {
        MobclickAgent.onEvent(context, "cartoont_down_num", label);
    }
    
    public static void trackCartoontStartDownNum(final Context context, final String label) {
        MobclickAgent.onEvent(context, "cartoont_start_down_num", label);
    }
    
    public static void trackChapterLoadError(final Context context, final String label) {
        MobclickAgent.onEvent(context, "chapter_load_error", label);
    }
    
    /**
     * The event id is in camel case, unlike the snake-case ids around it, and the string is sent
     * exactly as written.
     */
    public static void trackCollectBookFromEndPage(final Context context, final String label) {
        MobclickAgent.onEvent(context, "collectBookFromEndPage", label);
    }
    
    public static void trackEnterReadingType(final Context context, final String label) {
        MobclickAgent.onEvent(context, "enter_reading_type", label);
    }
    
    public static void trackEpubAddShelf(final Context context) {
        MobclickAgent.onEvent(context, "epub_add_shelf");
    }
    
    public static void trackEpubStartReader(final Context context) {
        MobclickAgent.onEvent(context, "epub_start_reader");
    }
    
    public static void trackH5DetailJumpClick(final Context context, final String label) {
        MobclickAgent.onEvent(context, "h5_detail_jump_click", label);
    }
    
    public static void trackHFiveClick(final Context context, final String label) {
        MobclickAgent.onEvent(context, "h_five_click", label);
    }
    
    public static void trackHomeAbMenuClick(final Context context, final String label) {
        MobclickAgent.onEvent(context, "home_ab_menu_click", label);
    }
    
    public static final void trackNewBookHelp(final Context context, final String label) {
        MobclickAgent.onEvent(context, "new_book_help", label);
    }
    
    public static void trackNewBookInfo(final Context context, final String label) {
        MobclickAgent.onEvent(context, "new_book_info", label);
    }
    
    public static void trackNewChapterErrorCopyCode(final Context context, final String label) {
        MobclickAgent.onEvent(context, "new_chapter_error_copy_code", label);
    }
    
    public static void trackNewChapterErrorCopyLog(final Context context, final String label) {
        MobclickAgent.onEvent(context, "new_chapter_error_copy_log", label);
    }
    
    public static void trackNewChapterErrorLegalCode(final Context context, final String label) {
        MobclickAgent.onEvent(context, "new_chapter_error_legal_code", label);
    }
    
    public static void trackNewChapterErrorLegalLog(final Context context, final String label) {
        MobclickAgent.onEvent(context, "new_chapter_error_legal_log", label);
    }
    
    public static void trackNewConfirmPayMonthTypeClick(final Context context, final String label) {
        MobclickAgent.onEvent(context, "new_confirm_pay_month_type_click", label);
    }
    
    public static void trackNewOpenMonthCollectClick(final Context context, final String label) {
        MobclickAgent.onEvent(context, "new_open_month_collect_click", label);
    }
    
    public static void trackNewSearchClick(final Context context, final String label) {
        MobclickAgent.onEvent(context, "new_search_click", label);
    }
    
    public static void trackNewTaskCenterClick(final Context context, final String label) {
        MobclickAgent.onEvent(context, "new_task_center_click", label);
    }
    
    public static void trackNewTaskCenterOpen(final Context context) {
        MobclickAgent.onEvent(context, "new_task_center_open");
    }
    
    /**
     * Upper-case event id, sent exactly as written; REV_LONG_CLICK_DIALOG below is the same.
     */
    public static void trackPersonalPageShow(final Context context, final String label) {
        MobclickAgent.onEvent(context, "PERSONAL_PAGE_SHOW", label);
    }
    
    /**
     * The int mode is turned into the label by ChapterCache.toLabel before sending.
     */
    public static void trackReadMode33New(final Context context, final int mode) {
        MobclickAgent.onEvent(context, "read_mode_33_new", ChapterCache.toLabel(mode));
    }
    
    public static void trackReaderMenuEvent(final Context context, final String label) {
        MobclickAgent.onEvent(context, "reader_menu_event", label);
    }
    
    public static void trackReaderRecord(final Context context, final String label) {
        MobclickAgent.onEvent(context, "reader_record", label);
    }
    
    public static void trackRevAuthorRelevantEvent(final Context context, final String label) {
        MobclickAgent.onEvent(context, "rev_author_relevant_event", label);
    }
    
    public static void trackRevBookInfoAuthorClick(final Context context, final String label) {
        MobclickAgent.onEvent(context, "rev_book_info_author_click", label);
    }
    
    public static void trackRevBookInfoGuessULikeClick(final Context context, final String label) {
        MobclickAgent.onEvent(context, "rev_book_info_guess_u_like_click", label);
    }
    
    public static void trackRevBookInfoLabelClick(final Context context, final String label) {
        MobclickAgent.onEvent(context, "rev_book_info_label_click", label);
    }
    
    /**
     * The id writes bookinfo as one word, so it differs from the method name's spelling; the
     * string, not the method name, decides the event.
     */
    public static void trackRevBookInfoShareClick(final Context context, final String label) {
        MobclickAgent.onEvent(context, "rev_bookinfo_share_click", label);
    }
    
    /**
     * The id writes booklist as one word, as rev_my_page_booklist_event does.
     */
    public static void trackRevBookListRelevantClick(final Context context, final String label) {
        MobclickAgent.onEvent(context, "rev_booklist_relevant_click", label);
    }
    
    public static void trackRevBookShelfBatchManageClick(final Context context, final String label) {
        MobclickAgent.onEvent(context, "rev_book_shelf_batch_manage_click", label);
    }
    
    public static void trackRevBookShelfRightUpper(final Context context, final String label) {
        MobclickAgent.onEvent(context, "rev_book_shelf_right_upper", label);
    }
    
    public static void trackRevBookTicketEvent(final Context context, final String label) {
        MobclickAgent.onEvent(context, "rev_book_ticket_event", label);
    }
    
    public static void trackRevBookhelpToBookInfo(final Context context, final String label) {
        MobclickAgent.onEvent(context, "rev_bookhelp_to_bookinfo", label);
    }
    
    public static void trackRevBookshelfRemBook(final Context context, final String label) {
        MobclickAgent.onEvent(context, "rev_bookshelf_rem_book", label);
    }
    
    public static void trackRevCacheAllBookClick(final Context context, final String label) {
        MobclickAgent.onEvent(context, "rev_cache_all_book_click", label);
    }
    
    public static void trackRevCacheDownloadEvent(final Context context, final String label) {
        MobclickAgent.onEvent(context, "rev_cache_download_event", label);
    }
    
    public static void trackRevCatelogRelevantEvent(final Context context, final String label) {
        MobclickAgent.onEvent(context, "rev_catelog_relevant_event", label);
    }
    
    public static void trackRevExchangeCenterEvent(final Context context, final String label) {
        MobclickAgent.onEvent(context, "rev_exchange_center_event", label);
    }
    
    public static void trackRevFeedAreaClick(final Context context, final String label) {
        MobclickAgent.onEvent(context, "rev_feed_area_click", label);
    }
    
    /**
     * Upper-case id, like PERSONAL_PAGE_SHOW.
     */
    public static void trackRevLongClickDialog(final Context context, final String label) {
        MobclickAgent.onEvent(context, "REV_LONG_CLICK_DIALOG", label);
    }
    
    /**
     * The id ends in bookinfo written as one word.
     */
    public static void trackRevLongClickToBookInfo(final Context context, final String label) {
        MobclickAgent.onEvent(context, "rev_long_click_to_bookinfo", label);
    }
    
    public static void trackRevLongClickToFeed(final Context context, final String label) {
        MobclickAgent.onEvent(context, "rev_long_click_to_feed", label);
    }
    
    public static void trackRevMyPageBookListEvent(final Context context, final String label) {
        MobclickAgent.onEvent(context, "rev_my_page_booklist_event", label);
    }
    
    public static void trackRevNightThemeEvent(final Context context, final String label) {
        MobclickAgent.onEvent(context, "rev_night_theme_event", label);
    }
    
    public static void trackRevPostToBookInfo(final Context context, final String label) {
        MobclickAgent.onEvent(context, "rev_post_to_bookinfo", label);
    }
    
    public static void trackRevReadHistoryEntranceClick(final Context context, final String label) {
        MobclickAgent.onEvent(context, "rev_read_history_entrance_click", label);
    }
    
    public static void trackRevReaderDetailEvent(final Context context, final String label) {
        MobclickAgent.onEvent(context, "rev_reader_detail_event", label);
    }
    
    public static void trackRevReaderErrorEvent(final Context context, final String label) {
        MobclickAgent.onEvent(context, "rev_reader_error_event", label);
    }
    
    public static void trackRevReaderFontEvent(final Context context, final String label) {
        MobclickAgent.onEvent(context, "rev_reader_font_event", label);
    }
    
    public static void trackRevReaderSettingEvent(final Context context, final String label) {
        MobclickAgent.onEvent(context, "rev_reader_setting_event", label);
    }
    
    public static void trackRevReaderShareEvent(final Context context, final String label) {
        MobclickAgent.onEvent(context, "rev_reader_share_event", label);
    }
    
    public static void trackRevReaderSyncEvent(final Context context, final String label) {
        MobclickAgent.onEvent(context, "rev_reader_sync_event", label);
    }
    
    public static void trackRevRechargeButtonEvent(final Context context, final String label) {
        MobclickAgent.onEvent(context, "rev_recharge_button_event", label);
    }
    
    public static void trackRevRechargeConsumptionEvent(final Context context, final String label) {
        MobclickAgent.onEvent(context, "rev_recharge_consumption_event", label);
    }
    
    public static void trackRevRecommendHotWordEvent(final Context context, final String label) {
        MobclickAgent.onEvent(context, "rev_recommend_hot_word_event", label);
    }
    
    public static void trackRevScanLocalBookShelfClick(final Context context, final String label) {
        MobclickAgent.onEvent(context, "rev_scan_local_book_shelf_click", label);
    }
    
    public static void trackRevSearchEntranceClick(final Context context, final String label) {
        MobclickAgent.onEvent(context, "rev_search_entrance_click", label);
    }
    
    public static void trackRevSearchHistoryEvent(final Context context, final String label) {
        MobclickAgent.onEvent(context, "rev_search_history_event", label);
    }
    
    public static void trackRevSearchHotWordEvent(final Context context, final String label) {
        MobclickAgent.onEvent(context, "rev_search_hot_word_event", label);
    }
    
    public static void trackRevSearchLabelEvent(final Context context, final String label) {
        MobclickAgent.onEvent(context, "rev_search_label_event", label);
    }
    
    public static void trackRevSignatureClick(final Context context, final String label) {
        MobclickAgent.onEvent(context, "rev_signature_click", label);
    }
    
    public static void trackRevStickyPostClick(final Context context, final String label) {
        MobclickAgent.onEvent(context, "rev_sticky_post_click", label);
    }
    
    public static void trackRevSyncBookShelfClick(final Context context, final String label) {
        MobclickAgent.onEvent(context, "rev_sync_book_shelf_click", label);
    }
    
    public static void trackRevThemeTransferClick(final Context context, final String label) {
        MobclickAgent.onEvent(context, "rev_theme_transfer_click", label);
    }
    
    public static void trackRevThirdLogBindEvent(final Context context, final String label) {
        MobclickAgent.onEvent(context, "rev_third_log_bind_event", label);
    }
    
    public static void trackRevUseReadHistoryEvent(final Context context, final String label) {
        MobclickAgent.onEvent(context, "rev_use_read_history_event", label);
    }
    
    public static void trackRevWelfareBindMobileClick(final Context context, final String label) {
        MobclickAgent.onEvent(context, "rev_welfare_bind_mobile_click", label);
    }
    
    public static void trackRevWelfareFirstChargeClick(final Context context, final String label) {
        MobclickAgent.onEvent(context, "rev_welfare_first_charge_click", label);
    }
    
    public static void trackRevWelfareFollowClick(final Context context, final String label) {
        MobclickAgent.onEvent(context, "rev_welfare_folloew_click", label);
    }
    
    public static void trackRevWelfareHongbaoClick(final Context context, final String label) {
        MobclickAgent.onEvent(context, "rev_welfare_hongbao_click", label);
    }
    
    public static void trackRevWelfareInterviewClick(final Context context, final String label) {
        MobclickAgent.onEvent(context, "rev_welfare_interview_click", label);
    }
    
    public static void trackRevWelfareShareBookClick(final Context context, final String label) {
        MobclickAgent.onEvent(context, "rev_welfare_share_book_click", label);
    }
    
    public static void trackRevWelfareShareDailyClick(final Context context, final String label) {
        MobclickAgent.onEvent(context, "rev_welfare_share_daily_click", label);
    }
    
    public static void trackRevWelfareSupportClick(final Context context, final String label) {
        MobclickAgent.onEvent(context, "rev_welfare_support_click", label);
    }
    
    public static void trackSummerSale(final Context context) {
        MobclickAgent.onEvent(context, "summer_sale");
    }
    
    /**
     * Maps the flag to the label YES or NO.
     */
    public static void trackUserRegister(final Context context, final boolean loggedIn) {
        MobclickAgent.onEvent(context, "user_register", loggedIn ? "YES" : "NO");
    }
    
    public static void trackVerticalReading(final Context context, final String label) {
        MobclickAgent.onEvent(context, "vertical_reading", label);
    }
    
    public static void trackVipOverTimeClick(final Context context, final String label) {
        MobclickAgent.onEvent(context, "vip_over_time_click", label);
    }

    public static void trackNewAutoBuyFail(Context context, String label) {
        MobclickAgent.onEvent(context, "new_auto_buy_fail", label);
    }

    /**
     * Reports under read_after_pay, not an id built from the method name.
     */
    public static void trackPayEvent(Context context, String label) {
        MobclickAgent.onEvent(context, "read_after_pay", label);
    }

    /**
     * Parses the adtxt_filter param as JSON into FilterOfAdText. An empty value or a parse error
     * returns null, so callers must handle null.
     */
    public static FilterOfAdText getAdTextFilter() {
        String onlineParam = getOnlineParam(ZSReaderSDK.getApp(), "adtxt_filter");
        boolean empty = TextUtils.isEmpty(onlineParam);
        try {
            if (!empty) {
                return new Gson().fromJson(onlineParam, FilterOfAdText.class);
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns "" for a null context without touching the cache or triggering a refresh.
     */
    public static String getOnlineParam(Context context, String key) {
        if (context == null) {
            return "";
        }
        // Refresh the cached online params when they are missing or stale
        String lastUpdate = OnlineParamTask.lastUpdateTime;
        // lastUpdateTime is read as epoch milliseconds, and a null or empty value also triggers a
        // fetch. Example: with an update 10 minutes ago and a 5-minute interval it fetches; with a
        // 15-minute interval it does not.
        if (!"".equalsIgnoreCase(lastUpdate) && lastUpdate != null) {
            if (System.currentTimeMillis() - Long.valueOf(lastUpdate) > AppConstants.reportIntervalMillis) {
                OnlineParamTask.fetchOnlineParams(context);
            }
        } else {
            OnlineParamTask.fetchOnlineParams(context);
        }
        // A key present in the map wins over the preferences, even when its value is empty.
        if (OnlineParamTask.onlineParams.containsKey(key)) {
            return OnlineParamTask.onlineParams.get(key);
        }
        // typeName is always "String" because "".getClass() is String. Only the getString branch runs,
        // and a missing key yields "".
        String typeName = "".getClass().getSimpleName();
        SharedPreferences sharedPreferences = context.getSharedPreferences("zs_online_param", 0);
        Object storedValue = null;
        if ("String".equals(typeName)) {
            storedValue = sharedPreferences.getString(key, "");
        } else if ("Integer".equals(typeName)) {
            storedValue = Integer.valueOf(sharedPreferences.getInt(key, (Integer) (Object) ""));
        } else if ("Boolean".equals(typeName)) {
            storedValue = Boolean.valueOf(sharedPreferences.getBoolean(key, (Boolean) (Object) ""));
        } else if ("Float".equals(typeName)) {
            storedValue = Float.valueOf(sharedPreferences.getFloat(key, (Float) (Object) ""));
        } else if ("Long".equals(typeName)) {
            storedValue = Long.valueOf(sharedPreferences.getLong(key, (Long) (Object) ""));
        }
        String value = (String) storedValue;
        // The preference value, "" when absent, is cached in the map, so later calls for this key
        // skip the preferences until the map changes.
        OnlineParamTask.onlineParams.put(key, value);
        return value;
    }

    /**
     * A fixed base address: no online param or preference can change it.
     */
    public static String getH5BaseUrl() {
        return "https://h5.bookreader.example";
    }
}
