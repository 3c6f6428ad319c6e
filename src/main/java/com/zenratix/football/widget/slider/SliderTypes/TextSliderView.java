package com.zenratix.football.widget.slider.SliderTypes;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenratix.football.R;

/**
 * Slide showing its picture with the description on a dark strip along the bottom.
 */
public class TextSliderView extends BaseSliderView {
	private View mView;

	public TextSliderView(Context context) {
		super(context);
	}

	@Override
	public View getView() {
		// Built once; the slider re-adds the same view when the page comes back.
		if (mView == null) {
			FrameLayout root = new FrameLayout(mContext);
			ImageView image = new ImageView(mContext);
			root.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
			TextView description = new TextView(mContext);
			description.setId(R.id.slider_description_layout);
			// Example: at density 2.0, pad is 16 px, so top padding is 8 and bottom padding is 8 +
			// 16 + 8 = 32.
			int pad = (int) (8 * mContext.getResources().getDisplayMetrics().density);
			// The bottom padding leaves room for the slider's page dots under the text.
			description.setPadding(pad, pad / 2, pad, pad / 2 + pad + pad / 2);
			// The 0x77 alpha makes the strip semi-transparent black, so the picture shows through.
			description.setBackgroundColor(Color.parseColor("#77000000"));
			description.setTextColor(Color.WHITE);
			description.setTextSize(14);
			description.setSingleLine(true);
			description.setEllipsize(TextUtils.TruncateAt.END);
			// Text and visibility are fixed when the view is built, so a later description() call
			// does not show.
			description.setText(getDescription());
			// A null or empty description hides the strip entirely.
			description.setVisibility(TextUtils.isEmpty(getDescription()) ? View.GONE : View.VISIBLE);
			root.addView(description, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
			bindEventAndShow(root, image);
			mView = root;
		}
		return mView;
	}
}
