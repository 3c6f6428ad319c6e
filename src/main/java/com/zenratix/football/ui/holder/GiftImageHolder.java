/*
 * Builds the gift-shop header from a list of GiftBanner: a slider of banners plus three shortcut
 * views for address, order log and account. refreshView clears and refills the slider, then sets
 * its transformer, indicator, description animation and a duration of 3000. It also registers this
 * holder as the slide, page and click listener. A slide tap opens GiftDetailActivity with the
 * banner's giftId. onStartAutoScroll and onStopAutoScroll start and stop automatic cycling.
 */
package com.zenratix.football.ui.holder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenratix.football.FootBallApplication;
import com.zenratix.football.R;
import com.zenratix.football.ui.activity.BaseActivity;
import com.zenratix.football.ui.activity.GiftAddressActivity;
import com.zenratix.football.ui.activity.GiftDetailActivity;
import com.zenratix.football.ui.activity.LoginActivity;
import com.zenratix.football.ui.activity.MyAccountActivity;
import com.zenratix.football.ui.activity.ShopLogActivity;
import com.zenratix.football.ui.bean.GiftBanner;
import com.zenratix.football.widget.slider.Animations.DescriptionAnimation;
import com.zenratix.football.widget.slider.SliderLayout;
import com.zenratix.football.widget.slider.SliderTypes.BaseSliderView;
import com.zenratix.football.widget.slider.SliderTypes.TextSliderView;
import com.zenratix.football.widget.slider.Tricks.ViewPagerEx;

import java.util.List;

public class GiftImageHolder extends BaseHolder<List<GiftBanner>> implements
		BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener, View.OnClickListener {

	private SliderLayout mSlider;
	private View address;
	private View log;
	private View account;

	public GiftImageHolder(BaseActivity activity, List<GiftBanner> t) {
		super(activity, t);
	}

	@Override
	protected View initView() {
		View view = mActivity.inflate(R.layout.fragment_shop_header);
		mSlider = (SliderLayout) view.findViewById(R.id.shop_slider);
		address = view.findViewById(R.id.my_address);
		log = view.findViewById(R.id.my_log);
		account = view.findViewById(R.id.my_account);
		return view;
	}

	@Override
	protected void refreshView() {

		// Old slides are removed first so that repeated refreshes do not stack copies of the same
		// banners. An empty list leaves the slider empty.
		mSlider.removeAllSliders();

		for (GiftBanner bb : mData) {
			TextSliderView textSliderView = new TextSliderView(mActivity);
			textSliderView.description(bb.title).image(bb.showImg)
					.setScaleType(BaseSliderView.ScaleType.Fit)
					.setOnSliderClickListener(this);
			// Each slide carries its banner's giftId in a fresh Bundle under the key extra.
			// onSliderClick reads it back and sends it to the detail screen as the gId extra.
			textSliderView.bundle(new Bundle());
			textSliderView.getBundle().putString("extra", bb.giftId);
			mSlider.addSlider(textSliderView);
		}

		mSlider.setPresetTransformer(SliderLayout.Transformer.Default);
		mSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
		mSlider.setCustomAnimation(new DescriptionAnimation());
		mSlider.setDuration(3000);
		mSlider.addOnPageChangeListener(this);

		address.setOnClickListener(this);
		log.setOnClickListener(this);
		account.setOnClickListener(this);
	}

	@Override
	public void onSliderClick(BaseSliderView slider) {
		Intent in = new Intent(mActivity, GiftDetailActivity.class);
		in.putExtra("gId", slider.getBundle().getString("extra"));
		mActivity.startActivity(in);
	}

	public void onStartAutoScroll() {
		// The null check covers calls made before initView has set mSlider.
		if (mSlider != null) {
			mSlider.startAutoCycle();
		}
	}

	public void onStopAutoScroll() {
		mSlider.stopAutoCycle();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.my_account:
			// The account screen needs a logged-in user; with no user, the login screen opens
			// instead.
			if (FootBallApplication.user != null) {
				intent = new Intent(mActivity, MyAccountActivity.class);
			} else {
				intent = new Intent(mActivity, LoginActivity.class);
			}
			break;
		case R.id.my_log:
			intent = new Intent(mActivity, ShopLogActivity.class);
			break;
		case R.id.my_address:
			intent = new Intent(mActivity, GiftAddressActivity.class);
			break;
		}
		mActivity.startActivity(intent);
	}
}
