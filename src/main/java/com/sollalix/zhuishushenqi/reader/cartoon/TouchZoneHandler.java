package com.sollalix.zhuishushenqi.reader.cartoon;

import android.content.Context;
import android.view.MotionEvent;

import com.zenririo.comicsreader.manager.ComicsReaderManager;
import com.zenririo.comicsreader.reader.setting.Habit;
import com.zenririo.comicsreader.reader.setting.Setting;
import com.zenririo.comicsreader.utils.ScreenUtils;

/**
 * Maps a tap's screen position to previous page, next page or menu toggle, according to the reader
 * mode. Always returns false.
 */
public final class TouchZoneHandler
        implements ReaderTouchHandler
{
    private Context context;
    private ComicsReaderManager readerManager;
    private MenuLayout menuLayout;

    public TouchZoneHandler(Context paramContext, ComicsReaderManager paramComicsReaderManager, MenuLayout paramMenuLayout)
    {
        this.context = paramContext;
        this.readerManager = paramComicsReaderManager;
        this.menuLayout = paramMenuLayout;
    }

    @Override
    public final boolean onTouch(MotionEvent paramMotionEvent)
    {
        if (paramMotionEvent == null)
            return false;
        // Raw coordinates are screen-relative, which matches zones computed from the full screen
        // width and height.
        float f1 = paramMotionEvent.getRawX();
        float f2 = paramMotionEvent.getRawY();
        Setting localObject1 = null;
        if (this.readerManager != null)
            localObject1 = this.readerManager.getSetting();
        // Without a manager or a setting, taps do nothing.
        if (localObject1 == null)
            return false;
        switch (localObject1.getReaderMode())
        {
            case MODE_LAND_LIST:
            {
                // top third: previous page; left/right thirds below: next page; center below: menu
                int i = ScreenUtils.getScreenWidth(this.context);
                // Integer division: a 1920-pixel height gives a top zone of 640.
                float f = ScreenUtils.getScreenHeight(this.context) / 3;
                if (f2 < f)
                {
                    previousPage();
                    return false;
                }
                if (f2 > f)
                {
                    int k = i / 3;
                    // k << 1 is 2k. On a 1080-wide screen, taps left of 360 or right of 720 turn
                    // forward.
                    if ((f1 < k) || (f1 > k << 1))
                    {
                        nextPage();
                        return false;
                    }
                }
                // A tap exactly on a border, such as y == f or x == k, matches no zone and is
                // ignored.
                if (f2 > f)
                {
                    int k = i / 3;
                    if ((f1 > k) && (f1 < k << 1) && (this.menuLayout != null))
                        this.menuLayout.toggleMenu();
                }
                return false;
            }
            case MODE_PORTRAIT_LIST:
            {
                // top third: previous page; middle third: menu; bottom third: next page
                int k = ScreenUtils.getScreenHeight(this.context) / 3;
                float f = k;
                if (f2 < f)
                {
                    previousPage();
                    return false;
                }
                // With height 1920, y between 640 and 1280 toggles the menu and y above 1280 turns
                // forward.
                if ((f2 > f) && (f2 < k << 1))
                {
                    if (this.menuLayout != null)
                        this.menuLayout.toggleMenu();
                    return false;
                }
                if (f2 > k << 1)
                    nextPage();
                return false;
            }
            case MODE_VIEWPAGER:
            {
                int i = ScreenUtils.getScreenWidth(this.context);
                int j = ScreenUtils.getScreenHeight(this.context);
                // The setting is read again here; if it is null, no zone applies.
                Setting localSetting2 = this.readerManager.getSetting();
                if (localSetting2 != null)
                {
                    int k = i / 3;
                    // Two thirds of the width: 720 on a 1080-wide screen.
                    float f = k << 1;
                    // left third or top strip: previous page, or next page for left-handed readers
                    if (((f1 < f) && (f2 < j / 4)) || (f1 < k))
                    {
                        if (localSetting2.getHabit() != Habit.LEFT_HABIT)
                            previousPage();
                        else
                            nextPage();
                        return false;
                    }
                    // The centre column between j/4 and 3j/4 toggles the menu: 480 to 1440 on a
                    // 1920-tall screen.
                    if ((f1 > k) && (f1 < f))
                    {
                        int m = j / 4;
                        if ((f2 > m) && (f2 < m * 3))
                        {
                            if (this.menuLayout != null)
                                this.menuLayout.toggleMenu();
                            return false;
                        }
                    }
                    // The right third, or the bottom strip right of the left third, turns forward.
                    // LEFT_HABIT swaps the direction as in the previous branch.
                    if (((f1 > k) && (f2 > j / 4 * 3)) || (f1 > f))
                    {
                        if (localSetting2.getHabit() == Habit.LEFT_HABIT)
                            previousPage();
                        else
                            nextPage();
                    }
                }
                return false;
            }
            default:
                return false;
        }
    }

    private void previousPage()
    {
        // Both helpers do nothing without a reader manager.
        if (this.readerManager != null)
            this.readerManager.onPreviousPager();
    }

    private void nextPage()
    {
        if (this.readerManager != null)
            this.readerManager.onNextPager();
    }
}
