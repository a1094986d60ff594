package com.sollalix.zhuishushenqi.reader;

import android.view.View;

import base.common.util.prefs.ChapterCache;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.event.AutoBuyEvent;
import com.sollalix.zhuishushenqi.event.EventBus;
import com.sollalix.zhuishushenqi.util.AppConfig;

final class AutoBuyToggleListener implements View.OnClickListener
{
    private ReaderOptionActivity activity;
    
    AutoBuyToggleListener(final ReaderOptionActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View view) {
        final ReaderOptionActivity activity = this.activity;
        // Flips the in-memory flag instead of rereading the cache, then saves it under a key
        // ending in AppConfig.keySuffix and posts the new value.
        activity.autoBuyEnabled = !activity.autoBuyEnabled;
        ChapterCache.put(this.activity, "auto_buy_chapter" + AppConfig.keySuffix, this.activity.autoBuyEnabled);
        this.activity.autoBuyImage.setImageResource(this.activity.autoBuyEnabled ? R.drawable.ic_check_button_true : R.drawable.ic_check_button_false);
        EventBus.getInstance().post(new AutoBuyEvent(this.activity.autoBuyEnabled));
    }
}
