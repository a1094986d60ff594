/*
 * Hosts three BookHelpFragment tabs in a pager under a sticky header and keeps the pager and a
 * three-button radio group in step: checking a button moves the pager, and selecting a page checks
 * the matching button and records an analytics event. The pager adapter attaches all three
 * fragments to the fragment manager up front, tagged with the tab titles, reusing any already
 * found under those tags. Bus events and one activity result schedule delayed runnables or jump to
 * a tab. userTouched records whether a tab button was touched since the last page change.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.githang.statusbar.StatusBarCompat;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.event.EventBus;
import com.sollalix.zhuishushenqi.event.PostQuestionSuccessEvent;
import com.sollalix.zhuishushenqi.event.RefreshEvent;
import com.sollalix.zhuishushenqi.ui.BaseActivity;
import com.sollalix.zhuishushenqi.ui.home.ZssqFragmentPagerAdapter;
import com.sollalix.zhuishushenqi.util.UmengEvents;
import com.sollalix.zhuishushenqi.util.UserManager;
import com.sollalix.zhuishushenqi.view.stickheaderlayout.NoScrollViewPager;
import com.sollalix.zhuishushenqi.view.stickheaderlayout.StickHeaderLayout;
import com.sollalix.zhuishushenqi.view.stickheaderlayout.StickHeaderViewPagerManager;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookHelpIndexActivity
		extends
			BaseActivity
		implements
			ViewPager.OnPageChangeListener,
			View.OnTouchListener,
			RadioGroup.OnCheckedChangeListener {
	private ImageView backButton;
	private RelativeLayout searchLayout;
	private TextView cancelButton;
	PtrClassicFrameLayout refreshFrame;
	private RadioGroup tabGroup;
	private RadioButton hotRadio;
	private RadioButton allRadio;
	private RadioButton waitAnswerRadio;
	private NoScrollViewPager viewPager;
	private BookHelpPagerAdapter pagerAdapter;

	/**
	 * Filled by the adapter constructor in tab order 0, 1, 2; getItem indexes it by pager
	 * position.
	 */
	private List<BookHelpFragment> fragments = new ArrayList<BookHelpFragment>();
	/**
	 * Used both as display strings and as fragment tags, so the array needs three entries.
	 */
	private String[] tabTitles;
	/**
	 * Stays null when no user is logged in, and each new fragment is then created with a null
	 * token.
	 */
	private String token;
	/**
	 * Set by onTouch on any tab button and cleared in onPageSelected.
	 */
	public boolean userTouched;
	private StickHeaderLayout stickHeader;
	StickHeaderViewPagerManager stickManager;

	/**
	 * Pager adapter whose pages are the three fragments prepared in its constructor rather than
	 * created on demand.
	 */
	final class BookHelpPagerAdapter extends ZssqFragmentPagerAdapter {
		private BookHelpIndexActivity activity;
		
		public BookHelpPagerAdapter(FragmentManager fm) {
			super(fm);
			this.activity = BookHelpIndexActivity.this;
			
			// Counter for the attach loop below; the three lookups use their own fixed indexes.
			int i = 0;
			// reuse fragments already restored under their tab tag, otherwise create them
			int hotIndex = 0;
			FragmentManager hotFragmentManager = BookHelpIndexActivity.this.getSupportFragmentManager();
			String hotTag = BookHelpIndexActivity.this.tabTitles[0];
			Fragment hotRestored = hotFragmentManager.findFragmentByTag(hotTag);
			// Only index 0 passes true as the first-tab flag.
			fragments.add(hotIndex, (hotRestored != null) ? (BookHelpFragment) hotRestored : BookHelpFragment.newInstance(BookHelpIndexActivity.this.stickManager, BookHelpIndexActivity.this.token, hotIndex, hotIndex == 0));

			int allIndex = 1;
			FragmentManager allFragmentManager = BookHelpIndexActivity.this.getSupportFragmentManager();
			String allTag = BookHelpIndexActivity.this.tabTitles[1];
			Fragment allRestored = allFragmentManager.findFragmentByTag(allTag);
			BookHelpFragment allFragment = (allRestored != null) ? (BookHelpFragment) allRestored : BookHelpFragment.newInstance(BookHelpIndexActivity.this.stickManager, BookHelpIndexActivity.this.token, allIndex, allIndex == 0);
			fragments.add(allIndex, allFragment);
			
			int waitAnswerIndex = 2;
			FragmentManager waitAnswerFragmentManager = BookHelpIndexActivity.this.getSupportFragmentManager();
			String waitAnswerTag = BookHelpIndexActivity.this.tabTitles[2];
			Fragment waitAnswerRestored = waitAnswerFragmentManager.findFragmentByTag(waitAnswerTag);
			BookHelpFragment waitAnswerFragment = (waitAnswerRestored != null) ? (BookHelpFragment) waitAnswerRestored : BookHelpFragment.newInstance(BookHelpIndexActivity.this.stickManager, BookHelpIndexActivity.this.token, waitAnswerIndex, waitAnswerIndex == 0);
			fragments.add(waitAnswerIndex, waitAnswerFragment);
			// Adds, in one transaction, every fragment not yet added into the pager's container
			// with its tab title as tag; later findFragmentByTag calls match against these tags.
			FragmentTransaction transaction = fm.beginTransaction();
			for (; i < 3; ++i) {
				BookHelpFragment fragment = fragments.get(i);
				if (!fragment.isAdded()) {
					transaction.add(BookHelpIndexActivity.this.viewPager.getId(), fragment, BookHelpIndexActivity.this.tabTitles[i]);
				}
			}
			if (!transaction.isEmpty()) {
				transaction.commit();
				// Running the transaction right away attaches the fragments before the adapter is
				// set on the pager.
				fm.executePendingTransactions();
			}
		}

		@Override
		protected final String getTag(int position) {
			return activity.tabTitles[position];
		}
		
		@Override
		public final Fragment getItem(int pos) {
			return (Fragment) activity.fragments.get(pos);
		}

		@Override
		public final int getCount() {
			return 3;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(null);
		setContentView(R.layout.activity_bookhelp_index);
		StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.bg_white_FF));
		EventBus.getInstance().register(this);
		// tabTitles, token and stickManager are all read by the BookHelpPagerAdapter constructor,
		// so they have to be set before it runs below.
		tabTitles = getResources().getStringArray(R.array.newbookhelp_tab);
		if (UserManager.isLogin()) {
			token = UserManager.getUser().getToken();
		}
		
		View view = LayoutInflater.from(this).inflate(
				R.layout.newbookhelp_serach, null, false);
		backButton = (ImageView) view.findViewById(R.id.ab_back);
		view.findViewById(R.id.search_input_edit);
		searchLayout = (RelativeLayout) view
				.findViewById(R.id.search_input_edit_layout);
		cancelButton = (TextView) view.findViewById(R.id.search_cancel);
		setCustomActionBar(view);
		refreshFrame = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_list_view_frame);
		stickHeader = (StickHeaderLayout) findViewById(R.id.shl_root);
		tabGroup = (RadioGroup) findViewById(R.id.bookhelp_tab);
		hotRadio = (RadioButton) findViewById(R.id.rb_hot);
		allRadio = (RadioButton) findViewById(R.id.rb_all);
		waitAnswerRadio = (RadioButton) findViewById(R.id.rb_wait_answer);
		// These touch listeners only set userTouched; the tab switch itself comes from
		// onCheckedChanged.
		hotRadio.setOnTouchListener(this);
		allRadio.setOnTouchListener(this);
		waitAnswerRadio.setOnTouchListener(this);
		viewPager = (NoScrollViewPager) findViewById(R.id.bookhelp_vp);
		stickManager = new StickHeaderViewPagerManager(stickHeader, viewPager);
		refreshFrame.setEnabledNextPtrAtOnce(true);
		refreshFrame.setLastUpdateTimeRelateObject(this);
		refreshFrame.setPtrHandler(new RefreshHandler(this));
		pagerAdapter = new BookHelpPagerAdapter(getSupportFragmentManager());
		// A limit of 3 keeps every tab's page alive while another is shown.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		viewPager.addOnPageChangeListener(this);
		tabGroup.setOnCheckedChangeListener(this);
		backButton.setOnClickListener(new BackClickListener(this));
		searchLayout.setOnClickListener(new SearchClickListener(this));
		cancelButton.setOnClickListener(new CancelClickListener(this));
	}

	public void onPause() {
		super.onPause();
	}

	@Subscribe
	public void onRefreshReust(RefreshEvent refreshEvent) {
		// The refresh finishes through DelayedRefreshRunnable one second later; nothing is
		// scheduled before refreshFrame is bound in onCreate.
		if (refreshFrame != null) {
			new Handler().postDelayed(new DelayedRefreshRunnable(
					this), 1000L);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	public void onPageSelected(int position) {
		// A page change clears the touch flag whatever caused it.
		userTouched = false;
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		String type = "";
		// Each known position checks its button, whose onCheckedChanged then asks the pager for
		// the page it already shows; unknown positions return before the analytics call.
		switch (position) {
			case 0 :
				tabGroup.check(R.id.rb_hot);
				type = "";
				break;
			case 1 :
				tabGroup.check(R.id.rb_all);
				type = "";
				break;
			case 2 :
				tabGroup.check(R.id.rb_wait_answer);
				type = "";
				break;
			default :
				return;
		}
		UmengEvents.trackNewBookHelp(this, type);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps button ids back to page indexes 0 to 2; any other id leaves the pager alone.
		int item = 0;
		if (checkedId == R.id.rb_hot) {
			item = 0;
		} else if (checkedId == R.id.rb_all) {
			item = 1;
		} else if (checkedId == R.id.rb_wait_answer) {
			item = 2;
		} else {
			return;
		}
		viewPager.setCurrentItem(item);
	}

	@Subscribe
	public void onPostQuestionSuccess(
			PostQuestionSuccessEvent postQuestionSuccessEvent) {
		// After a new question is posted, the pager jumps to index 1, the second tab.
		if (viewPager != null) {
			viewPager.setCurrentItem(1);
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		EventBus.getInstance().unregister(this);
	}

	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Returning false lets the radio button handle the touch and check itself as usual.
		userTouched = true;
		return false;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 101 answered with result 1001 schedules ActivityResultRunnable one second
		// later; other results get only the base call.
		if (requestCode == 101 && resultCode == 1001) {
			new Handler().postDelayed(new ActivityResultRunnable(this), 1000L);
		}
	}
}
