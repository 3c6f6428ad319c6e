/*
 * Shows a set of images full screen in a swipeable pager with a dot indicator, starting at a
 * chosen image. The caller passes the image URLs as the imgs string array and the starting
 * position as index. A tap on any image closes the screen.
 */
package com.zenratix.football.ui.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenratix.football.R;
import com.zenratix.football.ui.adapter.FullScreenShotsViewPagerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class FullScreenShotsActivity extends Activity implements OnClickListener {

	private ViewPager viewPager;
	private CirclePageIndicator circlePageIndicator;

	private List<View> listImageViews;
	private FullScreenShotsViewPagerAdapter fullScreenShotsViewPagerAdapter = null;
	private int nowPosition = 0;

	private String[] screenShotUrls = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fullscreen_shots_layout);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		circlePageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		// imgs must be present, because its length drives the page loop below; index defaults to
		// 0.
		screenShotUrls = getIntent().getStringArrayExtra("imgs");
		nowPosition = getIntent().getIntExtra("index", 0);
		listImageViews = new ArrayList<View>();
		int screen_width = getResources().getDisplayMetrics().widthPixels;
		for (int i = 0; i < screenShotUrls.length; i++) {
			// Each image fills a centered LinearLayout, and that wrapper, not the ImageView, is
			// the pager page. ImageLoader fetches the URL into the view asynchronously.
			ImageView imgView = new ImageView(this);
			imgView.setOnClickListener(this);
			imgView.setScaleType(ScaleType.FIT_XY);
			imgView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			imgView.setBackgroundColor(Color.WHITE);
			LinearLayout layout = new LinearLayout(this);
			layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			layout.setGravity(Gravity.CENTER);
			ImageLoader.getInstance().displayImage(screenShotUrls[i], imgView);
			layout.addView(imgView);
			listImageViews.add(layout);
		}

		fullScreenShotsViewPagerAdapter = new FullScreenShotsViewPagerAdapter(listImageViews);
		viewPager.setAdapter(fullScreenShotsViewPagerAdapter);
		// Both the pager and the indicator are set to the start index so they agree on the first
		// page.
		viewPager.setCurrentItem(nowPosition);
		circlePageIndicator.setViewPager(viewPager);
		circlePageIndicator.setCurrentItem(nowPosition);
		circlePageIndicator.setFillColor(Color.parseColor("#ffffff"));
		circlePageIndicator.setRadius(getResources().getDimension(R.dimen.race_title_age_margin_top));
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) circlePageIndicator
				.getLayoutParams();
		int screen_height = getResources().getDisplayMetrics().heightPixels;
		// The indicator is placed below the vertical middle of the screen by half of five thirds
		// of an image height, taken as 0.65 of the screen width. On a 1080x1920 screen,
		// imageHeight is 702, 702/3*5 is 1170 and half of that is 585, so topMargin is 960 + 585 =
		// 1545. Integer division truncates each step.
		int imageHeight = (int) (screen_width * 0.65F);
		layoutParams.topMargin = screen_height / 2 + (imageHeight / 3 * 5) / 2;
		circlePageIndicator.setLayoutParams(layoutParams);
	}

	public void onClick(View v) {
		finish();
	}
}
