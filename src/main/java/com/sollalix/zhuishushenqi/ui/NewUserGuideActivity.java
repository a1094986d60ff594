/*
 * Runs a three-page welcome carousel for new users and then sends them into the setup steps still
 * needed. onCreate builds one full-screen ImageView per welcome drawable into pageViews, then
 * attaches GuidePagerAdapter, which serves those prebuilt views, and registers the activity as the
 * page listener. onPageSelected moves the highlighted dot, reports each page view, and on the last
 * page swaps the dots for the start button. The stored NewUserAttribute decides in startReading
 * whether the gender screen, the preference screen or the home screen opens next. onDestroy writes
 * that attribute back under the same key it was read from.
 */
package com.sollalix.zhuishushenqi.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.common.util.prefs.ChapterCache;

import com.sollalix.zhuishushenqi.ActivityHelper;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.model.NewUserAttribute;
import com.sollalix.zhuishushenqi.ui.home.HomeActivity;
import com.sollalix.zhuishushenqi.util.UserManager;

import java.util.ArrayList;
import java.util.HashMap;

public class NewUserGuideActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

	/**
	 * Each entry becomes one page, so the array's length sets the page count; initDots and
	 * onPageSelected assume exactly three pages.
	 */
	private static final int[] welcomeImages = new int[] { R.drawable.welcome_1, R.drawable.welcome_2, R.drawable.welcome_3};

	private ViewPager viewPager;

	private ArrayList<View> pageViews;

	/**
	 * Index of the page whose dot is highlighted; onPageSelected only ever sets it to a value from
	 * 0 to 2.
	 */
	private int currentPage;

	private GuidePagerAdapter pagerAdapter;

	private LinearLayout dotsContainer;

	private ImageView[] dotViews;

	private TextView startReadButton;

	private NewUserAttribute userAttribute;

	/**
	 * Both flags stay true unless a stored attribute says otherwise, so a first launch with
	 * nothing saved goes through both setup screens.
	 */
	boolean needSetSex = true;

	boolean needSetLikeCate = true;

	/**
	 * Created only in startReading's final branch; onDestroy dismisses it so it does not outlive
	 * the activity's window.
	 */
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_user_guide_layout);
		com.githang.statusbar.StatusBarCompat.setStatusBarColor(this, getResources()
				.getColor(R.color.bg_white_FF));
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}

		viewPager = (ViewPager) findViewById(R.id.main_vp);
		dotsContainer = (LinearLayout) findViewById(R.id.dots_container);
		startReadButton = (TextView) findViewById(R.id.start_read_book);
		// The page views must exist before setAdapter, because the adapter's count reads pageViews
		// directly.
		pageViews = new ArrayList<View>();
		pagerAdapter = new GuidePagerAdapter();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		pageViews.clear();
		for (int image : welcomeImages) {
			ImageView view = new ImageView(this);
			view.setLayoutParams(params);
			view.setImageResource(image);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			pageViews.add(view);
		}
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(this);

		// The pager does not call onPageSelected for the initial page, so the first page's view is
		// reported here with param1 "1".
		HashMap<String,String> xmap=new HashMap<>();
		xmap.put("param1","1");
		UserManager.trackEvent("L00",UserManager.getUserId(), null, xmap);

		initDots();
        // When nothing is stored, a fresh attribute with default needs is used; either way it is
        // shared through ZSReaderSDK for later screens.
        userAttribute = (NewUserAttribute) ZSReaderSDK.get().readObject("new_user_attribute");
		if(userAttribute != null){
			needSetSex = userAttribute.needSettingSex();
			needSetLikeCate = userAttribute.needSettingLikeCate();
		}else{
			userAttribute = new NewUserAttribute();
		}
		ZSReaderSDK.get().setmNewUserAttribute(userAttribute);
	}

	private void initDots() {

		// Takes the first three children of dots_container as dots, so the layout must supply at
		// least three ImageViews; each dot is tagged with its page index.
		dotViews = new ImageView[3];
		for (int i = 0; i < 3; i++) {
			dotViews[i] = ((ImageView) dotsContainer.getChildAt(i));
			setDotState(dotViews[i], false);
			dotViews[i].setTag(Integer.valueOf(i));
		}

		currentPage = 0;
		setDotState(dotViews[currentPage], true);
	}

	private static void setDotState(ImageView dot,
	                                boolean selected) {
		if (selected) {
			dot.setImageResource(R.drawable.ic_point_select);
		} else {
			dot.setImageResource(R.drawable.ic_point_normal);
		}
	}
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {

		// Example: swiping from page 0 to page 1 highlights dot 1, clears dot 0 and sets
		// currentPage to 1; reselecting the current page changes nothing.
		if (position >= 0 && position <= 2 && currentPage != position) {
			setDotState(dotViews[position], true);
			setDotState(dotViews[currentPage], false);
			currentPage = position;
		}
		
		// On the last page the button replaces the dots, and a new click listener is attached each
		// time that page is selected; ActivityHelper's list is reset to hold only this activity.
		if(position==2){
			startReadButton.setVisibility(View.VISIBLE);
			dotsContainer.setVisibility(View.INVISIBLE);
			startReadButton.setOnClickListener(new NewUserGuideClickListener(this));
			
			HashMap<String,String> map=new HashMap<>();
			UserManager.trackEvent("L001",UserManager.getUserId(), null, map);
			ActivityHelper.clearActivities();
			ActivityHelper.addActivity(this);
		}else{
			dotsContainer.setVisibility(View.VISIBLE);
			startReadButton.setVisibility(View.INVISIBLE);
		}
		
		HashMap<String,String> xmap=new HashMap<>();
		// Pages are reported one-based, so position 2 sends "3".
		xmap.put("param1",""+(position+1));
		UserManager.trackEvent("L00",UserManager.getUserId(), null, xmap);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(userAttribute!=null){
			ZSReaderSDK.get().saveObject(userAttribute,"new_user_attribute");
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	// Goes to the next setup step that is still needed, otherwise opens the home screen
	static void startReading(NewUserGuideActivity activity) {
		// The stored flag is cleared before any branch runs, so it is off whichever screen opens
		// next.
		ChapterCache.putBoolean(activity, "first_trust_new_user_walfare", false);
		// Only one step starts per call; the early returns leave this activity open, and a later
		// call checks the flags again in the same order.
		if (activity.needSetSex) {
			activity.startActivity(new Intent(activity, GenderActivity.class));
			return;
		}
		if (activity.needSetLikeCate) {
			activity.startActivity(new Intent(activity, UserPreferenceActivity.class));
			return;
		}
		// In the final branch the non-cancelable progress dialog shows while HomeActivity starts;
		// finish() then leads to onDestroy, which saves the attribute and dismisses the dialog.
		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setMessage("正在开启阅读之旅...");
		activity.progressDialog.setCancelable(false);
		activity.progressDialog.show();
		activity.startActivity(new Intent(activity, HomeActivity.class));
		activity.finish();
	}

	final class GuidePagerAdapter extends PagerAdapter {

		 private NewUserGuideActivity activity;

		GuidePagerAdapter(){
			activity = NewUserGuideActivity.this;
		}

		public final int getCount() {
			return activity.pageViews.size();
		}

		/**
		 * Adds the prebuilt view for this position and returns that same view as the page key,
		 * which is why isViewFromObject can compare by identity.
		 */
		public final Object instantiateItem(ViewGroup container, int position) {
			container.addView(activity.pageViews.get(position), 0);
			return activity.pageViews.get(position);
		}

		/**
		 * Removes the view from the container but keeps it in pageViews, so swiping back adds the
		 * same instance again.
		 */
		public final void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(activity.pageViews.get(position));
		}

		public final boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
