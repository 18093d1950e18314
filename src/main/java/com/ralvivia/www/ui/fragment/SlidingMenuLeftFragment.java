/*
 * Builds the left navigation drawer: five menu rows and a head-image view, all wired to this
 * fragment's own click handler. A tap on a menu row highlights that row, clears the other four,
 * and asks the host SlideMenuMainActivity to show a page chosen by index and title. The head image
 * and nickname are filled in once when the view is created. The head image is refreshed again
 * whenever an EventUpdateHeadImage event arrives. The host activity must be a
 * SlideMenuMainActivity, because the code casts getActivity() to it.
 */
package com.ralvivia.www.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ralvivia.www.R;
import com.ralvivia.www.SPSystemSetup;
import com.ralvivia.www.event.EventUpdateHeadImage;
import com.ralvivia.www.ui.activity.SlideMenuMainActivity;
import com.ralvivia.www.ui.fragment.base.BaseFragment;
import com.ralvivia.www.utils.LogUtil;

public class SlidingMenuLeftFragment extends BaseFragment implements View.OnClickListener{
	private static String TAG = LogUtil.makeLogTag(SlidingMenuLeftFragment.class);
	private TextView nickNameTextView;
	/**
	 * The five menu rows. Each is a click target, and onClick uses all five fields to clear every
	 * row other than the one tapped, so they must be assigned before any click is handled.
	 */
	private View mydeviceLayout,settingLayout,messageLayout,aboutLayout,helpsLayout;
	private ImageView mImageView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_sliding_menu_left, container, false);
		
		mydeviceLayout  = view.findViewById(R.id.mydeviceLayout);
		mydeviceLayout.setOnClickListener(this);
		settingLayout  = view.findViewById(R.id.settingLayout);
		settingLayout.setOnClickListener(this);
		messageLayout  = view.findViewById(R.id.messageLayout);
		messageLayout.setOnClickListener(this);
		aboutLayout  = view.findViewById(R.id.aboutLayout);
		aboutLayout.setOnClickListener(this);
		helpsLayout = view.findViewById(R.id.helpsLayout);
		helpsLayout.setOnClickListener(this);
		mImageView = (ImageView) view.findViewById(R.id.headImageView);
		nickNameTextView = (TextView) view.findViewById(R.id.nickNameTextView);
		mImageView.setOnClickListener(this);
		
		// Runs only when the fragment is attached and setup info exists. The user name is the key
		// for looking up the locally stored head image. The "" + concatenation turns a null user
		// name into the literal text "null" instead of throwing.
		if(getActivity()!=null && SPSystemSetup.getSetupInfoEntity()!=null){
			String imgUrl = ((SlideMenuMainActivity)getActivity()).getLocalHeadImg(SPSystemSetup.getSetupInfoEntity().getUserName());
			updateHeadImage(imgUrl);
			setnickNameTextView(""+SPSystemSetup.getSetupInfoEntity().getUserName());
			System.out.println();
		}
		
		return view;
	}
	
	/**
	 * Selects the message page in code by replaying the tap handler, so highlighting and page
	 * switching match a real tap. It needs onCreateView to have run first, because messageLayout
	 * is null until then.
	 */
	public void switchMessage(){
		onClick(messageLayout);
	}
	/**
	 * Returns true to opt in to event delivery. onEventMainThread below is the handler that
	 * receives EventUpdateHeadImage.
	 */
	@Override
	protected boolean isSubscribedEvent() {
		return true;
	}

	public void onEventMainThread(EventUpdateHeadImage event) {
		updateHeadImage(event.getData());
	}
	
	/**
	 * A null or empty path loads the bundled default head drawable. Any other path is loaded with
	 * that drawable as a placeholder while the image loads. fit() scales the image to the
	 * ImageView's measured size.
	 */
	private void updateHeadImage(String filePath) {
		if (!TextUtils.isEmpty(filePath)) {
			Picasso.with(getContext()).load(filePath).fit()
					.placeholder(R.drawable.main_default_head1).into(mImageView);
		} else {
			Picasso.with(getContext()).load(R.drawable.main_default_head1).fit()
					.into(mImageView);
		}
	}
	
	/**
	 * Each row branch marks exactly one row selected with the rgb(77,90,96) background and sets
	 * the other four transparent. The page index does not follow the row order: device goes to 0,
	 * message to 1, settings to 3, help to 4 and about to 5.
	 */
	@Override
	public void onClick(View v) {
		String title="";
		int pageIndex=0;
		if(v.getId()==R.id.mydeviceLayout){//我的设备
			pageIndex=0;
			title=getString(R.string.string_138);
			mydeviceLayout.setSelected(true);
			messageLayout.setSelected(false);
			settingLayout.setSelected(false);
			aboutLayout.setSelected(false);
			helpsLayout.setSelected(false);
			mydeviceLayout.setBackgroundColor(Color.rgb(77, 90,96));
			messageLayout.setBackgroundColor(Color.TRANSPARENT);
			settingLayout.setBackgroundColor(Color.TRANSPARENT);
			aboutLayout.setBackgroundColor(Color.TRANSPARENT);
			helpsLayout.setBackgroundColor(Color.TRANSPARENT);
		}else if(v.getId()==R.id.messageLayout){//信息
			pageIndex=1;
			title=getString(R.string.string_137);
			mydeviceLayout.setSelected(false);
			messageLayout.setSelected(true);
			settingLayout.setSelected(false);
			aboutLayout.setSelected(false);
			helpsLayout.setSelected(false);
			mydeviceLayout.setBackgroundColor(Color.TRANSPARENT);
			messageLayout.setBackgroundColor(Color.rgb(77, 90,96));
			settingLayout.setBackgroundColor(Color.TRANSPARENT);
			aboutLayout.setBackgroundColor(Color.TRANSPARENT);
			helpsLayout.setBackgroundColor(Color.TRANSPARENT);
		}else if(v.getId()==R.id.settingLayout){//设置
			pageIndex=3;
			title=getString(R.string.string_139);
			settingLayout.setSelected(true);
			mydeviceLayout.setSelected(false);
			messageLayout.setSelected(false);
			aboutLayout.setSelected(false);
			helpsLayout.setSelected(false);
			mydeviceLayout.setBackgroundColor(Color.TRANSPARENT);
			messageLayout.setBackgroundColor(Color.TRANSPARENT);
			settingLayout.setBackgroundColor(Color.rgb(77, 90,96));
			aboutLayout.setBackgroundColor(Color.TRANSPARENT);
			helpsLayout.setBackgroundColor(Color.TRANSPARENT);
		}else if(v.getId()==R.id.aboutLayout){//关于
			pageIndex=5;
			title=getString(R.string.string_136);
			settingLayout.setSelected(false);
			mydeviceLayout.setSelected(false);
			messageLayout.setSelected(false);
			aboutLayout.setSelected(true);
			helpsLayout.setSelected(false);
			mydeviceLayout.setBackgroundColor(Color.TRANSPARENT);
			messageLayout.setBackgroundColor(Color.TRANSPARENT);
			settingLayout.setBackgroundColor(Color.TRANSPARENT);
			aboutLayout.setBackgroundColor(Color.rgb(77, 90,96));
			helpsLayout.setBackgroundColor(Color.TRANSPARENT);
		}else if(v.getId()==R.id.helpsLayout){//帮助
			pageIndex=4;
			title=getString(R.string.string_190);
			settingLayout.setSelected(false);
			mydeviceLayout.setSelected(false);
			messageLayout.setSelected(false);
			aboutLayout.setSelected(false);
			helpsLayout.setSelected(true);
			mydeviceLayout.setBackgroundColor(Color.TRANSPARENT);
			messageLayout.setBackgroundColor(Color.TRANSPARENT);
			settingLayout.setBackgroundColor(Color.TRANSPARENT);
			aboutLayout.setBackgroundColor(Color.TRANSPARENT);
			helpsLayout.setBackgroundColor(Color.rgb(77, 90,96));
		}else if(v.getId()==R.id.headImageView){//头像按钮
			// The head image shares this listener but opens no page, so it returns before any page
			// switch.
			return;
		}
		
		switchFragment(pageIndex,title);
	}

	/**
	 * After detach getActivity() is null, and the page switch is silently skipped. The first
	 * argument passed to the activity is always null here.
	 */
	private void switchFragment(int index,String title) {
		if (getActivity() == null){
			return;
		}
		((SlideMenuMainActivity)getActivity()).switchFragment(null,index,title);
	}
	
	private void setnickNameTextView(String tx){ //设置昵称
		nickNameTextView.setText(tx);
	}
}
