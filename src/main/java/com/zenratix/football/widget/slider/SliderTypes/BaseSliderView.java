package com.zenratix.football.widget.slider.SliderTypes;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One slide of a SliderLayout: a picture loaded from a URL, an optional description, a bundle for
 * the caller's own values, and a click listener. Setters return the slide for chaining.
 */
public abstract class BaseSliderView {
	/**
	 * Set once at construction; subclasses build their views with it.
	 */
	protected Context mContext;
	private Bundle mBundle;
	private String mUrl;
	private String mDescription;
	private ScaleType mScaleType = ScaleType.Fit;
	protected OnSliderClickListener mOnSliderClickListener;

	public enum ScaleType {
		Fit
	}

	public interface OnSliderClickListener {
		void onSliderClick(BaseSliderView slider);
	}

	protected BaseSliderView(Context context) {
		mContext = context;
	}

	public BaseSliderView description(String description) {
		mDescription = description;
		return this;
	}

	public BaseSliderView image(String url) {
		mUrl = url;
		return this;
	}

	public BaseSliderView setScaleType(ScaleType type) {
		mScaleType = type;
		return this;
	}

	public BaseSliderView setOnSliderClickListener(OnSliderClickListener l) {
		mOnSliderClickListener = l;
		return this;
	}

	public BaseSliderView bundle(Bundle bundle) {
		mBundle = bundle;
		return this;
	}

	public Bundle getBundle() {
		return mBundle;
	}

	public String getDescription() {
		return mDescription;
	}

	/** The slide's view; the slider adds it as a page. */
	public abstract View getView();

	/**
	 * Makes the whole slide report clicks and loads the picture into target.
	 */
	protected void bindEventAndShow(View v, ImageView target) {
		// Inside the anonymous listener "this" is the listener, so the slide is kept here for the
		// callback.
		final BaseSliderView me = this;
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Read at click time, so a listener set after the view was built still gets the
				// clicks.
				if (mOnSliderClickListener != null) {
					mOnSliderClickListener.onSliderClick(me);
				}
			}
		});
		if (mScaleType == ScaleType.Fit) {
			// FIT_XY stretches the picture to fill the view and does not keep its aspect ratio.
			target.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		// Loads whatever URL is set when this runs; a later image() call does not reload a view
		// already bound.
		ImageLoader.getInstance().displayImage(mUrl, target);
	}
}
