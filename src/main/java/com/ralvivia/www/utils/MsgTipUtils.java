package com.ralvivia.www.utils;

import android.content.Context;

import com.ralvivia.www.ui.activity.SlideMenuMainActivity;
import com.ralvivia.www.ui.fragment.MessageFragment;

/**
 * Checks for new messages once a notification is shown: the messages page reloads when it next
 * shows, and the main screen, when it runs, fetches the unread messages now.
 */
public class MsgTipUtils {

    public static void check_MsgTip(Context context) {
        MessageFragment.listUpdate = 1;
        if (SlideMenuMainActivity.getInstance() != null) {
            SlideMenuMainActivity.getInstance().DoRequestUserUnreadMsg();
        }
    }
}
