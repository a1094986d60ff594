package com.sollalix.zhuishushenqi.reader.cartoon;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

/**
 * The download screen's two tabs: the tab that becomes checked is handled as a click on it. (The
 * group also reports a tab that was just unchecked; that one is left alone.)
 */
final class TabCheckedListener implements RadioGroup.OnCheckedChangeListener {
    private CartoonReaderDownLoadActivity activity;

    TabCheckedListener(CartoonReaderDownLoadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        View tab = group.findViewById(checkedId);
        if (tab instanceof CompoundButton && ((CompoundButton) tab).isChecked())
            activity.onClick(tab);
    }
}
