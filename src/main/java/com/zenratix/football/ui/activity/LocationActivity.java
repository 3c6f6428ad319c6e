package com.zenratix.football.ui.activity;

import android.text.TextUtils;
import android.view.View;

import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.zenratix.football.FootBallApplication;
import com.zenratix.football.R;
import com.zenratix.football.util.ActionBarTool;

/**
 * Shows where an activity takes place: the map picker, read only, with no search box and no
 * result. The place comes as String extras "lat", "lng" and "address"; without usable
 * coordinates the address is looked up in the current city.
 */
public class LocationActivity extends GetLoactionActivity {

	private String address;
	private boolean hasPoint;

	@Override
	protected void getIntentValue() {
		address = getIntent().getStringExtra("address");
		// Both coordinates have to be usable, and one alone is not enough.
		hasPoint = isPoint(getIntent().getStringExtra("lat")) && isPoint(getIntent().getStringExtra("lng"));
		// The picker parses "lat" and "lng" whenever "lat" is there; an activity may have them
		// empty, so then they are dropped and the address is looked up instead.
		if (!hasPoint) {
			// Removing "lat" alone is enough, because the picker checks only for "lat".
			getIntent().removeExtra("lat");
		}
	}

	/** A coordinate that parses and is not 0, which the picker takes for "none". */
	private static boolean isPoint(String s) {
		try {
			// Null throws NullPointerException and "abc" throws NumberFormatException, so both
			// give false; "0.0" gives false as well.
			return Double.parseDouble(s) != 0;
		} catch (RuntimeException e) {
			return false;
		}
	}

	@Override
	protected void initView() {
		// With a point the first fix marks it; without one the marker waits for the address,
		// rather than marking where the user stands.
		isFirstLoc = hasPoint;
		// isFirstLoc has to be set before super.initView() runs.
		super.initView();
		((View) findViewById(R.id.filter_edit).getParent()).setVisibility(View.GONE);
		((View) findViewById(R.id.lat).getParent()).setVisibility(View.GONE);
		if (!hasPoint) {
			// The lookup uses the current city's name; a missing address is sent as "".
			mSearch.geocode(new GeoCodeOption().city(FootBallApplication.city.name)
					.address(address == null ? "" : address));
		}
	}

	@Override
	protected void initActionbarView(View mActionView) {
		ActionBarTool.setTitleActionBar(this, mActionView,
				TextUtils.isEmpty(address) ? "活动地点" : address, new ActionBarTool.OnLeftClickListener() {
					@Override
					public void OnLeftClick() {
						finish();
					}
				});
	}

	@Override
	public void onBackPressed() {
		// Back only closes the screen and returns no picked place.
		finish();
	}
}
