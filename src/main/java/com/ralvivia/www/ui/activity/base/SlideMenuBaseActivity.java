package com.ralvivia.www.ui.activity.base;

import android.os.Bundle;

import me.tangke.slidemenu.SlideMenu;

/**
 * Base of the screens built on a SlideMenu: the menu is the activity's content, and each layout
 * handed to setSlideRole goes into it in the part its layout_role names.
 */
public abstract class SlideMenuBaseActivity extends BaseActivity {
    private SlideMenu mSlideMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSlideMenu = new SlideMenu(this);
        setContentView(mSlideMenu);
    }

    public void setSlideRole(int layoutRes) {
        mSlideMenu.addView(getLayoutInflater().inflate(layoutRes, mSlideMenu, false));
    }

    public SlideMenu getSlideMenu() {
        return mSlideMenu;
    }
}
