/*
 * Lets the reader change its options, each one read from ChapterCache in onCreate and shown as a
 * check image or a label. Clicks go to separate listener classes that receive this activity. The
 * screen-off time and the page mode are kept as indices into parallel label and value arrays
 * loaded from resources, so each pair of arrays must have the same length and order. The two
 * dialog methods open a choice list positioned at the current index. finish reports the chosen
 * page-mode label, but only when pageModeChanged is true.
 */
package com.sollalix.zhuishushenqi.reader;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ui.ReportDialogBuilder;
import com.sollalix.zhuishushenqi.util.AppConfig;
import com.sollalix.zhuishushenqi.util.UmengEvents;

import base.common.util.prefs.ChapterCache;

/**
 * The reading options: auto buy, traditional characters, tap to turn, full screen, orientation,
 * volume keys, the time before the screen goes off and the page mode. Each is stored at once and
 * the readers hear of it by event. Opened by the comics reader (extra "Cartoon"), it shows only
 * the options comics use.
 */
public class ReaderOptionActivity extends Activity {
    static boolean orientationChanged;

    boolean autoBuyEnabled;
    boolean pageModeChanged;
    ImageView autoBuyImage;
    ImageView convertImage;
    ImageView flipOnClickImage;
    ImageView fullScreenImage;
    ImageView orientationImage;
    ImageView volumeKeysImage;
    /**
     * Index shared by screenOffLabels and screenOffValues. It stays 0 when the stored time matches
     * no value.
     */
    int screenOffIndex;
    /**
     * Index shared by pageScrollLabels and pageScrollValues. It stays 0 when the stored mode
     * matches no value.
     */
    int pageScrollIndex;
    TextView screenOffText;
    TextView pageScrollText;
    /**
     * Read together with screenOffValues by the same index; the labels are what the dialog lists.
     */
    String[] screenOffLabels;
    int[] screenOffValues;
    String[] pageScrollLabels;
    String[] pageScrollValues;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Feature 1 is Window.FEATURE_NO_TITLE. It has to be requested before setContentView, or
        // the call throws.
        requestWindowFeature(1);
        setContentView(R.layout.activity_reader_option);
        findViewById(R.id.reader_option_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        screenOffLabels = getResources().getStringArray(R.array.reader_screen_off_labels);
        screenOffValues = getResources().getIntArray(R.array.reader_screen_off_values);
        pageScrollLabels = getResources().getStringArray(R.array.reader_page_scroll_labels);
        pageScrollValues = getResources().getStringArray(R.array.reader_page_scroll_values);

        // This key takes AppConfig.keySuffix, unlike the others, and defaults to true, so auto buy
        // starts on when nothing is stored.
        autoBuyEnabled = ChapterCache.getBoolean(this, "auto_buy_chapter" + AppConfig.keySuffix, true);
        autoBuyImage = check(R.id.reader_option_auto_buy, autoBuyEnabled);
        autoBuyImage.setOnClickListener(new AutoBuyToggleListener(this));
        // "convert_t" is the same key ReaderPage.getText and ReaderSettings.isTextMode read.
        convertImage = check(R.id.reader_option_convert, ChapterCache.getBoolean(this, "convert_t", false));
        convertImage.setOnClickListener(new ConvertToggleListener(this));
        flipOnClickImage = check(R.id.reader_option_flip_click, ChapterCache.getBoolean(this, "flip_on_screen_click", false));
        flipOnClickImage.setOnClickListener(new FlipOnClickToggleListener(this));
        fullScreenImage = check(R.id.reader_option_full_screen, ChapterCache.getBoolean(this, "reader_opt_full_screen", false));
        fullScreenImage.setOnClickListener(new FullScreenToggleListener(this));
        orientationImage = check(R.id.reader_option_orientation, ChapterCache.getBoolean(this, "reader_orientation", true));
        orientationImage.setOnClickListener(new OrientationToggleListener(this));
        volumeKeysImage = check(R.id.reader_option_volume_keys, ChapterCache.getBoolean(this, "volume_keys_flip", false));
        volumeKeysImage.setOnClickListener(new VolumeKeysToggleListener(this));

        screenOffText = (TextView) findViewById(R.id.reader_option_screen_off_text);
        // The loop has no break, so the last equal value wins. For example, a stored 300 that is
        // in no slot leaves the index at 0, and the first label is shown.
        int seconds = ChapterCache.getInt(this, "reader_screen_off_time", 300);
        for (int i = 0; i < screenOffValues.length; i++) {
            if (screenOffValues[i] == seconds) {
                screenOffIndex = i;
            }
        }
        screenOffText.setText(screenOffLabels[screenOffIndex]);
        findViewById(R.id.reader_option_screen_off).setOnClickListener(new OptionActionClickListener(this));

        pageScrollText = (TextView) findViewById(R.id.reader_option_page_scroll_text);
        // Same lookup as the screen-off time, with equals on strings and "slide" when nothing is
        // stored.
        String mode = ChapterCache.getString(this, "reader_page_scroll", "slide");
        for (int i = 0; i < pageScrollValues.length; i++) {
            if (pageScrollValues[i].equals(mode)) {
                pageScrollIndex = i;
            }
        }
        pageScrollText.setText(pageScrollLabels[pageScrollIndex]);
        findViewById(R.id.reader_option_page_scroll).setOnClickListener(new FlipAnimationClickListener(this));
        // This runs after setOnClickListener, which makes a view clickable again. Coming
        // afterwards keeps both toggles from taking clicks under the first page mode.
        if (pageScrollIndex == 0) {
            volumeKeysImage.setClickable(false);
            flipOnClickImage.setClickable(false);
        }

        // The comics reader hides four rows, the page-mode row among them, but pageScrollIndex is
        // still loaded and used by finish.
        if (getIntent().getBooleanExtra("Cartoon", false)) {
            for (int id : new int[]{R.id.reader_option_auto_buy_row, R.id.reader_option_convert_row,
                    R.id.reader_option_flip_click_row, R.id.reader_option_page_scroll}) {
                findViewById(id).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the true or false check drawable, then returns the view so the caller can attach that
     * option's listener.
     */
    private ImageView check(int id, boolean checked) {
        ImageView image = (ImageView) findViewById(id);
        image.setImageResource(checked ? R.drawable.ic_check_button_true : R.drawable.ic_check_button_false);
        return image;
    }

    /**
     * The dialog opens with the stored choice marked. The picked index is handled by
     * ScreenOffTimeListener, which is given this activity.
     */
    void showScreenOffDialog() {
        new ReportDialogBuilder(this, getString(R.string.reader_option_screen_off), screenOffLabels, screenOffIndex,
                new ScreenOffTimeListener(this)).createDialog().show();
    }

    void showPageScrollDialog() {
        new ReportDialogBuilder(this, getString(R.string.reader_option_page_scroll), pageScrollLabels, pageScrollIndex,
                new PageScrollChoiceListener(this)).createDialog().show();
    }

    @Override
    public void finish() {
        // The back button and the system back both come here. So a changed page mode is reported
        // once, with the label of the index in force on leaving.
        if (pageModeChanged) {
            UmengEvents.trackEnterReadingType(this, pageScrollLabels[pageScrollIndex]);
        }
        super.finish();
    }
}
