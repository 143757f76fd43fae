/*
 * Shows a swipeable help screen of full-screen images, with left and right arrow buttons and a
 * back button that closes the screen. It picks a Chinese or another image set from the device
 * locale. The pager's page-change listener and the arrow click handler both keep the arrows in
 * step: the left arrow hides on the first page and the right arrow on the last.
 */
package com.zenmeno.rxdrone;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.Locale;

public class HelpActivity extends Activity implements View.OnClickListener {
	private ViewPager viewpager;
	/**
	 * Each set holds one image, so the pager has a single page.
	 */
	private int[] image = {	R.mipmap.background_ctrl };
	private int[] image_en={ R.mipmap.background_ctrl };
	private ImageView im_right,im_left;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		viewpager = (ViewPager) findViewById(R.id.help_viewpager);
		Locale locale = getResources().getConfiguration().locale;

		// Any zh language selects the Chinese set. The SIMPLIFIED_CHINESE test is already covered
		// by the language check.
		if (locale.equals(Locale.SIMPLIFIED_CHINESE)
				|| locale.getLanguage().equals("zh")) {
			viewpager.setAdapter(new HelpAdapter(image));
		} else {
			viewpager.setAdapter(new HelpAdapter(image_en));
		}

		findViewById(R.id.help_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HelpActivity.this.finish();
			}
		});

		im_right = (ImageView) findViewById(R.id.help_backright);
		im_left = (ImageView) findViewById(R.id.help_backleft);
		im_right.setOnClickListener(this);
		im_left.setOnClickListener(this);
		viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					im_left.setVisibility(View.GONE);
				} else {
					im_left.setVisibility(View.VISIBLE);
				}
				// The last index comes from the Chinese array even when the other set is shown.
				// Both arrays have the same length.
				if (position == image.length - 1) {
					im_right.setVisibility(View.GONE);
				} else {
					im_right.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	public class HelpAdapter extends PagerAdapter {
		private int[] image;

		public HelpAdapter(int[] image) {
			this.image = image;

		}

		@Override
		public int getCount() {
			return image.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so an identity
			// comparison matches each page to its view.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image_item = new ImageView(HelpActivity.this);
			image_item.setImageResource(image[position]);
			container.addView(image_item);
			return image_item;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.help_backleft:
			// ViewPager clamps the index to the valid range. On page 0 this stays at 0, and the
			// left arrow is hidden again.
			viewpager.setCurrentItem(viewpager.getCurrentItem() - 1);
			if (viewpager.getCurrentItem() == 0) {
				im_left.setVisibility(View.GONE);
			}
			im_right.setVisibility(View.VISIBLE);
			break;
		case R.id.help_backright:
			viewpager.setCurrentItem(viewpager.getCurrentItem() + 1);
			if (viewpager.getCurrentItem() == image.length - 1) {
				im_right.setVisibility(View.GONE);
			}
			if (viewpager.getCurrentItem() != 0) {
				im_left.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
}
