/*
 * Shows a six-page first-run guide in a ViewPager, with a row of dot indicators that
 * onPageSelected updates to mark the current page. onCreate inflates either the Chinese or the
 * English page layouts depending on the locale's country, wires up the enter button on the last
 * page and the photo on each page, then clears the first-run flag and saves the setup. The enter
 * button opens AuthSignInActivity and finishes this screen.
 */
package com.ralvivia.www.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.ralvivia.www.R;
import com.ralvivia.www.SPSystemSetup;
import com.ralvivia.www.ui.activity.base.BaseActivity;
import com.ralvivia.www.utils.LogUtil;

import java.util.ArrayList;

public class HelpActivity extends BaseActivity {
	private static String TAG = LogUtil.makeLogTag(HelpActivity.class);
	private ViewPager mViewPager;
	private Button button_enter;

	/**
	 * Both arrays hold six entries and must match the six inflated pages; onPageSelected loops
	 * over dots, and the photo loop runs over ivs.
	 */
	private final ImageView[] dots = new ImageView[6]; // 管理点点控件
	private final ImageView[] ivs = new ImageView[6]; // 管理图片
	private MyOnPageChangeListener myOnPageChangeListener = null;

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);

		mViewPager = (ViewPager) findViewById(R.id.activity_help_viewpager);

		myOnPageChangeListener = new MyOnPageChangeListener();
		mViewPager.addOnPageChangeListener(myOnPageChangeListener);

		dots[0] = (ImageView) findViewById(R.id.activity_help_imageview_page0);
		dots[1] = (ImageView) findViewById(R.id.activity_help_imageview_page1);
		dots[2] = (ImageView) findViewById(R.id.activity_help_imageview_page2);
		dots[3] = (ImageView) findViewById(R.id.activity_help_imageview_page3);
		dots[4] = (ImageView) findViewById(R.id.activity_help_imageview_page4);
		// The sixth dot is bound to the view with id activity_help_imageview_page7.
		dots[5] = (ImageView) findViewById(R.id.activity_help_imageview_page7);

		LayoutInflater mLi = LayoutInflater.from(this);
		final View[] vi = new View[6];

		ArrayList<View> views = new ArrayList<>();
		// A country of CN or TW selects the Chinese layouts; every other country, including an
		// empty one, gets the _en layouts.
		if (getResources().getConfiguration().locale.getCountry().equals("CN")
				|| getResources().getConfiguration().locale.getCountry()
						.equals("TW")) {
			vi[0] = mLi.inflate(R.layout.activity_help01, null);
			views.add(vi[0]);
			vi[1] = mLi.inflate(R.layout.activity_help02, null);
			views.add(vi[1]);
			vi[2] = mLi.inflate(R.layout.activity_help03, null);
			views.add(vi[2]);
			vi[3] = mLi.inflate(R.layout.activity_help04, null);
			views.add(vi[3]);
			vi[4] = mLi.inflate(R.layout.activity_help05, null);
			views.add(vi[4]);
			vi[5] = mLi.inflate(R.layout.activity_help08, null);
			views.add(vi[5]);
		} else {
			vi[0] = mLi.inflate(R.layout.activity_help01_en, null);
			views.add(vi[0]);
			vi[1] = mLi.inflate(R.layout.activity_help02_en, null);
			views.add(vi[1]);
			vi[2] = mLi.inflate(R.layout.activity_help03_en, null);
			views.add(vi[2]);
			vi[3] = mLi.inflate(R.layout.activity_help04_en, null);
			views.add(vi[3]);
			vi[4] = mLi.inflate(R.layout.activity_help05_en, null);
			views.add(vi[4]);
			vi[5] = mLi.inflate(R.layout.activity_help08_en, null);
			views.add(vi[5]);
		}

		// Only the last page's layout is searched, so the enter button must live in
		// activity_help08 and activity_help08_en.
		button_enter = (Button) vi[5].findViewById(R.id.button_enter);
		button_enter.setOnClickListener(mViewListener);

		// Every page layout must contain activity_help01_imageview_photo, or ivs[i] is null and
		// setOnClickListener throws.
		for (int i = 0; i < ivs.length; i++) {
			ivs[i] = (ImageView) vi[i]
					.findViewById(R.id.activity_help01_imageview_photo);
			// mViewListener acts only on button_enter, so taps on these photos do nothing.
			ivs[i].setOnClickListener(mViewListener);
		}

		// The adapter reuses the prebuilt page views: destroyItem removes a view from the
		// container but keeps it in the list so that instantiateItem can add it back.
		PagerAdapter mPagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// This identity check works because instantiateItem returns the page view itself
				// as its key.
				return view == object;
			}

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView(views.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(views.get(position));
				return views.get(position);
			}
		};

		mViewPager.setAdapter(mPagerAdapter);

		// All six pages show the same drawable.
		ivs[0].setImageResource(R.drawable.login_bj);
		ivs[1].setImageResource(R.drawable.login_bj);
		ivs[2].setImageResource(R.drawable.login_bj);
		ivs[3].setImageResource(R.drawable.login_bj);
		ivs[4].setImageResource(R.drawable.login_bj);
		ivs[5].setImageResource(R.drawable.login_bj);

		// The first-run flag is cleared as soon as the guide opens, not when the user presses
		// enter; setSetupParam is called after it so the change is saved.
		SPSystemSetup.getSetupInfoEntity().setFirstRun(false);
		SPSystemSetup.setSetupParam();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Removing the listener matches the addOnPageChangeListener call in onCreate.
		mViewPager.removeOnPageChangeListener(myOnPageChangeListener);
	}

	public void SetViewPager_CurrentItem() {
		mViewPager.setCurrentItem(0, false);
		// Calling onPageSelected directly makes the dots update even when the pager does not
		// report a change, for example when it is already on page 0.
		myOnPageChangeListener.onPageSelected(0);
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {

			// 遍历数组让当前的控件显示为选中状态
			for (int i = 0; i < dots.length; i++) {
				// Each pass resets every dot to the unselected drawable; a position outside 0 to 5
				// leaves all of them unselected.
				dots[i].setImageDrawable(ContextCompat.getDrawable(HelpActivity.this, R.drawable.resource_diankx));
				// 与当前位置编号一样是就会被设定
				if (i == position) {
					dots[i].setImageDrawable(ContextCompat.getDrawable(HelpActivity.this, R.drawable.resource_dian));
				}
			}
		}
	}

	private final View.OnClickListener mViewListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (button_enter == v) {
				Intent myIntent = new Intent(HelpActivity.this,
						AuthSignInActivity.class);
				startActivity(myIntent);
				// Finishing means that pressing back from the sign-in screen does not return to
				// the guide.
				finish();
			}
		}
	};
}
