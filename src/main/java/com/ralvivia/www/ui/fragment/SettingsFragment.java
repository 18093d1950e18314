/*
 * Shows and edits the signed-in user's profile and local preferences: display name, sex, three
 * on/off switches and a choice between two map options. InitView copies the cached login result
 * and setup entity into the widgets. After that, one shared click listener changes only widget
 * state and two boolean fields. Nothing is written back until Save: DoRequestUserEdit posts the
 * profile, and only a 200 response runs saveParam and updates the cached login values. Logout asks
 * for confirmation, posts a request and, on success, clears setup data and returns to the sign-in
 * screen.
 */
package com.ralvivia.www.ui.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.squareup.picasso.Picasso;
import com.ralvivia.www.R;
import com.ralvivia.www.SPLoginResult;
import com.ralvivia.www.SPSystemSetup;
import com.ralvivia.www.WatchPhoneApp;
import com.ralvivia.www.event.EventUpdateHeadImage;
import com.ralvivia.www.net.HttpRestClient;
import com.ralvivia.www.ui.activity.AuthSignInActivity;
import com.ralvivia.www.ui.activity.ModifyUserPassActivity;
import com.ralvivia.www.ui.activity.OfflineMapBaiduActivity;
import com.ralvivia.www.ui.activity.SlideMenuMainActivity;
import com.ralvivia.www.ui.fragment.base.BaseFragment;
import com.ralvivia.www.utils.LogUtil;

import cz.msebera.android.httpclient.Header;

public class SettingsFragment extends BaseFragment {
    private static String TAG = LogUtil.makeLogTag(SettingsFragment.class);
    /**
     * Root of the inflated layout. InitView finds every widget through it, so it must be assigned
     * before InitView runs.
     */
    private View parentView;

