package com.zenratix.football.widget.slider.Animations;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.zenratix.football.R;

/**
 * Hides a slide's description while the slider moves and slides it up into view once the page
 * has settled.
 */
public class DescriptionAnimation implements BaseAnimationInterface {

	@Override
	public void onPrepareNextItemShowInScreen(View next) {
		View description = next.findViewById(R.id.slider_description_layout);
		// A slide without a description keeps its strip GONE.
		if (description != null && description.getVisibility() == View.VISIBLE) {
			// INVISIBLE keeps the strip's space, and it marks the strip for onNextItemAppear to
			// bring back.
			description.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onNextItemAppear(View view) {
		View description = view.findViewById(R.id.slider_description_layout);
		// Only strips hidden by onPrepareNextItemShowInScreen return. GONE strips stay gone, and
		// visible ones are not animated again.
		if (description != null && description.getVisibility() == View.INVISIBLE) {
			description.setVisibility(View.VISIBLE);
			Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0);
			in.setDuration(400);
			description.startAnimation(in);
		}
	}
}
