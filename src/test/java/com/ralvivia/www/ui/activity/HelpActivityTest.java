/*
 * Checks the six-page intro pager. Opening it clears the firstRun preference. Only the current
 * page's indicator dot shows resource_dian. The enter button on the last page starts sign-in.
 */
package com.ralvivia.www.ui.activity;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.ralvivia.www.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The intro pager's dots follow the page and its last page opens sign-in. */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    /**
     * Dot views by page index. The dot for the sixth page has the id that ends in page7.
     */
    private static final int[] DOTS = {R.id.activity_help_imageview_page0, R.id.activity_help_imageview_page1,
            R.id.activity_help_imageview_page2, R.id.activity_help_imageview_page3,
            R.id.activity_help_imageview_page4, R.id.activity_help_imageview_page7};

    @Test
    public void dotsFollowThePagesAndTheLastPageOpensSignIn() {
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertFalse(activity.getSharedPreferences("perference_setup", Context.MODE_PRIVATE)
                .getBoolean("firstRun", true));
        ViewPager pager = (ViewPager) activity.findViewById(R.id.activity_help_viewpager);
        assertEquals(6, pager.getAdapter().getCount());
        // Visits pages 5 and 2: 5, then 2, then -1 ends the loop.
        for (int page = 5; page >= 0; page -= 3) {
            pager.setCurrentItem(page, false);
            for (int dot = 0; dot < DOTS.length; dot++) {
                // Only the dot of the shown page is drawn from resource_dian.
                assertEquals(dot == page, dot(activity, dot) == R.drawable.resource_dian);
            }
        }
        pager.setCurrentItem(5, false);
        activity.findViewById(R.id.button_enter).performClick();
        assertEquals(AuthSignInActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static int dot(HelpActivity activity, int dot) {
        ImageView view = (ImageView) activity.findViewById(DOTS[dot]);
        // getCreatedFromResId tells which drawable resource the image view was loaded from.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
