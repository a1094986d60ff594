/*
 * Maps a tap on the comic reader to an action by screen zone, using raw screen coordinates and the
 * reader mode from the manager's Setting. Each mode splits the screen into thirds or quarters and
 * then goes back a page, goes forward a page or toggles the menu. In the pager mode, the
 * left-handed Habit swaps which side goes back. onTouch returns false in every case, so the event
 * is never marked consumed.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import android.content.Context;
import android.view.MotionEvent;

import com.zenririo.comicsreader.manager.ComicsReaderManager;
import com.zenririo.comicsreader.reader.setting.Habit;
import com.zenririo.comicsreader.reader.setting.Setting;
import com.zenririo.comicsreader.utils.ScreenUtils;

public final class TouchZoneHandler
        implements ReaderTouchHandler
{
    private Context context;
    private ComicsReaderManager readerManager;
    private MenuLayout menuLayout;

    public TouchZoneHandler(Context context, ComicsReaderManager readerManager, MenuLayout menuLayout)
    {
        this.context = context;
        this.readerManager = readerManager;
        this.menuLayout = menuLayout;
    }

    @Override
    public final boolean onTouch(MotionEvent event)
    {
        if (event == null)
            return false;
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        Setting setting = null;
        if (this.readerManager != null)
            setting = this.readerManager.getSetting();
        if (setting == null)
            return false;
        // A reader mode other than the three listed falls to default and is ignored.
        switch (setting.getReaderMode())
        {
            case MODE_LAND_LIST:
            {
                // top third: previous page; left/right thirds below: next page; center below: menu
                int screenWidth = ScreenUtils.getScreenWidth(this.context);
                // Integer division happens before conversion to float: a 1000-tall screen gives
                // 333, not 333.33.
                float thirdHeight = ScreenUtils.getScreenHeight(this.context) / 3;
                if (rawY < thirdHeight)
                {
                    previousPage();
                    return false;
                }
                if (rawY > thirdHeight)
                {
                    int thirdWidth = screenWidth / 3;
                    // thirdWidth << 1 is 2 * thirdWidth. On a 1080-wide screen, taps left of 360 or right of 720 turn
                    // forward.
                    if ((rawX < thirdWidth) || (rawX > thirdWidth << 1))
                    {
                        nextPage();
                        return false;
                    }
                }
                // A tap exactly on a border, such as y == thirdHeight or x == thirdWidth, matches no zone and is
                // ignored.
                if (rawY > thirdHeight)
                {
                    int thirdWidth = screenWidth / 3;
                    // Below the top third, only the centre column, strictly between one and two
                    // thirds of the width, reaches the menu; the side columns already returned
                    // above.
                    if ((rawX > thirdWidth) && (rawX < thirdWidth << 1) && (this.menuLayout != null))
                        this.menuLayout.toggleMenu();
                }
                return false;
            }
            case MODE_PORTRAIT_LIST:
            {
                // top third: previous page; middle third: menu; bottom third: next page
                int thirdHeight = ScreenUtils.getScreenHeight(this.context) / 3;
                // Example on a 1920-tall screen: y below 640 goes back a page, 640 to 1280
                // exclusive toggles the menu, and y above 1280 goes forward. A y of exactly 640 or
                // 1280 does nothing.
                float topBoundary = thirdHeight;
                if (rawY < topBoundary)
                {
                    previousPage();
                    return false;
                }
                if ((rawY > topBoundary) && (rawY < thirdHeight << 1))
                {
                    if (this.menuLayout != null)
                        this.menuLayout.toggleMenu();
                    return false;
                }
                if (rawY > thirdHeight << 1)
                    nextPage();
                return false;
            }
            case MODE_VIEWPAGER:
            {
                int screenWidth = ScreenUtils.getScreenWidth(this.context);
                int screenHeight = ScreenUtils.getScreenHeight(this.context);
                // The setting is fetched again here; a null result skips every zone.
                Setting latestSetting = this.readerManager.getSetting();
                if (latestSetting != null)
                {
                    int thirdWidth = screenWidth / 3;
                    // Example on 1080 by 1920: x below 360 anywhere, or x below 720 with y below
                    // 480, goes back a page for the default habit and forward for LEFT_HABIT.
                    float twoThirdsWidth = thirdWidth << 1;
                    // left third or top strip: previous page, or next page for left-handed readers
                    if (((rawX < twoThirdsWidth) && (rawY < screenHeight / 4)) || (rawX < thirdWidth))
                    {
                        if (latestSetting.getHabit() != Habit.LEFT_HABIT)
                            previousPage();
                        else
                            nextPage();
                        return false;
                    }
                    // The centre column between screenHeight/4 and 3 * screenHeight/4 toggles the menu: 480 to 1440 on a
                    // 1920-tall screen.
                    if ((rawX > thirdWidth) && (rawX < twoThirdsWidth))
                    {
                        int quarterHeight = screenHeight / 4;
                        if ((rawY > quarterHeight) && (rawY < quarterHeight * 3))
                        {
                            if (this.menuLayout != null)
                                this.menuLayout.toggleMenu();
                            return false;
                        }
                    }
                    // Example: x above 720 anywhere, or x above 360 with y above 1440, goes
                    // forward, reversed for LEFT_HABIT. The top-right corner (x above 720, y below
                    // 480) lands here because the first test needs x below 720.
                    if (((rawX > thirdWidth) && (rawY > screenHeight / 4 * 3)) || (rawX > twoThirdsWidth))
                    {
                        if (latestSetting.getHabit() == Habit.LEFT_HABIT)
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

    /**
     * With no manager, the tap is dropped without any page change.
     */
    private void previousPage()
    {
        if (this.readerManager != null)
            this.readerManager.onPreviousPager();
    }

    private void nextPage()
    {
        if (this.readerManager != null)
            this.readerManager.onNextPager();
    }
}
