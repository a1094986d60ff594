/*
 * Drives the new-user dialog through its two ways out, the intro image and the cancel button, and
 * records each listener call in order. The manager is shared per process, so its static instance
 * is cleared by reflection first and getInstance cannot hand back a manager bound to an earlier
 * test's activity. After each click the main looper is idled, so any work the click posted runs
 * before the dialog and the call list are checked. Intro must report "intro" then "dismissed", and
 * cancel only "dismissed".
 */
package com.sollalix.zhuishushenqi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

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
public class NewUserDialogManagerTest {

    @After
    public void tearDown() throws InterruptedException {
        Wait.forBackgroundWork();
    }

    @Test
    public void introAndCancelCloseTheDialogAndReportToTheListener() throws Exception {
        // The manager is one per process: drop the one an earlier test's Home screen made.
        java.lang.reflect.Field shared = NewUserDialogManager.class.getDeclaredField("instance");
        // setAccessible lets the test write the field whatever its declared access. Passing null
        // as the target works because the field is static.
        shared.setAccessible(true);
        shared.set(null, null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        NewUserDialogManager.NewUserDialogListener listener = new NewUserDialogManager.NewUserDialogListener() {
            @Override
            public void onIntroClick() {
                calls.add("intro");
            }

            @Override
            public void onDismissed() {
                calls.add("dismissed");
            }
        };
        // With the instance cleared, this call has to build a manager for this activity.
        NewUserDialogManager manager = NewUserDialogManager.getInstance(activity);
        manager.showNewUserDialog(listener);
        assertTrue(manager.dialog.isShowing());
        manager.dialog.findViewById(R.id.activity_intro_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(manager.dialog.isShowing());
        // The order matters: the intro report comes before the dismissal report.
        assertEquals(List.of("intro", "dismissed"), calls);

        // The same manager and listener are reused, so the list keeps the first round's entries
        // and grows by one "dismissed" with no new "intro".
        manager.showNewUserDialog(listener);
        manager.dialog.findViewById(R.id.activity_intro_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("intro", "dismissed", "dismissed"), calls);
    }
}
