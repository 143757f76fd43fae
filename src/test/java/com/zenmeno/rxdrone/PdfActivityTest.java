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

/** Help: PdfActivity shows the bundled help pages and pages through them with its arrows. */
@RunWith(RobolectricTestRunner.class)
public class PdfActivityTest {

    @Test
    public void showsTheHelpPagesAndPagesThroughThem() {
        PdfActivity help = Robolectric.setupActivity(PdfActivity.class);
        ViewPager pager = help.findViewById(R.id.help_viewpager);
        View left = help.findViewById(R.id.help_backleft), right = help.findViewById(R.id.help_backright);
        assertEquals(4, pager.getAdapter().getCount());
        ImageView page = (ImageView) pager.getAdapter().instantiateItem(pager, 2);
        assertEquals(R.drawable.help_2, shadowOf(page.getDrawable()).getCreatedFromResId());

        assertEquals(View.GONE, left.getVisibility());
        for (int i = 0; i < 3; i++) right.performClick();
        assertEquals(3, pager.getCurrentItem());
        assertEquals(View.GONE, right.getVisibility());
        left.performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals(View.VISIBLE, left.getVisibility());

        help.findViewById(R.id.help_back).performClick();
        assertTrue(help.isFinishing());
    }
}
