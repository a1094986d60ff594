/*
 * Shows a web page in the fragment_category layout and adds a search icon that opens
 * SearchActivity, marked as started from the category screen.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ui.bookcity.BookCityWebViewFragment;
import com.sollalix.zhuishushenqi.ui.search.SearchActivity;

@SuppressLint("ValidFragment")
public class BookCategoryFragment extends BookCityWebViewFragment implements
View.OnClickListener {
    private ImageView searchButton;
    /**
     * The search icon is looked up in rootView only after the parent's tryLoadData has run, so it
     * comes from the fragment_category layout that getLayoutId supplies.
     */
    @Override
    protected final void tryLoadData() {
        super.tryLoadData();
        this.searchButton = (ImageView) this.rootView.findViewById(R.id.home_action_menu_search);
        this.searchButton.setOnClickListener(this);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_category;
    }

    @Override
    public void onClick(final View view) {
        if (view == this.searchButton) {
            final Intent intent = new Intent(this.getActivity(), SearchActivity.class);
            // The extra tells SearchActivity which screen started the search; the old book city
            // page sends a different value.
            intent.putExtra("search_from_where", "searchFromBookCategory");
            this.startActivity(intent);
        }
    }
}
