package com.sollalix.zhuishushenqi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import com.sollalix.zhuishushenqi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReportDialogBuilderTest {

    @Test
    public void pickingAnItemClosesTheDialogAndReportsItsPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> picked = new ArrayList<>();
        Dialog dialog = new ReportDialogBuilder(activity, "举报", new String[]{"色情", "广告", "其他"}, 1, picked::add)
                .createDialog();
        dialog.show();
        ListView list = (ListView) dialog.findViewById(R.id.item_list);
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(null, 2, 2);
        assertFalse(dialog.isShowing());
        assertEquals(List.of(2), picked);

        dialog.show();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(List.of(2), picked);
    }
}
