/*
 * Keeps UserPreferenceBookActivity's confirm button in step with the book selection. The button is
 * enabled and clickable only while at least one book is chosen, and its background drawable
 * changes to match.
 */
package com.sollalix.zhuishushenqi.ui;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.model.BookGenderRecommend;

import java.util.ArrayList;

final class PreferenceBookListListener implements PreferenceBookAdapter.BookSelectionListener
{
    private UserPreferenceBookActivity activity;

    PreferenceBookListListener(UserPreferenceBookActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onBooksChanged(final ArrayList<BookGenderRecommend.RecommendBook> books)
    {
        // A null list counts as empty, so the button is disabled.
        final boolean hasBooks = books != null && books.size() > 0;
        activity.confirmButton.setBackgroundResource(
                hasBooks ? R.drawable.tel_login_bg_red_100 : R.drawable.tel_login_bg_red_24);
        activity.confirmButton.setClickable(hasBooks);
        activity.confirmButton.setEnabled(hasBooks);
    }
}
