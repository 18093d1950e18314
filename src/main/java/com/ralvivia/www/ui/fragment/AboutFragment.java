/*
 * Inflates the about screen and fills its version label with a localized prefix followed by the
 * app's own versionName, read from the package manager. If the package lookup throws
 * NameNotFoundException, the stack trace is printed and the label keeps whatever text the layout
 * gave it.
 */
package com.ralvivia.www.ui.fragment;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvivia.www.R;
import com.ralvivia.www.ui.fragment.base.BaseFragment;
import com.ralvivia.www.utils.LogUtil;

public class AboutFragment extends BaseFragment
{
    private static String TAG = LogUtil.makeLogTag(AboutFragment.class);

    private View parentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated with attachToRoot false because the fragment returns the view itself; InitView
        // depends on parentView being assigned here before it runs.
        parentView = inflater.inflate(R.layout.fragment_about, container, false);

        InitView();

        return parentView;
    }

    @SuppressLint("SetTextI18n")
    private void InitView()
    {
        TextView  textview_version = (TextView) parentView.findViewById(R.id.textview_version);

        try
        {
            PackageInfo info = getActivity().getPackageManager().getPackageInfo(getContext().getPackageName(), PackageManager.GET_META_DATA);

            String  versionName  = info.versionName ;    // 版本名

            textview_version.setText(getString(R.string.str_version) + versionName);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
    }
}
