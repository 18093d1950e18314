/*
 * Defines the contract each form screen meets for its host activity: building and returning its
 * view, init and teardown, menu creation and selection, key handling and orientation changes. The
 * shared fields are set by subclass constructors.
 */
package com.ralvivia.www.ui.form.base;

import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.ralvivia.www.ui.activity.base.BaseActivity;

public abstract class IformBase {
    
    public final static int ORIENT_PORT = 16;
    public final static int ORIENT_LAND = 256;
    
    /**
     * mModuleType keeps MO_UNDEFINE until a subclass constructor assigns a real module.
     */
    public final static int MO_UNDEFINE = -1;
    public final static int MO_MAIN_MGR = 0;
    public final static int MO_REGISTER = 2;
    
    
    public BaseActivity mainActivity = null;
    /**
     * Stays null until createLayoutView runs.
     */
    public View mView = null;
    public int mModuleType = MO_UNDEFINE;
    
    public abstract void InitForm();
    public abstract void UnInitForm();
    public abstract void createLayoutView();
    public abstract void createLayoutMenu(Menu menu);
    public abstract View getLayoutView();
    public abstract boolean onKeyDown(int keyCode,KeyEvent event);
    public abstract void onOrientedChanged(int orient);
    public abstract void onMenuItemSelected(int featureId, MenuItem item);
}
