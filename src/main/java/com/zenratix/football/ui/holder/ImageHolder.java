/*
 * Binds a Portal to a list header that holds an image carousel and a notice strip. initView
 * inflates the header and keeps the slider and notice views, which refreshView then fills: it
 * rebuilds the carousel from the portal's banners and passes the portal's notices to the notice
 * view. Each slide carries its banner's activityId in a bundle, and onSliderClick reads it back to
 * open ActionDetailActivityNew. onStartAutoScroll and onStopAutoScroll let the owner start and
 * stop the carousel's cycling.
 */
package com.zenratix.football.ui.holder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenratix.football.R;
import com.zenratix.football.ui.activity.ActionDetailActivityNew;
import com.zenratix.football.ui.activity.BaseActivity;
import com.zenratix.football.ui.bean.BannerBean;
import com.zenratix.football.ui.bean.Portal;
import com.zenratix.football.widget.PublicNoticeView;
import com.zenratix.football.widget.slider.Animations.DescriptionAnimation;
import com.zenratix.football.widget.slider.SliderLayout;
import com.zenratix.football.widget.slider.SliderTypes.BaseSliderView;
import com.zenratix.football.widget.slider.SliderTypes.TextSliderView;
import com.zenratix.football.widget.slider.Tricks.ViewPagerEx;

public class ImageHolder extends BaseHolder<Portal> implements BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {

	private SliderLayout mSlider;
	private PublicNoticeView notice_label;

	public ImageHolder(BaseActivity activity,Portal t) {
		super(activity,t);
	}

	@Override
	protected View initView() {
		View view = mActivity.inflate(R.layout.fragment_list_header);
		mSlider = (SliderLayout) view.findViewById(R.id.slider);
		notice_label = (PublicNoticeView) view.findViewById(R.id.notice_label);
		return view;
	}

	@Override
	protected void refreshView() {
		// Clearing first makes a rebind replace the slides instead of appending to them; an empty
		// banners list leaves the carousel empty.
		mSlider.removeAllSliders();
		for(BannerBean bb:mData.banners){
			TextSliderView textSliderView = new TextSliderView(mActivity);
			textSliderView.description(bb.title).image(bb.showImg).setScaleType(BaseSliderView.ScaleType.Fit).setOnSliderClickListener(this);;
			// A fresh Bundle is attached before getBundle is used on the next line; the activityId
			// goes under the key "extra", which is the key onSliderClick reads.
			textSliderView.bundle(new Bundle());
			textSliderView.getBundle().putString("extra", bb.activityId);
			mSlider.addSlider(textSliderView);
		}
		mSlider.setPresetTransformer(SliderLayout.Transformer.Default);
		mSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
		mSlider.setCustomAnimation(new DescriptionAnimation());
		mSlider.setDuration(3000);
		mSlider.addOnPageChangeListener(this);
		
		notice_label.bindNotices(mData.notices);
	}

	

	@Override
	public void onSliderClick(BaseSliderView slider) {
		String aId = slider.getBundle().getString("extra"); 
		Intent intent = new Intent(mActivity, ActionDetailActivityNew.class);
		intent.putExtra("aId", aId);
		mActivity.startActivity(intent);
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

	/**
	 * Does nothing if initView has not yet created the slider.
	 */
	public void onStartAutoScroll(){
		if(mSlider!=null){
			mSlider.startAutoCycle();
		}
		
	}
	
	public void onStopAutoScroll(){
		mSlider.stopAutoCycle();
	}

}
