/*
 * Shows two MyBookHelpFragment pages in a ViewPager under a RadioGroup of tabs. Each side gets a
 * listener built with this activity. The title's extra button is wired to
 * OpenBookHelpIndexListener.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ui.BaseActivity;

/**
 * "Mine" → book help: the questions the user asked and the ones the user follows, one tab each.
 */
public class MyBookHelpActivity extends BaseActivity {
	/**
	 * Package-visible so listeners given this activity can reach the pager and tabs.
	 */
	ViewPager viewPager;
	RadioGroup radioGroup;

	static final class MyBookHelpPagerAdapter extends FragmentPagerAdapter {

		MyBookHelpPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// The position is passed straight through as the tab index the fragment reads from its
			// arguments.
			return MyBookHelpFragment.newInstance(position);
		}

		@Override
		public int getCount() {
			// Two pages match the two entries of MyBookHelpFragment.tabTypes and the hint and
			// button arrays indexed by tab.
			return 2;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_bookhelp);
		setupTitle(getString(R.string.my_bookhelp_title), getString(R.string.my_bookhelp_index),
				new OpenBookHelpIndexListener(this));
		radioGroup = (RadioGroup) findViewById(R.id.my_bookhelp_tab);
		viewPager = (ViewPager) findViewById(R.id.my_bookhelp_vp);
		viewPager.setAdapter(new MyBookHelpPagerAdapter(getSupportFragmentManager()));
		viewPager.addOnPageChangeListener(new MyBookHelpPageChangeListener(this));
		radioGroup.setOnCheckedChangeListener(new MyBookHelpCheckedChangeListener(this));
	}
}
