/*
 * Voucher screen: three pager pages, one for each entry of TYPES, each with its own list and a
 * VoucherTask that loads that type using the token from the intent. The pager's page-change
 * callback sets the current tab, and tab selections go to VoucherTabSelectListener. TYPES and
 * TITLES are matched by index, so both arrays must keep the same length and order.
 */
package com.sollalix.zhuishushenqi.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.sollalix.zhuishushenqi.IntentBuilder;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.b.BaseAsyncTask;
import com.sollalix.zhuishushenqi.model.VoucherList;
import com.sollalix.zhuishushenqi.ui.home.HomeTabEntity;
import com.sollalix.zhuishushenqi.util.BindingAdapter;
import com.sollalix.zhuishushenqi.util.DateFormatter;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The user's vouchers in three tabs: usable, used and expired, each loaded from the server.
 */
public class ZSVoucherActivity extends BaseActivity {
    /**
     * Server type names; the index is the page position.
     */
    private static final String[] TYPES = {"usable", "used", "expired"};
    /**
     * Tab titles in the same order as TYPES; the tab count comes from this array, while the page
     * count comes from TYPES.
     */
    private static final String[] TITLES = {"可使用", "已用完", "已过期"};

    ViewPager viewPager;
    private CommonTabLayout tabLayout;
    private String token;

    public static Intent createIntent(Context context, String token) {
        // The token travels as the "token" extra and is read back in onCreate.
        return new IntentBuilder().setTarget(context, ZSVoucherActivity.class).putString("token", token).getIntent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zs_voucher);
        setupTitle("我的书券");
        this.token = getIntent().getStringExtra("token");
        this.tabLayout = (CommonTabLayout) findViewById(R.id.voucher_tabs);
        this.viewPager = (ViewPager) findViewById(R.id.voucher_pager);
        ArrayList<CustomTabEntity> tabs = new ArrayList<>();
        for (String title : TITLES)
            tabs.add(new HomeTabEntity(title, 0, 0));
        this.tabLayout.setTabData(tabs);
        this.tabLayout.setOnTabSelectListener(new VoucherTabSelectListener(this));
        this.viewPager.setAdapter(new VoucherPagerAdapter());
        this.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip on the page that was swiped to.
                tabLayout.setCurrentTab(position);
            }
        });
    }

    final class VoucherPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return TYPES.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Every call inflates a new page and starts a new request, so a page that the pager
         * destroys and rebuilds loads again.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = LayoutInflater.from(ZSVoucherActivity.this).inflate(R.layout.voucher_page, container, false);
            ListView list = (ListView) page.findViewById(R.id.voucher_list);
            // The empty view shows until the task fills the adapter, and stays if the load fails
            // or returns nothing.
            list.setEmptyView(page.findViewById(R.id.voucher_empty));
            VoucherAdapter adapter = new VoucherAdapter(getLayoutInflater());
            list.setAdapter(adapter);
            // The page itself is the key object, which isViewFromObject compares by identity.
            container.addView(page);
            new VoucherTask(adapter, TYPES[position]).start(token);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    static final class VoucherAdapter extends BindingAdapter {
        VoucherAdapter(LayoutInflater inflater) {
            super(inflater, R.layout.voucher_item);
        }

        @Override
        protected int[] getViewIds() {
            // This order fixes the indexes that bind passes to setText: 0 amount, 1 source, 2
            // expiry, 3 balance.
            return new int[]{R.id.voucher_amount, R.id.voucher_from, R.id.voucher_expired, R.id.voucher_balance};
        }

        @Override
        protected void bind(int position, Object item) {
            VoucherList.Voucher voucher = (VoucherList.Voucher) item;
            // Example: an amount of 5 and a balance of 3 show "5书券" and "余3".
            setText(0, voucher.getAmount() + "书券");
            setText(1, voucher.getFrom());
            setText(2, DateFormatter.formatDate(voucher.getExpired()) + "到期");
            setText(3, "余" + voucher.getBalance());
        }
    }

    final class VoucherTask extends BaseAsyncTask<String, Void, VoucherList> {
        private VoucherAdapter adapter;
        private String type;

        VoucherTask(VoucherAdapter adapter, String type) {
            super(ZSVoucherActivity.this);
            this.adapter = adapter;
            this.type = type;
        }

        @Override
        protected VoucherList doInBackground(String... params) {
            try {
                // params[0] is the token passed to start; the type comes from the constructor.
                return getApiService().getVouchers(params[0], this.type);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(VoucherList result) {
            super.onPostExecute(result);
            // A failed or not-ok answer leaves the adapter untouched, so the page keeps its empty
            // view.
            if (result != null && result.isOk())
                this.adapter.setItems(result.getVouchers());
        }
    }
}
