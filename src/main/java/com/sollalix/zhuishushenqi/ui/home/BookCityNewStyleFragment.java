/*
 * Builds the book city tab as a pager of web pages, one per fixed URL, with a sliding tab strip
 * titled from a string array resource. onCreateView inflates the layout, wires the error and
 * search panels, and calls loadBookCities, which fills beans and hands them to setupTabs to
 * rebuild the pages and the adapter. The fragment registers with the event bus in onCreate and
 * unregisters in onDestroy. Login and refresh events rebuild the pages and keep the current
 * position. lazyLoad is empty, so HomeFragment's visibility-driven load does nothing here.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.flyco.tablayout.SlidingTabLayout;
import com.squareup.otto.Subscribe;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.event.BookCityRefreshEvent;
import com.sollalix.zhuishushenqi.event.EventBus;
import com.sollalix.zhuishushenqi.event.LoginEvent;
import com.sollalix.zhuishushenqi.model.BookCityBean;
import com.sollalix.zhuishushenqi.ui.bookcity.BookCityPagerAdapter;
import com.sollalix.zhuishushenqi.ui.bookcity.BookCityWebViewFragment;
import com.sollalix.zhuishushenqi.util.UserManager;
import com.sollalix.zhuishushenqi.view.BookCityViewPager;

import java.util.ArrayList;
import java.util.List;

public class BookCityNewStyleFragment extends HomeFragment {
    private SlidingTabLayout tabLayout;
    private BookCityViewPager viewPager;
    private BookCityPagerAdapter pagerAdapter;
    /**
     * Set in onCreateView; setupTabs returns without building pages while it is null.
     */
    FragmentActivity activity;
    /**
     * Null until loadBookCities runs; both event handlers skip the rebuild while it is null or
     * empty.
     */
    private List<BookCityBean> beans;
    /**
     * Created once in the constructor, then cleared and refilled by each setupTabs call, so every
     * new adapter is handed this same list instance.
     */
    private ArrayList<Fragment> fragments;
    private RelativeLayout searchLayout;
    private LinearLayout errorLayout;

    public BookCityNewStyleFragment() {
        this.fragments = new ArrayList<Fragment>();
    }

    public static BookCityNewStyleFragment newInstance() {
        return new BookCityNewStyleFragment();
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(null);
        EventBus.getInstance().register(this);
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        final View inflate = layoutInflater.inflate(R.layout.fragment_book_city, viewGroup, false);
        this.activity = this.getActivity();
        this.searchLayout = (RelativeLayout) inflate.findViewById(R.id.bookcity_search_rl);
        this.tabLayout = (SlidingTabLayout) inflate.findViewById(R.id.bookcity_indicator);
        this.viewPager = (BookCityViewPager) inflate.findViewById(R.id.bookcity_viewpager);
        this.errorLayout = (LinearLayout) inflate.findViewById(R.id.page_error);
        this.errorLayout.setOnClickListener(new PageErrorClickListener(this));
        this.searchLayout.setOnClickListener(new SearchClickListener(this));
        // Runs before the view is returned, so activity and the views found above must already be
        // assigned for the pager to be filled.
        this.loadBookCities();
        return inflate;
    }

    /**
     * Builds exactly five beans, for indexes 0 to 4, each with the URL the switch picks for its
     * index. It then hides the error panel (8 is View.GONE), shows the pager (0 is View.VISIBLE)
     * and builds the pages starting on tab 0.
     */
    final void loadBookCities() {
        this.beans = new ArrayList<BookCityBean>();
        int n = 0;
        while (true) {
            if (n >= 5) {
                break;
            }
            final BookCityBean bookCityBean = new BookCityBean();
            switch (n) {
                case 0: {
                    bookCityBean.setUrl(" https://h5.novelreader.example/mangoread/index.html?id=5a7815a5e2516170faa0d045");
                    break;
                }
                case 1: {
                    bookCityBean.setUrl(" https://h5.novelreader.example/mangoread/explore.html?id=5b0e6501535c163fba102585");
                    break;
                }
                case 2: {
                    bookCityBean.setUrl(" https://h5.novelreader.example/mangoread/explore.html?id=5b0e6501535c163fba102573");
                    break;
                }
                case 3: {
                    bookCityBean.setUrl(" https://h5.novelreader.example/mangoread/explore.html?id=5a04006cf958913a73b2ecdd");
                    break;
                }
                case 4: {
                    bookCityBean.setUrl(" https://h5.novelreader.example/mangoread/vip.html?id=5a7815a5e2516170faa0d054");
                    break;
                }
            }
            this.beans.add(bookCityBean);
            ++n;
        }
        this.errorLayout.setVisibility(8);
        this.viewPager.setVisibility(0);
        this.setupTabs(0);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Rebuilds all pages only when the user is logged in and beans has entries, passing the
     * pager's current item so the strip stays on the page being viewed.
     */
    @Subscribe
    public void onLoginSucess(final LoginEvent loginEvent) {
        if (UserManager.isLoggedIn() && this.beans != null) {
            if (this.beans.isEmpty()) {
                return;
            }
            this.setupTabs(this.viewPager.getCurrentItem());
        }
    }

    /**
     * Does the same rebuild as the login handler, but only when the event's shouldRefresh returns
     * true.
     */
    @Subscribe
    public void onRefreshBookCityEvent(final BookCityRefreshEvent bookCityRefreshEvent) {
        if (bookCityRefreshEvent.shouldRefresh() && this.beans != null) {
            if (this.beans.isEmpty()) {
                return;
            }
            this.setupTabs(this.viewPager.getCurrentItem());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate, so the bus stops delivering events to this
        // fragment after it is destroyed.
        EventBus.getInstance().unregister(this);
    }

    @Override
    public final String getPageName() {
        return "book_city";
    }

    /**
     * Replaces every page with a new BookCityWebViewFragment built from each bean's URL and title,
     * and creates a fresh adapter on the activity's support FragmentManager. Any exception is
     * printed and swallowed, which leaves the pager in whatever state it had reached.
     */
    private void setupTabs(final int currentTab) {
        try {
            if (this.activity == null) {
                return;
            }
            // Cleared first so that repeated calls from the initial load, login and refresh don't
            // append duplicate pages.
            this.fragments.clear();
            if (this.beans.size() > 0) {
                for (int i = 0; i < this.beans.size(); ++i) {
                    this.fragments.add(BookCityWebViewFragment.newInstance(this.beans.get(i).getUrl(), this.beans.get(i).getTitle()));
                }
            }
            final String[] stringArray = this.getResources().getStringArray(R.array.new_book_city_style_tab_array);
            this.pagerAdapter = new BookCityPagerAdapter(this.activity.getSupportFragmentManager(), this.fragments);
            // Requests that every page except the visible one be kept off screen; with five beans
            // the limit is 4.
            this.viewPager.setOffscreenPageLimit(this.fragments.size() - 1);
            this.viewPager.setAdapter(this.pagerAdapter);
            // Tabs are only bound when every page has a matching title
            if (this.pagerAdapter.getCount() == stringArray.length) {
                this.tabLayout.setTabWidth(65.0f);
                this.tabLayout.setViewPager(this.viewPager, stringArray);
                // Selects the requested tab: 0 on the first load, or the pager's previous item
                // when an event triggers a rebuild.
                this.tabLayout.setCurrentTab(currentTab);
                this.tabLayout.setViewPager(this.viewPager, stringArray);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Left empty because the pages are built in onCreateView rather than on first visibility.
     */
    @Override
    protected final void lazyLoad() {
    }
}
