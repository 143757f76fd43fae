/*
 * Opens the help screen and checks that its pager holds one page showing the background_ctrl
 * image, that both arrows are hidden, and that the back button finishes the activity.
 */
package com.zenmeno.rxdrone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Help: PdfActivity shows its one page (the control background) with no arrows, and its back button closes it. */
@RunWith(RobolectricTestRunner.class)
public class PdfActivityTest {

    @Test
    public void showsTheHelpPage() {
        PdfActivity help = Robolectric.setupActivity(PdfActivity.class);
        ViewPager pager = help.findViewById(R.id.help_viewpager);
        assertEquals(1, pager.getAdapter().getCount());
        // instantiateItem builds page 0 in the pager and returns its ImageView.
        ImageView page = (ImageView) pager.getAdapter().instantiateItem(pager, 0);
        // The shadow drawable records the resource it was created from.
        assertEquals(R.mipmap.background_ctrl, shadowOf(page.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, help.findViewById(R.id.help_backleft).getVisibility());
        assertEquals(View.GONE, help.findViewById(R.id.help_backright).getVisibility());

        help.findViewById(R.id.help_back).performClick();
        assertTrue(help.isFinishing());
    }
}
