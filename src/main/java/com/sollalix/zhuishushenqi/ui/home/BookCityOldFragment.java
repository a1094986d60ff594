/*
 * Shows a web page in the fragment_book_city_old layout, using a page URL and tag passed to the
 * parent constructor. Its search bar opens SearchActivity, marked as started from the book city.
 * The static indexUrl and cartoonUrl append fixed paths to the base returned by
 * UmengEvents.getH5BaseUrl.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ui.bookcity.BookCityWebViewFragment;
import com.sollalix.zhuishushenqi.ui.search.SearchActivity;
import com.sollalix.zhuishushenqi.util.UmengEvents;

@SuppressLint("ValidFragment")
public class BookCityOldFragment extends BookCityWebViewFragment implements
View.OnClickListener {
    /**
     * Evaluated once, when the class is initialized, from the base URL returned at that moment.
     */
    public static String indexUrl = UmengEvents.getH5BaseUrl() + "/mangoread/index2.html?id=5a7815a5e2516170faa0d045";
    public static String cartoonUrl = UmengEvents.getH5BaseUrl() + "/mangoread/cartoon.html?id=5b7fc9f0535c163fbae6e877";
    private RelativeLayout searchLayout;

    /**
     * Public entry to the private two-argument constructor; pageUrl and pageTag go straight to the
     * parent.
     */
    public static BookCityOldFragment newOldInstance(final String pageUrl, final String pageTag) {
        return new BookCityOldFragment(pageUrl, pageTag);
    }

    /**
     * A public no-argument constructor lets the framework re-create the fragment; this path passes
     * nothing to the parent.
     */
    public BookCityOldFragment() {
    }

    private BookCityOldFragment(final String pageUrl, final String pageTag) {
        super(pageUrl, pageTag);
    }

    @Override
    protected final void tryLoadData() {
        super.tryLoadData();
        this.searchLayout = (RelativeLayout) this.rootView.findViewById(R.id.bookcity_search_rl);
        this.searchLayout.setOnClickListener(this);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_book_city_old;
    }

    @Override
    public void onClick(final View view) {
        if (view == this.searchLayout) {
            final Intent intent = new Intent(this.getActivity(), SearchActivity.class);
            // This value differs from the one the category page sends, so the two entry points
            // send different extras.
            intent.putExtra("search_from_where", "searchFromBookCity");
            this.startActivity(intent);
        }
    }
}
