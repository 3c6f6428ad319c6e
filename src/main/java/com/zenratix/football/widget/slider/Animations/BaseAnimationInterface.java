package com.zenratix.football.widget.slider.Animations;

import android.view.View;

/**
 * Animates a slide's contents as the slider changes page.
 */
public interface BaseAnimationInterface {

	/** Called for each page when the user or the timer starts moving the slider. */
	void onPrepareNextItemShowInScreen(View next);

	/** Called for the page that has settled in the centre. */
	void onNextItemAppear(View view);
}
