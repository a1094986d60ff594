/*
 * Builds the book-city home tab: a fixed set of five channels, each shown as a
 * BookCityWebViewFragment page in a view pager under a sliding tab strip. onCreateView wires the
 * error and search clicks, then calls tryLoadData. That method fills beans, shows the pager and
 * builds the pages at tab 0. The fragment is registered on the EventBus from onCreate to
 * onDestroy. Login events, when the user is logged in, and refresh events that report a change
 * both rebuild the pages while keeping the current tab. Pages are only ever created in loadPages.
 */
package com.sollalix.zhuishushenqi.ui.bookcity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.squareup.otto.Subscribe;
import com.flyco.tablayout.SlidingTabLayout;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.event.BookCityRefreshEvent;
import com.sollalix.zhuishushenqi.event.EventBus;
import com.sollalix.zhuishushenqi.event.LoginEvent;
import com.sollalix.zhuishushenqi.model.BookCityBean;
import com.sollalix.zhuishushenqi.ui.home.HomeFragment;
import com.sollalix.zhuishushenqi.util.UserManager;
import com.sollalix.zhuishushenqi.view.BookCityViewPager;

import java.util.ArrayList;
import java.util.List;

public class BookCityFragment extends HomeFragment {

    private SlidingTabLayout tabLayout;
    private BookCityViewPager viewPager;

    private RelativeLayout searchLayout;

    private LinearLayout errorLayout;

    private List<BookCityBean> beans;

    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private BookCityPagerAdapter pageAdapter;

    /**
     * Set in onCreateView. While it is null, loadPages returns without doing anything.
     */
    FragmentActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passes null instead of savedInstanceState, so the base class never sees saved state.
        super.onCreate(null);
        EventBus.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_book_city, container, false);
        activity = getActivity();
        searchLayout = (RelativeLayout) view.findViewById(R.id.bookcity_search_rl);
        tabLayout = (SlidingTabLayout) view.findViewById(R.id.bookcity_indicator);
        viewPager = (BookCityViewPager) view.findViewById(R.id.bookcity_viewpager);

        errorLayout = (LinearLayout) view.findViewById(R.id.page_error);

        errorLayout.setOnClickListener(new NetworkRetryClickListener(this));
        searchLayout.setOnClickListener(new SearchClickListener(this));

        tryLoadData();

        return view;
    }

    @Override
    protected final void lazyLoad() {

    }

    /**
     * Replaces beans with a new list on each call, so calling it again does not duplicate tabs.
     * The switch index decides the tab order, from 女频 at 0 to 分类 at 4.
     */
    final void tryLoadData() {
        beans = new ArrayList<BookCityBean>();
        for (int i = 0; i < 5; i++) {
            BookCityBean bean = new BookCityBean();
            switch (i) {
                case 0:
                    bean.setTitle("女频");
                    bean.setUrl("http://books.example/sdk/explore.html?id=5b0e6501535c163fba102573");
                    break;
                case 1:
                    bean.setTitle("VIP");
                    bean.setUrl("http://books.example/sdk/vip.html?id=5a7815a5e2516170faa0d054");
                    break;
                case 2:
                    bean.setTitle("男频");
                    bean.setUrl("http://books.example/sdk/explore.html?id=5b0e6501535c163fba102585");
                    break;
                case 3:
                    bean.setTitle("排行");
                    bean.setUrl("http://books.example/sdk/ranking.html");
                    break;
                case 4:
                    bean.setTitle("分类");
                    bean.setUrl("http://books.example/sdk/category.html");
                    break;

            }
            beans.add(bean);
        }
        // The error view is hidden before the pages are built, because tryLoadData is the only
        // place that switches back to the pager.
        errorLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        loadPages(0);
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Subscribe
    public void onLoginSucess(LoginEvent event) {
        // The guards below stop the rebuild when tryLoadData has not yet filled beans.
        if (!UserManager.isLogin())
            return;
        if (beans == null)
            return;
        if (beans.isEmpty()) {
            return;
        }
        loadPages(viewPager.getCurrentItem());
    }

    @Subscribe
    public void onRefreshBookCityEvent(BookCityRefreshEvent event) {
        // Refresh events that report no change are dropped, so closing the sort screen without
        // edits keeps the current pages.
        if (!event.isChanged())
            return;
        if (beans == null)
            return;
        if (beans.isEmpty()) {
            return;
        }
        loadPages(viewPager.getCurrentItem());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    @Override
    public final String getPageName() {

        return "book_city";
    }


    /**
     * Rebuilds every page and tab from beans, then selects the given position. Titles are joined
     * with "##" and split again. For example, the five beans give "女频##VIP##男频##排行##分类", which
     * splits into 5 titles. A title that itself contained "##" would split into extra entries.
     */
    private void loadPages(int position) {
        try {
            if (activity == null)
                return;

            StringBuffer tabTitles = new StringBuffer();


            // Clears the old page list first, so the new adapter holds only the fragments created
            // below.
            fragments.clear();
            if (beans.size() > 0) {
                for (int i = 0; i < beans.size(); i++) {
                    BookCityWebViewFragment fragment = BookCityWebViewFragment
                            .newInstance(beans.get(i).getUrl(), beans.get(i).getTitle());
                    fragments.add(fragment);
                    tabTitles.append(beans.get(i)
                            .getTitle()).append(i == beans.size() - 1 ? "" : "##");
                }
            }
            String[] titles = tabTitles.toString().split("##");
            pageAdapter = new BookCityPagerAdapter(activity.getSupportFragmentManager(), fragments);
            // With 5 pages the limit is 4, so every page stays alive on either side of the current
            // one.
            viewPager.setOffscreenPageLimit(fragments.size() - 1);
            viewPager.setAdapter(pageAdapter);
            // The tab strip is bound only when the page count matches the title count. With empty
            // beans, "" splits into 1 title against 0 pages, so the tabs are left unbound.
            if (pageAdapter.getCount() == titles.length) {
                tabLayout.setTabWidth(65);
                tabLayout.setViewPager(viewPager, titles);
                tabLayout.setCurrentTab(position);
                tabLayout.setViewPager(viewPager, titles);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