    ImageView imageview_photo;
    EditText edittext_name;
    TextView textview_man, textview_woman;
    /**
     * Kept in step with the highlighted option by updateManWomanFlag. DoRequestUserEdit turns it
     * into userSex "1" for true or "2" for false.
     */
    boolean manSelected = true;//true = man false = woman;
    /**
     * These three ImageViews keep their on/off state in the view tag as an Integer 0 or 1, not in
     * a field. saveParam reads the tags back when saving.
     */
    ImageView textview_notificationmsg, textview_audio, textview_vibration;
    TextView textview_map_google, textview_map_baidu;
    /**
     * Written by updateMapFlag. saveParam stores it as the map type, and gotoOfflineMapManager
     * opens the offline map screen only while it is true.
     */
    boolean baiduSelected = true;//true = baidu false = google;
    Button button_offlinemap, button_save, button_modifypass,button_logout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        parentView = inflater.inflate(R.layout.fragment_settings, container, false);
        InitView();
        return parentView;
    }

    private final View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches on the view id. Every widget registered in InitView shares this one
            // listener, and ids not handled here fall through to default and do nothing.
            switch (v.getId()) {
                // The cast requires the host activity to be SlideMenuMainActivity, which owns the
                // picture selection dialog.
                case R.id.imageview_photo:{
                    ((SlideMenuMainActivity) getActivity()).showPicSelDialog(v,null);
                }break;
                case R.id.button_modifypass: {
                    gotoModifyUserPassAct();
                }
                break;
                case R.id.textview_man: {
                    updateManWomanFlag(true);
                }
                break;
                case R.id.textview_woman: {
                    updateManWomanFlag(false);
                }
                break;
                case R.id.textview_notificationmsg: {
                    // Flips the switch held in the tag. For example, tag 0 becomes 1 with main_so
                    // shown, and tag 1 becomes 0 with main_sc shown. Only the view changes here;
                    // the stored setting follows on a successful save.
                    int type = Integer.parseInt(""+textview_notificationmsg.getTag());
                    if (0 == type) {
                        textview_notificationmsg.setTag(1);
                        textview_notificationmsg.setImageResource(R.drawable.main_so);
                    } else {
                        textview_notificationmsg.setTag(0);
                        textview_notificationmsg.setImageResource(R.drawable.main_sc);
                    }
                }
                break;
                case R.id.textview_audio: {
                    int type = Integer.parseInt(""+textview_audio.getTag());
                    if (0 == type) {
                        textview_audio.setTag(1);
                        textview_audio.setImageResource(R.drawable.main_so);
                    } else {
                        textview_audio.setTag(0);
                        textview_audio.setImageResource(R.drawable.main_sc);
                    }
                }
                break;
                case R.id.textview_vibration: {
                    int type = Integer.parseInt(""+textview_vibration.getTag());
                    if (0 == type) {
                        textview_vibration.setTag(1);
                        textview_vibration.setImageResource(R.drawable.main_so);
                    } else {
                        textview_vibration.setTag(0);
                        textview_vibration.setImageResource(R.drawable.main_sc);
                    }
                }
                break;
                case R.id.textview_map_google: {
                    // The Google option is accepted only when Play Services reports SUCCESS. Any
                    // other result selects the other option instead and shows a toast.
                    int isAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
                    if(isAvailable != ConnectionResult.SUCCESS){
                        updateMapFlag(true);
                        Toast.makeText(getActivity(),getString(R.string.str_not_support_google_map),Toast.LENGTH_SHORT).show();
                    }
                    else{
                        updateMapFlag(false);
                    }
                }
                break;
                case R.id.textview_map_baidu: {
                    updateMapFlag(true);//加载百度地图
                }
                break;
                case R.id.button_offlinemap: {
                    gotoOfflineMapManager();
                }
                break;
                case R.id.button_save: {
                    DoRequestUserEdit();
                }
                break;
                case R.id.button_logout: {
                    // The request is sent only from the positive button. The negative button's
                    // handler is empty, so choosing it just closes the dialog.
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.str_is_exit_login))
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setPositiveButton(getString(R.string.str_ok),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            DoRequestLogout();
                                        }
                                    })
                            .setNegativeButton(getString(R.string.str_cancel),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                        }
                                    })
                            .show();
                }
                break;
                default:
                    break;
            }
        }
    };

    @SuppressLint("SetTextI18n")
    public void InitView() {
        // The casts must match the widget types declared in fragment_settings, or they throw
        // ClassCastException here.
        imageview_photo = (ImageView) parentView.findViewById(R.id.imageview_photo);
        edittext_name = (EditText) parentView.findViewById(R.id.edittext_name);
        textview_man = (TextView) parentView.findViewById(R.id.textview_man);
        textview_woman = (TextView) parentView.findViewById(R.id.textview_woman);
        textview_notificationmsg = (ImageView) parentView.findViewById(R.id.textview_notificationmsg);
        textview_audio = (ImageView) parentView.findViewById(R.id.textview_audio);
        textview_vibration = (ImageView) parentView.findViewById(R.id.textview_vibration);
        textview_map_google = (TextView) parentView.findViewById(R.id.textview_map_google);
        textview_map_baidu = (TextView) parentView.findViewById(R.id.textview_map_baidu);
        button_offlinemap = (Button) parentView.findViewById(R.id.button_offlinemap);
        button_save = (Button) parentView.findViewById(R.id.button_save);
        button_modifypass = (Button) parentView.findViewById(R.id.button_modifypass);
        button_logout = (Button) parentView.findViewById(R.id.button_logout);

        imageview_photo.setOnClickListener(mClickListener);
        textview_man.setOnClickListener(mClickListener);
        textview_woman.setOnClickListener(mClickListener);
        textview_notificationmsg.setOnClickListener(mClickListener);
        textview_audio.setOnClickListener(mClickListener);
        textview_vibration.setOnClickListener(mClickListener);
        textview_map_google.setOnClickListener(mClickListener);
        textview_map_baidu.setOnClickListener(mClickListener);
        button_offlinemap.setOnClickListener(mClickListener);
        button_save.setOnClickListener(mClickListener);
        button_modifypass.setOnClickListener(mClickListener);
        button_logout.setOnClickListener(mClickListener);

        // Every tag starts at 0 so the later parseInt calls always see a number. The stored setup
        // then raises a tag to 1 and swaps in main_so for each switch that is on.
        textview_notificationmsg.setTag(0);
        textview_audio.setTag(0);
        textview_vibration.setTag(0);
        if(SPSystemSetup.getSetupInfoEntity().isNotificationmsg()){
            textview_notificationmsg.setTag(1);
            textview_notificationmsg.setImageResource(R.drawable.main_so);
        }
        if(SPSystemSetup.getSetupInfoEntity().isAudio()){
            textview_audio.setTag(1);
            textview_audio.setImageResource(R.drawable.main_so);
        }
        if(SPSystemSetup.getSetupInfoEntity().isVibration()){
            textview_vibration.setTag(1);
            textview_vibration.setImageResource(R.drawable.main_so);
        }

        // compareTo returns 0 only when the stored sex is exactly "1". For example, "1" selects
        // man and "2" selects woman.
        manSelected = 0 == "1".compareTo(SPLoginResult.getLoginResult().getUserSex());
        baiduSelected = SPSystemSetup.getSetupInfoEntity().isMap_type();
        edittext_name.setText(""+SPLoginResult.getLoginResult().getUserName());
        // Draws the highlights for the values just read. Both calls also write the same values
        // back into manSelected and baiduSelected.
        updateManWomanFlag(manSelected);
        updateMapFlag(baiduSelected);

        // The head image is loaded only when the activity and setup entity exist. The path comes
        // from the host activity, keyed by the user name in the setup entity.
        if(getActivity() != null && WatchPhoneApp.getInstance() != null && SPSystemSetup.getSetupInfoEntity() != null) {
            String imgPath = ((SlideMenuMainActivity)getActivity()).
                    getLocalHeadImg(SPSystemSetup.getSetupInfoEntity().getUserName());
            updateHeadImage(imgPath);
        }
    }

    @Override
    protected boolean isSubscribedEvent(){
        return true;
    }

    /**
     * Redraws the photo with the path carried by the event, using the same logic as at startup.
     */
    public void onEventMainThread(EventUpdateHeadImage event){
        updateHeadImage(event.getData());
    }

    private void updateHeadImage(String headImgPath){
        // A non-empty path is loaded with the default head shown as a placeholder while it loads.
        // An empty or null path loads the default drawable directly. fit() scales the image to the
        // ImageView's measured size.
        if(!TextUtils.isEmpty(headImgPath)){
            Picasso.with(getContext()).load(headImgPath)
                    .fit().placeholder(R.drawable.main_default_head1)
                    .into(imageview_photo);
        }
        else{
            Picasso.with(getContext()).load(R.drawable.main_default_head1)
                    .fit().into(imageview_photo);
        }
    }

    private void updateManWomanFlag(boolean isman){
        // The chosen option gets main_xza and the other gets main_xz. setBounds is required
        // because setCompoundDrawables draws a drawable with the bounds it already has; without
        // them nothing would be visible.
        if(isman){
            Drawable drawable = ContextCompat.getDrawable(getContext(),R.drawable.main_xza);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textview_man.setCompoundDrawables(drawable, null, null, null);//只放左边
            }
            drawable = ContextCompat.getDrawable(getContext(),R.drawable.main_xz);
            if (drawable != null){
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textview_woman.setCompoundDrawables(drawable, null, null, null);//只放左边
            }
            manSelected = true;
        }
        else{
            Drawable drawable = ContextCompat.getDrawable(getContext(),R.drawable.main_xz);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textview_man.setCompoundDrawables(drawable, null, null, null);//只放左边
            }
            drawable = ContextCompat.getDrawable(getContext(),R.drawable.main_xza);
            if (drawable != null){
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textview_woman.setCompoundDrawables(drawable, null, null, null);//只放左边
            }

            manSelected = false;
        }
    }

    private void updateMapFlag(boolean baidu){
        // The parameter is true for the Baidu option, so false highlights Google. The drawable
        // handling matches updateManWomanFlag.
        if(!baidu){
            Drawable drawable = ContextCompat.getDrawable(getContext(),R.drawable.main_xza);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textview_map_google.setCompoundDrawables(drawable, null, null, null);//只放左边
            }
            drawable = ContextCompat.getDrawable(getContext(),R.drawable.main_xz);
            if (drawable != null){
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textview_map_baidu.setCompoundDrawables(drawable, null, null, null);//只放左边
            }
            baiduSelected = false;
        }
        else{
            Drawable drawable = ContextCompat.getDrawable(getContext(),R.drawable.main_xz);
            if ( drawable != null){
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textview_map_google.setCompoundDrawables(drawable, null, null, null);//只放左边
            }
            drawable = ContextCompat.getDrawable(getContext(),R.drawable.main_xza);
            if (drawable != null){
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textview_map_baidu.setCompoundDrawables(drawable, null, null, null);//只放左边
            }

            baiduSelected = true;
        }
    }

    private void gotoModifyUserPassAct() {
        // The bundle is empty, so ModifyUserPassActivity receives no extras from here.
        Intent myIntent=new Intent(getActivity(), ModifyUserPassActivity.class);
        Bundle bundle = new Bundle();
        myIntent.putExtras(bundle);
        startActivity(myIntent);
    }

    private void DoRequestUserEdit(){
        // Builds the profile edit. The name comes from the text field, the sex from manSelected,
        // and the birth year from the cached login result.
        RequestParams params = new RequestParams();
        params.add("userid", SPLoginResult.getLoginResult().getUserid());
        params.add("userName", ""+edittext_name.getText().toString());
        if(manSelected){
            params.add("userSex", "1");
        }
        else{
            params.add("userSex", "2");
        }
        params.add("birth", "" + SPLoginResult.getLoginResult().getBirthYear());
        params.add("token", "");
        HttpRestClient.post("http://watchapi.example:7000/user/edit.gz" , "", "", params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                startProgressDialog();
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The response can arrive after the fragment has left its activity. getString
                // would then throw, so the callback stops early.
                if (getActivity() == null) {
                    return;
                }
                // A call that reaches onSuccess with a status other than 200 is reported as a
                // failure and saves nothing.
                if (statusCode != 200) {
                    Toast.makeText(getActivity(), getString(R.string.str_edit_user_info_fail), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.str_edit_user_info_succ), Toast.LENGTH_SHORT).show();

                    // The switches and map choice are committed only here. The cached login then
                    // takes the same name and sex that were sent, so the next InitView shows them.
                    saveParam();

                    //替换login名称
                    SPLoginResult.getLoginResult().setUserName(""+edittext_name.getText().toString());
                    if(manSelected){
                        SPLoginResult.getLoginResult().setUserSex("1");
                    }
                    else{
                        SPLoginResult.getLoginResult().setUserSex("2");
                    }
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), getString(R.string.str_edit_user_info_fail), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                // onFinish runs after both success and failure, so the progress dialog opened in
                // onStart is always closed.
                stopProgressDialog();
            }
        });
    }

    /**
     * Turns each tag into a boolean: 0 gives false and any other value gives true. For example,
     * tags 1, 0, 1 give notification on, audio off and vibration on.
     */
    private void saveParam(){
        int type = Integer.parseInt(""+textview_notificationmsg.getTag());
        if (0 == type) {
            SPSystemSetup.getSetupInfoEntity().setNotificationmsg(false);
        } else {
            SPSystemSetup.getSetupInfoEntity().setNotificationmsg(true);
        }

        type = Integer.parseInt(""+textview_audio.getTag());
        if (0 == type) {
            SPSystemSetup.getSetupInfoEntity().setAudio(false);
        } else {
            SPSystemSetup.getSetupInfoEntity().setAudio(true);
        }

        type = Integer.parseInt(""+textview_vibration.getTag());
        if (0 == type) {
            SPSystemSetup.getSetupInfoEntity().setVibration(false);
        } else {
            SPSystemSetup.getSetupInfoEntity().setVibration(true);
        }

        // Stored so that isMap_type in InitView restores the same choice later.
        SPSystemSetup.getSetupInfoEntity().setMap_type(baiduSelected);

        // Called only after every field of the entity has been set, so all the changes go through
        // in one call.
        SPSystemSetup.setSetupParam();
    }

    /**
     * Runs only from the logout dialog's positive button.
     */
    public void DoRequestLogout(){
        RequestParams params = new RequestParams();
        params.add("userid", SPLoginResult.getLoginResult().getUserid());
        params.add("token", "");
        HttpRestClient.post("http://watchapi.example:7000/user/logout.gz" , "", "", params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                startProgressDialog();
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (getActivity() == null) {
                    return;
                }
                if (statusCode != 200) {
                    Toast.makeText(getActivity(), getString(R.string.str_logout_fail), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.str_logout_succ), Toast.LENGTH_SHORT).show();
                    // On success the setup data is cleared and the sign-in screen opens with
                    // LOGIN_FLAG true and FLAG_ACTIVITY_CLEAR_TOP. The host activity is then
                    // finished.
                    SPSystemSetup.clearSetupParam();
                    Intent myIntent = new Intent(getActivity(), AuthSignInActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("LOGIN_FLAG", true);
                    myIntent.putExtras(bundle);
                    myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getActivity().startActivity(myIntent);
                    getActivity().finish();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), getString(R.string.str_logout_fail), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                stopProgressDialog();
            }
        });
    }

    private void gotoOfflineMapManager(){
        // Offline maps are offered only for the Baidu option. With Google selected, a toast is
        // shown instead.
        if(!baiduSelected){
            Toast.makeText(getActivity(), getString(R.string.str_notsupport_google), Toast.LENGTH_SHORT).show();
        }
        else{
            Intent intent = new Intent(getActivity(), OfflineMapBaiduActivity.class);
            startActivity(intent);
        }
    }
}
