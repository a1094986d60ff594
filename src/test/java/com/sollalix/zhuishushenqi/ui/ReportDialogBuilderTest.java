/*
 * Builds a report dialog with three reasons and row 1 preselected, then checks how its rows are
 * drawn and what cancel does. The selected row takes the red text colour and shows its selection
 * mark, while another row hides that mark. Cancelling closes the dialog without reporting any
 * index to the callback, which here appends picks to a list.
 */
package com.sollalix.zhuishushenqi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.testing.Wait;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReportDialogBuilderTest {

    @After
    public void tearDown() throws InterruptedException {
        Wait.forBackgroundWork();
    }

    @Test
    public void selectedRowIsMarkedAndCancelPicksNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> picked = new ArrayList<>();
        // The fourth argument is the preselected row index, and picked::add is the callback that
        // receives a chosen index.
        Dialog dialog = new ReportDialogBuilder(activity, "举报", new String[]{"色情", "广告", "其他"}, 1, picked::add)
                .createDialog();
        dialog.show();
        ListView list = (ListView) dialog.findViewById(R.id.item_list);
        // Rows come straight from the adapter with no convert view, so the checks do not depend on
        // the list having laid out its children.
        View selected = list.getAdapter().getView(1, null, list);
        View other = list.getAdapter().getView(2, null, list);
        assertEquals(activity.getResources().getColor(R.color.text_red_F0),
                ((TextView) selected.findViewById(R.id.item_text)).getCurrentTextColor());
        assertEquals(View.VISIBLE, selected.findViewById(R.id.iv_selected).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.iv_selected).getVisibility());

        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        // Because every reported pick lands in this list, an empty list proves cancel reported
        // nothing.
        assertTrue(picked.isEmpty());
    }
}
